package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

/**
 * The upgrade of the global schema to 5.0.
 */
public abstract class CoreGlobalSchema50Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema50Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepDropWFTables", "stepCreateWFTables", "stepAddReactorSequenceAuditTrial", "stepAddReactorTrigger1", "stepAddReactorTrigger2", "stepAddHibernateSequence" };
	}

	/**
	 * Drops the workflow engine's tables of the old schema; one already gone is passed over.
	 */
	public void stepDropWFTables() throws Exception
	{
		for (String l_table : WF_TABLES)
		{
			try
			{
				execute("DROP TABLE " + l_table);
			}
			catch (SQLException l_sqe)
			{
				if (!getDatabaseInfo().isSQLExceptionOKDuringDropTables(l_sqe))
				{
					throw l_sqe;
				}
			}
		}
	}

	/**
	 * Creates the workflow engine's tables anew, each keyed by its pk column, which the triggers
	 * of the next steps fill from the audit trail sequence.
	 */
	public void stepCreateWFTables() throws SQLException, NoValueException, InstallModelException
	{
		for (String l_table : WF_TABLES)
		{
			execute("CREATE TABLE " + l_table + " (PK NUMERIC(19) NOT NULL PRIMARY KEY)");
		}
	}

	private static final String[] WF_TABLES = { "REACTOR_ACLUPDATED", "REACTOR_OPERANDVALUES" };
}
