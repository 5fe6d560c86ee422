package com.bridelin.installer.upgrade;

import com.bridelin.common.api.NoValueException;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.common.dbConnect.JDBCUtil;
import com.bridelin.installer.databases.TableHandler;
import com.bridelin.installer.util.InstallerUtil;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;
import com.bridelin.storageServer.tables.XY_ACL_CFG;
import com.bridelin.storageServer.tables.XY_DOCUMENT_CLASSES;
import com.bridelin.storageServer.tables.XY_DOC_CLASS_PROPERTIES;
import com.bridelin.storageServer.tables.XY_NETWORK_ADDRESS_ALIASES;
import com.bridelin.storageServer.tables.XY_PRINCIPAL_LOOKUPS;
import com.bridelin.storageServer.tables.XY_PROPERTY_DEFINITIONS;
import com.bridelin.storageServer.tables.XY_ROLE_PRINCIPALS;

import java.sql.SQLException;

/**
 * The upgrade of the global schema to 5.1: the flags that must be set, and the principal ids of
 * the role members and directory ACLs, which become internal ids.
 */
public abstract class CoreGlobalSchema51Upgrader extends SchemaUpgrader
{
	protected CoreGlobalSchema51Upgrader(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepAddFlags", "stepCreatePrincipalIDTempTable", "stepCreateDBSequence", "stepFillPrincipalLookups", "stepConvertPrincipalIDs",
			"stepMakeProtectedFlagNotNull", "stepMakeDocClassProtectedFlagNotNull", "stepMakeDocClassPropsDeleteableFlagNotNull" };
	}

	/**
	 * Adds the flags of 5.1 with their values for the rows there: no property definition or
	 * document class is protected but the properties of the DAV: namespace, which the server
	 * keeps; every document class property is deleteable; no network address alias is primary.
	 * The primary flag is made NOT NULL here, the others by the Oracle steps.
	 */
	public void stepAddFlags() throws SQLException, NoValueException, InstallModelException
	{
		addFlag(XY_PROPERTY_DEFINITIONS.getInstance(), XY_PROPERTY_DEFINITIONS.IS_PROTECTED, "N");
		addFlag(XY_DOCUMENT_CLASSES.getInstance(), XY_DOCUMENT_CLASSES.PROTECTED_FLAG, "N");
		addFlag(XY_DOC_CLASS_PROPERTIES.getInstance(), XY_DOC_CLASS_PROPERTIES.DELETEABLE_FLAG, "Y");
		addFlag(XY_NETWORK_ADDRESS_ALIASES.getInstance(), XY_NETWORK_ADDRESS_ALIASES.PRIMARY_FLAG, "N");
		execute("UPDATE XY_PROPERTY_DEFINITIONS SET IS_PROTECTED = ? WHERE PROPERTY_NAME LIKE ?" + getEscapeString(), "Y",
				JDBCUtil.escapeStandardLikeString(DAV_NAMESPACE) + "%");
		makePrimaryFlagNotNull();
	}

	/**
	 * Gives each principal id of the principal columns one internal id in V500_TEMP_LOOKUPS, and
	 * makes XY_PRINCIPAL_LOOKUPS of them. The temp table starts with a dummy id that gets no
	 * internal id: a NOT IN list that is empty lets a null principal id pass, and a null in it
	 * would stop every id after.
	 */
	public void stepFillPrincipalLookups() throws SQLException, NoValueException, InstallModelException
	{
		execute("INSERT INTO V500_TEMP_LOOKUPS (UNIQUE_PRINCIPAL_ID) VALUES (?)", DUMMY_PRINCIPAL_ID);
		for (int i = 0; i < PRINCIPAL_TABLES.length; i++)
		{
			insertIntoTempLookups(PRINCIPAL_COLUMNS[i].getName(), PRINCIPAL_TABLES[i].getName());
		}
		execute(getDatabaseInfo().getTableHandler().getCreateStatement(XY_PRINCIPAL_LOOKUPS.getInstance()));
		execute("INSERT INTO XY_PRINCIPAL_LOOKUPS (PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID) SELECT UNIQUE_PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID FROM V500_TEMP_LOOKUPS "
				+ "WHERE INTERNAL_PRINCIPAL_ID IS NOT NULL");
	}

	/**
	 * Makes each table of principal ids anew with the internal ids: the table is renamed to its
	 * V500_ copy, created again, and filled from the copy, its principal id replaced by the
	 * internal id of its lookup (none where the column may be null and the id has no lookup).
	 * These tables have no keys whose names the copies would hold.
	 */
	public void stepConvertPrincipalIDs() throws SQLException, NoValueException, InstallModelException
	{
		TableHandler l_handler = getDatabaseInfo().getTableHandler();
		for (int i = 0; i < PRINCIPAL_TABLES.length; i++)
		{
			SqlTable l_table = PRINCIPAL_TABLES[i];
			String l_copy = InstallerUtil.truncateTableName(l_table.getName(), VERSION_PREFIX);
			execute("ALTER TABLE " + l_table.getName() + " RENAME TO " + l_copy);
			execute(l_handler.getCreateStatement(l_table));

			StringBuffer l_columns = new StringBuffer();
			StringBuffer l_select = new StringBuffer();
			StringBuffer l_from = new StringBuffer(l_copy);
			StringBuffer l_where = new StringBuffer("1 = 1 ");
			for (Column l_column : l_table.getColumns())
			{
				String l_separator = l_columns.length() == 0 ? "" : ", ";
				l_columns.append(l_separator).append(l_column.getName());
				l_select.append(l_separator);
				if (l_column == PRINCIPAL_COLUMNS[i])
				{
					l_select.append(getPrincipalIDSql(l_column.getName(), l_copy, l_from, l_where, l_column.isNullable()));
				}
				else
				{
					l_select.append(l_copy).append('.').append(l_column.getName());
				}
			}
			execute("INSERT INTO " + l_table.getName() + " (" + l_columns + ") SELECT " + l_select + " FROM " + l_from + " WHERE " + l_where);
		}
	}

	/**
	 * Inserts into V500_TEMP_LOOKUPS an internal id for each principal id of the column that has
	 * none yet.
	 */
	protected abstract void insertIntoTempLookups(String p_columnName, String p_tableName) throws SQLException, NoValueException, InstallModelException;

	/**
	 * The select expression of the internal id of the column's principal id; appends the join
	 * of its lookup to p_from and p_where.
	 */
	protected abstract String getPrincipalIDSql(String p_columnName, String p_tableName, StringBuffer p_from, StringBuffer p_where, boolean p_bAllowNull)
			throws SQLException;

	protected abstract void makePrimaryFlagNotNull() throws SQLException, NoValueException, InstallModelException;

	/**
	 * The ESCAPE clause of a LIKE pattern escaped with a backslash.
	 */
	protected abstract String getEscapeString();

	/**
	 * Adds a flag column and sets it in the rows there.
	 */
	private void addFlag(SqlTable p_table, Column p_column, String p_value) throws SQLException, NoValueException, InstallModelException
	{
		execute("ALTER TABLE " + p_table.getName() + " ADD " + p_column.getName() + " " + getDatabaseInfo().getTableHandler().getColumnTypeString(p_column));
		execute("UPDATE " + p_table.getName() + " SET " + p_column.getName() + " = ?", p_value);
	}

	private static final String VERSION_PREFIX = "V500_";
	private static final String DAV_NAMESPACE = "DAV:";
	private static final String DUMMY_PRINCIPAL_ID = "xydummyvalueddff";
	private static final SqlTable[] PRINCIPAL_TABLES = { XY_ROLE_PRINCIPALS.getInstance(), XY_ACL_CFG.getInstance() };
	private static final Column[] PRINCIPAL_COLUMNS = { XY_ROLE_PRINCIPALS.PRINCIPAL_ID, XY_ACL_CFG.PRINCIPAL_ID };
}
