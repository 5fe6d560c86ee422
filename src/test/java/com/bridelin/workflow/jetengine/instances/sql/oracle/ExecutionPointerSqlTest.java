/*
 * Checks that ExecutionPointerSql.loadOldestPointers returns one pointer id per process, in the
 * column IDX. It skips the ids in the given list, skips processes whose pointers are only waiting,
 * and stops at the row cap. The load helper maps PROCESS_ID to IDX in a TreeMap, so the comparison
 * with Map.of ignores row order.
 */
package com.bridelin.workflow.jetengine.instances.sql.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bridelin.TestSchemas;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.workflow.jetengine.instances.ExecutionPointer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ExecutionPointerSqlTest
{
	@Test
	void loadsTheOldestPointerOfEachProcessSkippingIdsAndWaitingOnes() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER))
		{
			// P1: A1 and A2 run, A0 waits; P2: C runs; P3: D runs but is skipped by id; P4 only waits.
			l_sql.createStatement().execute("INSERT INTO XWFN_EXEC_POINTER (ID, PROCESS_ID, STATUS) VALUES "
					+ "('A1', 'P1', 4), ('A2', 'P1', 5), ('A0', 'P1', 0), ('C', 'P2', 4), ('D', 'P3', 4), ('E', 'P4', 1)");
		}
		JDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		ExecutionPointerSql l_sql = (ExecutionPointerSql)l_dbcon.sqlClassLookup(ExecutionPointer.class.getName());

		// P1 yields A1 rather than A2 or the waiting A0. P3 drops out because its only pointer D
		// is in the skip list, and X matches no row. P4 has only the waiting E.
		assertEquals(Map.of("P1", "A1", "P2", "C"), load(l_sql.loadOldestPointers(Arrays.asList("D", "X"), 10, l_dbcon)));
		// An empty skip list with a cap of 1 returns a single process; which one is not checked.
		assertEquals(1, load(l_sql.loadOldestPointers(Collections.<String>emptyList(), 1, l_dbcon)).size());
	}

	private static Map<String, String> load(JDBCResultSetWrapper p_wrapper) throws Exception
	{
		Map<String, String> l_found = new TreeMap<String, String>();
		ResultSet l_rset = p_wrapper.getResultSet();
		while (l_rset.next())
			l_found.put(l_rset.getString("PROCESS_ID"), l_rset.getString("IDX"));
		p_wrapper.close();
		return l_found;
	}
}
