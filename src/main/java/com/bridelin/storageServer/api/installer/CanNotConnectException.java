package com.bridelin.storageServer.api.installer;

import com.bridelin.common.api.BridelinException;

/**
 * Thrown when the installer cannot connect to a database.
 */
public class CanNotConnectException extends BridelinException
{
	public CanNotConnectException(String p_code, String p_message)
	{
		super(p_code + " " + p_message);
	}
}
