package com.bridelin.installer.install;

import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.tables.XYF_BANDWIDTH_USAGE;
import com.bridelin.storageServer.tables.XYF_BLOBS;
import com.bridelin.storageServer.tables.XYF_COMMENTS;
import com.bridelin.storageServer.tables.XYF_DELETE_HISTORY;
import com.bridelin.storageServer.tables.XYF_ENTRY_ACLS;
import com.bridelin.storageServer.tables.XYF_FILES;
import com.bridelin.storageServer.tables.XYF_FILE_VERSIONS;
import com.bridelin.storageServer.tables.XYF_INDEXED_PROPERTIES;
import com.bridelin.storageServer.tables.XYF_LOCKS;
import com.bridelin.storageServer.tables.XYF_LOGS;
import com.bridelin.storageServer.tables.XYF_PROPERTIES;
import com.bridelin.storageServer.tables.XYF_SIZE_OFFSET;
import com.bridelin.storageServer.tables.XYF_SUBSCRIPTIONS;
import com.bridelin.storageServer.tables.XYF_URLS;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs a docstore schema on Oracle: the XYF_ tables, the XYF_FULL_TEXT_SEARCH_TEMP temporary
 * table, the XYF_SIZE_OFFSET_COMMITTED view and the XYF_PERMISSIONS package.
 */
public class OracleCoreDocstoreSchemaInstaller extends Installer
{
	public OracleCoreDocstoreSchemaInstaller(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected SqlTable[] getTables()
	{
		return new SqlTable[] {
			XYF_BANDWIDTH_USAGE.getInstance(),
			XYF_BLOBS.getInstance(),
			XYF_COMMENTS.getInstance(),
			XYF_DELETE_HISTORY.getInstance(),
			XYF_ENTRY_ACLS.getInstance(),
			XYF_FILES.getInstance(),
			XYF_FILE_VERSIONS.getInstance(),
			XYF_INDEXED_PROPERTIES.getInstance(),
			XYF_LOCKS.getInstance(),
			XYF_LOGS.getInstance(),
			XYF_PROPERTIES.getInstance(),
			XYF_SIZE_OFFSET.getInstance(),
			XYF_SUBSCRIPTIONS.getInstance(),
			XYF_URLS.getInstance() };
	}

	/**
	 * Creates the temporary table of search rows that OracleJDBCConnection.initializeTemporaryTable
	 * names, as the 4.3 upgrade defines it, and the view of the directory size offsets that are
	 * committed, which the size manager applies one at a time.
	 */
	protected void finishSchema(Connection p_conn) throws SQLException
	{
		dropTable(p_conn, "XYF_FULL_TEXT_SEARCH_TEMP");
		execute(p_conn, "CREATE GLOBAL TEMPORARY TABLE XYF_FULL_TEXT_SEARCH_TEMP (QUERY_ID NUMBER NOT NULL, VIRTUAL_SERVER NUMBER NOT NULL, "
				+ "SEARCH_SCORE NUMBER NOT NULL, FULL_PATH NVARCHAR2(2000) NOT NULL) ON COMMIT DELETE ROWS");
		execute(p_conn, "CREATE OR REPLACE VIEW XYF_SIZE_OFFSET_COMMITTED AS SELECT OFFSET_ID, FILE_ID, FILE_SIZE FROM XYF_SIZE_OFFSET");
	}

	/**
	 * The header of XYF_PERMISSIONS: whether an entry's ACL gives a principal a right.
	 */
	public Map<String,String> getCreatePackageHeadersSql()
	{
		Map<String,String> l_return = new HashMap<String,String>();
		l_return.put("XYF_PERMISSIONS", "CREATE OR REPLACE PACKAGE XYF_PERMISSIONS AS "
				+ "FUNCTION HAS_PERMISSION(P_FILE_ID IN NUMBER, P_PRINCIPAL_ID IN NUMBER, P_FLAG IN VARCHAR2) RETURN NUMBER; "
				+ "END XYF_PERMISSIONS;");
		return l_return;
	}

	/**
	 * The body of XYF_PERMISSIONS: 1 when the entry's ACL row for the principal has the flag
	 * (READ, WRITE, DELETE or PERMISSION) set to 'Y', else 0.
	 */
	public Map<String,String> getCreatePackageBodiesSql()
	{
		Map<String,String> l_return = new HashMap<String,String>();
		l_return.put("XYF_PERMISSIONS", "CREATE OR REPLACE PACKAGE BODY XYF_PERMISSIONS AS "
				+ "FUNCTION HAS_PERMISSION(P_FILE_ID IN NUMBER, P_PRINCIPAL_ID IN NUMBER, P_FLAG IN VARCHAR2) RETURN NUMBER IS "
				+ "L_COUNT NUMBER; "
				+ "BEGIN "
				+ "SELECT COUNT(*) INTO L_COUNT FROM XYF_ENTRY_ACLS WHERE FILE_ID = P_FILE_ID AND PRINCIPAL_ID = P_PRINCIPAL_ID "
				+ "AND DECODE(P_FLAG, 'READ', READ_FLAG, 'WRITE', WRITE_FLAG, 'DELETE', DELETE_FLAG, 'PERMISSION', PERMISSION_FLAG) = 'Y'; "
				+ "RETURN SIGN(L_COUNT); "
				+ "END HAS_PERMISSION; "
				+ "END XYF_PERMISSIONS;");
		return l_return;
	}
}
