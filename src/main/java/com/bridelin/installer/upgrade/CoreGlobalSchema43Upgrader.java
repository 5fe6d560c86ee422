package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.util.InstallerUtil;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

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
		return new String[] { "stepAddValidatorColumn", "stepRenameOldTables", "stepDropOLD_XY_DIR_CFG_Index", "stepDropOLD_XY_USER_TEMPLATE_Index" };
	}

	/**
	 * Renames the 4.2 directory configuration and user template tables to their V420_ copies,
	 * which keep the rows and the primary keys of the old tables until the next steps drop the
	 * keys.
	 */
	public void stepRenameOldTables() throws SQLException, NoValueException, InstallModelException
	{
		for (String l_table : OLD_TABLES)
		{
			execute("ALTER TABLE " + l_table + " RENAME TO " + InstallerUtil.truncateTableName(l_table, VERSION_PREFIX));
		}
	}

	private static final String VERSION_PREFIX = "V420_";
	private static final String[] OLD_TABLES = { "XY_DIR_CFG", "XY_USER_TEMPLATE" };
}
