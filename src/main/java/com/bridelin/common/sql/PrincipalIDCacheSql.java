package com.bridelin.common.sql;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic SQL of PrincipalIDCache; the database-specific subclass overrides it.
 */
public abstract class PrincipalIDCacheSql
{
	/**
	 * The most alias rows a look-up reads in one batch.
	 */
	public static final int LOOKUP_ALIAS_RESULT_SET_BATCH_SIZE = 100;

	/**
	 * The table of each principal's default internal id.
	 */
	public String getLookupTableName(JDBCConnection p_dbcon)
	{
		return "XY_PRINCIPAL_LOOKUPS";
	}

	/**
	 * The table of every principal id that names an internal principal.
	 */
	public String getAliasTableName(JDBCConnection p_dbcon)
	{
		return "XY_PRINCIPAL_ALIASES";
	}

	/**
	 * The condition, following a WHERE condition, that caps a look-up at
	 * LOOKUP_ALIAS_RESULT_SET_BATCH_SIZE rows.
	 */
	protected abstract String getLimitString();

	/**
	 * The statement that makes a principal id an alias of the public principal's internal id
	 * only; it takes seven binds.
	 */
	protected abstract String getFixPublicLookupSQL(JDBCConnection p_dbcon);

	/**
	 * Looks up one batch of the aliases of an internal principal id: PRINCIPAL_ID and
	 * PRINCIPAL_IMPL_ID of at most LOOKUP_ALIAS_RESULT_SET_BATCH_SIZE rows. The caller closes the
	 * wrapper.
	 */
	public JDBCResultSetWrapper getAliases(JDBCConnection p_dbcon, int p_internalPrincipalID) throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		try
		{
			l_stmt = p_dbcon.prepareStatement("SELECT PRINCIPAL_ID, PRINCIPAL_IMPL_ID FROM " + getAliasTableName(p_dbcon)
					+ " WHERE INTERNAL_PRINCIPAL_ID = ? " + getLimitString());
			l_stmt.setInt(1, p_internalPrincipalID);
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
			throw new InternalException("PrincipalIDCacheSql:75", l_sqe);
		}
	}

	/**
	 * Repairs the look-up of a principal id that stands for the public principal: drops its own
	 * default look-up and its other aliases, and makes it an alias of the public principal's
	 * internal id.
	 */
	public void fixPublicLookup(JDBCConnection p_dbcon, String p_principalID, String p_publicPrincipalID, int p_principalImplID) throws InternalException
	{
		PreparedStatement l_stmt = null;
		try
		{
			try
			{
				l_stmt = p_dbcon.prepareStatement(getFixPublicLookupSQL(p_dbcon));
				// In text order: the look-up to drop, the aliases to drop and the public id they
				// keep, then the new alias, its source and the check for one already there.
				((JDBCPreparedStatement)l_stmt).setUTF8String(1, p_principalID);
				((JDBCPreparedStatement)l_stmt).setUTF8String(2, p_principalID);
				((JDBCPreparedStatement)l_stmt).setUTF8String(3, p_publicPrincipalID);
				((JDBCPreparedStatement)l_stmt).setUTF8String(4, p_principalID);
				l_stmt.setInt(5, p_principalImplID);
				((JDBCPreparedStatement)l_stmt).setUTF8String(6, p_publicPrincipalID);
				((JDBCPreparedStatement)l_stmt).setUTF8String(7, p_principalID);
				l_stmt.execute();
			}
			finally
			{
				if (l_stmt != null) l_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("PrincipalIDCacheSql:110", l_sqe);
		}
	}
}
