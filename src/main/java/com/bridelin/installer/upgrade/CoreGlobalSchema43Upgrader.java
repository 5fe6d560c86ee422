package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

/**
 * The upgrade of the global schema to 4.3.
 */
public abstract class CoreGlobalSchema43Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema43Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepAddValidatorColumn", "stepDropOLD_XY_DIR_CFG_Index", "stepDropOLD_XY_USER_TEMPLATE_Index" };
	}
}
