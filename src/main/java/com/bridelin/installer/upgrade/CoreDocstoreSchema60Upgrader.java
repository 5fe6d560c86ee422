package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.DocstoreInfo;

/**
 * The upgrade of the docstore schema to 6.0.
 */
public abstract class CoreDocstoreSchema60Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema60Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] {};
	}
}
