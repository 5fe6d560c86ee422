package com.bridelin.webdav.api;

import com.bridelin.common.api.BridelinException;

/**
 * Thrown when a WebDAV request cannot be carried out as asked.
 */
public class BadRequestException extends BridelinException
{
	public BadRequestException(String p_message)
	{
		super(p_message);
	}
}
