package com.bridelin.security.api.sql;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic SQL of UserBase; the database-specific subclass overrides it.
 */
public abstract class UserBaseSql
{
	/**
	 * The condition, following a WHERE condition, that caps a search at the given number of rows.
	 */
	protected abstract String getMaxResultsSql(int p_maxResults);

	/**
	 * The ESCAPE clause of a LIKE on a UTF-8 column, whose escape character is '$'.
	 */
	protected abstract String getUTF8EscapeClause();

	/**
	 * Searches the users whose display name matches the criteria, a LIKE pattern whose wildcards
	 * the caller escaped with '$'. Returns PRINCIPAL_ID, USERNAME and DISPLAY_NAME; the caller
	 * closes the wrapper.
	 * @param p_maxResults The most rows returned, or -1 for no cap.
	 */
	public JDBCResultSetWrapper search(JDBCConnection p_dbcon, String p_displayNameCriteria, int p_maxResults) throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		String l_sql = "SELECT PRINCIPAL_ID, USERNAME, DISPLAY_NAME FROM IDG_USERS WHERE DISPLAY_NAME LIKE ? " + getUTF8EscapeClause();
		if (p_maxResults != -1)
		{
			l_sql += getMaxResultsSql(p_maxResults);
		}
		try
		{
			l_stmt = p_dbcon.prepareStatement(l_sql);
			((JDBCPreparedStatement)l_stmt).setUTF8String(1, p_displayNameCriteria);
			l_rset = l_stmt.executeQuery();
			return p_dbcon.getJDBCResultSetWrapper(l_stmt, l_rset);
		}
		catch (SQLException l_sqe)
		{
			try
			{
				if (l_rset != null) l_rset.close();
				if (l_stmt != null) l_stmt.close();
			}
			catch (SQLException l_sqe2) {}
			throw new InternalException("UserBaseSql:60", l_sqe);
		}
	}
}
