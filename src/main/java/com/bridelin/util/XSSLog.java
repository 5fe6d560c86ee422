package com.bridelin.util;

/**
 * The server's log. Entries go to the standard error stream with their level and the code of
 * the place that wrote them.
 */
public class XSSLog
{
	public static void log(int p_level, String p_code, String p_message)
	{
		System.err.println("[" + p_level + "] " + p_code + " " + p_message);
	}

	public static void logException(int p_level, String p_code, String p_message, Throwable p_exception)
	{
		log(p_level, p_code, p_message + ": " + p_exception);
	}
}
