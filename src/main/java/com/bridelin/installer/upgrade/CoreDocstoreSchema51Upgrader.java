package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.DocstoreInfo;

/**
 * The upgrade of the docstore schema to 5.1.
 */
public abstract class CoreDocstoreSchema51Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema51Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] {};
	}
}
