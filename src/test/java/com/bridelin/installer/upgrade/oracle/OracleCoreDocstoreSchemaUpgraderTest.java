/*
 * Each test builds a docstore schema in the shape an older release left, runs upgrade() on the
 * upgrader for one target version, and compares query output with an expected string. Setup starts
 * from installBoth, uses old43, old70 or oldLogs to roll parts back, and seeds rows with files and
 * run. Every run or query call opens its own connection, as D for docstore tables or G for global
 * ones. query flattens a result into columns joined by '|' and rows joined by ';', so expected
 * values read as small tables.
 */
package com.bridelin.installer.upgrade.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bridelin.TestSchemas;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The docstore schema upgrades, each run by upgrade() on an old schema made from an installed
 * one, with the global schema its steps read.
 */
public class OracleCoreDocstoreSchemaUpgraderTest
{
	/**
	 * The user names that run and query take to reach the docstore schema (D) or the global schema
	 * (G).
	 */
	private static final String D = TestSchemas.DOCSTORE_USER;
	private static final String G = TestSchemas.GLOBAL_USER;

	@Test
	public void upgradeTo43() throws Exception
	{
		// The escaped name should come back with a space while the plain name is untouched; ORDER
		// BY 1 sorts 'a b' before 'plain_name'.
		String l_url = old43("a_x0020_b", "plain_name");
		new OracleCoreDocstoreSchema43Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		assertEquals("a b;plain_name", query(l_url, G, "SELECT PROPERTY_NAME FROM XY_PROPERTY_DEFINITIONS ORDER BY 1"));
		// This query can only run once the upgrade has added FULL_PATH to the table old43
		// recreated. A count of 0 means the QUERY_ID 1 row has no null FULL_PATH left.
		assertEquals("0", query(l_url, D, "SELECT COUNT(*) FROM XYF_FULL_TEXT_SEARCH_TEMP WHERE FULL_PATH IS NULL"));
	}

	@Test
	public void unescapedNameTakenGetsSuffix() throws Exception
	{
		String l_url = old43("a_x0020_b", "a b");
		new OracleCoreDocstoreSchema43Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// 'a b' is already taken, so the escaped name is expected to become 'a b1' instead.
		assertEquals("a b;a b1", query(l_url, G, "SELECT PROPERTY_NAME FROM XY_PROPERTY_DEFINITIONS ORDER BY 1"));
	}

