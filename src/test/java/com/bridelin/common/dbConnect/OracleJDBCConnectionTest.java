/*
 * Checks the Oracle connection layer against a database that install() sets up once and shares
 * through m_url; writesAndReadsDocumentContent installs its own, so the rows it writes stay out of
 * the shared one. Each test opens an OracleJDBCConnection through TestSchemas.connect, while a
 * plain auto-committing connection from TestSchemas.sql inserts the rows that layer then reads.
 * The blob helper inserts an empty BLOB row and the read helper fetches its DATA column as a
 * DBBinaryObjectStorage.
 */
package com.bridelin.common.dbConnect;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.common.dbConnect.oracle.OracleJDBCPreparedStatement;
import com.bridelin.common.dbConnect.oracle.OracleJDBCResultSet;
import com.bridelin.fileSystem.sql.oracle.LockSql;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import oracle.jdbc.OracleConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Oracle connection layer on a docstore schema the installer created.
 */
public class OracleJDBCConnectionTest
{
	private static String m_url;

	@BeforeAll
	public static void install() throws Exception
	{
		m_url = TestSchemas.installBoth();
	}

	@Test
	public void opensWithChunkSizeAndVersion() throws Exception
	{
		OracleJDBCConnection l_dbcon = TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER);
		// The layer opens with auto-commit off, so its writes last only after commit and a
		// rollback undoes them.
		assertFalse(l_dbcon.m_conn.getAutoCommit());
		// With XYF_BLOBS empty the reported chunk size is 8132; once a BLOB row exists, a new
		// connection reports 16324.
		assertEquals(8132, l_dbcon.getChunkSize());
		assertEquals(19, l_dbcon.getMajorVersion());
		// This connection auto-commits, so the BLOB row is visible to the connections opened next.
		Connection l_sql = TestSchemas.sql(m_url, TestSchemas.DOCSTORE_USER);
		blob(l_sql, 1);
		assertEquals(16324, TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER).getChunkSize());
		l_sql.createStatement().execute("DELETE FROM XYF_BLOBS");
		// Deleting the rows again does not bring back 8132 for a connection opened afterwards.
		assertEquals(16324, TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER).getChunkSize());

		String l_url = TestSchemas.newUrl();
		// A fresh database whose V$VERSION is emptied through SYSTEM, so no version banner can be
		// read.
		DriverManager.getConnection(l_url, "SYSTEM", TestSchemas.SYSTEM_PASSWORD).createStatement().execute("DELETE FROM V$VERSION");
		assertEquals(OracleJDBCConnection.MAJOR_VERSION_UNKNOWN, TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER).getMajorVersion());
		// A wrong password is not wrapped: the driver's SQLException and its error code reach the
		// caller.
		SQLException l_sqe = assertThrows(SQLException.class,
				() -> new OracleJDBCConnection("test", 1, m_url, TestSchemas.DOCSTORE_USER, "wrong"));
		assertEquals(1017, l_sqe.getErrorCode());
	}

	@Test
	public void switchesCacheAndIsolation() throws Exception
	{
		OracleJDBCConnection l_dbcon = TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER);
		OracleConnection l_conn = (OracleConnection)l_dbcon.m_conn;
		// Turning the cache on enables implicit caching for 100 statements on the driver
		// connection, yet the wrapper's own m_statementCacheEnabled flag stays false.
		l_dbcon.setStatementCacheEnabled(true);
		assertTrue(l_conn.getImplicitCachingEnabled());
		assertEquals(100, l_conn.getStatementCacheSize());
		assertFalse(l_dbcon.m_statementCacheEnabled);
		l_dbcon.setStatementCacheEnabled(false);
		assertFalse(l_conn.getImplicitCachingEnabled());
		assertEquals(0, l_conn.getStatementCacheSize());

		// READ_UNCOMMITTED and REPEATABLE_READ leave the level as it was, while SERIALIZABLE and
		// READ_COMMITTED reach the driver connection.
		int l_level = l_conn.getTransactionIsolation();
		l_dbcon.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		l_dbcon.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
		assertEquals(l_level, l_conn.getTransactionIsolation());
		l_dbcon.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, l_conn.getTransactionIsolation());
		l_dbcon.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, l_conn.getTransactionIsolation());
		// The returned table name is XYF_FULL_TEXT_SEARCH_TEMP whatever name is passed in.
		assertEquals("XYF_FULL_TEXT_SEARCH_TEMP", l_dbcon.initializeTemporaryTable("any"));
	}

	@Test
	public void routesClassesToOracleSql() throws Exception
	{
		OracleJDBCConnection l_dbcon = TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER);
		// The class name maps to the Oracle LockSql, and a second connection gets the very same
		// object, so SQL objects are shared between connections.
		Object l_lock = l_dbcon.sqlClassLookup("com.bridelin.fileSystem.Lock");
		assertTrue(l_lock instanceof LockSql);
		assertSame(l_lock, TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER).sqlClassLookup("com.bridelin.fileSystem.Lock"));
		// RecoveryManager resolves to the class in the admin.sql package itself.
		assertEquals(com.bridelin.storageServer.admin.sql.RecoveryManagerSql.class,
				l_dbcon.sqlClassLookup("com.bridelin.storageServer.admin.RecoveryManager").getClass());
		// An unknown class and BinaryObject both fail with the same InternalException code.
		assertEquals("OracleJDBCConnection:20", assertThrows(InternalException.class,
				() -> l_dbcon.sqlClassLookup("com.bridelin.fileSystem.Nothing")).getMessage());
		assertEquals("OracleJDBCConnection:20", assertThrows(InternalException.class,
				() -> l_dbcon.sqlClassLookup("com.bridelin.fileSystem.BinaryObject")).getMessage());
	}

	@Test
	public void bindsNationalStringsAndGmtTimestamps() throws Exception
	{
		OracleJDBCConnection l_dbcon = TestSchemas.connect(m_url, TestSchemas.DOCSTORE_USER);
		Timestamp l_time = Timestamp.valueOf("2026-03-29 01:30:00");
		// Statements come back as the Oracle wrapper, so setUTF8String and the result set wrapping
		// below are reachable.
		PreparedStatement l_stmt = l_dbcon.prepareStatement("INSERT INTO XYF_LOCKS (LOCK_ID, EXPIRATION_DATE) VALUES (?, ?)");
		assertTrue(l_stmt instanceof OracleJDBCPreparedStatement);
		l_stmt.setInt(1, 7);
		l_stmt.setTimestamp(2, l_time);
		l_stmt.executeUpdate();
		l_stmt = l_dbcon.prepareStatement("INSERT INTO XYF_URLS (FILE_ID, FULL_PATH) VALUES (?, ?)");
		l_stmt.setInt(1, 7);
		((JDBCPreparedStatement)l_stmt).setUTF8String(2, "/\u65e5\u672c/\u00e9");
		l_stmt.executeUpdate();
		// An update leaves no result set behind.
		assertNull(l_stmt.getResultSet());
		// The statement's text lists each bound UTF-8 value with its kind.
		assertTrue(l_stmt.toString().contains("String-UTF8:/\u65e5\u672c/\u00e9"));

		l_stmt = l_dbcon.prepareStatement("SELECT EXPIRATION_DATE, FULL_PATH FROM XYF_LOCKS, XYF_URLS WHERE LOCK_ID = FILE_ID");
		ResultSet l_rset = l_stmt.executeQuery();
		assertTrue(l_rset instanceof OracleJDBCResultSet);
		l_rset.next();
		// The timestamp read back, by index and by column name, must equal the one bound.
		assertEquals(l_time, l_rset.getTimestamp(1));
		assertEquals(l_time, l_rset.getTimestamp("EXPIRATION_DATE"));
		assertEquals("/\u65e5\u672c/\u00e9", l_rset.getString(2));
		// Running the query through execute() also yields the wrapped result set.
		l_stmt.execute();
		assertTrue(l_stmt.getResultSet() instanceof OracleJDBCResultSet);
		// executeQuery with a string runs that SQL, not the one prepared, and still returns the
		// wrapper.
		l_rset = l_dbcon.prepareStatement("SELECT 1 FROM DUAL").executeQuery("SELECT FULL_PATH FROM XYF_URLS WHERE FILE_ID = 7");
		assertTrue(l_rset instanceof OracleJDBCResultSet);
		assertTrue(l_rset.next());
		assertEquals("/\u65e5\u672c/\u00e9", l_rset.getString(1));
		// Auto-commit is off, so the rollback removes both rows and leaves the shared database as
		// it was.
		l_dbcon.m_conn.rollback();
	}

	@Test
	public void writesAndReadsDocumentContent() throws Exception
	{
		// A database of its own, so the content written here never meets the other tests' rows.
		String l_url = TestSchemas.installBoth();
		blob(TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER), 5);
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		byte[] l_data = new byte[40000];
		for (int i = 0; i < l_data.length; i++)
		{
			// The byte pattern differs across neighbouring positions, so a chunk copied to the
			// wrong place fails the comparison.
			l_data[i] = (byte)(i * 7);
		}
		DBBinaryObjectStorage l_blob = read(l_dbcon, 5);
		// Writing before openBinaryObjectForWrite fails with an InternalException.
		assertEquals("OracleBlob:30", assertThrows(InternalException.class, () -> l_blob.putBytes(0, l_data)).getMessage());
		l_blob.openBinaryObjectForWrite(5);
		l_blob.putBytes(0, l_data);
		// The write marks the connection as needing a commit.
		assertTrue(l_dbcon.m_needToCommit);
		l_dbcon.commit();

		// Read on a new connection, so the content is seen only if the commit took effect.
		DBBinaryObjectStorage l_stored = read(TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER), 5);
		assertEquals(40000, l_stored.getSize());
		// The preferred array size matches the 16324 chunk size reported once XYF_BLOBS holds a
		// row.
		assertEquals(16324, l_stored.getPreferredByteArraySize());
		ByteArrayOutputStream l_out = new ByteArrayOutputStream();
		l_stored.getBytes(0, l_out, 40000);
		assertArrayEquals(l_data, l_out.toByteArray());
		// more asked for than is stored: the copy stops at the end
		l_out.reset();
		assertEquals(40001, l_stored.getBytes(0, l_out, 50000));
		assertArrayEquals(l_data, l_out.toByteArray());
		byte[] l_part = new byte[110];
		// Copies 100 bytes from offset 30000 into positions 10 to 109 of the array, leaving its
		// first 10 bytes untouched.
		assertEquals(100, l_stored.getBytes(30000, l_part, 10, 100));
		assertArrayEquals(Arrays.copyOfRange(l_data, 30000, 30100), Arrays.copyOfRange(l_part, 10, 110));
		assertEquals(50, l_stored.getBytes(5, l_part, 0, 50));
		assertArrayEquals(Arrays.copyOfRange(l_data, 5, 55), Arrays.copyOfRange(l_part, 0, 50));
	}

	/**
	 * EMPTY_BLOB() gives the row a BLOB locator that content can later be written through.
	 */
	private static void blob(Connection p_sql, int p_blobId) throws SQLException
	{
		PreparedStatement l_stmt = p_sql.prepareStatement("INSERT INTO XYF_BLOBS (BLOB_ID, DATA) VALUES (?, EMPTY_BLOB())");
		l_stmt.setInt(1, p_blobId);
		l_stmt.executeUpdate();
	}

	/**
	 * Moves to the first row without checking it exists, so a missing BLOB_ID fails when column 1
	 * is read.
	 */
	private static DBBinaryObjectStorage read(OracleJDBCConnection p_dbcon, int p_blobId) throws SQLException
	{
		PreparedStatement l_stmt = p_dbcon.prepareStatement("SELECT DATA FROM XYF_BLOBS WHERE BLOB_ID = ?");
		l_stmt.setInt(1, p_blobId);
		ResultSet l_rset = l_stmt.executeQuery();
		l_rset.next();
		return ((OracleJDBCResultSet)l_rset).getDBBinaryObjectStorage(1);
	}
}
