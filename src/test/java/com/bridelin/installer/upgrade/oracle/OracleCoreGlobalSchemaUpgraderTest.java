/*
 * Each test creates, in a new database from TestSchemas.newUrl, only the tables and sequences a
 * global schema upgrader touches. It then runs that upgrader's upgrade() and checks the result
 * through query, which joins columns with ',' and rows with ';'. Both run and query work as the
 * global user and open one connection per call. Two tests call single steps again after upgrade()
 * to reach edge cases: a key that is already gone, and a missing 7.1 copy table. upgradeTo60And70
 * runs two upgraders in turn on one schema, so its checks cover both.
 */
package com.bridelin.installer.upgrade.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bridelin.TestSchemas;
import com.bridelin.installer.upgrade.upgradeSteps.DropIndexUpgradeStep;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The global schema upgrades, each run by upgrade() on the old schema its steps work on.
 */
class OracleCoreGlobalSchemaUpgraderTest
{
	@Test
	void upgradeTo43AddsTheValidatorAndDropsTheKeysOfTheV420Copies() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// Each of the two tables gets a named primary key and one row, so the copies made from
		// them can be checked for rows and keys.
		run(l_url, "CREATE TABLE XY_PROPERTY_DEFINITIONS (PROPERTY_NAME NVARCHAR2(500))",
				"CREATE TABLE XY_DIR_CFG (DIR_CFG_ID NUMBER CONSTRAINT XY_DIR_CFG_PK PRIMARY KEY)",
				"CREATE TABLE XY_USER_TEMPLATE (TEMPLATE_ID NUMBER CONSTRAINT XY_USER_TEMPLATE_PK PRIMARY KEY)",
				"INSERT INTO XY_DIR_CFG VALUES (1)", "INSERT INTO XY_USER_TEMPLATE VALUES (2)");
		OracleCoreGlobalSchema43Upgrader l_upgrader = new OracleCoreGlobalSchema43Upgrader(TestSchemas.globalInfo(l_url));
		l_upgrader.upgrade();

		// The copies hold the rows and take them again, having no keys.
		run(l_url, "INSERT INTO XY_PROPERTY_DEFINITIONS (PROPERTY_NAME, VALIDATOR_CLASS) VALUES ('p', 'v')",
				"INSERT INTO V420_XY_DIR_CFG VALUES (1)", "INSERT INTO V420_XY_USER_TEMPLATE VALUES (2)");
		// '1;1' is the copied row plus the one just inserted, which only a copy without a key
		// accepts.
		assertEquals("1;1", query(l_url, "SELECT * FROM V420_XY_DIR_CFG"));
		assertEquals("2;2", query(l_url, "SELECT * FROM V420_XY_USER_TEMPLATE"));
		// Apart from XY_PROPERTY_DEFINITIONS only the two copies are left, so the original tables
		// no longer exist.
		assertEquals("V420_XY_DIR_CFG;V420_XY_USER_TEMPLATE", query(l_url, "SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME <> 'XY_PROPERTY_DEFINITIONS' ORDER BY 1"));

