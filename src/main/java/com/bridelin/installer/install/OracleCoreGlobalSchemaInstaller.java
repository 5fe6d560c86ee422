/*
 * Defines the Oracle global schema for the installer by overriding two hooks of Installer:
 * getTables names every table singleton the schema holds, and finishSchema writes the single row
 * of BRIDELIN_DUAL through the given connection. The insert in finishSchema needs BRIDELIN_DUAL to
 * exist, which is why that table is listed in getTables. No state is kept here; the schema info
 * goes straight to the superclass.
 */
package com.bridelin.installer.install;

import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.tables.BRIDELIN_DUAL;
import com.bridelin.storageServer.tables.IDG_ADDRESS_BOOK_ENTRIES;
import com.bridelin.storageServer.tables.IDG_GLOBAL_GROUPS;
import com.bridelin.storageServer.tables.IDG_GROUP_MEMBERS;
import com.bridelin.storageServer.tables.IDG_SESSIONS;
import com.bridelin.storageServer.tables.IDG_USERS;
import com.bridelin.workflow.tables.XWFN_EXEC_POINTER;
import com.bridelin.workflow.tables.XWFN_MULT_VAL;
import com.bridelin.workflow.tables.XWFN_TASK;
import com.bridelin.workflow.tables.XWFN_VARIABLE;
import com.bridelin.storageServer.tables.XY_ABILITIES;
import com.bridelin.storageServer.tables.XY_ACL_CFG;
import com.bridelin.storageServer.tables.XY_ACL_TEMPLATES;
import com.bridelin.storageServer.tables.XY_CACHED_PRINCIPALS;
import com.bridelin.storageServer.tables.XY_DOCUMENT_CLASSES;
import com.bridelin.storageServer.tables.XY_DOC_CLASS_PROPERTIES;
import com.bridelin.storageServer.tables.XY_FILE_SYSTEMS;
import com.bridelin.storageServer.tables.XY_INDEXED_PROPERTIES;
import com.bridelin.storageServer.tables.XY_NETWORK_ADDRESS_ALIASES;
import com.bridelin.storageServer.tables.XY_NONCES;
import com.bridelin.storageServer.tables.XY_NOTIFICATIONS;
import com.bridelin.storageServer.tables.XY_PRINCIPAL_ALIASES;
import com.bridelin.storageServer.tables.XY_PRINCIPAL_LOOKUPS;
import com.bridelin.storageServer.tables.XY_PRIVATE_GROUPS;
import com.bridelin.storageServer.tables.XY_PROPERTIES;
import com.bridelin.storageServer.tables.XY_PROPERTY_DEFINITIONS;
import com.bridelin.storageServer.tables.XY_ROLES;
import com.bridelin.storageServer.tables.XY_ROLE_ABILITIES;
import com.bridelin.storageServer.tables.XY_ROLE_PRINCIPALS;
import com.bridelin.storageServer.tables.XY_TEMPLATE_ACES;
import com.bridelin.storageServer.tables.XY_VIRTUAL_SERVERS;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Installs the global schema on Oracle: the XY_, IDG_ and XWFN_ tables, and BRIDELIN_DUAL with
 * its one row.
 */
public class OracleCoreGlobalSchemaInstaller extends Installer
{
	/**
	 * The global schema info is only handed to Installer; this class keeps no reference of its
	 * own.
	 */
	public OracleCoreGlobalSchemaInstaller(GlobalSchemaInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected SqlTable[] getTables()
	{
		// A new array is built on each call from the getInstance() singletons, BRIDELIN_DUAL
		// first, then the IDG_, XWFN_ and XY_ tables in name order, so a new global table is added
		// by importing its class and listing it here.
		return new SqlTable[] {
			BRIDELIN_DUAL.getInstance(),
			IDG_ADDRESS_BOOK_ENTRIES.getInstance(),
			IDG_GLOBAL_GROUPS.getInstance(),
			IDG_GROUP_MEMBERS.getInstance(),
			IDG_SESSIONS.getInstance(),
			IDG_USERS.getInstance(),
			XWFN_EXEC_POINTER.getInstance(),
			XWFN_MULT_VAL.getInstance(),
			XWFN_TASK.getInstance(),
			XWFN_VARIABLE.getInstance(),
			XY_ABILITIES.getInstance(),
			XY_ACL_CFG.getInstance(),
			XY_ACL_TEMPLATES.getInstance(),
			XY_CACHED_PRINCIPALS.getInstance(),
			XY_DOCUMENT_CLASSES.getInstance(),
			XY_DOC_CLASS_PROPERTIES.getInstance(),
			XY_FILE_SYSTEMS.getInstance(),
			XY_INDEXED_PROPERTIES.getInstance(),
			XY_NETWORK_ADDRESS_ALIASES.getInstance(),
			XY_NONCES.getInstance(),
			XY_NOTIFICATIONS.getInstance(),
			XY_PRINCIPAL_ALIASES.getInstance(),
			XY_PRINCIPAL_LOOKUPS.getInstance(),
			XY_PRIVATE_GROUPS.getInstance(),
			XY_PROPERTIES.getInstance(),
			XY_PROPERTY_DEFINITIONS.getInstance(),
			XY_ROLES.getInstance(),
			XY_ROLE_ABILITIES.getInstance(),
			XY_ROLE_PRINCIPALS.getInstance(),
			XY_TEMPLATE_ACES.getInstance(),
			XY_VIRTUAL_SERVERS.getInstance() };
	}

	protected void finishSchema(Connection p_conn) throws SQLException
	{
		// Nothing checks for an existing row, so BRIDELIN_DUAL ends with exactly one row only when
		// this runs once against the table as just created; 'X' is an SQL literal, so the
		// statement needs no bind.
		execute(p_conn, "INSERT INTO BRIDELIN_DUAL (DUMMY) VALUES ('X')");
	}
}
