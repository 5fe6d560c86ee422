package com.bridelin.common.api;

/**
 * The checked exception of the Bridelin server. Its message starts with the code of the place that raised it.
 */
public class BridelinException extends Exception
{
	public BridelinException(String p_message)
	{
		super(p_message);
	}

	public BridelinException(String p_message, Throwable p_cause)
	{
		super(p_message, p_cause);
	}

	public BridelinException(Throwable p_cause)
	{
		super(p_cause);
	}
}
