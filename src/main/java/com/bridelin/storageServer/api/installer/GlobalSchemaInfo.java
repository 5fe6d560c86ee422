package com.bridelin.storageServer.api.installer;

import com.bridelin.common.api.NoValueException;

/**
 * The settings of the global schema.
 */
public interface GlobalSchemaInfo extends DatabaseInfo
{
	public int getDatabaseType();

	public String getDriverClassName() throws NoValueException;
}
