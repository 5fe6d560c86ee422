/*
 * Stands in for an Oracle server: its data dictionary and its users. The
 * dictionary is plain tables and views in the shared schema PUBLIC (so a test
 * can change a value); each user is a schema of its own, searched before PUBLIC.
 */
package oracleserver;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * Sets up the dictionary of a new database, logs users on, and holds the functions H2 calls for
 * TO_NUMBER, EMPTY_BLOB and DBMS_LOB.GETCHUNKSIZE.
 */
public class Dictionary
{
	/**
	 * Creates the dictionary the first time a database is opened.
	 * @param p_conn A connection to the database.
	 * @param p_db The database name.
	 */
	static synchronized void setUp(Connection p_conn, String p_db) throws SQLException
	{
		if (!m_databases.add(p_db))
		{
			return;
		}
		Statement l_stmt = p_conn.createStatement();
		try
		{
			for (String l_sql : m_setUp)
			{
				l_stmt.execute(l_sql);
			}
		}
		finally
		{
			l_stmt.close();
		}
	}

	/**
	 * Logs a user on: the first logon creates the user and its schema, a later one must give the
	 * same password. The connection then works in the user's schema.
	 */
	static synchronized void logon(Connection p_conn, String p_user, String p_password) throws SQLException
	{
		String l_password = p_password == null ? "" : p_password;
		String l_user = p_user == null ? "" : p_user.toUpperCase();
		PreparedStatement l_stmt = p_conn.prepareStatement("SELECT PASSWORD FROM PUBLIC.STANDIN_USERS WHERE USERNAME = ?");
		try
		{
			l_stmt.setString(1, l_user);
			ResultSet l_rset = l_stmt.executeQuery();
			boolean l_known = l_rset.next();
			if (l_user.isEmpty() || (l_known && !l_password.equals(l_rset.getString(1))))
			{
				throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
			}
			if (!l_known)
			{
				PreparedStatement l_insert = p_conn.prepareStatement("INSERT INTO PUBLIC.STANDIN_USERS (USERNAME, PASSWORD) VALUES (?, ?)");
				try
				{
					l_insert.setString(1, l_user);
					l_insert.setString(2, l_password);
					l_insert.executeUpdate();
				}
				finally
				{
					l_insert.close();
				}
			}
		}
		finally
		{
			l_stmt.close();
		}
		Statement l_set = p_conn.createStatement();
		try
		{
			String l_schema = "\"" + l_user + "\"";
			l_set.execute("CREATE SCHEMA IF NOT EXISTS " + l_schema);
			l_set.execute("SET SCHEMA " + l_schema);
			l_set.execute("SET SCHEMA_SEARCH_PATH " + l_schema + ", PUBLIC");
		}
		finally
		{
			l_set.close();
		}
	}

	/**
	 * TO_NUMBER of a text.
	 */
	public static BigDecimal toNumber(String p_value)
	{
		return p_value == null ? null : new BigDecimal(p_value.trim());
	}

	/**
	 * EMPTY_BLOB(): a BLOB of no bytes, which is not NULL.
	 */
	public static byte[] emptyBlob()
	{
		return new byte[0];
	}

	/**
	 * DBMS_LOB.GETCHUNKSIZE: the usable bytes of a block, the block size of V$PARAMETER less 60.
	 */
	public static Integer getChunkSize(Connection p_conn, Blob p_blob) throws SQLException
	{
		if (p_blob == null)
		{
			return null;
		}
		Statement l_stmt = p_conn.createStatement();
		try
		{
			ResultSet l_rset = l_stmt.executeQuery("SELECT VALUE FROM PUBLIC.V$PARAMETER WHERE NAME = 'db_block_size'");
			l_rset.next();
			return Integer.parseInt(l_rset.getString(1).trim()) - 60;
		}
		finally
		{
			l_stmt.close();
		}
	}

	/**
	 * The databases whose dictionary is set up.
	 */
	private static final Set<String> m_databases = new HashSet<String>();

	private static final String[] m_setUp =
	{
		"CREATE TABLE PUBLIC.STANDIN_USERS (USERNAME VARCHAR2(128) PRIMARY KEY, PASSWORD VARCHAR2(128))",
		// The source text of packages and triggers, recorded and never run.
		"CREATE TABLE PUBLIC.ALL_SOURCE (OWNER VARCHAR2(128), NAME VARCHAR2(128), TYPE VARCHAR2(12), TEXT CLOB, PRIMARY KEY (OWNER, NAME, TYPE))",
		"CREATE TABLE PUBLIC.V$VERSION (BANNER VARCHAR2(80))",
		"INSERT INTO PUBLIC.V$VERSION VALUES ('Oracle Database 19c Enterprise Edition Release 19.0.0.0.0 - Production')",
		"CREATE TABLE PUBLIC.V$PARAMETER (NAME VARCHAR2(80), VALUE VARCHAR2(4000))",
		"INSERT INTO PUBLIC.V$PARAMETER VALUES ('db_block_size', '16384')",
		"CREATE TABLE PUBLIC.V$NLS_PARAMETERS (PARAMETER VARCHAR2(64), VALUE VARCHAR2(64))",
		"INSERT INTO PUBLIC.V$NLS_PARAMETERS VALUES ('NLS_NCHAR_CHARACTERSET', 'AL16UTF16')",
		// CURRENT_SCHEMA is the logged-on user's schema when the view is read.
		"CREATE VIEW PUBLIC.USER_TABLES AS SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES "
			+ "WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE <> 'VIEW'",
		"CREATE ALIAS PUBLIC.TO_NUMBER FOR 'oracleserver.Dictionary.toNumber'",
		"CREATE ALIAS PUBLIC.EMPTY_BLOB FOR 'oracleserver.Dictionary.emptyBlob'",
		"CREATE SCHEMA DBMS_LOB",
		"CREATE ALIAS DBMS_LOB.GETCHUNKSIZE FOR 'oracleserver.Dictionary.getChunkSize'",
	};
}
