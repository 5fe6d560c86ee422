package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.util.InstallerUtil;
import com.bridelin.storageServer.api.installer.CanNotConnectException;
import com.bridelin.storageServer.api.installer.DatabaseInfo;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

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
	 * Runs a statement, its binds given as Unicode strings, and closes it.
	 * @return The rows it changed.
	 */
	protected int execute(String p_sql, String... p_binds) throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_stmt = getPreparedStatement(p_sql);
		try
		{
			for (int i = 0; i < p_binds.length; i++)
			{
				m_dbInfo.setUTF8String(l_stmt, i + 1, p_binds[i]);
			}
			return l_stmt.executeUpdate();
		}
		finally
		{
			closePreparedStatement(l_stmt);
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

	/**
	 * Runs an update in ranges of p_batchSize values of the table's key, committing each range
	 * with a row of the restart table that records it under the step's id. A rerun of a step
	 * that stopped part way skips the ranges recorded.
	 * @param p_sql The update, ending in a WHERE clause to which the key range is added.
	 * @param p_binds The values of the update's own parameters, of the JDBC types p_bindTypes.
	 * @param p_prefix The version prefix of the table's name, "" for the table itself.
	 */
	public void batchUpdate(String p_sql, Object[] p_binds, int[] p_bindTypes, SqlTable p_table, String p_prefix, String p_restartTable, String p_stepId, int p_batchSize, Column p_keyColumn) throws SQLException, NoValueException, InstallModelException
	{
		String l_key = p_keyColumn.getName();
		createRestartTable(p_restartTable);
		PreparedStatement l_range = getPreparedStatement("SELECT MIN(" + l_key + "), MAX(" + l_key + ") FROM " + InstallerUtil.truncateTableName(p_table.getName(), p_prefix));
		PreparedStatement l_done = getPreparedStatement("SELECT BATCH_START FROM " + p_restartTable + " WHERE STEP_ID = ?");
		PreparedStatement l_update = getPreparedStatement(p_sql + " AND " + l_key + " >= ? AND " + l_key + " < ?");
		PreparedStatement l_record = getPreparedStatement("INSERT INTO " + p_restartTable + " (STEP_ID, BATCH_START) VALUES (?, ?)");
		try
		{
			Set<Long> l_finished = new HashSet<Long>();
			l_done.setString(1, p_stepId);
			ResultSet l_rset = l_done.executeQuery();
			while (l_rset.next())
			{
				l_finished.add(l_rset.getLong(1));
			}
			l_rset = l_range.executeQuery();
			l_rset.next();
			long l_min = l_rset.getLong(1);
			long l_max = l_rset.getLong(2);
			if (l_rset.wasNull())
			{
				return;
			}
			// The ranges start at multiples of the batch size, so a rerun finds the same ranges
			// even when the rows done before have gone.
			for (long l_start = l_min - Math.floorMod(l_min, (long)p_batchSize); l_start <= l_max; l_start += p_batchSize)
			{
				if (l_finished.contains(l_start))
				{
					continue;
				}
				for (int i = 0; i < p_binds.length; i++)
				{
					l_update.setObject(i + 1, p_binds[i], p_bindTypes[i]);
				}
				l_update.setLong(p_binds.length + 1, l_start);
				l_update.setLong(p_binds.length + 2, l_start + p_batchSize);
				l_update.executeUpdate();
				l_record.setString(1, p_stepId);
				l_record.setLong(2, l_start);
				l_record.executeUpdate();
				getConnection().commit();
			}
		}
		finally
		{
			closePreparedStatement(l_range);
			closePreparedStatement(l_done);
			closePreparedStatement(l_update);
			closePreparedStatement(l_record);
		}
	}

	/**
	 * Creates the restart table of batchUpdate, unless it is there.
	 */
	private void createRestartTable(String p_restartTable) throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_stmt = getPreparedStatement("CREATE TABLE " + p_restartTable + " (STEP_ID VARCHAR(100) NOT NULL, BATCH_START NUMERIC(19) NOT NULL)");
		try
		{
			l_stmt.execute();
		}
		catch (SQLException l_sqe)
		{
			if (!m_dbInfo.isSQLExceptionOKDuringCreateUpgradeRestartTable(l_sqe))
			{
				throw l_sqe;
			}
		}
		finally
		{
			closePreparedStatement(l_stmt);
		}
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
