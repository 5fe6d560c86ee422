/*
 * Runs DaslSqlConstructor property searches against one installed docstore whose files and
 * properties are inserted once through a plain connection. Every search is built with 1 as its
 * second argument, and /c, the one file on server 2, never appears in a result. The where helper
 * adds one condition; paths executes a search, collects FULL_PATH from each row, closes the result
 * and sorts the paths, so each expectation is a fixed string.
 */
package com.bridelin.common.properties.sql.oracle;

import static com.bridelin.webdav.dasl.DaslSqlConstructor.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bridelin.TestSchemas;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.webdav.api.BadRequestException;
import com.bridelin.webdav.dasl.DaslSqlConstructor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InlineViewDaslSqlTest
{
	private static JDBCConnection m_dbcon;

	@BeforeAll
	static void files() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER))
		{
			// /a at version 2 and /b on server 1, /c on server 2; /d has no properties.
			l_sql.createStatement().execute("INSERT INTO XYF_FILES (FILE_ID, ENTRY_ID, FILE_TYPE_CODE, LATEST_VERSION) VALUES "
					+ "(1, 1, 'F', 2), (2, 2, 'F', 1), (3, 3, 'F', 1), (4, 4, 'F', 1)");
			l_sql.createStatement().execute("INSERT INTO XYF_URLS (FILE_ID, FULL_PATH, VIRTUAL_SERVER) VALUES "
					+ "(1, '/a', 1), (2, '/b', 1), (3, '/c', 2), (4, '/d', 1)");
			// Definition 10 a string, 11 a number, 12 a date; /a was "Beta" at version 1.
			l_sql.createStatement().execute("INSERT INTO XYF_PROPERTIES (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER, "
					+ "PROPERTY_DEFINITION_ID, VALUE_POSITION, STRING_VALUE, NUMBER_VALUE, DATE_VALUE) VALUES "
					+ "(0, 1, 2, 10, 0, 'Alpha', NULL, NULL), (0, 1, 1, 10, 0, 'Beta', NULL, NULL), (0, 1, 2, 11, 0, NULL, 5, NULL), "
					+ "(0, 1, 2, 12, 0, NULL, NULL, TIMESTAMP '2024-01-10 12:00:00'), (0, 2, 1, 10, 0, 'Al_ha', NULL, NULL), "
					+ "(0, 2, 1, 11, 0, NULL, 20, NULL), (0, 3, 1, 10, 0, 'Alpha', NULL, NULL)");
		}
		// Opened only after the plain connection has auto-committed and closed, so the rows are
		// visible to it.
		m_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
	}

	@Test
	void whereFindsByEachOperatorOnTheLatestVersion() throws Exception
	{
		// Only the latest version counts: /a now holds Alpha, and its old Beta is not found.
		assertEquals("[/a]", where("Alpha", OPERATOR_EQUALS, true, 10, STRING_VALUE, false));
		assertEquals("[]", where("alpha", OPERATOR_EQUALS, true, 10, STRING_VALUE, false));
		assertEquals("[/a]", where("alpha", OPERATOR_EQUALS, false, 10, STRING_VALUE, false));
		assertEquals("[]", where("Beta", OPERATOR_EQUALS, true, 10, STRING_VALUE, false));
		// Negated, the condition returns /b, the other file on server 1 with definition 10; /d has
		// no property at all and is not returned.
		assertEquals("[/b]", where("Alpha", OPERATOR_EQUALS, true, 10, STRING_VALUE, true));
		assertEquals("[/a, /b]", where("al%", OPERATOR_LIKE, false, 10, STRING_VALUE, false));
		// The escaped underscore matches only a literal underscore, so Al_ha is found and Alpha is
		// not.
		assertEquals("[/b]", where("Al\\_%", OPERATOR_LIKE, true, 10, STRING_VALUE, false));
		// Negated "less than 10" keeps /b with 20 and drops /a with 5.
		assertEquals("[/b]", where("10", OPERATOR_LESS, false, 11, NUMBER_VALUE, true));
		assertEquals("[/a]", where("5", OPERATOR_LESS_OR_EQUALS, false, 11, NUMBER_VALUE, false));
		assertEquals("[/b]", where("5", OPERATOR_GREATER, false, 11, NUMBER_VALUE, false));
		assertEquals("[/a, /b]", where("5", OPERATOR_GREATER_OR_EQUALS, false, 11, NUMBER_VALUE, false));
		// The ISO value with Z matches the stored 12:00:00 timestamp.
		assertEquals("[/a]", where("2024-01-10T12:00:00Z", OPERATOR_EQUALS, false, 12, DATE_VALUE, false));
	}

	@Test
	void isDefinedAndRangeJoinEachConditionUnderItsOwnAlias() throws Exception
	{
		DaslSqlConstructor l_search = new DaslSqlConstructor(m_dbcon, 1);
		// Finds the files with any value of definition 11.
		l_search.addPropertyIsDefined(11, 0);
		assertEquals("[/a, /b]", paths(l_search));
		l_search = new DaslSqlConstructor(m_dbcon, 1);
		l_search.addPropertyIsDefined(12, 0);
		// Only /a has a date, so pairing a date condition with a number range narrows the result
		// to /a; both conditions must hold for the same file.
		l_search.addPropertyRange("5", "20", true, false, 11, NUMBER_VALUE, false, 0);
		assertEquals("[/a]", paths(l_search));
		l_search = new DaslSqlConstructor(m_dbcon, 1);
		// Negated, with both flags false, the range still returns /a and /b, whose values 5 and 20
		// lie on its two bounds.
		l_search.addPropertyRange("5", "20", false, false, 11, NUMBER_VALUE, true, 0);
		assertEquals("[/a, /b]", paths(l_search));
		l_search = new DaslSqlConstructor(m_dbcon, 1);
		// From alpha to b finds /a and /b, whose values both begin with an upper-case A.
		l_search.addPropertyRange("alpha", "b", true, false, 10, STRING_VALUE, false, 0);
		assertEquals("[/a, /b]", paths(l_search));
	}

	@Test
	void refusesFileTypesAndValuesItCannotCompare() throws Exception
	{
		DaslSqlConstructor l_search = new DaslSqlConstructor(m_dbcon, 1);
		// The same condition with 1 as its last argument, instead of the 0 used elsewhere, is
		// refused.
		assertThrows(BadRequestException.class, () -> l_search.addPropertyCondition("Alpha", OPERATOR_EQUALS, true, 10, STRING_VALUE, false, 1));
		assertThrows(BadRequestException.class, () -> l_search.addPropertyCondition("5", OPERATOR_LIKE, true, 11, NUMBER_VALUE, false, 0));
		// A number column given a non-numeric value fails with ParseException.
		assertThrows(ParseException.class, () -> l_search.addPropertyCondition("five", OPERATOR_EQUALS, true, 11, NUMBER_VALUE, false, 0));
	}

	private static String where(String p_value, int p_operator, boolean p_isCaseSensitive, int p_propDef, int p_column, boolean p_isNot) throws Exception
	{
		DaslSqlConstructor l_search = new DaslSqlConstructor(m_dbcon, 1);
		l_search.addPropertyCondition(p_value, p_operator, p_isCaseSensitive, p_propDef, p_column, p_isNot, 0);
		return paths(l_search);
	}

	/**
	 * Sorted because the query's row order is not fixed; the wrapper is closed before the paths
	 * are returned.
	 */
	private static String paths(DaslSqlConstructor p_search) throws Exception
	{
		List<String> l_paths = new ArrayList<String>();
		JDBCResultSetWrapper l_found = p_search.executeQuery();
		for (ResultSet l_rset = l_found.getResultSet(); l_rset.next(); )
			l_paths.add(l_rset.getString("FULL_PATH"));
		l_found.close();
		l_paths.sort(null);
		return l_paths.toString();
	}
}
