/*
 * Checks that SubscriptionManagerSql keeps the HAS_SUBSCRIPTIONS flag of XYF_FILES in step with
 * the subscription rows. Adding a subscription sets its file's flag to Y, and deleting all of a
 * file's subscriptions removes them and sets the flag back to N. Results are read through a second
 * plain JDBC connection, so each change made through l_dbcon is committed first. A subclassed
 * connection records every prepared statement to show that a failed insert still closes its
 * statement. The second test checks the exact InternalException messages on a database with
 * nothing installed.
 */
package com.bridelin.storageServer.notification.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Subscriptions and the flag of the file they are on.
 */
class SubscriptionManagerSqlTest
{
	@Test
	void subscriptionsSetAndClearTheFileFlag() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		SubscriptionManagerSql l_subscriptions = lookup(l_dbcon);
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.DOCSTORE_USER); Statement l_stmt = l_sql.createStatement())
		{
			l_stmt.execute("INSERT INTO XYF_FILES (FILE_ID, HAS_SUBSCRIPTIONS, ENTRY_ID) VALUES (1, 'N', 1), (2, 'N', 2)");
			l_subscriptions.addSubscription(l_dbcon, 5, 6, 7, 1, "update", "email", "daily", new Timestamp(0), 9);
			l_subscriptions.addSubscription(l_dbcon, 8, 6, 7, 2, "delete", "email", "none", new Timestamp(0), 9);
			// l_stmt belongs to a separate connection, so the subscriptions must be committed
			// before its queries can see them.
			l_dbcon.commit();
			assertEquals("Y;Y;", rows(l_stmt, "SELECT HAS_SUBSCRIPTIONS FROM XYF_FILES ORDER BY FILE_ID"));
			// The stored row repeats the arguments in order: id 5, group 6, subscriber 7, file 1,
			// the event, delivery and aggregation types, Timestamp(0) as the epoch, and 9 as
			// MODULE_ID.
			assertEquals("5,6,7,1,update,email,daily,1970-01-01 00:00:00,9;", rows(l_stmt, "SELECT SUBSCRIPTION_ID || ',' || SUBSCRIPTION_GROUP || ',' || SUBSCRIBER "
					+ "|| ',' || FILE_ID || ',' || EVENT_TYPE || ',' || DELIVERY_TYPE || ',' || AGGREGATION_TYPE || ',' || EXPIRATION_DATE || ',' || MODULE_ID "
					+ "FROM XYF_SUBSCRIPTIONS WHERE FILE_ID = 1"));

			l_subscriptions.deleteAllForFile(l_dbcon, 1);
			l_dbcon.commit();
			// Only file 1 loses its flag; file 2 keeps Y because subscription 8 still points to
			// it.
			assertEquals("N;Y;", rows(l_stmt, "SELECT HAS_SUBSCRIPTIONS FROM XYF_FILES ORDER BY FILE_ID"));
			assertEquals("8;", rows(l_stmt, "SELECT SUBSCRIPTION_ID FROM XYF_SUBSCRIPTIONS"));
		}

		// a second subscription 8 fails, and its statement is closed all the same
		List<PreparedStatement> l_prepared = new ArrayList<PreparedStatement>();
		// The anonymous subclass wraps prepareStatement, so every statement handed to
		// addSubscription is kept in l_prepared and can be inspected after the call throws.
		OracleJDBCConnection l_recording = new OracleJDBCConnection("test", 1, l_url, TestSchemas.DOCSTORE_USER, TestSchemas.PASSWORD)
		{
			public PreparedStatement prepareStatement(String p_sql) throws SQLException
			{
				PreparedStatement l_stmt = super.prepareStatement(p_sql);
				l_prepared.add(l_stmt);
				return l_stmt;
			}
		};
		// Subscription 8 was committed in the first part, so this insert through a new connection
		// repeats an existing row and must fail as InternalException.
		assertThrows(InternalException.class, () -> l_subscriptions.addSubscription(l_recording, 8, 6, 7, 2, "delete", "email", "none", new Timestamp(0), 9));
		// The statement must be closed even though addSubscription ended by throwing.
		assertTrue(l_prepared.get(0).isClosed());
	}

	@Test
	void failuresBecomeInternalExceptions() throws Exception
	{
		OracleJDBCConnection l_empty = TestSchemas.connect(TestSchemas.newUrl(), TestSchemas.DOCSTORE_USER);
		SubscriptionManagerSql l_subscriptions = lookup(l_empty);

		InternalException l_e = assertThrows(InternalException.class,
			() -> l_subscriptions.addSubscription(l_empty, 5, 6, 7, 1, "update", "email", "daily", new Timestamp(0), 9));
		// The insert fails first, so this is the message of addSubscription's failure path.
		assertEquals("SubscriptionManagerSql:83", l_e.getMessage());
		l_e = assertThrows(InternalException.class, () -> l_subscriptions.deleteAllForFile(l_empty, 1));
		// deleteAllForFile has its own message, separate from the one for addSubscription.
		assertEquals("SubscriptionManagerSql:215", l_e.getMessage());
	}

	private static SubscriptionManagerSql lookup(OracleJDBCConnection p_dbcon) throws InternalException
	{
		return (SubscriptionManagerSql)p_dbcon.sqlClassLookup("com.bridelin.storageServer.notification.SubscriptionManager");
	}

	private static String rows(Statement p_stmt, String p_query) throws SQLException
	{
		StringBuilder l_text = new StringBuilder();
		try (ResultSet l_rset = p_stmt.executeQuery(p_query))
		{
			while (l_rset.next())
				l_text.append(l_rset.getString(1)).append(';');
		}
		return l_text.toString();
	}
}
