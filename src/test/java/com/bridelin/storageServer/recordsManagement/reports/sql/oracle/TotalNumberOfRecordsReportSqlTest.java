/*
 * Checks the one-row result of getTotalNumberOfRecords, which counts the files under a path root
 * whose property value is one of the given ones. Seven files are seeded. Files 1 and 2 must count,
 * and each of files 3 to 7 fails exactly one rule, as the seed comment lists. The second test runs
 * the same call on a database where nothing was installed and expects InternalException with a
 * fixed message.
 */
package com.bridelin.storageServer.recordsManagement.reports.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The count of records under a records management root.
 */
class TotalNumberOfRecordsReportSqlTest
{
	/**
	 * Both tests look up TotalNumberOfRecordsReportSql under this key.
	 */
	private static final String KEY = "com.bridelin.storageServer.recordsManagement.reports.TotalNumberOfRecordsReportImpl";

	@Test
	void countsFilesOfRecordClassesUnderTheRoot() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER); Statement l_stmt = l_sql.createStatement())
		{
			// 1 and 2 count; 3 is a directory, 4 outside the root, 5 on another server, 6 a later
			// value, 7 of another class
			l_stmt.execute("INSERT INTO XYF_FILES (FILE_ID, FILE_TYPE_CODE, ENTRY_ID) VALUES (1, 'F', 1), (2, 'F', 2), (3, 'D', 3), "
					+ "(4, 'F', 4), (5, 'F', 5), (6, 'F', 6), (7, 'F', 7)");
			l_stmt.execute("INSERT INTO XYF_URLS (FILE_ID, FULL_PATH, VIRTUAL_SERVER) VALUES (1, '/rm/a', 1), (2, '/rm/b/c', 1), (3, '/rm/d', 1), "
					+ "(4, '/x/e', 1), (5, '/rm/f', 2), (6, '/rm/g', 1), (7, '/rm/h', 1)");
			// All values use property definition 50. File 6 has its value only at position 1, and
			// file 7's value 14 is none of the 11, 12 and 13 passed to the report.
			l_stmt.execute("INSERT INTO XYF_PROPERTIES (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, PROPERTY_DEFINITION_ID, VALUE_POSITION, NUMBER_VALUE) "
					+ "VALUES (0, 1, 50, 0, 11), (0, 2, 50, 0, 13), (0, 3, 50, 0, 11), (0, 4, 50, 0, 11), (0, 5, 50, 0, 11), (0, 6, 50, 1, 11), (0, 7, 50, 0, 14)");
		}
		TotalNumberOfRecordsReportSql l_report = (TotalNumberOfRecordsReportSql)l_dbcon.sqlClassLookup(KEY);

		// Arguments as seeded: virtual server 1, root /rm, property definition 50 and the values
		// 11, 12 and 13. File 2 at /rm/b/c shows that paths deeper than one level below the root
		// count too.
		JDBCResultSetWrapper l_count = l_report.getTotalNumberOfRecords(l_dbcon, 1, "/rm", 50, 11, 12, 13);
		assertTrue(l_count.getResultSet().next());
		// Two: file 1 with value 11 and file 2 with value 13.
		assertEquals(2, l_count.getResultSet().getInt(1));
		l_count.close();
	}

	@Test
	void failureBecomesInternalException() throws Exception
	{
		OracleJDBCConnection l_empty = TestSchemas.connect(TestSchemas.newUrl(), TestSchemas.DOCSTORE_USER);
		TotalNumberOfRecordsReportSql l_report = (TotalNumberOfRecordsReportSql)l_empty.sqlClassLookup(KEY);

		InternalException l_e = assertThrows(InternalException.class, () -> l_report.getTotalNumberOfRecords(l_empty, 1, "/rm", 50, 11, 12, 13));
		// The report must wrap the query's failure in this fixed message.
		assertEquals("TotalNumberOfRecordsReportSql:75", l_e.getMessage());
	}
}
