package com.bridelin.storageServer.api;

import com.bridelin.common.api.BridelinException;

/**
 * An error of the storage server.
 */
public class StorageServerException extends BridelinException
{
	public StorageServerException(String p_message)
	{
		super(p_message);
	}
}
