package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The upgrade of the docstore schema to 7.0.
 */
public abstract class CoreDocstoreSchema70Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema70Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepRenameWikis", "stepUpdatePermissionsProcedure", "stepRemoveOrphanComments" };
	}

	/**
	 * Gives each wiki, an entry of MIME type 'wiki', the ".xapp" suffix of an application, and
	 * the entries below it the paths under its new name, parents before their children. A wiki
	 * inside another is handled first, so that its entries are found under its old path.
	 */
	public void stepRenameWikis() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_wikis = getPreparedStatement("SELECT XU.FILE_ID, XU.VIRTUAL_SERVER, XU.FULL_PATH FROM XYF_FILES XF, XYF_URLS XU "
				+ "WHERE XF.FILE_ID = XU.FILE_ID AND XF.MIME_TYPE = 'wiki' AND XU.FILE_NAME NOT LIKE N'%.xapp' ORDER BY LENGTH(XU.FULL_PATH) DESC");
		PreparedStatement l_below = getPreparedStatement("SELECT FILE_ID, FULL_PATH FROM XYF_URLS WHERE VIRTUAL_SERVER = ? AND FULL_PATH LIKE ? || N'/%' "
				+ getEscapeClause() + " ORDER BY LENGTH(FULL_PATH)");
		PreparedStatement l_name = getUpdateWikiNamePreparedStatement();
		PreparedStatement l_path = getUpdateWikiChildFullPathPreparedStatement();
		try
		{
			ResultSet l_rset = l_wikis.executeQuery();
			while (l_rset.next())
			{
				Map<String,Integer> l_ids = new HashMap<String,Integer>();
				l_ids.put(l_rset.getString(3), l_rset.getInt(1));
				l_name.setInt(1, l_rset.getInt(1));
				l_name.executeUpdate();
				l_below.setInt(1, l_rset.getInt(2));
				getDatabaseInfo().setUTF8String(l_below, 2, l_rset.getString(3).replace("$", "$$").replace("%", "$%").replace("_", "$_"));
				ResultSet l_entries = l_below.executeQuery();
				while (l_entries.next())
				{
					String l_oldPath = l_entries.getString(2);
					l_ids.put(l_oldPath, l_entries.getInt(1));
					l_path.setInt(1, l_ids.get(l_oldPath.substring(0, l_oldPath.lastIndexOf('/'))));
					l_path.setInt(2, l_entries.getInt(1));
					l_path.executeUpdate();
				}
			}
		}
		finally
		{
			closePreparedStatement(l_wikis);
			closePreparedStatement(l_below);
			closePreparedStatement(l_name);
			closePreparedStatement(l_path);
		}
	}

	/**
	 * The statement that renames a wiki entry.
	 */
	protected abstract PreparedStatement getUpdateWikiNamePreparedStatement() throws SQLException, InstallModelException, NoValueException;

	/**
	 * The statement that moves the full paths of a wiki entry's children.
	 */
	protected abstract PreparedStatement getUpdateWikiChildFullPathPreparedStatement() throws SQLException, InstallModelException, NoValueException;

	/**
	 * The escape clause of the LIKE patterns of the wiki statements.
	 */
	protected abstract String getEscapeClause();
}
