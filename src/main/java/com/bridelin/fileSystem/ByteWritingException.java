package com.bridelin.fileSystem;

import com.bridelin.common.api.BridelinException;

/**
 * Thrown when writing a document's bytes to a stream fails part way.
 */
public class ByteWritingException extends BridelinException
{
	public ByteWritingException(long p_total, Throwable p_cause)
	{
		super("Failed after " + p_total + " bytes", p_cause);
	}
}
