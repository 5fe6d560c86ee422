package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

/**
 * The upgrade of the global schema to 7.2.
 */
public abstract class CoreGlobalSchema72Upgrader extends CoreGlobalSchema71Upgrader
{
	protected CoreGlobalSchema72Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepSeedMultVarCreatedColumnDefaultValue" };
	}
}
