package com.bridelin.storageServer.api.installer;

import com.bridelin.common.api.BridelinException;

/**
 * Thrown when a docstore is set to the global schema.
 */
public class DocstoreUsingGlobalSchemaException extends BridelinException
{
	public DocstoreUsingGlobalSchemaException(String p_code, String p_msgKey)
	{
		super(p_code + " " + p_msgKey);
	}
}
