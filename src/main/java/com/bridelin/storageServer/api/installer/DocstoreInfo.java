package com.bridelin.storageServer.api.installer;

/**
 * The settings of a docstore schema.
 */
public interface DocstoreInfo extends DatabaseInfo
{
	/**
	 * The global schema the docstore belongs to.
	 */
	public GlobalSchemaInfo getGlobalSchemaInfo();
}
