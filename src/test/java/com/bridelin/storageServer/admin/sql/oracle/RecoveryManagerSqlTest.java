/*
 * Checks that both keys in KEYS resolve to a RecoveryManagerSql whose getDBFiles lists the storage
 * file names of one location. One test seeds XYF_BLOBS on an installed schema and expects the same
 * names under both keys. The other runs on a database where nothing was installed and expects the
 * failure wrapped as an InternalException with a fixed message.
 */
package com.bridelin.storageServer.admin.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The files of a storage location, under both keys of RecoveryManagerSql.
 */
class RecoveryManagerSqlTest
{
	@Test
	void filesOfOneStorageLocation() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER); Statement l_stmt = l_sql.createStatement())
		{
			// 2 is in the state left out, 4 in another location
			l_stmt.execute("INSERT INTO XYF_BLOBS (BLOB_ID, STORAGE_LOCATION, STORAGE_FILENAME, STORAGE_STATE) "
					+ "VALUES (3, 1, 'c', 0), (1, 1, 'a', 10), (2, 1, 'b', 70), (4, 2, 'd', 0)");
		}
		// Each lookup result is checked on its own, and its key is passed as the assertion message
		// so a failure names the key.
		for (String l_key : KEYS)
		{
			JDBCResultSetWrapper l_files = ((RecoveryManagerSql)l_dbcon.sqlClassLookup(l_key)).getDBFiles(l_dbcon, 1);
			StringBuilder l_names = new StringBuilder();
			ResultSet l_rset = l_files.getResultSet();
			while (l_rset.next())
				l_names.append(l_rset.getString(1)).append(';');
			l_files.close();
			// Expected a then c: blobs 1 and 3 are in location 1 in states 10 and 0. They were
			// inserted as 3 before 1, so the query itself must order them. Blob 2 has state 70 and
			// blob 4 sits in location 2.
			assertEquals("a;c;", l_names.toString(), l_key);
		}
	}

	@Test
	void failureBecomesInternalException() throws Exception
	{
		// newUrl gives a database on which installBoth was never run, so the query has no schema
		// to work on.
		OracleJDBCConnection l_empty = TestSchemas.connect(TestSchemas.newUrl(), TestSchemas.DOCSTORE_USER);
		RecoveryManagerSql l_recovery = (RecoveryManagerSql)l_empty.sqlClassLookup(KEYS[0]);

		InternalException l_e = assertThrows(InternalException.class, () -> l_recovery.getDBFiles(l_empty, 1));
		// getDBFiles must turn the JDBC failure into this exact message rather than letting an
		// SQLException through.
		assertEquals("RecoveryManagerSql:159", l_e.getMessage());
	}

	private static final String[] KEYS = { "com.bridelin.storageServer.admin.api.RecoveryManager", "com.bridelin.fileSystem.ExternalStorageCheckThread" };
}
