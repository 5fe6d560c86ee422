package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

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
		return new String[] { "stepDropWFTables", "stepAddReactorSequenceAuditTrial", "stepAddReactorTrigger1", "stepAddReactorTrigger2", "stepAddHibernateSequence" };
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
				getPreparedStatement("DROP TABLE " + l_table).execute();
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

	private static final String[] WF_TABLES = { "REACTOR_ACLUPDATED", "REACTOR_OPERANDVALUES" };
}
