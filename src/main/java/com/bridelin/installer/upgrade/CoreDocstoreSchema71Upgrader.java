package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The upgrade of the docstore schema to 7.1.
 */
public abstract class CoreDocstoreSchema71Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema71Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepSetTrashMimeType", "stepUpgradeLogColumns" };
	}

	/**
	 * Gives the trashcans the MIME type 'trash' (getUpdateTrashMimeQuery), taking the files that
	 * name them in FILE_ID ranges of getTransactionMaxCount(), with a commit after each.
	 */
	public void stepSetTrashMimeType() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_max = getPreparedStatement("SELECT MAX(FILE_ID) FROM XYF_FILES");
		PreparedStatement l_update = getPreparedStatement(getUpdateTrashMimeQuery());
		try
		{
			ResultSet l_rset = l_max.executeQuery();
			l_rset.next();
			long l_maxID = l_rset.getLong(1);
			for (long l_low = 0; l_low < l_maxID; l_low += getTransactionMaxCount())
			{
				l_update.setLong(1, l_low + getTransactionMaxCount() + 1);
				l_update.setLong(2, l_low);
				l_update.executeUpdate();
				getConnection().commit();
			}
		}
		finally
		{
			closePreparedStatement(l_max);
			closePreparedStatement(l_update);
		}
	}

	/**
	 * The update that sets the MIME type of the trashcans named by the files whose FILE_ID lies
	 * between its two binds, the upper bound first, both excluded.
	 */
	protected abstract String getUpdateTrashMimeQuery();
}