		// A key already gone is passed over; another error is not.
		l_upgrader.stepDropOLD_XY_DIR_CFG_Index();
		// XY_DIR_CFG was dropped by the upgrade, so this ALTER fails on the missing table rather
		// than on a missing key. The error comes through with code 942.
		SQLException l_e = assertThrows(SQLException.class, () -> DropIndexUpgradeStep.dropIndex(l_upgrader, "ALTER TABLE XY_DIR_CFG DROP PRIMARY KEY"));
		assertEquals(942, l_e.getErrorCode());
	}

	@Test
	void upgradeTo50MakesTheReactorTablesAnewWithTheirSequencesAndTriggers() throws Exception
	{
		// One of the tables and the Hibernate sequence are gone already.
		String l_url = TestSchemas.newUrl();
		// REACTOR_ACLUPDATED holds a row and the audit trail sequence starts at 50, so both must
		// be rebuilt for the checks to pass. REACTOR_OPERANDVALUES and HIBERNATE_SEQUENCE do not
		// exist yet.
		run(l_url, "CREATE TABLE REACTOR_ACLUPDATED (PK NUMBER, OLD_VALUE NUMBER)", "INSERT INTO REACTOR_ACLUPDATED VALUES (7, 7)",
				"CREATE SEQUENCE REACTOR_AUDITTRAIL_SEQUENCE START WITH 50");
		new OracleCoreGlobalSchema50Upgrader(TestSchemas.globalInfo(l_url)).upgrade();

		// Both tables exist and are empty, so the row with PK 7 did not survive the rebuild.
		assertEquals("0,0", query(l_url, "SELECT (SELECT COUNT(PK) FROM REACTOR_ACLUPDATED), (SELECT COUNT(PK) FROM REACTOR_OPERANDVALUES) FROM DUAL"));
		// Both sequences return 1 on first use, so the one that started at 50 was made anew.
		assertEquals("1,1", query(l_url, "SELECT REACTOR_AUDITTRAIL_SEQUENCE.NEXTVAL, HIBERNATE_SEQUENCE.NEXTVAL FROM DUAL"));
		// Only triggers whose source fills :new.pk from the audit trail sequence are counted, and
		// both reactor tables are expected to have one.
		assertEquals("REACTOR_ACLUPDATED_TRIGGER;REACTOR_OPERANDVALUES_TRIGGER",
				query(l_url, "SELECT NAME FROM ALL_SOURCE WHERE TYPE = 'TRIGGER' AND TEXT LIKE '%REACTOR_AUDITTRAIL_SEQUENCE.NEXTVAL INTO :new.pk%' ORDER BY 1"));
	}

	@Test
	void upgradeTo51SetsTheFlagsAndTurnsPrincipalIdsIntoInternalIds() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// Each table holds only the columns the upgrade reads. Three distinct principals appear
		// across roles and ACLs; one is in both tables, and role 3 has none.
		run(l_url, "CREATE TABLE XY_PROPERTY_DEFINITIONS (PROPERTY_NAME NVARCHAR2(500))", "CREATE TABLE XY_DOCUMENT_CLASSES (NAME NVARCHAR2(100))",
				"CREATE TABLE XY_DOC_CLASS_PROPERTIES (NAME NVARCHAR2(100))", "CREATE TABLE XY_NETWORK_ADDRESS_ALIASES (NAME NVARCHAR2(100))",
				"CREATE TABLE XY_ROLE_PRINCIPALS (ROLE_ID NUMBER, PRINCIPAL_ID NVARCHAR2(300))",
				"CREATE TABLE XY_ACL_CFG (DIR_CFG_ID NUMBER, PRINCIPAL_ID NVARCHAR2(300), READ_FLAG CHAR(1), WRITE_FLAG CHAR(1), DELETE_FLAG CHAR(1), "
						+ "PERMISSION_FLAG CHAR(1), CHILD_INHERIT_READ CHAR(1), CHILD_INHERIT_WRITE CHAR(1), CHILD_INHERIT_DELETE CHAR(1), CHILD_INHERIT_PERMISSION CHAR(1))",
				"INSERT INTO XY_PROPERTY_DEFINITIONS VALUES ('DAV:getetag')", "INSERT INTO XY_PROPERTY_DEFINITIONS VALUES ('x:DAV:')",
				"INSERT INTO XY_DOCUMENT_CLASSES VALUES ('c')", "INSERT INTO XY_DOC_CLASS_PROPERTIES VALUES ('p')", "INSERT INTO XY_NETWORK_ADDRESS_ALIASES VALUES ('a')",
				"INSERT INTO XY_ROLE_PRINCIPALS VALUES (1, 'alice')", "INSERT INTO XY_ROLE_PRINCIPALS VALUES (2, 'bob')", "INSERT INTO XY_ROLE_PRINCIPALS VALUES (3, NULL)",
				"INSERT INTO XY_ACL_CFG VALUES (10, 'bob', 'Y', 'N', 'N', 'N', 'Y', 'N', 'N', 'N')", "INSERT INTO XY_ACL_CFG VALUES (11, 'carol', 'N', 'Y', 'N', 'N', 'N', 'N', 'N', 'Y')");
		new OracleCoreGlobalSchema51Upgrader(TestSchemas.globalInfo(l_url)).upgrade();

		// 'DAV:getetag' is marked protected. 'x:DAV:' holds 'DAV:' but not at its start and is not
		// marked.
		assertEquals("DAV:getetag,Y;x:DAV:,N", query(l_url, "SELECT PROPERTY_NAME, IS_PROTECTED FROM XY_PROPERTY_DEFINITIONS ORDER BY 1"));
		// Each table has one row, so the cross join yields one row of the new flags, N, Y, N.
		assertEquals("N,Y,N", query(l_url, "SELECT C.PROTECTED_FLAG, P.DELETEABLE_FLAG, A.PRIMARY_FLAG FROM XY_DOCUMENT_CLASSES C, XY_DOC_CLASS_PROPERTIES P, XY_NETWORK_ADDRESS_ALIASES A"));
		for (String l_table : new String[] { "XY_PROPERTY_DEFINITIONS (PROPERTY_NAME", "XY_DOCUMENT_CLASSES (NAME", "XY_DOC_CLASS_PROPERTIES (NAME", "XY_NETWORK_ADDRESS_ALIASES (NAME" })
		{
			// An insert naming only the old column now fails in all four tables, so each added
			// column must be given a value.
			assertThrows(SQLException.class, () -> run(l_url, "INSERT INTO " + l_table + ") VALUES ('new')"));
		}

		// One internal id a principal, from 1000 on, whatever tables name it.
		assertEquals("3,1000,1002", query(l_url, "SELECT COUNT(*), MIN(INTERNAL_PRINCIPAL_ID), MAX(INTERNAL_PRINCIPAL_ID) FROM XY_PRINCIPAL_LOOKUPS"));
		// PRINCIPAL_ID now holds the internal id, so joining back to the lookups recovers each
		// name. Role 3 keeps null through the LEFT JOIN.
		assertEquals("1,alice;2,bob;3,null", query(l_url, "SELECT R.ROLE_ID, L.PRINCIPAL_ID FROM XY_ROLE_PRINCIPALS R "
				+ "LEFT JOIN XY_PRINCIPAL_LOOKUPS L ON L.INTERNAL_PRINCIPAL_ID = R.PRINCIPAL_ID ORDER BY 1"));
		// ACL rows keep their flags while their PRINCIPAL_ID is swapped for the internal id.
		assertEquals("10,bob,Y,N,Y;11,carol,N,Y,N", query(l_url, "SELECT A.DIR_CFG_ID, L.PRINCIPAL_ID, A.READ_FLAG, A.WRITE_FLAG, A.CHILD_INHERIT_READ "
				+ "FROM XY_ACL_CFG A, XY_PRINCIPAL_LOOKUPS L WHERE L.INTERNAL_PRINCIPAL_ID = A.PRINCIPAL_ID ORDER BY 1"));
	}

	@Test
	void upgradeTo60And70RenamesTheDriverRemovesLogProcessingUsersAndMovesTheSequence() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// Only the row with DATABASE_TYPE 'oracle' should change driver. Users 1000 and 2000 have
		// ordinary lookups, and 150 log processing users take ids 3001 to 3150.
		run(l_url, "CREATE TABLE XY_FILE_SYSTEMS (JDBC_DRIVER_CLASS_NAME VARCHAR2(200), DATABASE_TYPE VARCHAR2(50))",
				"INSERT INTO XY_FILE_SYSTEMS VALUES ('oracle.jdbc.driver.OracleDriver', 'oracle')",
				"INSERT INTO XY_FILE_SYSTEMS VALUES ('oracle.jdbc.driver.OracleDriver', 'other')",
				"CREATE TABLE XY_VIRTUAL_SERVERS (ID NUMBER, NAME VARCHAR2(200))", "INSERT INTO XY_VIRTUAL_SERVERS VALUES (1, 'vs')",
				"CREATE TABLE IDG_USERS (PRINCIPAL_ID NUMBER, USERNAME NVARCHAR2(300), DISPLAY_NAME NVARCHAR2(200), USER_SERVER NUMBER)",
				"CREATE TABLE XY_PRINCIPAL_LOOKUPS (PRINCIPAL_ID NVARCHAR2(300), INTERNAL_PRINCIPAL_ID NUMBER)", "CREATE SEQUENCE HIBERNATE_SEQUENCE",
				"INSERT INTO IDG_USERS VALUES (1000, 'alice', 'Alice', 1)", "INSERT INTO XY_PRINCIPAL_LOOKUPS VALUES ('alice', 1000)",
				"INSERT INTO IDG_USERS VALUES (2000, 'bob', 'Bob', 1)", "INSERT INTO XY_PRINCIPAL_LOOKUPS VALUES ('bob', 2000)",
				// More log processing users than one batch takes.
				"INSERT INTO IDG_USERS SELECT X, 'log' || X, 'Log', 1 FROM SYSTEM_RANGE(3001, 3150)",
				"INSERT INTO XY_PRINCIPAL_LOOKUPS SELECT '__LOG_PROCESSING__' || X, X FROM SYSTEM_RANGE(3001, 3150)");
		new OracleCoreGlobalSchema60Upgrader(TestSchemas.globalInfo(l_url)).upgrade();
		new OracleCoreGlobalSchema70Upgrader(TestSchemas.globalInfo(l_url)).upgrade();

		// ORDER BY DATABASE_TYPE lists 'oracle' before 'other': the first row gets the new class
		// name and the second keeps the old one.
		assertEquals("oracle.jdbc.OracleDriver;oracle.jdbc.driver.OracleDriver", query(l_url, "SELECT JDBC_DRIVER_CLASS_NAME FROM XY_FILE_SYSTEMS ORDER BY DATABASE_TYPE"));
		assertEquals("alice;bob", query(l_url, "SELECT USERNAME FROM IDG_USERS ORDER BY 1"));
		// Every '__LOG_PROCESSING__' lookup goes along with its user, although they span more than
		// one batch.
		assertEquals("alice;bob", query(l_url, "SELECT PRINCIPAL_ID FROM XY_PRINCIPAL_LOOKUPS ORDER BY 1"));
		// The sequence resumes at 2001, one past the largest kept PRINCIPAL_ID of 2000, not past
		// the removed 3150.
		assertEquals("2001", query(l_url, "SELECT HIBERNATE_SEQUENCE.NEXTVAL FROM DUAL"));
	}

	@Test
	void upgradeTo71MovesTheExecutionPointersIntoTheNewTable() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// The pointers are p1 to p5 with STATUS 1 to 5, so COUNT is 5 and SUM is 15.
		run(l_url, "CREATE TABLE XWFN_EXEC_POINTER (ID VARCHAR2(255) CONSTRAINT XWFN_EXEC_POINTER_PK PRIMARY KEY, PROCESS_ID VARCHAR2(255), STATUS NUMBER)",
				"INSERT INTO XWFN_EXEC_POINTER SELECT 'p' || X, 'process', X FROM SYSTEM_RANGE(1, 5)");
		new OracleCoreGlobalSchema71Upgrader(TestSchemas.globalInfo(l_url)).upgrade();

		// Both tables hold every pointer with its own id; only the new one has the key.
		String l_count = "SELECT COUNT(*), COUNT(DISTINCT ID), SUM(STATUS) FROM ";
		assertEquals("5,5,15", query(l_url, l_count + "XWFN_EXEC_POINTER WHERE ID LIKE 'p%' AND PROCESS_ID = 'process'"));
		assertEquals("5,5,15", query(l_url, l_count + "V710_XWFN_EXEC_POINTER WHERE ID LIKE 'p%'"));
		// The copy takes a second 'p1' with no error, while the new table's key rejects it.
		run(l_url, "INSERT INTO V710_XWFN_EXEC_POINTER VALUES ('p1', 'process', 0)");
		assertThrows(SQLException.class, () -> run(l_url, "INSERT INTO XWFN_EXEC_POINTER VALUES ('p1', 'process', 0)"));
	}

	@Test
	void upgradeTo72SeedsCreatedAddsTheUseAbilityRemovesLookupsAndMovesPointersLeft() throws Exception
	{
		String l_url = TestSchemas.newUrl();
		// Role 1 has only ADMIN_WF, role 2 has USE_WF and ADMIN_WF, and role 3 has only OTHER.
		// Pointer 'a' is in both pointer tables, and 'b' only in the V710 copy.
		run(l_url, "CREATE TABLE XWFN_MULT_VAL (NAME VARCHAR2(20))", "INSERT INTO XWFN_MULT_VAL VALUES ('a')", "INSERT INTO XWFN_MULT_VAL VALUES ('b')",
				"CREATE TABLE XY_ROLES (ROLE_ID NUMBER)", "INSERT INTO XY_ROLES SELECT X FROM SYSTEM_RANGE(1, 3)",
				"CREATE TABLE XY_ABILITIES (ABILITY_ID NUMBER, ABILITY_NAME VARCHAR2(200))",
				"INSERT INTO XY_ABILITIES VALUES (1, 'USE_WF')", "INSERT INTO XY_ABILITIES VALUES (2, 'ADMIN_WF')", "INSERT INTO XY_ABILITIES VALUES (3, 'OTHER')",
				"CREATE TABLE XY_ROLE_ABILITIES (ROLE_ID NUMBER, ABILITY_ID NUMBER)",
				"INSERT INTO XY_ROLE_ABILITIES VALUES (1, 2)", "INSERT INTO XY_ROLE_ABILITIES VALUES (2, 1)", "INSERT INTO XY_ROLE_ABILITIES VALUES (2, 2)",
				"INSERT INTO XY_ROLE_ABILITIES VALUES (3, 3)",
				"CREATE TABLE XY_PRINCIPAL_LOOKUPS (PRINCIPAL_ID NVARCHAR2(300), INTERNAL_PRINCIPAL_ID NUMBER)",
				"INSERT INTO XY_PRINCIPAL_LOOKUPS VALUES ('alice', 1)", "INSERT INTO XY_PRINCIPAL_LOOKUPS VALUES ('__LOG_PROCESSING__group', 2)",
				"CREATE TABLE XWFN_EXEC_POINTER (ID VARCHAR2(255) PRIMARY KEY, PROCESS_ID VARCHAR2(255), STATUS NUMBER)",
				"CREATE TABLE V710_XWFN_EXEC_POINTER (ID VARCHAR2(255), PROCESS_ID VARCHAR2(255), STATUS NUMBER)",
				"INSERT INTO XWFN_EXEC_POINTER VALUES ('a', 'process', 1)", "INSERT INTO V710_XWFN_EXEC_POINTER VALUES ('a', 'process', 1)",
				"INSERT INTO V710_XWFN_EXEC_POINTER VALUES ('b', 'process', 2)");
		OracleCoreGlobalSchema72Upgrader l_upgrader = new OracleCoreGlobalSchema72Upgrader(TestSchemas.globalInfo(l_url));
		l_upgrader.upgrade();

		// Both rows are expected to get a CREATED value above 0.
		assertEquals("2", query(l_url, "SELECT COUNT(*) FROM XWFN_MULT_VAL WHERE CREATED > 0"));
		// Role 1 gains USE_WF (1) beside its ADMIN_WF. Role 2 already has USE_WF and gets no
		// second row. Role 3, without ADMIN_WF, is unchanged.
		assertEquals("1,1;1,2;2,1;2,2;3,3", query(l_url, "SELECT ROLE_ID, ABILITY_ID FROM XY_ROLE_ABILITIES ORDER BY 1, 2"));
		// The '__LOG_PROCESSING__' lookup is removed and the other lookup kept.
		assertEquals("alice", query(l_url, "SELECT PRINCIPAL_ID FROM XY_PRINCIPAL_LOOKUPS"));
		// 'b' is copied over from the V710 table, while 'a', already present, is not added twice.
		assertEquals("a,1;b,2", query(l_url, "SELECT ID, STATUS FROM XWFN_EXEC_POINTER ORDER BY 1"));
		// The copy itself still holds both rows after the move.
		assertEquals("a;b", query(l_url, "SELECT ID FROM V710_XWFN_EXEC_POINTER ORDER BY 1"));

		// A schema without the 7.1 copy has no pointers to move.
		run(l_url, "DROP TABLE V710_XWFN_EXEC_POINTER");
		// With the copy table dropped, the step must still finish without an error and leave the
		// pointers as they were.
		l_upgrader.stepRepopulateExecPointers();
		assertEquals("a;b", query(l_url, "SELECT ID FROM XWFN_EXEC_POINTER ORDER BY 1"));
	}

	private static void run(String p_url, String... p_sql) throws SQLException
	{
		// The statements run in order on one connection; the first failure stops the rest and is
		// thrown.
		try (Connection l_conn = TestSchemas.sql(p_url, TestSchemas.GLOBAL_USER); Statement l_stmt = l_conn.createStatement())
		{
			for (String l_sql : p_sql)
			{
				l_stmt.execute(l_sql);
			}
		}
	}

	/**
	 * The rows of a query, their columns joined by "," and the rows by ";".
	 */
	private static String query(String p_url, String p_sql) throws SQLException
	{
		try (Connection l_conn = TestSchemas.sql(p_url, TestSchemas.GLOBAL_USER); Statement l_stmt = l_conn.createStatement();
				ResultSet l_rset = l_stmt.executeQuery(p_sql))
		{
			StringBuilder l_rows = new StringBuilder();
			while (l_rset.next())
			{
				// Each row but the first starts with ';', and columns after the first start with
				// ','. A null prints as 'null', as in '3,null', and no rows give an empty string.
				l_rows.append(l_rows.length() == 0 ? "" : ";");
				for (int i = 1; i <= l_rset.getMetaData().getColumnCount(); i++)
				{
					l_rows.append(i == 1 ? "" : ",").append(l_rset.getString(i));
				}
			}
			return l_rows.toString();
		}
	}
}