	@Test
	public void upgradeTo50() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		// ENTRY_ID is made nullable first so file 1 can be stored without one. File 1's URL path
		// equals user 7's home directory, on virtual server 3.
		run(l_url, D, "ALTER TABLE XYF_FILES MODIFY ENTRY_ID NULL", "INSERT INTO XYF_FILES (FILE_ID, ENTRY_ID) VALUES (1, NULL)",
				"INSERT INTO XYF_FILES (FILE_ID, ENTRY_ID) VALUES (2, 7)", "INSERT INTO XYF_URLS (FILE_ID, VIRTUAL_SERVER, FULL_PATH) VALUES (1, 3, '/home/ann')");
		run(l_url, G, "INSERT INTO IDG_USERS (PRINCIPAL_ID, HOME_DIRECTORY) VALUES (7, '/home/ann')",
				"INSERT INTO IDG_USERS (PRINCIPAL_ID, HOME_DIRECTORY) VALUES (8, '/gone')");
		new OracleCoreDocstoreSchema50Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// File 1's null ENTRY_ID is expected to be filled with 1, the same as its FILE_ID, while
		// file 2 keeps 7.
		assertEquals("1|1;2|7", query(l_url, D, "SELECT FILE_ID, ENTRY_ID FROM XYF_FILES ORDER BY 1"));
		// The earlier insert put a null ENTRY_ID with no error, so this failure shows the upgrade
		// made the column required again.
		assertThrows(SQLException.class, () -> run(l_url, D, "INSERT INTO XYF_FILES (FILE_ID) VALUES (3)"));
		// User 7 takes virtual server 3 from the URL matching its home. User 8's '/gone' has no
		// URL, so it keeps null, which query prints as 'null'.
		assertEquals("7|/home/ann|3;8|/gone|null",
				query(l_url, G, "SELECT PRINCIPAL_ID, HOME_DIRECTORY, HOME_DIRECTORY_VIRTUAL_SERVER FROM IDG_USERS ORDER BY 1"));
	}

	@Test
	public void upgradeTo51() throws Exception
	{
		// "/a_b/" as a LIKE pattern unescaped would take "/aXb/c" too.
		String l_url = TestSchemas.installBoth();
		files(l_url, "1,'D','/a',0", "2,'D','/a_b',0", "3,'F','/a/x',5", "4,'F','/a/y/z',7", "5,'F','/aXb/c',100", "6,'F','/a_b/q',1");
		new OracleCoreDocstoreSchema51Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// Directory 1 sums every file under '/a/' at any depth, 5 + 7 = 12, and leaves out
		// '/a_b/q'. Directory 2 gets only that file's 1, not the 100 of '/aXb/c'.
		assertEquals("1|12;2|1", query(l_url, D, "SELECT FILE_ID, FILE_SIZE FROM XYF_FILES WHERE FILE_TYPE_CODE = 'D' ORDER BY 1"));
	}

	@Test
	public void upgradeTo60() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		// "/home/a_n/" as a LIKE pattern unescaped would take "/home/abn/y" too.
		run(l_url, G, "INSERT INTO IDG_USERS (PRINCIPAL_ID, HOME_DIRECTORY, HOME_DIRECTORY_VIRTUAL_SERVER) VALUES (10, '/home/a_n', 1)");
		// Besides the home directory, file 2 lies inside it, file 3 only shares its name as a
		// prefix, and file 4 is moved to another server below.
		files(l_url, "1,'D','/home/a_n',0", "2,'F','/home/a_n/doc',0", "3,'F','/home/a_na',0", "4,'F','/home/a_n/x',0", "5,'F','/home/abn/y',0");
		run(l_url, D, "UPDATE XYF_URLS SET VIRTUAL_SERVER = 2 WHERE FILE_ID = 4",
				"INSERT INTO XYF_ENTRY_ACLS (FILE_ID, PRINCIPAL_ID, READ_FLAG, WRITE_FLAG) VALUES (2, 10, 'Y', 'N')");
		new OracleCoreDocstoreSchema60Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// Only the home directory gains a read and write row. File 2 keeps its own Y|N row, and
		// files 3, 4 and 5 get none.
		assertEquals("1|Y|Y;2|Y|N", query(l_url, D, "SELECT FILE_ID, READ_FLAG, WRITE_FLAG FROM XYF_ENTRY_ACLS WHERE PRINCIPAL_ID = 10 ORDER BY 1"));
	}

	@Test
	public void upgradeTo70() throws Exception
	{
		String l_url = old70();
		// Wiki 2 lies inside wiki 1.
		files(l_url, "2,'F','/w_1/p',0", "3,'F','/w_1/p/q',0", "4,'F','/wX1/r',0");
		run(l_url, D, "UPDATE XYF_FILES SET MIME_TYPE = 'wiki' WHERE FILE_ID IN (1, 2)");
		// FILE_NAME becomes the text after the last '/'. For '/w_1/p/q', INSTR from the end finds
		// position 7, so SUBSTR from 8 gives 'q'.
		run(l_url, D, "UPDATE XYF_URLS SET FILE_NAME = SUBSTR(FULL_PATH, INSTR(FULL_PATH, '/', -1) + 1)");
		new OracleCoreDocstoreSchema70Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// ORDER BY TYPE returns PACKAGE before PACKAGE BODY, matching packageSource's
		// header-then-body order. query's ';' between rows matches the ';' packageSource puts
		// between them.
		assertEquals(packageSource(l_url), query(l_url, D, "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = 'DOCSTORE' ORDER BY TYPE"));
		// Comment 2 names FILE_ID 99, which has no file, and is expected to be removed.
		assertEquals("1", query(l_url, D, "SELECT COMMENT_ID FROM XYF_COMMENTS"));
		// Each wiki entry gains '.xapp' on its own name, and paths below it follow. File 3 keeps
		// the name 'q', and '/wX1/r' is unchanged.
		assertEquals("1|/w_1.xapp|w_1.xapp;2|/w_1.xapp/p.xapp|p.xapp;3|/w_1.xapp/p.xapp/q|q;4|/wX1/r|r",
				query(l_url, D, "SELECT FILE_ID, FULL_PATH, FILE_NAME FROM XYF_URLS ORDER BY 1"));
	}

	@Test
	public void batchUpdateRestartsAfterLastFinishedBatch() throws Exception
	{
		// Comments 5002 and 6001 are orphans of the second batch of 5000; 6001 can't go yet.
		String l_url = old70();
		// BLOCKER's foreign key on comment 6001 makes deleting that orphan fail partway through
		// the second batch.
		run(l_url, D, "INSERT INTO XYF_COMMENTS (COMMENT_ID, FILE_ID) VALUES (5002, 98)", "INSERT INTO XYF_COMMENTS (COMMENT_ID, FILE_ID) VALUES (6001, 98)",
				"CREATE TABLE BLOCKER (ID NUMBER REFERENCES XYF_COMMENTS (COMMENT_ID))", "INSERT INTO BLOCKER VALUES (6001)");
		OracleCoreDocstoreSchema70Upgrader l_stopped = new OracleCoreDocstoreSchema70Upgrader(TestSchemas.docstoreInfo(l_url));
		assertThrows(SQLException.class, () -> l_stopped.upgrade());
		// Rolling back the upgrader's own connection undoes what the failed batch did before the
		// error.
		l_stopped.getConnection().rollback();
		// Comment 2 is gone because the first batch finished, while 5002 survives with the
		// rolled-back second batch.
		assertEquals("1;5002;6001", query(l_url, D, "SELECT COMMENT_ID FROM XYF_COMMENTS ORDER BY 1"));
		// A new orphan in the finished first batch stays; the second batch runs again.
		run(l_url, D, "DELETE FROM BLOCKER", "INSERT INTO XYF_COMMENTS (COMMENT_ID, FILE_ID) VALUES (3, 98)");
		// A fresh upgrader still skips the first batch, so where the last run stopped is kept
		// outside the upgrader object.
		new OracleCoreDocstoreSchema70Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		assertEquals("1;3", query(l_url, D, "SELECT COMMENT_ID FROM XYF_COMMENTS ORDER BY 1"));
	}

	@Test
	public void upgradeTo71() throws Exception
	{
		// The trashcan of file 10005 is named in the second FILE_ID range of 10000.
		String l_url = oldLogs();
		files(l_url, "1,'D','/trash',0", "2,'F','/trash/x',0", "3,'D','/bin',0", "10005,'F','/bin/y',0");
		run(l_url, D, "UPDATE XYF_FILES SET TRASHCAN_PATH = '/trash' WHERE FILE_ID = 2", "UPDATE XYF_FILES SET TRASHCAN_PATH = '/bin' WHERE FILE_ID = 10005");
		new OracleCoreDocstoreSchema71Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// Only the two directories named in TRASHCAN_PATH get MIME_TYPE 'trash'; the files naming
		// them stay null.
		assertEquals("1|trash;2|null;3|trash;10005|null", query(l_url, D, "SELECT FILE_ID, MIME_TYPE FROM XYF_FILES ORDER BY 1"));
		// Both values are much longer than the 10 characters oldLogs allowed, so this insert
		// succeeding shows the log columns were widened.
		run(l_url, D, "INSERT INTO XYF_LOGS VALUES ('a-principal-id-of-30-characters', 'another-principal-id-of-31-chars')");
	}

	@Test
	public void upgradeTo72() throws Exception
	{
		// "ann" begins two principal ids, so it stays.
		String l_url = oldLogs();
		// The accessing id fills the 10-character column exactly, cut from the longer lookup id
		// inserted below.
		run(l_url, D, "INSERT INTO XYF_LOGS VALUES ('bob.smith@', 'ann')");
		run(l_url, G, "INSERT INTO XY_PRINCIPAL_LOOKUPS (PRINCIPAL_ID) VALUES ('bob.smith@example.com')",
				"INSERT INTO XY_PRINCIPAL_LOOKUPS (PRINCIPAL_ID) VALUES ('ann')", "INSERT INTO XY_PRINCIPAL_LOOKUPS (PRINCIPAL_ID) VALUES ('annie')");
		// Header and body are emptied, so the package check below passes only if the upgrade
		// writes the installer's package back.
		run(l_url, D, "CREATE OR REPLACE PACKAGE XYF_PERMISSIONS AS END XYF_PERMISSIONS;", "CREATE OR REPLACE PACKAGE BODY XYF_PERMISSIONS AS END XYF_PERMISSIONS;");
		new OracleCoreDocstoreSchema72Upgrader(TestSchemas.docstoreInfo(l_url)).upgrade();
		// The cut accessing id begins just one lookup id and is replaced by it.
		assertEquals("bob.smith@example.com|ann", query(l_url, D, "SELECT ACCESSING_USER_ID, OWNER_USER_ID FROM XYF_LOGS"));
		assertEquals(packageSource(l_url), query(l_url, D, "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = 'DOCSTORE' ORDER BY TYPE"));
	}

	/**
	 * A 4.2 schema: the search table of old, and property definitions of the given names.
	 */
	private static String old43(String... p_names) throws Exception
	{
		String l_url = TestSchemas.installBoth();
		// The search table is recreated with QUERY_ID alone and one row, so the upgrade must add
		// its later columns over existing data.
		run(l_url, D, "DROP TABLE XYF_FULL_TEXT_SEARCH_TEMP", "CREATE TABLE XYF_FULL_TEXT_SEARCH_TEMP (QUERY_ID NUMBER)", "INSERT INTO XYF_FULL_TEXT_SEARCH_TEMP VALUES (1)");
		for (String l_name : p_names)
		{
			run(l_url, G, "INSERT INTO XY_PROPERTY_DEFINITIONS (PROPERTY_NAME, IS_PROTECTED) VALUES ('" + l_name + "', 'N')");
		}
		return l_url;
	}

	/**
	 * A 6.0 schema: an older XYF_PERMISSIONS body, file 1 with comment 1 and orphan comment 2.
	 */
	private static String old70() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		files(l_url, "1,'D','/w_1',0");
		// The package body is emptied so the upgrade must restore it. Comment 2 names FILE_ID 99,
		// which no file has.
		run(l_url, D, "CREATE OR REPLACE PACKAGE BODY XYF_PERMISSIONS AS END XYF_PERMISSIONS;", "INSERT INTO XYF_COMMENTS (COMMENT_ID, FILE_ID) VALUES (1, 1)",
				"INSERT INTO XYF_COMMENTS (COMMENT_ID, FILE_ID) VALUES (2, 99)");
		return l_url;
	}

	/**
	 * A schema of before 7.1, whose log columns hold 10 characters.
	 */
	private static String oldLogs() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		run(l_url, D, "ALTER TABLE XYF_LOGS MODIFY (ACCESSING_USER_ID NVARCHAR2(10))", "ALTER TABLE XYF_LOGS MODIFY (OWNER_USER_ID NVARCHAR2(10))");
		return l_url;
	}

	/**
	 * Adds files, each "FILE_ID, FILE_TYPE_CODE, FULL_PATH, FILE_SIZE", with a URL on virtual server 1.
	 */
	private static void files(String p_url, String... p_files) throws SQLException
	{
		for (String l_file : p_files)
		{
			// Splitting on ',' gives id, type, path and size, so paths must hold no comma.
			// l_values[2] keeps its quotes and goes straight into SQL.
			String[] l_values = l_file.split(",");
			// Removing the first ',' that is followed by a quoted '/' path leaves id, type and
			// size. With the id repeated for ENTRY_ID, "3,'F','/a/x',5" inserts (3, 3,'F',5) and
			// the URL (3, 1, '/a/x').
			run(p_url, D, "INSERT INTO XYF_FILES (FILE_ID, ENTRY_ID, FILE_TYPE_CODE, FILE_SIZE) VALUES (" + l_values[0] + ", " + l_file.replaceFirst(",'/[^']*'", "") + ")",
					"INSERT INTO XYF_URLS (FILE_ID, VIRTUAL_SERVER, FULL_PATH) VALUES (" + l_values[0] + ", 1, " + l_values[2] + ")");
		}
	}

	/**
	 * The installer's XYF_PERMISSIONS, header then body.
	 */
	private static String packageSource(String p_url)
	{
		OracleCoreDocstoreSchemaInstaller l_installer = new OracleCoreDocstoreSchemaInstaller(TestSchemas.docstoreInfo(p_url));
		return l_installer.getCreatePackageHeadersSql().get("XYF_PERMISSIONS") + ";" + l_installer.getCreatePackageBodiesSql().get("XYF_PERMISSIONS");
	}

	private static void run(String p_url, String p_user, String... p_sql) throws SQLException
	{
		// The statements run in order on one Statement; the first failure stops the rest and is
		// thrown.
		try (Connection l_conn = TestSchemas.sql(p_url, p_user); Statement l_stmt = l_conn.createStatement())
		{
			for (String l_sql : p_sql)
			{
				l_stmt.execute(l_sql);
			}
		}
	}

	/**
	 * The rows of a query, their columns joined by "|" and the rows by ";".
	 */
	private static String query(String p_url, String p_user, String p_sql) throws SQLException
	{
		StringBuilder l_rows = new StringBuilder();
		try (Connection l_conn = TestSchemas.sql(p_url, p_user); ResultSet l_rset = l_conn.createStatement().executeQuery(p_sql))
		{
			while (l_rset.next())
			{
				for (int i = 1; i <= l_rset.getMetaData().getColumnCount(); i++)
				{
					// A ';' goes before the first column of every row but the first, and a '|'
					// goes before each later column. A null prints as 'null' through
					// StringBuilder.
					l_rows.append(i == 1 ? (l_rows.length() == 0 ? "" : ";") : "|").append(l_rset.getString(i));
				}
			}
		}
		return l_rows.toString();
	}
}
