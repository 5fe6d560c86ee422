/*
 * Checks the EventHistorySql queries that group due notifications into keys and the query that
 * claims one subscriber's notifications for a holder. Five notifications are seeded: notifications
 * 1 to 4 have a notification date before l_due and notification 5 one after it.
 * getSortedNotifications must move the matching rows from pending to the given new state and
 * return them. After the claim, a second holder finds none left and the claimed subscriber drops
 * out of the keys. Each query run on the docstore connection must throw InternalException with its
 * own message.
 */
package com.bridelin.storageServer.notification.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.storageServer.notification.EventHistory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Notification keys, and notifications claimed by one holder, on an installed global schema.
 */
class EventHistorySqlTest
{
	@Test
	void notificationsClaimedOnceAndNotTwice() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		EventHistorySql l_history = (EventHistorySql)l_dbcon.sqlClassLookup(EventHistory.class.getName());
		PreparedStatement l_stmt = l_dbcon.prepareStatement("INSERT INTO XY_NOTIFICATIONS (NOTIFICATION_ID, EVENT_DATE, SUBSCRIBER_PRINCIPAL_ID, FULL_PATH, "
			+ "DELIVERY_URL, NOTIFICATION_DATE, AGGREGATION_TYPE, STATE, VIRTUAL_SERVER) VALUES "
			+ "(1, TIMESTAMP '2024-01-01 10:00:00', 1, '/b', 'mailto:a', TIMESTAMP '2024-01-02 00:00:00', 'daily', 'pending', 1), "
			+ "(2, TIMESTAMP '2024-01-01 11:00:00', 1, '/a', 'mailto:a', TIMESTAMP '2024-01-02 00:00:00', 'daily', 'pending', 1), "
			+ "(3, TIMESTAMP '2024-01-01 09:00:00', 1, '/a', 'mailto:a', TIMESTAMP '2024-01-02 00:00:00', 'daily', 'pending', 1), "
			+ "(4, TIMESTAMP '2024-01-01 10:00:00', 2, '/a', 'mailto:b', TIMESTAMP '2024-01-02 00:00:00', 'daily', 'pending', 1), "
			+ "(5, TIMESTAMP '2024-01-01 10:00:00', 3, '/a', 'mailto:c', TIMESTAMP '2030-01-02 00:00:00', 'daily', 'pending', 1)");
		l_stmt.executeUpdate();
		l_stmt.close();
		// l_due falls after the notification date of notifications 1 to 4 and before that of 5,
		// which splits them into due and not due.
		Timestamp l_due = Timestamp.valueOf("2025-01-01 00:00:00");

		// Subscriber 1's three notifications collapse into one key. Subscriber 3 is missing
		// because notification 5 is not yet due. Both key queries give the same set for these
		// rows.
		assertEquals(Set.of("1,mailto:a,1", "2,mailto:b,1"), rows(l_history.getMultiResourceKeys(l_dbcon, "daily", "pending", l_due), 3));
		assertEquals(Set.of("1,mailto:a,1", "2,mailto:b,1"), rows(l_history.getPerResourceKeys(l_dbcon, "daily", "pending", l_due), 3));

		// subscriber 1's notifications, in path order then oldest first; a second holder finds none left
		JDBCResultSetWrapper l_held = l_history.getSortedNotifications(l_dbcon, "daily", "pending", 1, null, 0, null, "sending", 77, l_due);
		ResultSet l_rset = l_held.getResultSet();
		// Expected order 3, 2, 1: path /a comes before /b, and within /a notification 3 has the
		// earlier event time than 2.
		for (int l_id : new int[] { 3, 2, 1 })
		{
			assertTrue(l_rset.next());
			assertEquals(l_id, l_rset.getInt("NOTIFICATION_ID"));
			assertEquals("sending", l_rset.getString("STATE"));
			// The claim must also leave a timestamp in PREVIOUS_ATTEMPT for each row it returns.
			assertNotNull(l_rset.getTimestamp("PREVIOUS_ATTEMPT"));
		}
		assertFalse(l_rset.next());
		l_held.close();
		// Holder 78 asks for pending rows of subscriber 1, but the claim by 77 moved them to
		// sending, so nothing comes back.
		assertEquals(Set.of(), rows(l_history.getSortedNotifications(l_dbcon, "daily", "pending", 1, null, 0, null, "sending", 78, l_due), 1));
		// With subscriber 1's rows no longer pending, only subscriber 2's key is left.
		assertEquals(Set.of("2,mailto:b,1"), rows(l_history.getMultiResourceKeys(l_dbcon, "daily", "pending", l_due), 3));

		// every filter given
		assertEquals(Set.of("4"), rows(l_history.getSortedNotifications(l_dbcon, "daily", "pending", 2, "mailto:b", 1, "/a", "sending", 79, l_due), 1));

		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		assertCode("EventHistorySql:142", () -> l_history.getMultiResourceKeys(l_docstore, "daily", "pending", l_due));
		assertCode("EventHistorySql:185", () -> l_history.getPerResourceKeys(l_docstore, "daily", "pending", l_due));
		assertCode("EventHistorySql:419", () -> l_history.getSortedNotifications(l_docstore, "daily", "pending", 1, null, 0, null, "sending", 77, l_due));
	}

	private static void assertCode(String p_code, Executable p_call)
	{
		assertEquals(p_code, assertThrows(InternalException.class, p_call).getMessage());
	}

	private static Set<String> rows(JDBCResultSetWrapper p_rows, int p_columns) throws Exception
	{
		// A TreeSet makes the comparison with Set.of independent of row order, and it collapses
		// identical rows into one.
		Set<String> l_rows = new TreeSet<String>();
		ResultSet l_rset = p_rows.getResultSet();
		while (l_rset.next())
		{
			String l_row = l_rset.getString(1);
			// Columns 2 to p_columns are appended with commas, so p_columns must not exceed the
			// result's column count or getString throws.
			for (int i = 2; i <= p_columns; i++)
				l_row += "," + l_rset.getString(i);
			l_rows.add(l_row);
		}
		p_rows.close();
		return l_rows;
	}
}
