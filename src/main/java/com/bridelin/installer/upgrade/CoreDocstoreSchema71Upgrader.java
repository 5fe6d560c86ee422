package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.DocstoreInfo;

/**
 * The upgrade of the docstore schema to 7.1.
 */
public abstract class CoreDocstoreSchema71Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema71Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepUpgradeLogColumns" };
	}
}
