package com.bridelin.installer.install;

import com.bridelin.common.api.BridelinException;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.ReferenceKeyConstraint;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.common.dbAbstract.ValueConstraint;
import com.bridelin.installer.databases.TableHandler;
import com.bridelin.storageServer.api.installer.DatabaseInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs a schema: drops the tables that are there, creates every table with its keys,
 * indexes and constraints through the database's table handler, creates the packages, then
 * gathers the schema's statistics.
 */
public abstract class Installer
{
	protected Installer(DatabaseInfo p_dbInfo)
	{
		m_dbInfo = p_dbInfo;
	}

	public void install() throws SQLException, BridelinException
	{
		Connection l_conn = m_dbInfo.createConnection();
		try
		{
			TableHandler l_handler = m_dbInfo.getTableHandler();
			SqlTable[] l_tables = getTables();
			for (SqlTable l_table : l_tables)
			{
				dropTable(l_conn, l_table.getName());
			}
			for (SqlTable l_table : l_tables)
			{
				execute(l_conn, l_handler.getCreateStatement(l_table));
				for (Index l_index : l_table.getIndexes())
				{
					execute(l_conn, l_handler.getCreateIndexStatement(l_index, l_table, null));
				}
			}
			for (SqlTable l_table : l_tables)
			{
				for (ReferenceKeyConstraint l_constraint : l_table.getReferenceKeyConstraints())
				{
					execute(l_conn, l_handler.getCreateReferenceKeyConstraintStatement(l_constraint, l_table));
				}
				for (ValueConstraint l_constraint : l_table.getValueConstraints())
				{
					execute(l_conn, l_handler.getCreateValueConstraintStatement(l_constraint, l_table));
				}
			}
			Map<String,String> l_headers = getCreatePackageHeadersSql();
			Map<String,String> l_bodies = getCreatePackageBodiesSql();
			for (String l_package : l_headers.keySet())
			{
				execute(l_conn, l_headers.get(l_package));
				execute(l_conn, l_bodies.get(l_package));
			}
			finishSchema(l_conn);
			m_dbInfo.analyzeSchema(l_conn);
		}
		finally
		{
			l_conn.close();
		}
	}

	/**
	 * The statements that create the headers of the schema's packages, by package name.
	 */
	public Map<String,String> getCreatePackageHeadersSql()
	{
		return new HashMap<String,String>();
	}

	/**
	 * The statements that create the bodies of the schema's packages, by package name.
	 */
	public Map<String,String> getCreatePackageBodiesSql()
	{
		return new HashMap<String,String>();
	}

	/**
	 * The tables of the schema.
	 */
	protected abstract SqlTable[] getTables();

	/**
	 * Creates what a new schema holds beside its tables, such as its first rows; nothing by
	 * default.
	 */
	protected void finishSchema(Connection p_conn) throws SQLException
	{
	}

	/**
	 * Drops a table, allowing the errors the database allows while dropping tables, such as a
	 * table that is not there.
	 */
	protected void dropTable(Connection p_conn, String p_name) throws SQLException
	{
		try
		{
			execute(p_conn, "DROP TABLE " + p_name);
		}
		catch (SQLException l_sqe)
		{
			if (!m_dbInfo.isSQLExceptionOKDuringDropTables(l_sqe))
			{
				throw l_sqe;
			}
		}
	}

	protected static void execute(Connection p_conn, String p_sql) throws SQLException
	{
		PreparedStatement l_stmt = p_conn.prepareStatement(p_sql);
		try
		{
			l_stmt.execute();
		}
		finally
		{
			l_stmt.close();
		}
	}

	private DatabaseInfo m_dbInfo;
}
