package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The upgrade of the docstore schema to 7.2.
 */
public abstract class CoreDocstoreSchema72Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema72Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepUpgradeLogColumns", "stepCompleteLogUserIds", "stepUpdatePermissionsProcedure", "stepRecreatePermissionsProcedure" };
	}

	/**
	 * Gives the user ids of XYF_LOGS that the narrower columns cut short their whole principal
	 * id: an id that begins one principal id of the global schema's lookups, and only one,
	 * becomes it.
	 */
	public void stepCompleteLogUserIds() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_lookup = getGlobalSchemaPreparedStatement("SELECT PRINCIPAL_ID FROM XY_PRINCIPAL_LOOKUPS WHERE PRINCIPAL_ID IS NOT NULL "
				+ getPrincipalLookupLikeWhere(true));
		try
		{
			for (String l_column : new String[] { "ACCESSING_USER_ID", "OWNER_USER_ID" })
			{
				PreparedStatement l_ids = getPreparedStatement("SELECT DISTINCT " + l_column + " FROM XYF_LOGS WHERE " + l_column + " IS NOT NULL");
				PreparedStatement l_update = getPreparedStatement("UPDATE XYF_LOGS SET " + l_column + " = ? WHERE " + l_column + " = ?");
				try
				{
					ResultSet l_rset = l_ids.executeQuery();
					while (l_rset.next())
					{
						getDatabaseInfo().setUTF8String(l_lookup, 1, l_rset.getString(1));
						ResultSet l_found = l_lookup.executeQuery();
						String l_principal = l_found.next() ? l_found.getString(1) : null;
						if (l_principal != null && !l_found.next() && !l_principal.equals(l_rset.getString(1)))
						{
							getDatabaseInfo().setUTF8String(l_update, 1, l_principal);
							getDatabaseInfo().setUTF8String(l_update, 2, l_rset.getString(1));
							l_update.executeUpdate();
						}
					}
				}
				finally
				{
					closePreparedStatement(l_ids);
					closePreparedStatement(l_update);
				}
			}
		}
		finally
		{
			closePreparedStatement(l_lookup);
		}
	}

	/**
	 * The clause, "AND PRINCIPAL_ID LIKE" a bind, that a look-up of principal ids appends to find
	 * those that begin with (or hold) the bound value.
	 */
	protected abstract String getPrincipalLookupLikeWhere(boolean p_isBeginsWithBind);
}
