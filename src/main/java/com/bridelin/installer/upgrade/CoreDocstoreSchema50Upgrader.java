package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The upgrade of the docstore schema to 5.0.
 */
public abstract class CoreDocstoreSchema50Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema50Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepSetEntryIDs", "stepSetHomeDirectoryVirtualServers", "stepMakeEntryIDNotNull" };
	}

	/**
	 * Gives each file without an entry id its FILE_ID, so that ENTRY_ID can be made NOT NULL.
	 */
	public void stepSetEntryIDs() throws SQLException, NoValueException, InstallModelException
	{
		execute("UPDATE XYF_FILES SET ENTRY_ID = FILE_ID WHERE ENTRY_ID IS NULL");
	}

	/**
	 * Gives the users' home directories that have no virtual server the one of their path in this
	 * docstore. They are marked INPROCESS first, then taken one at a time (getIDGUSERSSelect) and
	 * given back their path, each with a commit, so that a rerun goes on with those still marked.
	 */
	public void stepSetHomeDirectoryVirtualServers() throws Exception
	{
		PreparedStatement l_mark = getGlobalSchemaPreparedStatement("UPDATE IDG_USERS SET HOME_DIRECTORY = ? || HOME_DIRECTORY "
				+ "WHERE HOME_DIRECTORY_VIRTUAL_SERVER IS NULL AND HOME_DIRECTORY NOT LIKE ? || '%'");
		PreparedStatement l_next = getGlobalSchemaPreparedStatement(getIDGUSERSSelect());
		PreparedStatement l_find = getPreparedStatement("SELECT MIN(VIRTUAL_SERVER) FROM XYF_URLS WHERE FULL_PATH = ?");
		PreparedStatement l_done = getGlobalSchemaPreparedStatement("UPDATE IDG_USERS SET HOME_DIRECTORY = ?, HOME_DIRECTORY_VIRTUAL_SERVER = ? WHERE PRINCIPAL_ID = ?");
		try
		{
			l_mark.setString(1, INPROCESS);
			l_mark.setString(2, INPROCESS);
			l_mark.executeUpdate();
			getGlobalSchemaConnection().commit();
			ResultSet l_rset = l_next.executeQuery();
			while (l_rset.next())
			{
				String l_path = l_rset.getString(2).substring(INPROCESS.length());
				getDatabaseInfo().setUTF8String(l_find, 1, l_path);
				ResultSet l_found = l_find.executeQuery();
				l_found.next();
				getDatabaseInfo().setUTF8String(l_done, 1, l_path);
				l_done.setObject(2, l_found.getObject(1), Types.INTEGER);
				l_done.setInt(3, l_rset.getInt(1));
				l_done.executeUpdate();
				getGlobalSchemaConnection().commit();
				l_rset = l_next.executeQuery();
			}
		}
		finally
		{
			closePreparedStatement(l_mark);
			closePreparedStatement(l_next);
			closePreparedStatement(l_find);
			closePreparedStatement(l_done);
		}
	}

	/**
	 * A select of at most one user whose home directory is marked INPROCESS: its PRINCIPAL_ID,
	 * HOME_DIRECTORY and HOME_DIRECTORY_VIRTUAL_SERVER.
	 */
	protected abstract String getIDGUSERSSelect() throws Exception;

	/**
	 * The prefix that marks a value while a step rewrites it.
	 */
	public static String INPROCESS = "INPROCESS";
}
