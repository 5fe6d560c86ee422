package com.bridelin.storageServer.api.directoryService.sql;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic SQL of DirectoryServicePrincipalManager; the database-specific subclass overrides it.
 */
public abstract class DirectoryServicePrincipalManagerSql
{
	/**
	 * The condition, following a WHERE condition, that caps a search at the given number of rows.
	 */
	protected abstract String getMaxResultsSql(int p_maxResults);

	/**
	 * Searches the principals of one directory service whose principal id matches the criteria,
	 * a LIKE pattern. Returns PRINCIPAL_ID and INTERNAL_PRINCIPAL_ID; the caller closes the
	 * wrapper.
	 * @param p_principalImplID The directory service's implementation id.
	 * @param p_maxResults The most rows returned, or -1 for no cap.
	 */
	public JDBCResultSetWrapper search(JDBCConnection p_dbcon, String p_principalIDCriteria, int p_principalImplID, int p_maxResults) throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		String l_sql = "SELECT PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID FROM XY_PRINCIPAL_ALIASES WHERE PRINCIPAL_IMPL_ID = ? AND PRINCIPAL_ID LIKE ? ";
		if (p_maxResults != -1)
		{
			l_sql += getMaxResultsSql(p_maxResults);
		}
		try
		{
			l_stmt = p_dbcon.prepareStatement(l_sql);
			l_stmt.setInt(1, p_principalImplID);
			((JDBCPreparedStatement)l_stmt).setUTF8String(2, p_principalIDCriteria);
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
			throw new InternalException("DirectoryServicePrincipalManagerSql:55", l_sqe);
		}
	}
}
