package com.bridelin;

import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.installer.databases.oracle.OracleDocstoreSchemaInfoImpl;
import com.bridelin.installer.databases.oracle.OracleGlobalSchemaInfoImpl;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller;
import com.bridelin.installer.util.ConsoleAnnouncer;
import com.bridelin.storageServer.api.installer.InstallModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Test support: new databases on the Oracle server stand-in, the settings of their schemas, the
 * schemas installed by the project's installers, and connections to them.
 */
public class TestSchemas
{
	public static final String GLOBAL_USER = "GLOBAL";
	public static final String DOCSTORE_USER = "DOCSTORE";
	public static final String PASSWORD = "secret";
	public static final String SYSTEM_PASSWORD = "manager";

	/**
	 * The URL of a new, empty database.
	 */
	public static synchronized String newUrl()
	{
		return "jdbc:oracle:thin:@//localhost:1521/TEST" + (++m_counter);
	}

	public static OracleGlobalSchemaInfoImpl globalInfo(String p_url)
	{
		OracleGlobalSchemaInfoImpl l_info = new OracleGlobalSchemaInfoImpl(new InstallModel(new ConsoleAnnouncer()));
		l_info.setJDBCURL(p_url);
		l_info.getUsername().setValue(GLOBAL_USER);
		l_info.getPassword().setValue(PASSWORD);
		l_info.getSystemPassword().setValue(SYSTEM_PASSWORD);
		return l_info;
	}

	public static OracleDocstoreSchemaInfoImpl docstoreInfo(String p_url)
	{
		OracleDocstoreSchemaInfoImpl l_info = new OracleDocstoreSchemaInfoImpl(new InstallModel(new ConsoleAnnouncer()), globalInfo(p_url));
		l_info.setJDBCURL(p_url);
		l_info.getUsername().setValue(DOCSTORE_USER);
		l_info.getPassword().setValue(PASSWORD);
		l_info.getSystemPassword().setValue(SYSTEM_PASSWORD);
		return l_info;
	}

	/**
	 * A new database with the global and the docstore schema installed.
	 */
	public static String installBoth() throws Exception
	{
		String l_url = newUrl();
		new OracleCoreGlobalSchemaInstaller(globalInfo(l_url)).install();
		new OracleCoreDocstoreSchemaInstaller(docstoreInfo(l_url)).install();
		return l_url;
	}

	/**
	 * An OracleJDBCConnection as the server opens it.
	 */
	public static OracleJDBCConnection connect(String p_url, String p_user) throws SQLException
	{
		return new OracleJDBCConnection("test", Integer.valueOf(1), p_url, p_user, PASSWORD);
	}

	/**
	 * A plain auto-committing connection, for the rows a test inserts and checks.
	 */
	public static Connection sql(String p_url, String p_user) throws SQLException
	{
		return DriverManager.getConnection(p_url, p_user, PASSWORD);
	}

	private static int m_counter;
}
