package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.installer.install.Installer;
import com.bridelin.storageServer.api.installer.CanNotConnectException;
import com.bridelin.storageServer.api.installer.DatabaseInfo;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The common base of the schema upgraders. An upgrade runs the version's steps, public
 * methods without arguments named by getSteps(), in order, committing after each.
 */
public abstract class SchemaUpgrader
{
	protected SchemaUpgrader(DatabaseInfo p_dbInfo)
	{
		m_dbInfo = p_dbInfo;
	}

	public DatabaseInfo getDatabaseInfo()
	{
		return m_dbInfo;
	}

	/**
	 * The installer of the schema this upgrader upgrades.
	 */
	public abstract Installer getInstaller();

	/**
	 * Runs the version's steps in order, committing after each.
	 */
	public void upgrade() throws Exception
	{
		for (String l_step : getSteps())
		{
			try
			{
				getClass().getMethod(l_step).invoke(this);
			}
			catch (InvocationTargetException l_ite)
			{
				throw (Exception)l_ite.getCause();
			}
			getConnection().commit();
		}
	}

	/**
	 * The names of the version's steps, in the order they run.
	 */
	protected abstract String[] getSteps();

	/**
	 * The connection to the schema, opened on first use.
	 */
	public Connection getConnection() throws SQLException, NoValueException, InstallModelException
	{
		if (m_conn == null)
		{
			m_conn = connect(m_dbInfo);
		}
		return m_conn;
	}

	public PreparedStatement getPreparedStatement(String p_sql) throws SQLException, NoValueException, InstallModelException
	{
		return getConnection().prepareStatement(p_sql);
	}

	public void closePreparedStatement(PreparedStatement p_stmt) throws SQLException
	{
		if (p_stmt != null)
		{
			p_stmt.close();
		}
	}

	/**
	 * The connection to the global schema of the docstore this upgrader upgrades.
	 */
	public Connection getGlobalSchemaConnection() throws SQLException, NoValueException, InstallModelException
	{
		if (m_globalSchemaConn == null)
		{
			m_globalSchemaConn = connect(((DocstoreInfo)m_dbInfo).getGlobalSchemaInfo());
		}
		return m_globalSchemaConn;
	}

	public PreparedStatement getGlobalSchemaPreparedStatement(String p_sql) throws SQLException, NoValueException, InstallModelException
	{
		return getGlobalSchemaConnection().prepareStatement(p_sql);
	}

	/**
	 * The most rows a batched step changes in one transaction.
	 */
	public int getTransactionMaxCount()
	{
		return 10000;
	}

	/**
	 * The table in which batched steps record the batches they finished.
	 */
	public String getRestartTableName()
	{
		return "XY_UPGRADE_RESTART";
	}

	public void batchUpdate(String p_sql, Object[] p_binds, int[] p_bindTypes, SqlTable p_table, String p_prefix, String p_restartTable, String p_stepId, int p_batchSize, Column p_keyColumn) throws SQLException, NoValueException, InstallModelException
	{
		throw new UnsupportedOperationException("SchemaUpgrader.batchUpdate: the docstore upgrade issue (F2)");
	}

	private static Connection connect(DatabaseInfo p_dbInfo) throws NoValueException, InstallModelException
	{
		try
		{
			return p_dbInfo.createConnection();
		}
		catch (CanNotConnectException l_cnce)
		{
			throw new InstallModelException("SchemaUpgrader:110", l_cnce);
		}
	}

	private DatabaseInfo m_dbInfo;
	private Connection m_conn;
	private Connection m_globalSchemaConn;
}
