package com.bridelin.workflow.upgrade.migrate71to72.sql;

import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic SQL of SearchUpgrade; the database-specific subclass overrides it.
 */
public class SearchUpgradeSql
{
	/**
	 * Finds the variables of the workflows that still hold a placeholder value.
	 * @param p_strPlaceHolder the placeholder of a string variable
	 * @param p_intPlaceHolder the placeholder of an int variable
	 * @param p_limit the most rows read
	 * @return PROCESS_ID and NAME of each variable found; the caller closes it
	 */
	public JDBCResultSetWrapper findWorkflowsToUpgrade(String p_strPlaceHolder, int p_intPlaceHolder, int p_limit, JDBCConnection p_dbConn) throws SQLException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		try
		{
			l_stmt = p_dbConn.prepareStatement(getSqlToFindWorkflowsToUpgradeWithPlaceHolders(p_limit));
			l_stmt.setString(1, p_strPlaceHolder);
			l_stmt.setInt(2, p_intPlaceHolder);
			l_rset = l_stmt.executeQuery();
			return p_dbConn.getJDBCResultSetWrapper(l_stmt, l_rset);
		}
		catch (SQLException l_sqe)
		{
			try
			{
				if (l_rset != null) l_rset.close();
				if (l_stmt != null) l_stmt.close();
			}
			catch (SQLException l_sqe2) {}
			throw l_sqe;
		}
	}

	/**
	 * Replaces a string placeholder in the variables whose name is like the pattern.
	 * @param p_limit the most rows changed in one call
	 * @return the number of variables changed, 0 when none is left
	 */
	public int updateStringPlaceHolders(String p_newValue, String p_placeHolder, String p_namePattern, int p_limit, JDBCConnection p_dbConn) throws SQLException
	{
		PreparedStatement l_stmt = p_dbConn.prepareStatement(getSqlToUpdateStringPlaceHolders(p_limit, p_dbConn));
		try
		{
			l_stmt.setString(1, p_newValue);
			l_stmt.setString(2, p_placeHolder);
			l_stmt.setString(3, p_namePattern);
			return l_stmt.executeUpdate();
		}
		finally
		{
			l_stmt.close();
		}
	}

	/**
	 * Replaces an int placeholder in the variables whose name is like the pattern.
	 * @param p_limit the most rows changed in one call
	 * @return the number of variables changed, 0 when none is left
	 */
	public int updateIntPlaceHolders(int p_newValue, int p_placeHolder, String p_namePattern, int p_limit, JDBCConnection p_dbConn) throws SQLException
	{
		PreparedStatement l_stmt = p_dbConn.prepareStatement(getSqlToUpdateIntPlaceHolders(p_limit, p_dbConn));
		try
		{
			l_stmt.setInt(1, p_newValue);
			l_stmt.setInt(2, p_placeHolder);
			l_stmt.setString(3, p_namePattern);
			return l_stmt.executeUpdate();
		}
		finally
		{
			l_stmt.close();
		}
	}

	/**
	 * The query of the variables holding a placeholder: binds the string, then the int
	 * placeholder. Plain ANSI SQL has no row limit, so p_limit is not used here.
	 */
	protected String getSqlToFindWorkflowsToUpgradeWithPlaceHolders(int p_limit)
	{
		return "SELECT PROCESS_ID, NAME FROM XWFN_VARIABLE WHERE ( STR_VALUE = ? OR INT_VALUE = ? )";
	}

	/**
	 * The update of string placeholders: binds the new value, the placeholder, the name pattern.
	 */
	protected String getSqlToUpdateStringPlaceHolders(int p_limit, JDBCConnection p_dbcon)
	{
		return "UPDATE XWFN_VARIABLE SET STR_VALUE = ? WHERE STR_VALUE = ? AND NAME LIKE ?";
	}

	/**
	 * The update of int placeholders, bound as the string one.
	 */
	protected String getSqlToUpdateIntPlaceHolders(int p_limit, JDBCConnection p_dbcon)
	{
		return "UPDATE XWFN_VARIABLE SET INT_VALUE = ? WHERE INT_VALUE = ? AND NAME LIKE ?";
	}
}
