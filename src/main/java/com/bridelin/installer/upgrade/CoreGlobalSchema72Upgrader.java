package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;
import com.bridelin.workflow.tables.XWFN_MULT_VAL;

import java.sql.PreparedStatement;
import java.sql.SQLException;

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
		return new String[] { "stepAddMultValCreatedColumn", "stepSeedMultVarCreatedColumnDefaultValue", "stepAddUseWFAbilityToAdminWFRoles",
			"stepRemoveLogProcessingLookups", "stepRepopulateExecPointers" };
	}

	/**
	 * Adds the CREATED column of the workflow variables' values, which the next step seeds.
	 */
	public void stepAddMultValCreatedColumn() throws SQLException, NoValueException, InstallModelException
	{
		execute("ALTER TABLE " + XWFN_MULT_VAL.getInstance().getName() + " ADD " + XWFN_MULT_VAL.CREATED.getName() + " "
				+ getDatabaseInfo().getTableHandler().getColumnTypeString(XWFN_MULT_VAL.CREATED));
	}

	/**
	 * Gives the ability to use workflows to the roles that may administer them but not use them.
	 */
	public void stepAddUseWFAbilityToAdminWFRoles() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_stmt = getPreparedStatement(getAddUseWFAbilityToAdminWFRolesSql());
		try
		{
			l_stmt.setString(1, USE_WF_ABILITY);
			l_stmt.setString(2, ADMIN_WF_ABILITY);
			l_stmt.setString(3, USE_WF_ABILITY);
			l_stmt.setString(4, ADMIN_WF_ABILITY);
			l_stmt.executeUpdate();
		}
		finally
		{
			closePreparedStatement(l_stmt);
		}
	}

	/**
	 * Removes the lookups whose principal id still begins with __LOG_PROCESSING__: those of no
	 * user, which the 7.0 upgrade passed over.
	 */
	public void stepRemoveLogProcessingLookups() throws SQLException, NoValueException, InstallModelException
	{
		execute("DELETE FROM XY_PRINCIPAL_LOOKUPS WHERE 1 = 1 " + getPrincipalLookupLikeWhere(true), "__LOG_PROCESSING__");
	}

	/**
	 * Moves the pointers of the 7.1 copy of the execution pointer table that the table still
	 * lacks; a schema installed at 7.1 has no copy.
	 */
	public void stepRepopulateExecPointers() throws SQLException, NoValueException, InstallModelException
	{
		if (tableExists(OLD_EXEC_POINTER_TABLE))
		{
			super.stepRepopulateExecPointers();
		}
	}

	/**
	 * Whether the schema holds the table.
	 */
	public abstract boolean tableExists(String p_tableName) throws InstallModelException, NoValueException, SQLException;

	/**
	 * The clause "AND PRINCIPAL_ID LIKE ..." with one bind, which the principal id must begin
	 * with, or hold anywhere.
	 */
	protected abstract String getPrincipalLookupLikeWhere(boolean p_isBeginsWithBind);

	/**
	 * The statement that adds the ability of its first bind to each role that has, of the
	 * abilities of its second and third binds, only the one of its fourth.
	 */
	protected abstract String getAddUseWFAbilityToAdminWFRolesSql();

	private static final String USE_WF_ABILITY = "USE_WF";
	private static final String ADMIN_WF_ABILITY = "ADMIN_WF";
}
