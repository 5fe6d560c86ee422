package com.bridelin.common.sql;

import com.bridelin.common.dbConnect.JDBCConnection;

/**
 * The generic SQL of PrincipalIDCache; the database-specific subclass overrides it.
 */
public class PrincipalIDCacheSql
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
}
