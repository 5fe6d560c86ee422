package com.bridelin.common.dbConnect;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbAbstract.Column;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A connection to one Bridelin database. The database-specific subclass opens the real
 * connection and wraps its statements; this class holds what all databases share.
 */
public abstract class JDBCConnection
{
	/**
	 * Turns the generic statement cache on or off.
	 */
	public void setStatementCacheEnabled(boolean p_statementCacheEnabled)
	{
		m_statementCacheEnabled = p_statementCacheEnabled;
	}

	/**
	 * Get the database-dependent substitute for the specified object class: for
	 * com.bridelin.x.Name, a new com.bridelin.x.sql.NameSql.
	 * @param p_className The name of the original class.
	 * @return A new instance of the SQL class, or null where there is none.
	 */
	public Object sqlClassLookup(String p_className) throws InternalException
	{
		int l_dot = p_className.lastIndexOf('.');
		String l_sqlClassName = p_className.substring(0, l_dot + 1) + "sql." + p_className.substring(l_dot + 1) + "Sql";
		try
		{
			return Class.forName(l_sqlClassName).getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException l_cnfe)
		{
			return null;
		}
		catch (ReflectiveOperationException l_roe)
		{
			throw new InternalException("JDBCConnection:50", l_roe);
		}
	}

	/**
	 * Changes the transaction isolation level of the connection.
	 */
	public void setTransactionIsolation(int p_iLevel) throws SQLException
	{
		m_conn.setTransactionIsolation(p_iLevel);
	}

	/**
	 * Prepares a statement, wrapped by the database-specific statement class.
	 */
	public PreparedStatement prepareStatement(String p_sql) throws SQLException
	{
		return createPreparedStatement(m_conn.prepareStatement(p_sql), p_sql, this);
	}

	/**
	 * Wraps a true statement in the database-specific statement class.
	 */
	protected abstract PreparedStatement createPreparedStatement(PreparedStatement p_stmt, String p_sql, JDBCConnection p_dbcon);

	/**
	 * Hands an open statement and its result set to the caller, who closes them.
	 */
	public JDBCResultSetWrapper getJDBCResultSetWrapper(PreparedStatement p_stmt, ResultSet p_rset) throws SQLException
	{
		return new JDBCResultSetWrapper(p_stmt, (JDBCResultSet)p_rset, this);
	}

	/**
	 * Marks the connection as holding changes that must be committed.
	 */
	public void setNeedToCommit(boolean p_needToCommit) throws InternalException
	{
		m_needToCommit = p_needToCommit;
	}

	/**
	 * Commits the connection's transaction.
	 */
	public void commit() throws SQLException
	{
		m_conn.commit();
		m_needToCommit = false;
	}

	/**
	 * The bind marker for a string compared with the given column.
	 */
	public String getVarcharStmtParam(Column p_column) throws SQLException
	{
		return "?";
	}

	/**
	 * The calendar with which timestamps are bound and read.
	 */
	public Calendar getGMTCalendar() throws SQLException
	{
		return m_gmtCalendar;
	}

	protected Connection m_conn;
	protected String m_poolIDString;
	protected Integer m_poolID;
	protected long m_created;
	protected boolean m_statementCacheEnabled;
	protected boolean m_needToCommit;
	private Calendar m_gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
}
