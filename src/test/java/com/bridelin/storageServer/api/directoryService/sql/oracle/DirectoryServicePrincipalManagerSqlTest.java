/*
 * Checks DirectoryServicePrincipalManagerSql.search for three things: its LIKE pattern on the
 * alias, its filter by directory service, and its cap on the number of rows. It also expects
 * InternalException when the search runs on the docstore connection. The ids helper reads the
 * first column of each row into semicolon-separated text and closes the wrapper.
 */
package com.bridelin.storageServer.api.directoryService.sql.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.storageServer.api.directoryService.DirectoryServicePrincipalManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The principals of one directory service, searched on an installed global schema.
 */
class DirectoryServicePrincipalManagerSqlTest
{
	@Test
	void principalSearchWithAndWithoutCap() throws Exception
	{
		String l_url = TestSchemas.installBoth();
		OracleJDBCConnection l_dbcon = TestSchemas.connect(l_url, TestSchemas.GLOBAL_USER);
		DirectoryServicePrincipalManagerSql l_manager = (DirectoryServicePrincipalManagerSql)l_dbcon.sqlClassLookup(DirectoryServicePrincipalManager.class.getName());
		// Aliases 1 and 2 belong to service 4 and alias 3 to service 5, so the name alice appears
		// in both services.
		PreparedStatement l_stmt = l_dbcon.prepareStatement("INSERT INTO XY_PRINCIPAL_ALIASES VALUES ('ldap:alice', 1, 4), ('ldap:bob', 2, 4), ('nt:alice', 3, 5)");
		l_stmt.executeUpdate();
		l_stmt.close();

		// nt:alice also matches %alice but belongs to service 5, so only ldap:alice comes back. A
		// last argument of -1 sets no cap.
		assertEquals("ldap:alice;", ids(l_manager.search(l_dbcon, "%alice", 4, -1)));
		assertEquals("ldap:alice;ldap:bob;", ids(l_manager.search(l_dbcon, "ldap:%", 4, -1)));
		// With 1 as the last argument, only one of the two matching aliases comes back; which one
		// is not checked.
		assertEquals(1, ids(l_manager.search(l_dbcon, "ldap:%", 4, 1)).split(";").length);

		OracleJDBCConnection l_docstore = TestSchemas.connect(l_url, TestSchemas.DOCSTORE_USER);
		// The docstore connection is passed where the global one belongs, and the search must
		// report that with this fixed message.
		InternalException l_e = assertThrows(InternalException.class, () -> l_manager.search(l_docstore, "%", 4, -1));
		assertEquals("DirectoryServicePrincipalManagerSql:55", l_e.getMessage());
	}

	private static String ids(JDBCResultSetWrapper p_rows) throws Exception
	{
		StringBuilder l_text = new StringBuilder();
		ResultSet l_rset = p_rows.getResultSet();
		while (l_rset.next())
			l_text.append(l_rset.getString(1)).append(';');
		p_rows.close();
		return l_text.toString();
	}
}
