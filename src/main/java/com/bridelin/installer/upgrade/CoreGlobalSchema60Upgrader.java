/*
 * Upgrades the global schema to 6.0 with no steps, so upgrade() in SchemaUpgrader invokes and
 * commits nothing.
 */
package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

/**
 * The upgrade of the global schema to 6.0.
 */
public abstract class CoreGlobalSchema60Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema60Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		// An empty array rather than null, since upgrade() loops over it directly.
		return new String[] {};
	}
}
