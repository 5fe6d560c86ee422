package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

/**
 * The upgrade of the global schema to 7.0.
 */
public abstract class CoreGlobalSchema70Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema70Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepUpdateJDBCDriverName" };
	}
}
