/*
 * Writes a connection pool's settings as one new XY_FILE_SYSTEMS row, taking the id from the
 * table's highest id plus one inside the same INSERT ... SELECT. The method binds the seventeen
 * values in column order and runs the insert. It then flags the connection rather than committing,
 * closes the statement either way, and wraps any SQL failure in InternalException.
 */
package com.bridelin.common.dbConnect.sql;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The generic SQL of JDBCConnectionPool; the database-specific subclass overrides it.
 */
public class JDBCConnectionPoolSql
{
	/**
	 * Registers a connection pool: writes one XY_FILE_SYSTEMS row, with the next free id, whose
	 * columns hold the given values.
	 */
	public void createJDBCConnectionPool(JDBCConnection p_dbcon, String p_name, String p_type, String p_dbUsername, String p_dbPassword, String p_dbType, String p_jdbcDriverClassName, String p_jdbcConnectionURL, int p_connectionExpiration, int p_maxConnections, int p_minConnections, int p_connectionDeadSeconds, int p_storageLocation, int p_temporaryStorageLocation, int p_temporaryDeleteDays, int p_systemDeleteAuditDays, String p_displayName, String p_filterClass) throws InternalException
	{
		PreparedStatement l_stmt = null;
		try
		{
			try
			{
				// COALESCE gives the first row of an empty table the id 1, because MAX is null
				// there and 0 + 1 is used; with ids 1 and 4 present, the new id is 5.
				l_stmt = p_dbcon.prepareStatement("INSERT INTO XY_FILE_SYSTEMS (FILE_SYSTEM_ID, NAME, TYPE, DB_USERNAME, DB_PASSWORD, "
						+ "DATABASE_TYPE, JDBC_DRIVER_CLASS_NAME, JDBC_CONNECTION_URL, CONNECTION_EXPIRATION, MAX_CONNECTIONS, "
						+ "MIN_CONNECTIONS, CONNECTION_DEAD_SECONDS, STORAGE_LOCATION, TEMPORARY_STORAGE_LOCATION, "
						+ "TEMPORARY_DELETE_DAYS, SYSTEM_DELETE_AUDIT_DAYS, DISPLAY_NAME, FILTER_CLASS) "
						+ "SELECT COALESCE(MAX(FILE_SYSTEM_ID), 0) + 1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? FROM XY_FILE_SYSTEMS");
				l_stmt.setString(1, p_name);
				l_stmt.setString(2, p_type);
				l_stmt.setString(3, p_dbUsername);
				l_stmt.setString(4, p_dbPassword);
				l_stmt.setString(5, p_dbType);
				l_stmt.setString(6, p_jdbcDriverClassName);
				l_stmt.setString(7, p_jdbcConnectionURL);
				l_stmt.setInt(8, p_connectionExpiration);
				l_stmt.setInt(9, p_maxConnections);
				l_stmt.setInt(10, p_minConnections);
				l_stmt.setInt(11, p_connectionDeadSeconds);
				l_stmt.setInt(12, p_storageLocation);
				l_stmt.setInt(13, p_temporaryStorageLocation);
				l_stmt.setInt(14, p_temporaryDeleteDays);
				l_stmt.setInt(15, p_systemDeleteAuditDays);
				((JDBCPreparedStatement)l_stmt).setUTF8String(16, p_displayName);
				l_stmt.setString(17, p_filterClass);
				l_stmt.executeUpdate();
				// Nothing is committed here; the flag records on the connection that this insert
				// still awaits a commit.
				p_dbcon.setNeedToCommit(true);
			}
			finally
			{
				// The statement is closed whether the insert succeeds or throws, and a failure of
				// close itself also reaches the catch below.
				if (l_stmt != null) l_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("JDBCConnectionPoolSql:60", l_sqe);
		}
	}
}
