/*
 * Checks that AccessControlTemplateSql.delete removes a template from XY_ACL_TEMPLATES together
 * with every one of its rows in XY_TEMPLATE_ACES. Calling it with the docstore connection must
 * throw InternalException with a fixed message. The ids helper reads the first column as integers
 * into semicolon-separated text.
 */
package com.bridelin.storageServer.permissions.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * An ACL template deleted with its entries from an installed global schema.
 */
class AccessControlTemplateSqlTest
{
	@Test
	void templateDeletedWithItsEntries() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		AccessControlTemplateSql l_templates = (AccessControlTemplateSql)l_dbcon.sqlClassLookup("com.bridelin.storageServer.permissions.AccessControlTemplateImpl");
		try (Connection l_sql = TestSchemas.sql(l_url, TestSchemas.GLOBAL_USER); Statement l_stmt = l_sql.createStatement())
		{
			l_stmt.execute("INSERT INTO XY_ACL_TEMPLATES VALUES (1), (2)");
			// Template 1 has two entry rows, so the delete must remove every matching row, not
			// just one. Template 2's row must survive.
			l_stmt.execute("INSERT INTO XY_TEMPLATE_ACES VALUES (1), (1), (2)");
			l_templates.delete(l_dbcon, 1);
			// The checks run on l_stmt's own connection, which sees the delete only after this
			// commit.
			l_dbcon.commit();
			assertEquals("2;", ids(l_stmt, "SELECT TEMPLATE_ID FROM XY_ACL_TEMPLATES"));
			assertEquals("2;", ids(l_stmt, "SELECT TEMPLATE_ID FROM XY_TEMPLATE_ACES"));
		}

		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		InternalException l_e = assertThrows(InternalException.class, () -> l_templates.delete(l_docstore, 1));
		// The delete must turn the failure on the wrong schema into this fixed message.
		assertEquals("AccessControlTemplateSql:58", l_e.getMessage());
	}

	private static String ids(Statement p_stmt, String p_query) throws Exception
	{
		StringBuilder l_text = new StringBuilder();
		try (ResultSet l_rset = p_stmt.executeQuery(p_query))
		{
			while (l_rset.next())
				l_text.append(l_rset.getInt(1)).append(';');
		}
		return l_text.toString();
	}
}
