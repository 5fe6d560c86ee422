package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

/**
 * The upgrade of the global schema to 7.1.
 */
public abstract class CoreGlobalSchema71Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema71Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] {};
	}

	/**
	 * The statements that repopulate the execution pointer table, in the order they run.
	 */
	protected enum RepopExecPointerSqlQuery
	{
		UPDATE_TO_INPROCESS, MOVE_INPROCESS, REMOVE_INPROCESS, ADD_PROCESSED, REMOVE_PROCESSED_OLD
	}

	/**
	 * The generic statement of the given kind for moving the pointers of the old table into
	 * the new one.
	 */
	protected String getRepopulateExecPointerSql(RepopExecPointerSqlQuery p_queryType, String p_oldTableName, String p_newTableName) throws InstallModelException
	{
		throw new UnsupportedOperationException("CoreGlobalSchema71Upgrader.getRepopulateExecPointerSql: the global upgrade issue (F1)");
	}
}
