/*
 * Registers docstore pools in XY_FILE_SYSTEMS of the global schema through JDBCConnectionPoolSql,
 * and checks what SystemConsistencyCheckerSql reports as a docstore registered twice. Both SQL
 * objects are looked up from a connection to the global schema.
 */
package com.bridelin.common.dbConnect.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.fileSystem.SystemConsistencyChecker;
import com.bridelin.fileSystem.sql.oracle.SystemConsistencyCheckerSql;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * Docstores registered in XY_FILE_SYSTEMS of an installed global schema, and one found
 * registered twice.
 */
class DocstoreRegistrySqlTest
{
	@Test
	void docstoreRegisteredTwice() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		JDBCConnectionPoolSql l_pools = (JDBCConnectionPoolSql)l_dbcon.sqlClassLookup("com.bridelin.common.dbConnect.JDBCConnectionPool");
		SystemConsistencyCheckerSql l_checker = (SystemConsistencyCheckerSql)l_dbcon.sqlClassLookup(SystemConsistencyChecker.class.getName());

		l_pools.createJDBCConnectionPool(l_dbcon, "one", "docstore", "DOCSTORE", "", "oracle", "oracle.jdbc.OracleDriver", l_url, 1, 2, 3, 4, 5, 6, 7, 8, "One", null);
		// Same URL as pool one but the user OTHER, so no duplicate is reported yet.
		l_pools.createJDBCConnectionPool(l_dbcon, "two", "docstore", "OTHER", null, "oracle", "oracle.jdbc.OracleDriver", l_url, 1, 2, 3, 4, 5, 6, 7, 8, "Two", null);
		assertNull(l_checker.getDuplicateDocStoresInfo(l_dbcon));
		// The upper-case URL and lower-case user still match pool one, so the comparison ignores
		// case; the pair is reported in lower case.
		l_pools.createJDBCConnectionPool(l_dbcon, "three", "docstore", "docstore", "pw", "oracle", "oracle.jdbc.OracleDriver", l_url.toUpperCase(), 1, 2, 3, 4, 5, 6, 7, 8, "Three", null);
		assertArrayEquals(new String[] { l_url.toLowerCase(), "docstore" }, l_checker.getDuplicateDocStoresInfo(l_dbcon));

		l_dbcon.commit();
		ResultSet l_rset = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER).createStatement().executeQuery(
			"SELECT FILE_SYSTEM_ID || NAME || DB_PASSWORD || MAX_CONNECTIONS || SYSTEM_DELETE_AUDIT_DAYS || DISPLAY_NAME FROM XY_FILE_SYSTEMS ORDER BY 1");
		// Ids run 1 to 3 in creation order; the empty and the null password are both stored as the
		// same default, while "pw" is kept.
		for (String l_row : new String[] { "1onebridelin28One", "2twobridelin28Two", "3threepw28Three" })
		{
			assertTrue(l_rset.next());
			assertEquals(l_row, l_rset.getString(1));
		}

		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		// XY_FILE_SYSTEMS is in the global schema, so the check fails on a docstore connection
		// with its own code.
		InternalException l_e = assertThrows(InternalException.class, () -> l_checker.getDuplicateDocStoresInfo(l_docstore));
		assertEquals("SystemConsistencyCheckerSql:71", l_e.getMessage());
	}
}
