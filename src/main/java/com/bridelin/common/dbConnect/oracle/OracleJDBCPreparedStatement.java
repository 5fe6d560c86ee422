package com.bridelin.common.dbConnect.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.jdbc.OraclePreparedStatement;

/**
 * Derived from a real PreparedStatement, this class overrides many of the methods
 * in order to record what the User is sending to the user's authenticated 
 * database instance.
 *
 */ 
public class OracleJDBCPreparedStatement extends JDBCPreparedStatement
{
	
	/* ====================== */
	/**
	 * Wraps the true PreparedStatement.
	 * @param p_stmt The true PreparedStatement to wrap.
	 * @param p_sql The SQL being performed
	 * @param p_dbcon The DatabaseConnection that is asssociated with this query
	 */
	public OracleJDBCPreparedStatement (PreparedStatement p_stmt, String p_sql, JDBCConnection p_dbcon)
	{
		super(p_stmt, p_sql, p_dbcon);
	}

	/* ========================== */
	/**
	 * Sets a string value for the parameter, bound with the national
	 * character set form of use.
	 */
	public void setUTF8String(int parameterIndex, String x) throws SQLException
	{
      // The value is recorded before binding. The form of use is then set to NCHAR before
      // setString, so the string is bound in the national character set.
      storeParam("String-UTF8", parameterIndex, x);
      ((OraclePreparedStatement)m_stmt).setFormOfUse(parameterIndex, OraclePreparedStatement.FORM_NCHAR);
      m_stmt.setString(parameterIndex, x);
	}
	
	/**
	 * Sets a timestamp value for the parameter index, using the
	 * connection's GMT calendar.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		storeParam("Timestamp", parameterIndex, x);
		// Bound with the connection's GMT calendar. OracleJDBCResultSet reads timestamps back with
		// the same calendar, so values round-trip unchanged.
		m_stmt.setTimestamp(parameterIndex, x, m_dbcon.getGMTCalendar());
	}
	
	/**
	 * Sets a character clob object, bound with the national character set
	 * form of use.
	 */
	public void setClob(int parameterIndex, Clob x) throws SQLException
	{
		// Only a placeholder is recorded, never the CLOB content.
		storeParam("Clob", parameterIndex, "[CLOB OBJECT]");
		((OraclePreparedStatement)m_stmt).setFormOfUse(parameterIndex, OraclePreparedStatement.FORM_NCHAR);
		// The NCHAR form of use is set before the CLOB is bound, as for UTF-8 strings.
		m_stmt.setClob(parameterIndex, x);
	}
	
	/**
	 * Execute a SQL statement that returns a single ResultSet.
	 * @param sql String containing some SELECT SQL statement.
	 * @return A ResultSet of the query being called.
	 * @see #executeQuery()
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		// The cast requires the connection given at construction to be an OracleJDBCConnection.
		return new OracleJDBCResultSet(internalExecuteQuery(sql), (OracleJDBCConnection)m_dbcon);
	}
	
	/**
	 * Get the ResultSet being created by the last query.
	 * @return The ResultSet of the last query called, wrapped in an OracleJDBCResultSet.
	 */
	public ResultSet getResultSet() throws SQLException
	{
		// Each call returns a new wrapper around the current result set, or null when there is none.
		ResultSet l_rset = internalGetResultSet();
		return l_rset == null ? null : new OracleJDBCResultSet(l_rset, (OracleJDBCConnection)m_dbcon);
	}

	/**
	 * Execute an SQL statement that returns a single ResultSet. The parameters to the query
	 * must already have been filled in. See PreparedStatement.
	 * @return A ResultSet of the query being called.
	 * @see #executeQuery()
	 */
	public ResultSet executeQuery() throws SQLException
	{
		return new OracleJDBCResultSet(internalExecuteQuery(), (OracleJDBCConnection)m_dbcon);
	}
	
	
	static
	{
		ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/dbConnect/oracle/OracleJDBCPreparedStatement.java#1 $");
	}
}
