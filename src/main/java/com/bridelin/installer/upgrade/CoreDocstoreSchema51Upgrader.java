package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.common.dbConnect.JDBCUtil;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The upgrade of the docstore schema to 5.1.
 */
public abstract class CoreDocstoreSchema51Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema51Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepSetDirectorySizes" };
	}

	/**
	 * Gives each directory the size of the files below it, which its quota is checked against.
	 * The files are found by a LIKE of the directory's path, its wildcards escaped.
	 */
	public void stepSetDirectorySizes() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_dirs = getPreparedStatement("SELECT XU.FILE_ID, XU.VIRTUAL_SERVER, XU.FULL_PATH FROM XYF_FILES XF, XYF_URLS XU "
				+ "WHERE XF.FILE_ID = XU.FILE_ID AND XF.FILE_TYPE_CODE = 'D'");
		PreparedStatement l_size = getPreparedStatement("SELECT SUM(XF.FILE_SIZE) FROM XYF_FILES XF, XYF_URLS XU "
				+ "WHERE XF.FILE_ID = XU.FILE_ID AND XF.FILE_TYPE_CODE = 'F' AND XU.VIRTUAL_SERVER = ? AND XU.FULL_PATH LIKE ? || N'/%'" + getEscapeString());
		PreparedStatement l_update = getPreparedStatement("UPDATE XYF_FILES SET FILE_SIZE = ? WHERE FILE_ID = ?");
		try
		{
			ResultSet l_rset = l_dirs.executeQuery();
			while (l_rset.next())
			{
				l_size.setInt(1, l_rset.getInt(2));
				getDatabaseInfo().setUTF8String(l_size, 2, JDBCUtil.escapeStandardLikeString(l_rset.getString(3)));
				ResultSet l_sum = l_size.executeQuery();
				l_sum.next();
				l_update.setLong(1, l_sum.getLong(1));
				l_update.setInt(2, l_rset.getInt(1));
				l_update.executeUpdate();
			}
		}
		finally
		{
			closePreparedStatement(l_dirs);
			closePreparedStatement(l_size);
			closePreparedStatement(l_update);
		}
	}

	/**
	 * The clause that makes the backslash the escape character of the LIKE pattern it follows.
	 */
	protected abstract String getEscapeString();
}
