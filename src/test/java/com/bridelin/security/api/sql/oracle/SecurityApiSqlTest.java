/*
 * Tests the SQL classes behind sessions, global groups and users against a freshly installed pair
 * of schemas. Before each test, m_dbcon is opened as the global user and m_docstore as the
 * docstore user. Each SQL class is fetched from m_dbcon by its API class name and cast. Tests seed
 * rows with run, call the class and compare the output of rows. They then call the same methods on
 * m_docstore and expect an InternalException whose message is a fixed code.
 */
package com.bridelin.security.api.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Sessions, global groups and users on an installed global schema.
 */
class SecurityApiSqlTest
{
	@BeforeEach
	void open() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		m_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		m_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
	}

	@Test
	void idleAndExpiredSessions() throws Exception
	{
		SessionManagerBaseSql l_sessions = (SessionManagerBaseSql)m_dbcon.sqlClassLookup("com.bridelin.security.api.SessionManagerBase");
		// With 1000 as the argument, session 1 passes on its 2000 and session 2 fails on its 500.
		// Session 4, with a null second value, passes, and session 5 has no row.
		run("INSERT INTO IDG_SESSIONS VALUES (1, 2000, 9000), (2, 500, 9000), (3, NULL, 900), (4, NULL, 9000)");
		assertTrue(l_sessions.isSessionValid(m_dbcon, 1, 1000));
		assertFalse(l_sessions.isSessionValid(m_dbcon, 2, 1000));
		assertTrue(l_sessions.isSessionValid(m_dbcon, 4, 1000));
		assertFalse(l_sessions.isSessionValid(m_dbcon, 5, 1000));

		// The three calls return 1, 1 and 0 and leave sessions 1 and 4, so sessions 2 and 3 go one
		// per call.
		assertEquals(1, l_sessions.removeExpiredSession(m_dbcon, 1000));
		assertEquals(1, l_sessions.removeExpiredSession(m_dbcon, 1000));
		assertEquals(0, l_sessions.removeExpiredSession(m_dbcon, 1000));
		assertEquals("1;4;", rows("SELECT SESSION_ID FROM IDG_SESSIONS ORDER BY 1"));

		assertCode("SessionManagerBaseSql:55", () -> l_sessions.isSessionValid(m_docstore, 1, 1000));
		assertCode("SessionManagerBaseSql:85", () -> l_sessions.removeExpiredSession(m_docstore, 1000));
	}

	@Test
	void groupSearchAndDelete() throws Exception
	{
		GlobalGroupSql l_groups = (GlobalGroupSql)m_dbcon.sqlClassLookup("com.bridelin.security.api.GlobalGroup");
		// Group 5 differs from group 1 only in its last value 2. Group 3 has an empty description
		// and group 2 has none.
		run("INSERT INTO IDG_GLOBAL_GROUPS VALUES (1, 'Sales', 'The sales team', 1), (2, 'SalesXEU', NULL, 1), "
			+ "(3, 'Sales_EU', '', 1), (4, 'Support', 'Sales help', 1), (5, 'Sales', NULL, 2)",
			"INSERT INTO IDG_GROUP_MEMBERS (GROUP_PRINCIPAL_ID, MEMBER_PRINCIPAL_ID) VALUES (1, 10), (1, 11), (2, 10)");
		// The match ignores case, and group 5 falls out on the last argument 1. Group 3's empty
		// description reads back as null.
		assertEquals("1,Sales,The sales team;2,SalesXEU,null;3,Sales_EU,null;", rows(l_groups.search(m_dbcon, "SALES%", "%", 1, -1)));
		// '_' is matched literally, so 'SalesXEU', which a one-character wildcard would fit, is
		// not returned.
		assertEquals("3,Sales_EU,null;", rows(l_groups.search(m_dbcon, "sales_%", "%", 1, -1)));
		// without a description the name must fit the description's pattern
		assertEquals("2,SalesXEU,null;3,Sales_EU,null;4,Support,Sales help;", rows(l_groups.search(m_dbcon, "s%", "sales%", 1, -1)));
		// A last argument of 2 caps the result at two rows, while -1 above returned all. split
		// drops the trailing empty string, so its length counts rows.
		assertEquals(2, rows(l_groups.search(m_dbcon, "%", "%", 1, 2)).split(";").length);

		l_groups.delete(m_dbcon, 1);
		assertEquals("2;3;4;5;", rows("SELECT PRINCIPAL_ID FROM IDG_GLOBAL_GROUPS ORDER BY 1"));
		// Group 1's two member rows go with it, and group 2's row stays.
		assertEquals("2,10;", rows("SELECT GROUP_PRINCIPAL_ID, MEMBER_PRINCIPAL_ID FROM IDG_GROUP_MEMBERS"));

		assertCode("GlobalGroupSql:123", () -> l_groups.search(m_docstore, "%", "%", 1, -1));
		assertCode("GlobalGroupSql:277", () -> l_groups.delete(m_docstore, 1));
	}

	@Test
	void userSetByEachSetterThenSearchedAndDeleted() throws Exception
	{
		UserBaseSql l_users = (UserBaseSql)m_dbcon.sqlClassLookup("com.bridelin.security.api.UserBase");
		Timestamp l_t1 = Timestamp.valueOf("2024-01-01 10:00:00");
		Timestamp l_t2 = Timestamp.valueOf("2024-01-02 10:00:00");
		l_users.setPassword(m_dbcon, new byte[] { 1, 2 }, l_t1, 7);
		l_users.setID(m_dbcon, "jdoe", l_t1, 7);
		l_users.setDisplayName(m_dbcon, "J\u00f6hn Doe", l_t1, 7);
		l_users.setHomeDirectory(m_dbcon, "/home/jdoe", l_t1, 7);
		l_users.setHomeDirectoryVirtualServer(m_dbcon, 2, l_t1, 7);
		l_users.setDateTimeFormatMask(m_dbcon, 3, l_t1, 7);
		l_users.setTimezoneCode(m_dbcon, "GMT", l_t1, 7);
		l_users.setLanguageCode(m_dbcon, "en", l_t1, 7);
		l_users.setEmailAddress(m_dbcon, "jdoe@example.com", l_t2, 7);
		// The authenticator bytes {1, 2} read as hex '0102', and LAST_UPDATE_DATE shows l_t2, the
		// time passed by the last setter.
		assertEquals("7,0102,jdoe,J\u00f6hn Doe,/home/jdoe,2,3,GMT,en,jdoe@example.com,2024-01-02 10:00:00.0;",
			rows("SELECT PRINCIPAL_ID, RAWTOHEX(USER_AUTHENTICATOR), USERNAME, DISPLAY_NAME, HOME_DIRECTORY, HOME_DIRECTORY_VIRTUAL_SERVER, "
				+ "DATE_TIME_FORMAT_MASK, TIMEZONE_ID, LANGUAGE_CODE, EMAIL, LAST_UPDATE_DATE FROM IDG_USERS"));

		// Setting only a display name for principals 8 and 9 gives them rows whose USERNAME is
		// null.
		l_users.setDisplayName(m_dbcon, "Jane_Roe", l_t1, 8);
		l_users.setDisplayName(m_dbcon, "JaneXRoe", l_t1, 9);
		// '$' escapes the '_', so 'JaneXRoe' is not matched; -1 sets no cap.
		assertEquals("8,null,Jane_Roe;", rows(l_users.search(m_dbcon, "Jane$_%", -1)));
		// All three display names start with 'J', and the cap of 2 returns two of them.
		assertEquals(2, rows(l_users.search(m_dbcon, "J%", 2)).split(";").length);

		run("INSERT INTO XY_PRIVATE_GROUPS VALUES (200, 7), (300, 8)",
			"INSERT INTO IDG_GROUP_MEMBERS (GROUP_PRINCIPAL_ID, MEMBER_PRINCIPAL_ID) VALUES (100, 7), (100, 8), (200, 8), (300, 7), (300, 9)",
			"INSERT INTO IDG_ADDRESS_BOOK_ENTRIES VALUES (7, 8), (8, 7), (8, 9)",
			"INSERT INTO XY_PROPERTIES VALUES (1, 7), (2, 7), (1, 8)",
			"INSERT INTO XY_INDEXED_PROPERTIES VALUES (1, 7), (2, 7), (1, 8)");
		// Deleting user 7 should remove its user row, its memberships, private group 200 with that
		// group's members, and address book rows on either side. In each properties table only the
		// (1,7) row goes, while (2,7) stays.
		l_users.delete(m_dbcon, 7);
		assertEquals("8;9;", rows("SELECT PRINCIPAL_ID FROM IDG_USERS ORDER BY 1"));
		assertEquals("100,8;300,9;", rows("SELECT GROUP_PRINCIPAL_ID, MEMBER_PRINCIPAL_ID FROM IDG_GROUP_MEMBERS ORDER BY 1, 2"));
		assertEquals("300,8;", rows("SELECT * FROM XY_PRIVATE_GROUPS"));
		assertEquals("8,9;", rows("SELECT * FROM IDG_ADDRESS_BOOK_ENTRIES"));
		assertEquals("2,7;1,8;", rows("SELECT * FROM XY_PROPERTIES ORDER BY 2"));
		assertEquals("2,7;1,8;", rows("SELECT * FROM XY_INDEXED_PROPERTIES ORDER BY 2"));

		assertCode("UserBaseSql:137", () -> l_users.setPassword(m_docstore, new byte[1], l_t1, 7));
		assertCode("UserBaseSql:449", () -> l_users.delete(m_docstore, 7));
		assertCode("UserBaseSql:60", () -> l_users.search(m_docstore, "%", -1));
	}

	private static void run(String... p_statements) throws Exception
	{
		for (String l_sql : p_statements)
		{
			PreparedStatement l_stmt = m_dbcon.prepareStatement(l_sql);
			l_stmt.executeUpdate();
			l_stmt.close();
		}
	}

	private static void assertCode(String p_code, Executable p_call)
	{
		// The thrown InternalException's message must equal the code exactly.
		assertEquals(p_code, assertThrows(InternalException.class, p_call).getMessage());
	}

	private static String rows(String p_query) throws Exception
	{
		PreparedStatement l_stmt = m_dbcon.prepareStatement(p_query);
		// The executed statement is wrapped so the other rows overload can read and close it.
		return rows(m_dbcon.getJDBCResultSetWrapper(l_stmt, l_stmt.executeQuery()));
	}

	private static String rows(JDBCResultSetWrapper p_rows) throws Exception
	{
		StringBuilder l_text = new StringBuilder();
		ResultSet l_rset = p_rows.getResultSet();
		while (l_rset.next())
		{
			for (int i = 1; i <= l_rset.getMetaData().getColumnCount(); i++)
			{
				// NUMBER text as Oracle gives it: 10, not 1E+1
				Object l_value = l_rset.getObject(i);
				// Values other than BigDecimal are appended as objects, so a null prints 'null'
				// and a Timestamp prints in its toString form.
				l_text.append(i > 1 ? "," : "").append(l_value instanceof BigDecimal ? ((BigDecimal)l_value).toPlainString() : l_value);
			}
			// Every row, the last one too, ends with ';', so an empty result gives an empty
			// string.
			l_text.append(';');
		}
		p_rows.close();
		return l_text.toString();
	}

	/**
	 * Static so the static helpers can use them; open() sets both again before each test.
	 */
	private static OracleJDBCConnection m_dbcon;
	private static OracleJDBCConnection m_docstore;
}
