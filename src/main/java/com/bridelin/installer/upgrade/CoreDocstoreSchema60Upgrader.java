package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The upgrade of the docstore schema to 6.0.
 */
public abstract class CoreDocstoreSchema60Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema60Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepGrantHomeDirectoryOwners" };
	}

	/**
	 * Gives each user an entry ACL with every right on the entries of the user's home directory,
	 * the directory itself included (getInfininteDepthQuery), where the user has none.
	 */
	public void stepGrantHomeDirectoryOwners() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_users = getGlobalSchemaPreparedStatement("SELECT PRINCIPAL_ID, HOME_DIRECTORY, HOME_DIRECTORY_VIRTUAL_SERVER FROM IDG_USERS "
				+ "WHERE HOME_DIRECTORY IS NOT NULL AND HOME_DIRECTORY_VIRTUAL_SERVER IS NOT NULL");
		PreparedStatement l_query = getInfininteDepthQuery();
		PreparedStatement l_grant = getPreparedStatement("INSERT INTO XYF_ENTRY_ACLS (FILE_ID, PRINCIPAL_ID, READ_FLAG, WRITE_FLAG, DELETE_FLAG, PERMISSION_FLAG) "
				+ "SELECT FILE_ID, ?, 'Y', 'Y', 'Y', 'Y' FROM XYF_FILES XF WHERE FILE_ID = ? "
				+ "AND NOT EXISTS (SELECT 1 FROM XYF_ENTRY_ACLS XA WHERE XA.FILE_ID = XF.FILE_ID AND XA.PRINCIPAL_ID = ?)");
		try
		{
			ResultSet l_rset = l_users.executeQuery();
			while (l_rset.next())
			{
				bindInfiniteDepthQuery(l_query, l_rset.getString(2), l_rset.getInt(3));
				ResultSet l_entries = l_query.executeQuery();
				while (l_entries.next())
				{
					l_grant.setInt(1, l_rset.getInt(1));
					l_grant.setInt(2, l_entries.getInt(1));
					l_grant.setInt(3, l_rset.getInt(1));
					l_grant.executeUpdate();
				}
			}
		}
		finally
		{
			closePreparedStatement(l_users);
			closePreparedStatement(l_query);
			closePreparedStatement(l_grant);
		}
	}

	/**
	 * Binds the virtual server and the directory's path to the query of getInfininteDepthQuery.
	 */
	protected abstract void bindInfiniteDepthQuery(PreparedStatement p_stmtQuery, String p_pathParent, int p_vsID) throws SQLException;

	/**
	 * The query of the FILE_IDs of a directory and of every entry below it on a virtual server.
	 */
	protected abstract PreparedStatement getInfininteDepthQuery() throws SQLException, NoValueException, InstallModelException;
}
