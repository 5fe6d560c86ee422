/*
 * Checks the Oracle global and docstore schema info objects on new databases made through
 * TestSchemas. The tests cover how a JDBC URL is built from server and database name, which
 * messages an install check announces and in what order, and how wrong or missing passwords are
 * refused. They also check that validation reads block size and national character set from the
 * data dictionary. The rest covers refusing a docstore in the global schema, which SQL errors each
 * install step tolerates, national-string binding, hashCode and driver-class inheritance. The
 * private helpers make throwaway databases and capture the SQLException a statement throws.
 */
package com.bridelin.installer.databases.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller;
import com.bridelin.storageServer.api.installer.Announcer;
import com.bridelin.storageServer.api.installer.CanNotConnectException;
import com.bridelin.storageServer.api.installer.DocstoreUsingGlobalSchemaException;
import com.bridelin.storageServer.api.installer.InstallModel;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Oracle database-info objects' settings and checks against the stand-in.
 */
public class OracleDatabaseInfoImplTest
{
	@Test
	public void validatesAndConnectsWithItsMessages() throws Exception
	{
		// The anonymous announcer records each message key, followed by its arguments joined with
		// commas when there are any, so the whole announcement order can be compared at once.
		List<String> l_messages = new ArrayList<String>();
		OracleGlobalSchemaInfoImpl l_info = new OracleGlobalSchemaInfoImpl(new InstallModel(new Announcer()
		{
			public void announceShowMessage(String p_key, String[] p_args, Object p_source)
			{
				l_messages.add(p_key + " " + String.join(",", p_args));
			}

			public void announceShowMessage(String p_key, Object p_source)
			{
				l_messages.add(p_key);
			}
		}));
		l_info.getServerName().setValue("localhost");
		l_info.getDatabaseName().setValue("B1VALID");
		// With no port set, the URL uses 1521 and the thin-driver //host:port/service form.
		assertEquals("jdbc:oracle:thin:@//localhost:1521/B1VALID", l_info.getJDBCURL());
		l_info.getUsername().setValue("GLOBAL");
		l_info.getPassword().setValue("secret");
		l_info.getSystemPassword().setValue("manager");
		l_info.validateReadyToUpgrade();
		l_info.tryConnect();
		// validateReadyToUpgrade announces the check, connects as SYSTEM and reports the setup
		// valid; tryConnect then connects as SYSTEM again with the same two messages.
		assertEquals(List.of("VALIDATE_ORACLE_INSTALL", "ATTEMPTING_TO_CONNECT jdbc:oracle:thin:@//localhost:1521/B1VALID,SYSTEM",
				"CONNECTION_SUCCESSFUL", "DB_SETUP_VALID", "ATTEMPTING_TO_CONNECT jdbc:oracle:thin:@//localhost:1521/B1VALID,SYSTEM",
				"CONNECTION_SUCCESSFUL"), l_messages);
		// By this point the index tablespace reads USERS, though none was set on the object.
		assertEquals("USERS", l_info.getIndexTablespace().getValue());
		Connection l_conn = l_info.createConnection();
		// Connections handed out have auto-commit off, so callers must commit themselves.
		assertFalse(l_conn.getAutoCommit());
		l_conn.close();
	}

