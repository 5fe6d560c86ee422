package com.bridelin.storageServer.api.installer;

import com.bridelin.common.api.BridelinException;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.databases.TableHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The settings of one database schema and what the installer and the upgraders do with them.
 */
public interface DatabaseInfo
{
	public Connection createConnection() throws NoValueException, CanNotConnectException, JDBCDriverNotFoundException;

	public TableHandler getTableHandler() throws NoValueException;

	/**
	 * Binds a string in the database's Unicode form.
	 */
	public void setUTF8String(PreparedStatement p_stmt, int p_parameterIndex, String p_string) throws SQLException;

	public boolean isSQLExceptionOKDuringDropTables(SQLException p_sqe);

	public boolean isSQLExceptionOKDuringDropSequences(SQLException p_sqe);

	public boolean isSQLExceptionOKDuringCreateUpgradeRestartTable(SQLException p_sqe);

	public boolean isSQLExceptionOKDuringDropIndexes(SQLException p_sqe);

	/**
	 * Gathers the statistics of the schema after an install.
	 */
	public void analyzeSchema(Connection p_conn) throws SQLException, BridelinException;
}
