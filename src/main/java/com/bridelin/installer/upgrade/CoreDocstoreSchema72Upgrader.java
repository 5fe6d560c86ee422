package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.DocstoreInfo;

/**
 * The upgrade of the docstore schema to 7.2.
 */
public abstract class CoreDocstoreSchema72Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema72Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepUpgradeLogColumns", "stepUpdatePermissionsProcedure", "stepRecreatePermissionsProcedure" };
	}
}
