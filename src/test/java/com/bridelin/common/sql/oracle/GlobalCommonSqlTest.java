/*
 * Checks two Oracle SQL classes looked up from a global-schema connection: ParameterMasterSql
 * reading the database clock, and PrincipalIDCacheSql creating principal look-ups and aliases and
 * repairing the public principal. The lookups and rows helpers turn a result into "text,number;"
 * pairs, so a whole table state fits in one assertion.
 */
package com.bridelin.common.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.ParameterMaster;
import com.bridelin.common.PrincipalIDCache;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Server time and principal ids on an installed global schema.
 */
class GlobalCommonSqlTest
{
	@Test
	void serverTimeOnVersion19AndClockWarningOnVersion8() throws Exception
	{
		OracleJDBCConnection l_dbcon = TestSchemas.connect(TestSchemas.installBoth(), TestSchemas.GLOBAL_USER);
		ParameterMasterSql l_master = (ParameterMasterSql)l_dbcon.sqlClassLookup("com.bridelin.common.ParameterMaster");
		JDBCResultSetWrapper l_time = l_master.getCurrentTimeFromDatabaseServer(l_dbcon);
		assertTrue(l_time.getResultSet().next());
		// The database clock must be within a minute of the local one.
		assertTrue(Math.abs(l_time.getResultSet().getTimestamp(1).getTime() - System.currentTimeMillis()) < 60000);
		l_time.close();

		String l_url = TestSchemas.newUrl();
		// A fresh database whose version banner names an Oracle 8 release, for the warning path
		// below.
		TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER).createStatement().execute("UPDATE V$VERSION SET BANNER = 'Oracle8i Release 8.1.7.0.0 - Production'");
		OracleJDBCConnection l_old = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		PrintStream l_err = System.err;
		ByteArrayOutputStream l_log = new ByteArrayOutputStream();
		// System.err is captured so the warning text can be checked, and restored in finally.
		System.setErr(new PrintStream(l_log, true));
		try
		{
			// On this database no time is returned, and nothing is printed while SERVER_INSTANCE
			// is false.
			assertNull(l_master.getCurrentTimeFromDatabaseServer(l_old));
			assertEquals("", l_log.toString());
			ParameterMaster.SERVER_INSTANCE = true;
			assertNull(l_master.getCurrentTimeFromDatabaseServer(l_old));
			assertTrue(l_log.toString().contains("ParameterMasterSql:73 WARNING"));
			assertTrue(l_log.toString().contains("running Oracle 8"));
		}
		finally
		{
			// SERVER_INSTANCE is static, so it is reset here to keep other tests unaffected.
			ParameterMaster.SERVER_INSTANCE = false;
			System.setErr(l_err);
		}
	}

	@Test
	void defaultAndPublicPrincipals() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		PrincipalIDCacheSql l_cache = (PrincipalIDCacheSql)l_dbcon.sqlClassLookup(PrincipalIDCache.class.getName());
		l_cache.createInternalPrincipalID(l_dbcon, "all", 1, 2, true);
		l_cache.createInternalPrincipalID(l_dbcon, "everyone", 1, 3, false);
		l_cache.createInternalPrincipalID(l_dbcon, "guest", 5, 2, true);
		// Only the calls with true add a row to XY_PRINCIPAL_LOOKUPS; getAliases(1) lists each
		// name created with 1 together with its third argument.
		assertEquals("all,1;guest,5;", lookups(l_dbcon));
		assertEquals("all,2;everyone,3;", rows(l_cache.getAliases(l_dbcon, 1)));

		// guest stands for the public principal: its own look-up goes, it becomes an alias of 1, once
		l_cache.fixPublicLookup(l_dbcon, "guest", "all", 4);
		// A second identical repair changes nothing.
		l_cache.fixPublicLookup(l_dbcon, "guest", "all", 4);
		assertEquals("all,1;", lookups(l_dbcon));
		assertEquals("all,2;everyone,3;guest,4;", rows(l_cache.getAliases(l_dbcon, 1)));
		// Internal id 5 keeps no aliases once guest has moved to 1.
		assertEquals("", rows(l_cache.getAliases(l_dbcon, 5)));

		for (int i = 0; i <= PrincipalIDCacheSql.LOOKUP_ALIAS_RESULT_SET_BATCH_SIZE; i++)
			l_cache.createInternalPrincipalID(l_dbcon, "p" + i, 9, 1, false);
		// Creates one alias more than the batch size under id 9, yet getAliases returns exactly
		// the batch size.
		assertEquals(PrincipalIDCacheSql.LOOKUP_ALIAS_RESULT_SET_BATCH_SIZE, rows(l_cache.getAliases(l_dbcon, 9)).split(";").length);

		// a public principal with two internal ids fails the whole repair
		l_cache.createInternalPrincipalID(l_dbcon, "all", 7, 2, false);
		assertCode("PrincipalIDCacheSql:110", () -> l_cache.fixPublicLookup(l_dbcon, "all", "all", 4));
		// The failed repair leaves the look-ups unchanged.
		assertEquals("all,1;", lookups(l_dbcon));

		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		// On a docstore connection both calls fail with their own codes.
		assertCode("PrincipalIDCacheSql:117", () -> l_cache.createInternalPrincipalID(l_docstore, "all", 1, 2, true));
		assertCode("PrincipalIDCacheSql:75", () -> l_cache.getAliases(l_docstore, 1));
	}

	private static void assertCode(String p_code, Executable p_call)
	{
		assertEquals(p_code, assertThrows(InternalException.class, p_call).getMessage());
	}

	private static String lookups(OracleJDBCConnection p_dbcon) throws Exception
	{
		// Ordered by PRINCIPAL_ID so the resulting string is stable.
		PreparedStatement l_stmt = p_dbcon.prepareStatement("SELECT PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID FROM XY_PRINCIPAL_LOOKUPS ORDER BY 1");
		return rows(p_dbcon.getJDBCResultSetWrapper(l_stmt, l_stmt.executeQuery()));
	}

	private static String rows(JDBCResultSetWrapper p_rows) throws Exception
	{
		StringBuilder l_text = new StringBuilder();
		ResultSet l_rset = p_rows.getResultSet();
		while (l_rset.next())
			l_text.append(l_rset.getString(1)).append(',').append(l_rset.getInt(2)).append(';');
		// The wrapper is closed here, so callers hand over each result they pass in.
		p_rows.close();
		return l_text.toString();
	}
}