	@Test
	public void refusesWrongAndMissingPasswords() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// Correct credentials connect first, so the refusals below come from the changed passwords
		// and not from the database.
		TestSchemas.globalInfo(l_url).tryConnect();
		TestSchemas.globalInfo(l_url).createConnection().close();
		OracleGlobalSchemaInfoImpl l_info = TestSchemas.globalInfo(l_url);
		l_info.getSystemPassword().setValue("wrong");
		assertThrows(CanNotConnectException.class, () -> l_info.tryConnect());
		// validateReadyToInstall also connects as SYSTEM, so it fails with the same exception as
		// tryConnect.
		assertThrows(CanNotConnectException.class, () -> l_info.validateReadyToInstall());
		l_info.getPassword().setValue("wrong");
		// The system password is still wrong here. The owner password alone is enough to make
		// createConnection fail.
		assertThrows(CanNotConnectException.class, () -> l_info.createConnection());
		// No passwords are set at all, so both calls stop with NoValueException before any
		// connection attempt.
		OracleGlobalSchemaInfoImpl l_unset = new OracleGlobalSchemaInfoImpl(new InstallModel(null));
		l_unset.setJDBCURL(l_url);
		l_unset.getUsername().setValue("GLOBAL");
		assertThrows(NoValueException.class, () -> l_unset.validateReadyToInstall());
		assertThrows(NoValueException.class, () -> l_unset.createOwnerConnection());
	}

	@Test
	public void checksBlockSizeAndCharacterSet() throws Exception
	{
		// A 4096-byte block size with no 8K cache parameter is refused.
		assertEquals("OracleDatabaseInfoImpl:424 BLOCK_SIZE_8K", refusal("UPDATE V$PARAMETER SET VALUE = '4096' WHERE NAME = 'db_block_size'"));
		// The same block size with an 8K cache of 0 is refused under a different code.
		assertEquals("OracleDatabaseInfoImpl:421 BLOCK_SIZE_8K", refusal("UPDATE V$PARAMETER SET VALUE = '4096' WHERE NAME = 'db_block_size'",
				"INSERT INTO V$PARAMETER (NAME, VALUE) VALUES ('db_8k_cache_size', '0')"));
		// A nonzero 8K cache makes the smaller block size acceptable.
		assertNull(refusal("UPDATE V$PARAMETER SET VALUE = '4096' WHERE NAME = 'db_block_size'",
				"INSERT INTO V$PARAMETER (NAME, VALUE) VALUES ('db_8k_cache_size', '8388608')"));
		assertEquals("OracleDatabaseInfoImpl:426 NATIONAL_CHARACTERSET_UTF8", refusal("UPDATE V$NLS_PARAMETERS SET VALUE = 'WE8ISO8859P1'"));
		// With no parameters at all the dictionary check cannot complete, which is reported as a
		// problem using the SYSTEM account.
		assertEquals("OracleDatabaseInfoImpl:435 ERROR_USING_SYSTEM_ACCOUNT", refusal("DELETE FROM V$PARAMETER"));
	}

	@Test
	public void refusesADocstoreInTheGlobalSchema() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// After the global install, the global user owns the global tables, which is what the
		// check below detects.
		new OracleCoreGlobalSchemaInstaller(TestSchemas.globalInfo(l_url)).install();
		OracleDocstoreSchemaInfoImpl l_docstore = TestSchemas.docstoreInfo(l_url);
		Connection l_global = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER);
		assertThrows(DocstoreUsingGlobalSchemaException.class, () -> l_docstore.confirmDocstoreIsNotUsingGlobalSchema(l_global));
		// the look-up closes the statement it opened
		Connection l_conn = l_docstore.createConnection();
		List<Statement> l_opened = new ArrayList<Statement>();
		// The proxy forwards every call to the real docstore connection and records each Statement
		// it returns, so the test can inspect the statement the check used. On the docstore's own
		// connection the check passes without throwing.
		l_docstore.confirmDocstoreIsNotUsingGlobalSchema((Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				(p_proxy, p_method, p_args) ->
				{
					Object l_result = p_method.invoke(l_conn, p_args);
					if (l_result instanceof Statement)
						l_opened.add((Statement)l_result);
					return l_result;
				}));
		assertTrue(l_opened.get(0).isClosed());
	}

	@Test
	public void acceptsOnlyTheErrorsOfEachKindOfStep() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		OracleGlobalSchemaInfoImpl l_info = TestSchemas.globalInfo(l_url);
		Statement l_stmt = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER).createStatement();
		// Creating T first makes the second CREATE TABLE T fail on an existing table, and gives
		// the DROP PRIMARY KEY below a table without a key.
		l_stmt.execute("CREATE TABLE T (C NUMBER)");
		assertTrue(l_info.isSQLExceptionOKDuringDropTables(error(l_stmt, "DROP TABLE MISSING")));
		assertTrue(l_info.isSQLExceptionOKDuringDropTables(error(l_stmt, "DROP PACKAGE MISSING")));
		assertTrue(l_info.isSQLExceptionOKDuringDropSequences(error(l_stmt, "DROP SEQUENCE MISSING")));
		assertTrue(l_info.isSQLExceptionOKDuringCreateUpgradeRestartTable(error(l_stmt, "CREATE TABLE T (C NUMBER)")));
		assertTrue(l_info.isSQLExceptionOKDuringDropIndexes(error(l_stmt, "DROP INDEX MISSING")));
		assertTrue(l_info.isSQLExceptionOKDuringDropIndexes(error(l_stmt, "ALTER TABLE T DROP PRIMARY KEY DROP INDEX")));
		// A syntax error must be accepted by none of the four steps.
		SQLException l_other = error(l_stmt, "DROP TABLE T T");
		assertFalse(l_info.isSQLExceptionOKDuringDropTables(l_other) || l_info.isSQLExceptionOKDuringDropSequences(l_other)
				|| l_info.isSQLExceptionOKDuringCreateUpgradeRestartTable(l_other) || l_info.isSQLExceptionOKDuringDropIndexes(l_other));
	}

	@Test
	public void bindsNationalStringsAndHashesByItsKey() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		OracleDocstoreSchemaInfoImpl l_info = TestSchemas.docstoreInfo(l_url);
		// Strings become N-prefixed literals, and an embedded single quote is doubled.
		assertEquals("N'x'", l_info.bindUTF8String("x"));
		assertEquals("N'it''s'", l_info.bindUTF8String("it's"));
		Connection l_conn = l_info.createConnection();
		l_conn.createStatement().execute("CREATE TABLE T (C NVARCHAR2(10))");
		PreparedStatement l_stmt = l_conn.prepareStatement("INSERT INTO T (C) VALUES (?)");
		// Non-ASCII text is bound as a national string and must come back unchanged from the
		// NVARCHAR2 column.
		l_info.setUTF8String(l_stmt, 1, "\u00e9t\u00e9");
		l_stmt.executeUpdate();
		java.sql.ResultSet l_rset = l_conn.createStatement().executeQuery("SELECT C FROM T");
		l_rset.next();
		assertEquals("\u00e9t\u00e9", l_rset.getString(1));

		// Without a docstore id the hash is that of the class. Once the id is set it is the id's
		// hash, while a global info hashes its JDBC URL.
		assertEquals(OracleDocstoreSchemaInfoImpl.class.hashCode(), l_info.hashCode());
		l_info.getDocstoreId().setValue("ds1");
		assertEquals("ds1".hashCode(), l_info.hashCode());
		assertEquals(l_url.hashCode(), TestSchemas.globalInfo(l_url).hashCode());

		OracleGlobalSchemaInfoImpl l_global = TestSchemas.globalInfo(l_url);
		l_global.getSettableDriverClassName().setValue("oracleserver.OracleServerDriver");
		// A docstore info built on a global info takes the global's driver class name, while one
		// built alone reports the Oracle driver.
		OracleDocstoreSchemaInfoImpl l_docstore = new OracleDocstoreSchemaInfoImpl(new InstallModel(null), l_global);
		assertEquals("oracleserver.OracleServerDriver", l_docstore.getDriverClassName());
		assertEquals("oracle.jdbc.OracleDriver", l_info.getDriverClassName());
	}

	/**
	 * Validates a new database after the given changes to its dictionary; the message of the
	 * refusal, or null.
	 */
	private static String refusal(String... p_changes) throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// The dictionary changes run as SYSTEM on a new database before the global info validates
		// it.
		Statement l_stmt = DriverManager.getConnection(l_url, "SYSTEM", TestSchemas.SYSTEM_PASSWORD).createStatement();
		for (String l_change : p_changes)
		{
			l_stmt.execute(l_change);
		}
		try
		{
			TestSchemas.globalInfo(l_url).validateReadyToInstall();
			return null;
		}
		catch (InstallModelException l_ime)
		{
			return l_ime.getMessage();
		}
	}

	private static SQLException error(Statement p_stmt, String p_sql)
	{
		// Returns the exception the statement throws, and fails the test if it runs without one.
		return assertThrows(SQLException.class, () -> p_stmt.execute(p_sql));
	}
}
