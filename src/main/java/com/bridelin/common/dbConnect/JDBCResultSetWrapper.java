package com.bridelin.common.dbConnect;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Holds an open statement, its result set and their connection, so a caller can read the rows
 * and then close both.
 */
public class JDBCResultSetWrapper
{
	public JDBCResultSetWrapper(PreparedStatement p_stmt, JDBCResultSet p_rset, JDBCConnection p_dbcon)
	{
		m_stmt = p_stmt;
		m_rset = p_rset;
		m_dbcon = p_dbcon;
	}

	public JDBCResultSet getResultSet()
	{
		return m_rset;
	}

	/**
	 * Closes the result set, then the statement.
	 */
	public void close() throws SQLException
	{
		try
		{
			if (m_rset != null) m_rset.close();
		}
		finally
		{
			if (m_stmt != null) m_stmt.close();
		}
	}

	private PreparedStatement m_stmt;
	private JDBCResultSet m_rset;
	private JDBCConnection m_dbcon;
}
