package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.installer.databases.TableHandler;
import com.bridelin.installer.upgrade.upgradeSteps.DropIndexUpgradeStep;
import com.bridelin.installer.util.InstallerUtil;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;
import com.bridelin.workflow.tables.XWFN_EXEC_POINTER;

import java.sql.SQLException;

/**
 * The upgrade of the global schema to 7.1: the execution pointer table is made anew and its
 * pointers moved into it.
 */
public abstract class CoreGlobalSchema71Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema71Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepCopyExecPointerTable", "stepRepopulateExecPointers" };
	}

	/**
	 * Renames the execution pointer table to its V710_ copy, drops the copy's primary key and its
	 * index, whose name the new table's key takes, and creates the table anew.
	 */
	public void stepCopyExecPointerTable() throws SQLException, NoValueException, InstallModelException
	{
		SqlTable l_table = XWFN_EXEC_POINTER.getInstance();
		TableHandler l_handler = getDatabaseInfo().getTableHandler();
		execute("ALTER TABLE " + l_table.getName() + " RENAME TO " + OLD_EXEC_POINTER_TABLE);
		DropIndexUpgradeStep.dropIndex(this, "ALTER TABLE " + OLD_EXEC_POINTER_TABLE + " DROP PRIMARY KEY DROP INDEX");
		execute(l_handler.getCreateStatement(l_table));
		for (Index l_index : l_table.getIndexes())
		{
			execute(l_handler.getCreateIndexStatement(l_index, l_table, null));
		}
	}

	/**
	 * Moves the pointers of the V710_ copy into the new table, a batch at a time: the batch is
	 * marked INPROCESS in the copy, copied, unmarked in the new table and marked PROCESSED in the
	 * copy, then committed. At the end the copy gets its ids back.
	 */
	public void stepRepopulateExecPointers() throws SQLException, NoValueException, InstallModelException
	{
		while (repopulate(RepopExecPointerSqlQuery.UPDATE_TO_INPROCESS) > 0)
		{
			repopulate(RepopExecPointerSqlQuery.MOVE_INPROCESS);
			repopulate(RepopExecPointerSqlQuery.REMOVE_INPROCESS);
			repopulate(RepopExecPointerSqlQuery.ADD_PROCESSED);
			getConnection().commit();
		}
		while (repopulate(RepopExecPointerSqlQuery.REMOVE_PROCESSED_OLD) > 0)
		{
			getConnection().commit();
		}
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
	 * the new one. Marking a batch and unmarking the old table need the database's row limit, so
	 * the database's subclass gives those.
	 */
	protected String getRepopulateExecPointerSql(RepopExecPointerSqlQuery p_queryType, String p_oldTableName, String p_newTableName) throws InstallModelException
	{
		switch (p_queryType)
		{
			case MOVE_INPROCESS:
				// The marked pointers are copied with their marks; one the new table holds already
				// is passed over.
				return "INSERT INTO " + p_newTableName + " SELECT * FROM " + p_oldTableName + " WHERE ID LIKE 'INPROCESS%' AND SUBSTR(ID, 10) NOT IN (SELECT ID FROM "
						+ p_newTableName + ")";
			case REMOVE_INPROCESS:
				// 'INPROCESSabc' becomes 'abc' in the new table.
				return "UPDATE " + p_newTableName + " SET ID = SUBSTR(ID, 10) WHERE ID LIKE 'INPROCESS%'";
			case ADD_PROCESSED:
				// 'INPROCESSabc' becomes 'PROCESSEDabc' in the old table.
				return "UPDATE " + p_oldTableName + " SET ID = 'PROCESSED' || SUBSTR(ID, 10) WHERE ID LIKE 'INPROCESS%'";
			default:
				throw new InstallModelException("CoreGlobalSchema71Upgrader:98", "No generic statement for " + p_queryType);
		}
	}

	private int repopulate(RepopExecPointerSqlQuery p_queryType) throws SQLException, NoValueException, InstallModelException
	{
		return execute(getRepopulateExecPointerSql(p_queryType, OLD_EXEC_POINTER_TABLE, XWFN_EXEC_POINTER.getInstance().getName()));
	}

	/**
	 * The copy of the execution pointer table that 7.1 moves the pointers from.
	 */
	protected static final String OLD_EXEC_POINTER_TABLE = InstallerUtil.truncateTableName(XWFN_EXEC_POINTER.getInstance().getName(), "V710_");
}
