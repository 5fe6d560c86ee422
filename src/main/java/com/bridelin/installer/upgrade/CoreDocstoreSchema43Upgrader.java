/*
 * Lists, as method names in the order they run, the three steps of the docstore upgrade to 4.3;
 * the class is abstract, so a database-specific subclass is what gets built.
 */
package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.DocstoreInfo;

/**
 * The upgrade of the docstore schema to 4.3.
 */
public abstract class CoreDocstoreSchema43Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema43Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepRecreateFullTextSearch", "stepUnescapeEncodedPropertyNames", "stepCreateBlobStorageIndex" };
	}
}
