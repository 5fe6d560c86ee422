package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

/**
 * The upgrade of the global schema to 5.1.
 */
public abstract class CoreGlobalSchema51Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema51Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepCreatePrincipalIDTempTable", "stepCreateDBSequence", "stepMakeProtectedFlagNotNull", "stepMakeDocClassProtectedFlagNotNull", "stepMakeDocClassPropsDeleteableFlagNotNull" };
	}
}
