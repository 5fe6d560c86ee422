/*
 * Checks that GlobalUserCacheManagerSql.isCacheCurrent answers true only when the principal has a
 * cached row with the given digest.
 */
package com.bridelin.workflow.security.sql.oracle;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridelin.TestSchemas;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

class GlobalUserCacheManagerSqlTest
{
	@Test
	void cacheIsCurrentOnlyForThePrincipalsOwnDigest() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER))
		{
			// Principal 7 is cached twice with the same digest, so the check must still answer
			// true when more than one row matches.
			l_sql.createStatement().execute("INSERT INTO XY_CACHED_PRINCIPALS (PRINCIPAL_ID, DIGEST) VALUES (7, 'd1'), (7, 'd1'), (8, 'd2')");
		}
		JDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		GlobalUserCacheManagerSql l_sql = (GlobalUserCacheManagerSql)l_dbcon.sqlClassLookup("com.bridelin.workflow.security.GlobalUserCacheManager");

		assertTrue(l_sql.isCacheCurrent(l_dbcon, 7, "d1"));
		// d2 belongs to principal 8, and principal 9 has no row at all, so both checks must answer
		// false.
		assertFalse(l_sql.isCacheCurrent(l_dbcon, 7, "d2"));
		assertFalse(l_sql.isCacheCurrent(l_dbcon, 9, "d1"));
	}
}
