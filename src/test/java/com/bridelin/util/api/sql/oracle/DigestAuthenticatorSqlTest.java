/*
 * Checks that one setNonce call both inserts its nonce into XY_NONCES and deletes old ones, with
 * every time held as epoch milliseconds from a single System.currentTimeMillis reading. The same
 * call on the docstore connection must throw InternalException with a fixed message.
 */
package com.bridelin.util.api.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A nonce stored in an installed global schema, and those older than four minutes purged.
 */
class DigestAuthenticatorSqlTest
{
	@Test
	void nonceStoredAndOldOnesPurged() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		DigestAuthenticatorSql l_digest = (DigestAuthenticatorSql)l_dbcon.sqlClassLookup("com.bridelin.util.api.DigestAuthenticator");
		long l_now = System.currentTimeMillis();
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER); Statement l_stmt = l_sql.createStatement())
		{
			// The seeded nonces are five and three minutes old, on either side of the four-minute
			// cut, so old must go and recent must stay.
			l_stmt.execute("INSERT INTO XY_NONCES VALUES (" + (l_now - 5 * 60000) + ", '10.0.0.1', 'old'), (" + (l_now - 3 * 60000) + ", '10.0.0.1', 'recent')");
			l_digest.setNonce(l_now, "127.0.0.1", "new", l_dbcon);
			// issued five minutes ago: stored and purged by the same call
			l_digest.setNonce(l_now - 5 * 60000, "127.0.0.1", "stale", l_dbcon);
			// The rows are read through l_stmt's separate connection, which needs this commit to
			// see what setNonce did.
			l_dbcon.commit();
			StringBuilder l_nonces = new StringBuilder();
			ResultSet l_rset = l_stmt.executeQuery("SELECT NONCE, IPADDRESS, NONCE_TIME FROM XY_NONCES ORDER BY NONCE_TIME");
			while (l_rset.next())
				l_nonces.append(l_rset.getString(1)).append(',').append(l_rset.getString(2)).append(',').append(l_rset.getLong(3)).append(';');
			// Expected: recent at l_now minus 180000, then new at l_now. old and stale, both at
			// l_now minus 300000, are gone, so the purge also removed the row stored by the same
			// call.
			assertEquals("recent,10.0.0.1," + (l_now - 3 * 60000) + ";new,127.0.0.1," + l_now + ";", l_nonces.toString());
		}

		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		InternalException l_e = assertThrows(InternalException.class, () -> l_digest.setNonce(l_now, "127.0.0.1", "new", l_docstore));
		assertEquals("DigestAuthenticatorSql:10", l_e.getMessage());
	}
}
