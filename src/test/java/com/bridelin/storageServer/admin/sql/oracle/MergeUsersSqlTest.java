/*
 * Runs the four merges of MergeUsersSql that move the rows of principal 20 onto principal 10, and
 * checks each one by reading its whole table back as text. Each merge is first called with the
 * connection of the schema its table was seeded in: global for template ACLs, role members and
 * group members, docstore for entry ACLs. It is then called with the other schema's connection,
 * where it must throw InternalException with a fixed message.
 */
package com.bridelin.storageServer.admin.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.storageServer.admin.MergeUsers;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * A secondary principal (20) merged into a primary one (10): template ACLs, role and group
 * memberships in the global schema, entry ACLs in the docstore.
 */
class MergeUsersSqlTest
{
	@Test
	void fourMerges() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_global = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		MergeUsersSql l_merge = (MergeUsersSql)l_global.sqlClassLookup(MergeUsers.class.getName());
		// Template 1 is held by both 10 and 20, so it must be combined; template 2 is held only by
		// 20, so it must move; template 3 is held only by 10. Principal 30 must come out
		// unchanged.
		run(l_global, "INSERT INTO XY_ACL_CFG VALUES (1, 10, 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'Y'), (3, 10, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'), "
				+ "(1, 20, 'Y', 'N', 'Y', 'N', 'Y', 'N', 'Y', 'N'), (2, 20, 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N'), (1, 30, 'N', 'Y', 'N', 'Y', 'N', 'Y', 'N', 'Y')",
			"INSERT INTO XY_ROLE_PRINCIPALS VALUES (1, 20), (2, 20), (2, 10), (3, 30)",
			"INSERT INTO IDG_GROUP_MEMBERS VALUES (100, 20, 5, TIMESTAMP '2024-01-01 00:00:00'), (200, 20, 6, NULL), (200, 10, 7, NULL)");
		run(l_docstore, "INSERT INTO XYF_ENTRY_ACLS VALUES (5, 20, 'Y', 'Y', 'N', 'N', 'Y', 'Y', 'N', 'N'), (50, 20, 'Y', 'N', 'N', 'N', 'N', 'N', 'N', 'N'), "
				+ "(5, 10, 'N', 'N', 'Y', 'N', 'N', 'N', 'Y', 'N'), (7, 10, 'Y', 'N', 'N', 'N', 'N', 'N', 'N', 'N')");

		// Template 1 traced: 10 has N,N,N,N,N,N,N,Y and 20 has Y,N,Y,N,Y,N,Y,N, so the merged row
		// of 10 reads Y,N,Y,N,Y,N,Y,Y and the row of 20 is gone.
		l_merge.changeTemplateACLPrincipalId(10, 20, l_global);
		// each flag set in either row; the primary's other rows kept
		assertEquals("1,10,Y,N,Y,N,Y,N,Y,Y;2,10,N,N,N,N,N,N,N,N;3,10,Y,Y,Y,Y,Y,Y,Y,Y;1,30,N,Y,N,Y,N,Y,N,Y;",
				rows(l_global, "SELECT * FROM XY_ACL_CFG ORDER BY 2, 1"));
		l_merge.changeRoleMemeberPrincipalId(10, 20, l_global);
		// Role 2 already had both principals and keeps one row for 10, not two; role 1 moves from
		// 20 to 10.
		assertEquals("1,10;2,10;3,30;", rows(l_global, "SELECT * FROM XY_ROLE_PRINCIPALS ORDER BY 1"));
		l_merge.changeGroupMemberPrincipalId(10, 20, l_global);
		// Group 200 had both principals and keeps the primary's row, whose third column is 7, not
		// the secondary's 6. Group 100 moves with its third column and timestamp as they were.
		assertEquals("100,10,5,2024-01-01 00:00:00.0;200,10,7,null;", rows(l_global, "SELECT * FROM IDG_GROUP_MEMBERS ORDER BY 1"));
		// only the entries between FILE_ID 0 and 10, both excluded
		l_merge.changeEntryACLPrincipalId(10, 20, 10, 0, l_docstore);
		// Entry 5 held both principals and gets the union Y,Y,Y,N,Y,Y,Y,N of its two rows. Entry 7
		// stays as seeded, and entry 50 lies outside the range and still belongs to 20.
		assertEquals("5,10,Y,Y,Y,N,Y,Y,Y,N;7,10,Y,N,N,N,N,N,N,N;50,20,Y,N,N,N,N,N,N,N;", rows(l_docstore, "SELECT * FROM XYF_ENTRY_ACLS ORDER BY 1"));

		// The connections are swapped here: the three global-schema merges get the docstore
		// connection, and the entry merge gets the global one.
		assertCode("MergeUsersSql:127", () -> l_merge.changeTemplateACLPrincipalId(10, 20, l_docstore));
		assertCode("MergeUsersSql:414", () -> l_merge.changeRoleMemeberPrincipalId(10, 20, l_docstore));
		assertCode("MergeUsersSql:293", () -> l_merge.changeGroupMemberPrincipalId(10, 20, l_docstore));
		assertCode("MergeUsersSql:225", () -> l_merge.changeEntryACLPrincipalId(10, 20, 10, 0, l_global));
	}

	private static void run(OracleJDBCConnection p_dbcon, String... p_statements) throws Exception
	{
		for (String l_sql : p_statements)
		{
			PreparedStatement l_stmt = p_dbcon.prepareStatement(l_sql);
			l_stmt.executeUpdate();
			l_stmt.close();
		}
	}

	private static void assertCode(String p_code, Executable p_call)
	{
		assertEquals(p_code, assertThrows(InternalException.class, p_call).getMessage());
	}

	private static String rows(OracleJDBCConnection p_dbcon, String p_query) throws Exception
	{
		StringBuilder l_text = new StringBuilder();
		try (PreparedStatement l_stmt = p_dbcon.prepareStatement(p_query); ResultSet l_rset = l_stmt.executeQuery())
		{
			while (l_rset.next())
			{
				for (int i = 1; i <= l_rset.getMetaData().getColumnCount(); i++)
				{
				// NUMBER text as Oracle gives it: 10, not 1E+1
				Object l_value = l_rset.getObject(i);
				// Columns are joined with commas and each row ends with a semicolon. A SQL NULL
				// prints as null through StringBuilder.append(Object), as the expected row of
				// group 200 shows.
				l_text.append(i > 1 ? "," : "").append(l_value instanceof BigDecimal ? ((BigDecimal)l_value).toPlainString() : l_value);
			}
				l_text.append(';');
			}
		}
		return l_text.toString();
	}
}
