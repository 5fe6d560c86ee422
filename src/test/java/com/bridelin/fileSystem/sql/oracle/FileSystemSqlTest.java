/*
 * Tests the docstore's SQL helper classes against a freshly installed schema. Each test seeds rows
 * through a plain JDBC connection (m_sql), looks up the implementation through the product
 * connection (m_dbcon) and calls it. It then reads the tables back as comma and semicolon text, so
 * one string holds a whole expected table state. Both connections are rebuilt before every test.
 * rows(String) commits m_dbcon before querying, so m_sql sees what the method under test wrote.
 * The last test uses an empty database to check that every method wraps its SQLException in an
 * InternalException carrying a code.
 */
package com.bridelin.fileSystem.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.fileSystem.EntryMissingException;
import com.bridelin.security.sql.oracle.ContextImplSql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Bandwidth, directory sizes, quota, locks and revisions on an installed docstore schema.
 */
class FileSystemSqlTest
{
	/**
	 * Both connections reach the same schema as DOCSTORE_USER: m_dbcon is the connection the SQL
	 * classes run on, and m_sql is an independent one used only to seed and inspect tables.
	 */
	@BeforeEach
	void open() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		m_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		m_sql = TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER);
	}

	@AfterEach
	void close() throws SQLException
	{
		m_sql.close();
	}

	@Test
	void bandwidthAccumulatesWithinPeriodAndRestartsAfterIt() throws Exception
	{
		// Row columns are id, path, server, period start, bytes this period, bytes total and a
		// last value of 1000, which isBandwidthAvailable reports back. Server 1 has only '/a',
		// server 2 only '/', and server 3 only '/' with its own row.
		run("INSERT INTO XYF_BANDWIDTH_USAGE VALUES (1, '/', 2, TIMESTAMP '2024-01-01 00:00:00', 5, 5, 1000)",
			"INSERT INTO XYF_BANDWIDTH_USAGE VALUES (2, '/a', 1, TIMESTAMP '2024-01-01 00:00:00', 10, 10, 1000)",
			"INSERT INTO XYF_BANDWIDTH_USAGE VALUES (3, '/', 3, TIMESTAMP '2024-01-01 00:00:00', 5, 5, 1000)");
		BandwidthUsedListenerSql l_listener = lookup("fileSystem.BandwidthUsedListener");
		ContextImplSql l_context = lookup("security.ContextImpl");

		// Within the seeded period, 100 bytes on server 1 are added to the only matching row: 10 +
		// 100 gives 110 for both counters, and the period start stays.
		l_listener.fileSystemBandwidth(m_dbcon, ts("2024-01-01T10:00:00Z"), 12, 100, 1, "/a", "/a/b", "/a/b/f");
		assertEquals("2024-01-01 00:00:00,110,110", rows(BANDWIDTH + 2));
		// This call falls on the next day, past the period, so the period start moves to the call
		// time and the period counter shows 0, while the total takes the negative amount: 110 - 30
		// = 80.
		l_listener.fileSystemBandwidth(m_dbcon, ts("2024-01-02T01:00:00Z"), 12, -30, 1, "/a", "/a/b", "/a/b/f");
		assertEquals("2024-01-02 01:00:00,0,80", rows(BANDWIDTH + 2));
		// on server 2 only its root row matches
		l_listener.fileSystemBandwidth(m_dbcon, ts("2024-01-01T10:00:00Z"), 12, 7, 2, "/a", "/a/b", "/a/b/f");
		// Row 1 goes from 5 to 5 + 7 = 12 for both counters, and its period start is kept because
		// this call lies inside its period.
		assertEquals("2024-01-01 00:00:00,12,12", rows(BANDWIDTH + 1));

		// The availability query returns the matching row's period start, period bytes, total and
		// the 1000 column.
		assertEquals("2024-01-02 01:00:00,0,80,1000", rows(l_context.isBandwidthAvailable(m_dbcon, "/a", "/a/b", "/a/b/f", 1)));
		// The reset for server 2 moves row 1's period start and zeroes its period counter, but
		// keeps its total of 12.
		l_context.resetBandwidthPeriodStart(m_dbcon, ts("2024-02-01T00:00:00Z"), 2, "/a", "/a/b", "/a/b/f");
		assertEquals("2024-02-01 00:00:00,0,12", rows(BANDWIDTH + 1));
		// server 3's root row is not charged
		assertEquals("2024-01-01 00:00:00,5,5", rows(BANDWIDTH + 3));
	}

	@Test
	void sizeOffsetIsAppliedOnce() throws Exception
	{
		// File 10 has size 100 and one pending offset of -25, so one application should give 100 -
		// 25 = 75.
		run("INSERT INTO XYF_FILES (FILE_ID, FILE_SIZE, FILE_TYPE_CODE, ENTRY_ID) VALUES (10, 100, 'D', 10)",
			"INSERT INTO XYF_SIZE_OFFSET VALUES (1, 10, -25)");
		DirectorySizeManagerThreadSql l_sizes = lookup("fileSystem.DirectorySizeManagerThread");

		// applyOffset returns true when it applied and removed offsets. The second call at the end
		// returns false because the offset table is already empty.
		assertTrue(l_sizes.applyOffset(m_dbcon));
		assertEquals("75", rows("SELECT FILE_SIZE FROM XYF_FILES"));
		assertEquals("", rows("SELECT * FROM XYF_SIZE_OFFSET"));
		assertFalse(l_sizes.applyOffset(m_dbcon));
	}

	@Test
	void quotaOfDirectoryAndItsParents() throws Exception
	{
		// Directory 1 (/a) has quota 1000, size 300 and two pending offsets, 20 + 5 = 25.
		// Directory 2 (/a/b) has no quota and no offsets. Directory 4 is /c on server 2.
		run("INSERT INTO XYF_FILES (FILE_ID, FILE_SIZE, QUOTA, FILE_TYPE_CODE, ENTRY_ID) VALUES (1, 300, 1000, 'D', 1)",
			"INSERT INTO XYF_FILES (FILE_ID, FILE_SIZE, FILE_TYPE_CODE, ENTRY_ID) VALUES (2, 50, 'D', 2)",
			"INSERT INTO XYF_FILES (FILE_ID, FILE_SIZE, FILE_TYPE_CODE, ENTRY_ID) VALUES (3, 9, 'F', 3), (4, 0, 'D', 4)",
			"INSERT INTO XYF_URLS VALUES (1, '/a', 1, 'a'), (2, '/a/b', 1, 'b'), (3, '/a/b/f', 1, 'f'), (4, '/c', 2, 'c')",
			"INSERT INTO XYF_SIZE_OFFSET VALUES (1, 1, 20), (2, 1, 5)");
		DirectorySql l_dirs = lookup("fileSystem.Directory");

		// The result holds one row per directory from the outermost parent down to the asked one:
		// quota, size, summed pending offsets, entry id and path. A missing quota shows as -1 and
		// no pending offset as null.
		assertEquals("1000,300,25,1,/a;-1,50,null,2,/a/b", rows(l_dirs.getAvailableQuota(m_dbcon, 2, "/a/b", 1)));
		// Asking for /a itself yields only its own row, since it has no parent directory.
		assertEquals("1000,300,25,1,/a", rows(l_dirs.getAvailableQuota(m_dbcon, 1, "/a", 1)));
		// Entry 4 on server 2 yields its /c row with quota -1 and size 0, even though the path
		// passed is the root.
		assertEquals("-1,0,null,4,/c", rows(l_dirs.getAvailableQuota(m_dbcon, 4, "/", 2)));
	}

	@Test
	void lockOfMissingDirectoryFails() throws Exception
	{
		// Only file 1 exists, at /ab/f, so /ab is the only directory prefix present in the URL
		// table.
		run("INSERT INTO XYF_FILES (FILE_ID, FILE_TYPE_CODE, ENTRY_ID) VALUES (1, 'F', 1)",
			"INSERT INTO XYF_URLS VALUES (1, '/ab/f', 1, 'f')");
		DirectorySql l_dirs = lookup("fileSystem.Directory");

		// Locking /ab succeeds because an entry lies under it.
		l_dirs.lockDBDepthInfinity(m_dbcon, 1, "/ab");
		// _ is no wildcard
		assertThrows(EntryMissingException.class, () -> l_dirs.lockDBDepthInfinity(m_dbcon, 1, "/a_"));
	}

	@Test
	void oneExpiredLockOfTwo() throws Exception
	{
		// Lock 1 expires a day after the time passed below and lock 2 a day before it, so only
		// lock 2 counts as expired.
		run("INSERT INTO XYF_LOCKS VALUES (1, TIMESTAMP '2024-01-02 00:00:00'), (2, TIMESTAMP '2023-12-31 00:00:00')");
		LockSql l_locks = lookup("fileSystem.Lock");

		assertEquals("2", rows(l_locks.getExpiredLock(m_dbcon, ts("2024-01-01T00:00:00Z"))));
	}

	@Test
	void deleteRevision() throws Exception
	{
		// Deleting revision 1 of file 1 removes version 11 on blob 100. That blob's count drops
		// from 1 to 0, so it becomes state D with a null digest, while blob 101 keeps its count of
		// 3.
		assertTrue(revisions().deleteRevision(m_dbcon, ts("2024-01-01T00:00:00Z"), 7, 1, 1, "/f", 5));
		assertEquals("100,0,D,null;101,3,A,d101;102,1,A,d102", rows(BLOBS));
		// The history row records version 11, file 1, path /f, the 5 passed in, revision 1, the
		// call time, blob size 10, user 7, blob 100 and blob 100's storage location and file name.
		assertEquals("11,1,/f,5,1,2024-01-01 00:00:00,10,7,100,1,f100", rows("SELECT * FROM XYF_DELETE_HISTORY"));
		assertEquals("12;13", rows("SELECT FILE_VERSION_ID FROM XYF_FILE_VERSIONS ORDER BY 1"));
		// Only owner-type 0 rows for version 1 are removed, from both property tables; the
		// owner-type 1 rows stay.
		assertEquals("0,2;1,1;1,1", rows("SELECT PROPERTY_OWNER_TYPE, VERSION_NUMBER FROM XYF_PROPERTIES "
				+ "UNION ALL SELECT PROPERTY_OWNER_TYPE, VERSION_NUMBER FROM XYF_INDEXED_PROPERTIES"));
	}

	@Test
	void deleteRevisions() throws Exception
	{
		// Deleting every revision removes versions 11 to 13. Blob 100 falls to 0 and state D, and
		// blob 101 loses the two references from versions 12 and 13 (3 - 2 = 1).
		revisions().deleteRevisions(m_dbcon, ts("2024-01-01T00:00:00Z"), 7, 1, "/f", 5);
		assertEquals("100,0,D,null;101,1,A,d101;102,1,A,d102", rows(BLOBS));
		// Each removed version gets a history row with its revision and its blob's size: 10 for
		// blob 100, 20 for blob 101.
		assertEquals("11,1,10;12,2,20;13,3,20", rows(HISTORY));
		assertEquals("", rows("SELECT * FROM XYF_FILE_VERSIONS"));
	}

	@Test
	void overlayRevision() throws Exception
	{
		// Version 12 is moved from blob 101 to blob 102 and marked as created by user 8. Blob
		// 101's count drops from 3 to 2, while blob 102's count stays at 1.
		revisions().overlayRevision(m_dbcon, 12, 8, ts("2024-01-01T00:00:00Z"), 102, 101);
		assertEquals("100,1,A,d100;101,2,A,d101;102,1,A,d102", rows(BLOBS));
		assertEquals("11,1,100,1;12,2,102,8;13,3,101,1", rows(VERSIONS));
	}

	@Test
	void overwriteRevision() throws Exception
	{
		// Revision 3 (version 13, on blob 101) is replaced by new version 14 on blob 102, created
		// by user 8. The old version goes to history with size 20, and blob 101 drops from 3 to 2.
		revisions().overwriteRevision(m_dbcon, 8, ts("2024-01-01T00:00:00Z"), 1, "/f", 14, 3, 5, 102, 101);
		assertEquals("100,1,A,d100;101,2,A,d101;102,1,A,d102", rows(BLOBS));
		assertEquals("13,3,20", rows(HISTORY));
		assertEquals("11,1,100,1;12,2,101,1;14,3,102,8", rows(VERSIONS));
	}

	@Test
	void setBlobID() throws Exception
	{
		RevisionSql l_revisions = revisions();
		// Version 13 belongs to the file's latest revision (LATEST_VERSION 3), so the file size
		// follows the new blob: 20 becomes blob 102's size, 30.
		l_revisions.setBlobID(m_dbcon, 13, 102);
		assertEquals("30", rows("SELECT FILE_SIZE FROM XYF_FILES"));
		// not the latest version: the file size stays
		l_revisions.setBlobID(m_dbcon, 11, 101);
		assertEquals("30", rows("SELECT FILE_SIZE FROM XYF_FILES"));
		// Each move decrements the blob it leaves and leaves the target's count unchanged. Blob
		// 101 loses version 13 (3 to 2), blob 100 loses version 11 (1 to 0, state D, null digest),
		// and blob 102 stays at 1.
		assertEquals("100,0,D,null;101,2,A,d101;102,1,A,d102", rows(BLOBS));
		assertEquals("11,1,101,1;12,2,101,1;13,3,102,1", rows(VERSIONS));
	}

	/**
	 * File 1 with versions 1 to 3 (ids 11 to 13) on blobs 100, 101, 101; blob 101 is also used
	 * elsewhere.
	 */
	private RevisionSql revisions() throws Exception
	{
		// Blob sizes 10, 20 and 30 are what the history rows and setBlobID's file-size update read
		// back. The file size of 20 matches blob 101, the blob of the latest revision 3.
		run("INSERT INTO XYF_BLOBS (BLOB_ID, REF_COUNT, BLOB_STATE, DIGEST, BLOB_SIZE, STORAGE_LOCATION, STORAGE_FILENAME) "
				+ "VALUES (100, 1, 'A', 'd100', 10, 1, 'f100'), (101, 3, 'A', 'd101', 20, 1, 'f101'), (102, 1, 'A', 'd102', 30, 2, 'f102')",
			"INSERT INTO XYF_FILES (FILE_ID, FILE_SIZE, FILE_TYPE_CODE, LATEST_VERSION, ENTRY_ID) VALUES (1, 20, 'F', 3, 1)",
			"INSERT INTO XYF_FILE_VERSIONS (FILE_VERSION_ID, FILE_ID, VERSION, BLOB_ID, CREATED_BY) VALUES (11, 1, 1, 100, 1), (12, 1, 2, 101, 1), (13, 1, 3, 101, 1)",
			"INSERT INTO XYF_PROPERTIES (PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER) VALUES (0, 1, 1), (0, 1, 2), (1, 1, 1)",
			"INSERT INTO XYF_INDEXED_PROPERTIES VALUES (0, 1, 1), (1, 1, 1)");
		return lookup("fileSystem.Revision");
	}

	@Test
	void failuresBecomeInternalExceptions() throws Exception
	{
		// A new database with no schema installed, so every statement of the methods below fails
		// on a missing table. The lookups still go through m_dbcon, which has the installed
		// schema.
		OracleJDBCConnection l_empty = TestSchemas.connect(TestSchemas.newUrl(), TestSchemas.DOCSTORE_USER);
		Timestamp l_now = ts("2024-01-01T00:00:00Z");
		BandwidthUsedListenerSql l_listener = lookup("fileSystem.BandwidthUsedListener");
		ContextImplSql l_context = lookup("security.ContextImpl");
		DirectorySql l_dirs = lookup("fileSystem.Directory");
		RevisionSql l_revisions = lookup("fileSystem.Revision");

		assertFails("BandwidthUsedListenerSql:20", () -> l_listener.fileSystemBandwidth(l_empty, l_now, 24, 1, 1, "/a", "/a/b", "/a/b/f"));
		assertFails("ContextImplSql:10", () -> l_context.isBandwidthAvailable(l_empty, "/a", "/a/b", "/a/b/f", 1));
		assertFails("ContextImplSql:106", () -> l_context.resetBandwidthPeriodStart(l_empty, l_now, 1, "/a", "/a/b", "/a/b/f"));
		assertFails("DirectorySizeManagerThreadSql:50",
			() -> this.<DirectorySizeManagerThreadSql>lookup("fileSystem.DirectorySizeManagerThread").applyOffset(l_empty));
		assertFails("DirectorySql:10", () -> l_dirs.getAvailableQuota(l_empty, 1, "/a", 1));
		assertFails("DirectorySql:20", () -> l_dirs.lockDBDepthInfinity(l_empty, 1, "/a"));
		assertFails("LockSql:61", () -> this.<LockSql>lookup("fileSystem.Lock").getExpiredLock(l_empty, l_now));
		assertFails("RevisionSql:174", () -> l_revisions.deleteRevision(l_empty, l_now, 1, 1, 1, "/f", 1));
		assertFails("RevisionSql:248", () -> l_revisions.deleteRevisions(l_empty, l_now, 1, 1, "/f", 1));
		assertFails("RevisionSql:20", () -> l_revisions.overlayRevision(l_empty, 1, 1, l_now, 1, 1));
		assertFails("RevisionSql:422", () -> l_revisions.overwriteRevision(l_empty, 1, l_now, 1, "/f", 1, 1, 1, 1, 1));
		assertFails("RevisionSql:600", () -> l_revisions.setBlobID(l_empty, 1, 1));
	}

	/**
	 * The call fails with the given code, caused by the server's missing table error.
	 */
	private static void assertFails(String p_code, Executable p_call)
	{
		// The message must be exactly the code given, and the cause the SQLException itself, whose
		// vendor code 942 is Oracle's table-or-view-does-not-exist error.
		InternalException l_e = assertThrows(InternalException.class, p_call);
		assertEquals(p_code, l_e.getMessage());
		assertEquals(942, ((SQLException)l_e.getCause()).getErrorCode());
	}

	@SuppressWarnings("unchecked")
	private <T> T lookup(String p_name) throws InternalException
	{
		// The short name is prefixed with com.bridelin. before the connection resolves it. The
		// cast is unchecked, so a wrong target type only fails at the caller's assignment.
		return (T)m_dbcon.sqlClassLookup("com.bridelin." + p_name);
	}

	private static Timestamp ts(String p_instant)
	{
		// The strings carry a trailing Z, so they are parsed as UTC instants.
		return Timestamp.from(Instant.parse(p_instant));
	}

	private void run(String... p_statements) throws SQLException
	{
		// Statements run in the given order on one statement object, so a later insert may rely on
		// an earlier one.
		try (Statement l_stmt = m_sql.createStatement())
		{
			for (String l_sql : p_statements)
				l_stmt.execute(l_sql);
		}
	}

	/**
	 * The rows a query gives once the connection under test has committed.
	 */
	private String rows(String p_query) throws SQLException
	{
		// Without this commit, writes of the method under test would not be visible to the
		// separate m_sql connection.
		m_dbcon.commit();
		try (Statement l_stmt = m_sql.createStatement())
		{
			return text(l_stmt.executeQuery(p_query));
		}
	}

	private static String rows(JDBCResultSetWrapper p_rows) throws SQLException
	{
		try
		{
			return text(p_rows.getResultSet());
		}
		finally
		{
			// The wrapper is closed even when reading the rows throws.
			p_rows.close();
		}
	}

	/**
	 * The rows as text: columns joined by commas, rows by semicolons; numbers plain.
	 */
	private static String text(ResultSet p_rset) throws SQLException
	{
		StringBuilder l_text = new StringBuilder();
		// For example, rows (1, null) and (2, x) give "1,null;2,x". A separator is added only
		// before a later column or a later row, and an empty result gives "".
		while (p_rset.next())
		{
			for (int i = 1; i <= p_rset.getMetaData().getColumnCount(); i++)
				l_text.append(i > 1 ? "," : l_text.length() > 0 ? ";" : "").append(p_rset.getString(i));
		}
		return l_text.toString();
	}

	/**
	 * Ends with "= " so a caller appends the bandwidth id, as in BANDWIDTH + 2.
	 */
	private static final String BANDWIDTH = "SELECT PERIOD_START, BYTES_THIS_PERIOD, BYTES_TOTAL FROM XYF_BANDWIDTH_USAGE WHERE BANDWIDTH_ID = ";
	private static final String BLOBS = "SELECT BLOB_ID, REF_COUNT, BLOB_STATE, DIGEST FROM XYF_BLOBS ORDER BY 1";
	private static final String HISTORY = "SELECT FILE_VERSION_ID, REVISION, FILE_SIZE FROM XYF_DELETE_HISTORY ORDER BY 1";
	private static final String VERSIONS = "SELECT FILE_VERSION_ID, VERSION, BLOB_ID, CREATED_BY FROM XYF_FILE_VERSIONS ORDER BY 1";

	private OracleJDBCConnection m_dbcon;
	private Connection m_sql;
}
