package com.bridelin.fileSystem;

import com.bridelin.common.InternalException;

/**
 * Thrown when an entry to work on no longer exists.
 */
public class EntryMissingException extends InternalException
{
	public EntryMissingException(String p_message)
	{
		super(p_message);
	}
}
