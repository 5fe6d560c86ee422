package com.bridelin.installer.upgrade.upgradeSteps;

import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.upgrade.SchemaUpgrader;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An upgrade step that drops an index which may already be gone.
 */
public class DropIndexUpgradeStep
{
	/**
	 * Runs the drop statement; an error the database info accepts for a drop of an index is
	 * ignored.
	 */
	public static void dropIndex(SchemaUpgrader p_upgrader, String p_sql) throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_stmt = null;
		try
		{
			l_stmt = p_upgrader.getPreparedStatement(p_sql);
			l_stmt.execute();
		}
		catch (SQLException l_sqe)
		{
			if (!p_upgrader.getDatabaseInfo().isSQLExceptionOKDuringDropIndexes(l_sqe))
			{
				throw l_sqe;
			}
		}
		finally
		{
			p_upgrader.closePreparedStatement(l_stmt);
		}
	}
}
