package com.bridelin.security.api.sql;

import com.bridelin.common.InternalException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The generic SQL of GlobalGroup; the database-specific subclass overrides it.
 */
public class GlobalGroupSql
{
	/**
	 * Closes a result set and its statement, either of which may be null.
	 */
	public void jdbcCleanup(Statement p_stmt, ResultSet p_rset) throws InternalException
	{
		try
		{
			try
			{
				if (p_rset != null) p_rset.close();
			}
			finally
			{
				if (p_stmt != null) p_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("GlobalGroupSql:30", l_sqe);
		}
	}

	/**
	 * Escapes the single-character LIKE wildcard, and the escape character '$' itself, so a
	 * search pattern keeps only its '%' wildcards.
	 */
	public String escapeSingleCharWildcard(String p_value)
	{
		return p_value.replace("$", "$$").replace("_", "$_");
	}
}
