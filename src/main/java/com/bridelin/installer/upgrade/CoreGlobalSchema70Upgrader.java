package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The upgrade of the global schema to 7.0.
 */
public abstract class CoreGlobalSchema70Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema70Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepUpdateJDBCDriverName", "stepRemoveLogProcessingPrincipals", "stepUpdateHibernateSequence" };
	}

	/**
	 * Removes the users that log processing made, whose principal id begins with
	 * __LOG_PROCESSING__, and that lookup of theirs, a batch at a time until none is left.
	 */
	public void stepRemoveLogProcessingPrincipals() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_select = getLogProcessingPrincipals();
		PreparedStatement l_deleteUser = getPreparedStatement("DELETE FROM IDG_USERS WHERE PRINCIPAL_ID = ?");
		PreparedStatement l_deleteLookup = getPreparedStatement("DELETE FROM XY_PRINCIPAL_LOOKUPS WHERE INTERNAL_PRINCIPAL_ID = ? AND PRINCIPAL_ID LIKE ? " + getEscapeClause());
		try
		{
			boolean l_found;
			do
			{
				l_found = false;
				ResultSet l_rset = l_select.executeQuery();
				try
				{
					while (l_rset.next())
					{
						l_found = true;
						l_deleteUser.setInt(1, l_rset.getInt(1));
						l_deleteUser.executeUpdate();
						l_deleteLookup.setInt(1, l_rset.getInt(1));
						getDatabaseInfo().setUTF8String(l_deleteLookup, 2, LOG_PROCESSING_PATTERN);
						l_deleteLookup.executeUpdate();
					}
				}
				finally
				{
					l_rset.close();
				}
				getConnection().commit();
			}
			while (l_found);
		}
		finally
		{
			closePreparedStatement(l_select);
			closePreparedStatement(l_deleteUser);
			closePreparedStatement(l_deleteLookup);
		}
	}

	/**
	 * Moves HIBERNATE_SEQUENCE past the highest internal principal id, so that the ids it hands
	 * out are new ones.
	 */
	public void stepUpdateHibernateSequence() throws SQLException, NoValueException, InstallModelException
	{
		PreparedStatement l_stmt = getPreparedStatement("SELECT MAX(INTERNAL_PRINCIPAL_ID) FROM XY_PRINCIPAL_LOOKUPS");
		try
		{
			ResultSet l_rset = l_stmt.executeQuery();
			l_rset.next();
			long l_max = l_rset.getLong(1);
			if (!l_rset.wasNull())
			{
				updateSequenceGenerator(l_max, getConnection());
			}
		}
		finally
		{
			closePreparedStatement(l_stmt);
		}
	}

	/**
	 * Moves HIBERNATE_SEQUENCE so that its next value is p_newValue + 1.
	 */
	protected abstract void updateSequenceGenerator(long p_newValue, Connection p_dbcon) throws SQLException, NoValueException, InstallModelException;

	/**
	 * The statement that selects up to a batch of the users whose principal id begins with
	 * __LOG_PROCESSING__: internal id, user name, virtual server name and display name.
	 */
	protected abstract PreparedStatement getLogProcessingPrincipals() throws SQLException, NoValueException, InstallModelException;

	/**
	 * The ESCAPE clause of a LIKE pattern escaped with a dollar sign.
	 */
	protected abstract String getEscapeClause();

	/**
	 * The principal ids that begin with __LOG_PROCESSING__, as a LIKE pattern escaped with a
	 * dollar sign.
	 */
	private static final String LOG_PROCESSING_PATTERN = "$_$_LOG$_PROCESSING$_$_%";
}
