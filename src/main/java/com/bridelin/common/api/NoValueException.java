package com.bridelin.common.api;

/**
 * Thrown when a setting is read that has no value.
 */
public class NoValueException extends BridelinException
{
	public NoValueException(String p_message)
	{
		super(p_message);
	}
}
