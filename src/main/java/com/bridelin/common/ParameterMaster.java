package com.bridelin.common;

/**
 * The server's parameters.
 */
public class ParameterMaster
{
	/**
	 * True when the code runs in a server instance, rather than in a tool such as the installer.
	 */
	public static boolean SERVER_INSTANCE = false;
}
