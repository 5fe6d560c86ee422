package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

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
		return new String[] { "stepUpdatePermissionsProcedure", "stepRemoveOrphanComments" };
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
