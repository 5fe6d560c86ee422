package com.bridelin.common;

import com.bridelin.common.api.BridelinException;

/**
 * An internal error, such as a failed SQL statement.
 */
public class InternalException extends BridelinException
{
	public InternalException(String p_code)
	{
		super(p_code);
	}

	public InternalException(String p_code, Throwable p_cause)
	{
		super(p_code, p_cause);
	}
}
