/*
 * Runs both the global and the docstore schema installers twice on one new database, so the second
 * run must succeed over the first. It then checks that each schema's tables match exactly what its
 * installer lists, apart from one extra temporary search table in the docstore. Further checks
 * cover the single row of BRIDELIN_DUAL, the committed-offset view, the permissions package and
 * body, and two unique constraints. Last, it inserts into the search temporary table that the
 * product connection prepares. The helpers return table names as sorted sets so lists compare
 * regardless of order.
 */
package com.bridelin.installer.install;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The global and the docstore schema installed, twice, on one database.
 */
public class OracleCoreSchemaInstallerTest
{
	@Test
	public void installsBothSchemasOverThemselves() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		OracleCoreGlobalSchemaInstaller l_global = new OracleCoreGlobalSchemaInstaller(TestSchemas.globalInfo(l_url));
		OracleCoreDocstoreSchemaInstaller l_docstore = new OracleCoreDocstoreSchemaInstaller(TestSchemas.docstoreInfo(l_url));
		for (int i = 0; i < 2; i++)
		{
			l_global.install();
			l_docstore.install();
		}
		Connection l_globalConn = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER);
		Connection l_docstoreConn = TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER);
		assertEquals(names(l_global.getTables()), tables(l_globalConn));
		Set<String> l_docstoreTables = names(l_docstore.getTables());
		// The install creates this temporary table, but it is not among the installer's listed
		// tables.
		l_docstoreTables.add("XYF_FULL_TEXT_SEARCH_TEMP");
		assertEquals(l_docstoreTables, tables(l_docstoreConn));
		assertTrue(tables(l_globalConn).containsAll(Set.of("XY_FILE_SYSTEMS", "IDG_USERS", "XWFN_EXEC_POINTER", "BRIDELIN_DUAL")));
		assertTrue(tables(l_docstoreConn).containsAll(Set.of("XYF_BLOBS", "XYF_FILES", "XYF_URLS")));

		// BRIDELIN_DUAL must still hold exactly one row after two installs.
		ResultSet l_rset = l_globalConn.createStatement().executeQuery("SELECT COUNT(*) FROM BRIDELIN_DUAL");
		l_rset.next();
		assertEquals(1, l_rset.getInt(1));
		// The view must show the offset that the same session has just inserted.
		l_docstoreConn.createStatement().execute("INSERT INTO XYF_SIZE_OFFSET (OFFSET_ID, FILE_ID, FILE_SIZE) VALUES (1, 2, 3)");
		l_rset = l_docstoreConn.createStatement().executeQuery("SELECT FILE_SIZE FROM XYF_SIZE_OFFSET_COMMITTED");
		l_rset.next();
		assertEquals(3, l_rset.getInt(1));
		l_rset = l_docstoreConn.createStatement().executeQuery("SELECT TYPE FROM ALL_SOURCE WHERE NAME = 'XYF_PERMISSIONS' ORDER BY TYPE");
		assertTrue(l_rset.next());
		assertEquals("PACKAGE", l_rset.getString(1));
		assertTrue(l_rset.next());
		assertEquals("PACKAGE BODY", l_rset.getString(1));
		// The unique keys the optimizer hints of DirectorySql and RecoveryManagerSql name.
		l_rset = l_docstoreConn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS "
				+ "WHERE CONSTRAINT_SCHEMA = 'DOCSTORE' AND CONSTRAINT_NAME IN ('XYF_FILES_U1', 'XYF_BLOBS_U1')");
		l_rset.next();
		assertEquals(2, l_rset.getInt(1));

		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		// The product connection prepares the search temporary table and returns the name to
		// insert into.
		PreparedStatement l_stmt = l_dbcon.prepareStatement("INSERT INTO " + l_dbcon.initializeTemporaryTable("search")
				+ " (QUERY_ID, VIRTUAL_SERVER, SEARCH_SCORE, FULL_PATH) VALUES (?, ?, ?, ?)");
		l_stmt.setInt(1, 1);
		l_stmt.setInt(2, 1);
		l_stmt.setInt(3, 90);
		((JDBCPreparedStatement)l_stmt).setUTF8String(4, "/a");
		assertEquals(1, l_stmt.executeUpdate());
	}

	private static Set<String> names(SqlTable[] p_tables)
	{
		Set<String> l_names = new TreeSet<String>();
		for (SqlTable l_table : p_tables)
		{
			l_names.add(l_table.getName());
		}
		return l_names;
	}

	private static Set<String> tables(Connection p_conn) throws Exception
	{
		Set<String> l_names = new TreeSet<String>();
		// USER_TABLES lists only the connecting user's tables, so each schema is compared through
		// its own connection.
		ResultSet l_rset = p_conn.createStatement().executeQuery("SELECT TABLE_NAME FROM USER_TABLES");
		while (l_rset.next())
		{
			l_names.add(l_rset.getString(1));
		}
		return l_names;
	}
}
