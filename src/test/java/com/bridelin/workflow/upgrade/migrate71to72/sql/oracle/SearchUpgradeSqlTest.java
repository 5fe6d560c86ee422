/*
 * Tests two upgrade SQL classes on the global schema. tableExists of PrincipalIdUpgrader72Sql must
 * find XWFN_TASK, which belongs to the global user, but not XYF_FILES. SearchUpgradeSql links task
 * variables to their tasks, lists variables holding a placeholder, and replaces string and integer
 * placeholders. Each of its write methods takes a row cap and returns the rows it changed, so
 * repeated calls work through the rows until one returns 0.
 */
package com.bridelin.workflow.upgrade.migrate71to72.sql.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridelin.TestSchemas;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.workflow.upgrade.migrate71to72.PrincipalIdUpgrader72;
import com.bridelin.workflow.upgrade.migrate71to72.SearchUpgrade;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SearchUpgradeSqlTest
{
	@Test
	void tableExistsForTheUsersOwnTablesOnly() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		JDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		PrincipalIdUpgrader72Sql l_sql = (PrincipalIdUpgrader72Sql)l_dbcon.sqlClassLookup(PrincipalIdUpgrader72.class.getName());
		try (Connection l_conn = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER))
		{
			// The check runs on l_conn, a plain JDBC connection of the global user, not on the
			// wrapped JDBCConnection.
			assertTrue(l_sql.tableExists("XWFN_TASK", l_conn));
			assertFalse(l_sql.tableExists("XYF_FILES", l_conn));
		}
	}

	@Test
	void linksTasksOnceAndReplacesPlaceHoldersInCappedSteps() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER))
		{
			l_sql.createStatement().execute("INSERT INTO XWFN_TASK (ID, PROCESS_ID, NODE_NAME) VALUES ('T1', 'P1', 'review'), ('T2', 'P2', 'review')");
			l_sql.createStatement().execute("INSERT INTO XWFN_VARIABLE (PROCESS_ID, NAME, STR_VALUE, INT_VALUE) VALUES "
					+ "('P1', 'docflowVar_review_approver', 'PH', 1), ('P2', 'docflowVar_review_approver', 'x', -1), "
					+ "('P1', 'docflowVar_sign_approver', 'PH', 1), ('P1', 'docflowVar_review_owner', 'PH', -1)");
		}
		JDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		SearchUpgradeSql l_sql = (SearchUpgradeSql)l_dbcon.sqlClassLookup(SearchUpgrade.class.getName());

		// The review_approver variables of P1 and P2 match the review tasks of their processes,
		// and a cap of 1 links one of them. The next call links the other, and the third finds
		// nothing. sign_approver has no sign task and stays unlinked.
		assertEquals(1, l_sql.interconnectTasks("approver", 1, l_dbcon));
		assertEquals(1, l_sql.interconnectTasks("approver", 5, l_dbcon));
		assertEquals(0, l_sql.interconnectTasks("approver", 5, l_dbcon));
		assertEquals("[P1 T1, P2 T2]", rows(l_dbcon, "SELECT PROCESS_ID, TASK_ID FROM XWFN_VARIABLE WHERE TASK_ID IS NOT NULL ORDER BY 1"));

		// Four rows hold the string PH or the integer -1: three variables of P1 and P2's
		// review_approver. A cap of 2 halves the count.
		assertEquals(4, count(l_sql.findWorkflowsToUpgrade("PH", -1, 10, l_dbcon)));
		assertEquals(2, count(l_sql.findWorkflowsToUpgrade("PH", -1, 2, l_dbcon)));
		// Only P1's review_approver and sign_approver match %approver with the value PH.
		// review_owner fails the name pattern, so cap 1 changes one row, then one, then none.
		assertEquals(1, l_sql.updateStringPlaceHolders("new", "PH", "%approver", 1, l_dbcon));
		assertEquals(1, l_sql.updateStringPlaceHolders("new", "PH", "%approver", 5, l_dbcon));
		assertEquals(0, l_sql.updateStringPlaceHolders("new", "PH", "%approver", 5, l_dbcon));
		// P2's review_approver is the one approver with -1, so it becomes 2.
		assertEquals(1, l_sql.updateIntPlaceHolders(2, -1, "%approver", 5, l_dbcon));
		assertEquals("[docflowVar_review_approver x 2, docflowVar_review_approver new 1, docflowVar_review_owner PH -1, docflowVar_sign_approver new 1]",
				rows(l_dbcon, "SELECT NAME, STR_VALUE, INT_VALUE FROM XWFN_VARIABLE ORDER BY NAME, INT_VALUE DESC"));
	}

	private static int count(JDBCResultSetWrapper p_wrapper) throws Exception
	{
		int l_count = 0;
		for (ResultSet l_rset = p_wrapper.getResultSet(); l_rset.next(); )
			l_count++;
		p_wrapper.close();
		return l_count;
	}

	/**
	 * Columns are joined with spaces within a row, and rows come back in List.toString form, such
	 * as [P1 T1, P2 T2].
	 */
	private static String rows(JDBCConnection p_dbcon, String p_sql) throws Exception
	{
		List<String> l_rows = new ArrayList<String>();
		try (ResultSet l_rset = p_dbcon.prepareStatement(p_sql).executeQuery())
		{
			while (l_rset.next())
			{
				StringBuilder l_row = new StringBuilder(l_rset.getString(1));
				for (int i = 2; i <= l_rset.getMetaData().getColumnCount(); i++)
					l_row.append(' ').append(l_rset.getString(i));
				l_rows.add(l_row.toString());
			}
		}
		return l_rows.toString();
	}
}
