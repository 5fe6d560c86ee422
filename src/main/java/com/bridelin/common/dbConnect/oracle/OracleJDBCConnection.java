package com.bridelin.common.dbConnect.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.PrincipalIDCache;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.sql.oracle.PrincipalIDCacheSql;
import com.bridelin.fileSystem.SystemConsistencyChecker;
import com.bridelin.fileSystem.sql.oracle.SystemConsistencyCheckerSql;
import com.bridelin.storageServer.admin.MergeUsers;
import com.bridelin.storageServer.admin.sql.oracle.MergeUsersSql;
import com.bridelin.storageServer.api.directoryService.DirectoryServicePrincipalManager;
import com.bridelin.storageServer.api.directoryService.sql.oracle.DirectoryServicePrincipalManagerSql;
import com.bridelin.storageServer.notification.EventHistory;
import com.bridelin.storageServer.notification.sql.oracle.EventHistorySql;
import com.bridelin.util.XSSLog;
import com.bridelin.workflow.jetengine.instances.ExecutionPointer;
import com.bridelin.workflow.jetengine.instances.sql.oracle.ExecutionPointerSql;
import com.bridelin.workflow.upgrade.migrate71to72.PrincipalIdUpgrader72;
import com.bridelin.workflow.upgrade.migrate71to72.SearchUpgrade;
import com.bridelin.workflow.upgrade.migrate71to72.sql.oracle.PrincipalIdUpgrader72Sql;
import com.bridelin.workflow.upgrade.migrate71to72.sql.oracle.SearchUpgradeSql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import oracle.jdbc.OracleConnection;

/**
 * This is the implementation of JDBCConnection for Oracle-based Bridelin WFS databases.
 * See the generic JDBC Connection class for more information.
 * 
 * @see com.bridelin.common.dbConnect.JDBCConnection
 */
public class OracleJDBCConnection extends JDBCConnection
{
	// Major version used when the server version could not be determined
	public static final int MAJOR_VERSION_UNKNOWN = 0;
	
    
	/* ====================================================================== */
	/** 
	 * Turns the Oracle implicit statement cache on or off. The generic
	 * statement cache of the parent class is always turned off.
	 */
    public void setStatementCacheEnabled(boolean p_statementCacheEnabled)
    {
    	// The parent's generic cache is switched off whatever the argument. Any caching is left to
    	// the Oracle driver.
    	super.setStatementCacheEnabled(false);
        
        try
        {
            // Enabling keeps up to 100 statements per connection. Disabling also sets the size to
            // 0.
            if (p_statementCacheEnabled)
            {
                ((OracleConnection) m_conn).setImplicitCachingEnabled(true);
                ((OracleConnection) m_conn).setStatementCacheSize(100);
            }
            else
            {
                ((OracleConnection) m_conn).setImplicitCachingEnabled(false);
                ((OracleConnection) m_conn).setStatementCacheSize(0);
            }
        } catch (SQLException l_sqe)
        {
            // A failure is only logged. The connection is still created and used with the driver's
            // current cache settings.
            XSSLog.logException(0, "OracleJDBCConnection:71",
                    "Error setting the Oracle Implicit Statement Cache", l_sqe);
        }
    }
	
    /* ====================================================================== */
    /**
     * Creates an Oracle DatabaseConnection for the specified DB/instance.
     * @param p_poolIDString The JDBC connection pool name.
     * @param p_poolID The pool ID.
	 * @param p_JDBCConnectionURL The JDBC connection URL, as taken from the InstanceKey.
	 * @param p_dbUserName The database user name, as taken from the InstanceKey.
	 * @param p_dbPassword The database password, as taken from the InstanceKey.
     * @throws SQLException thrown if a connection cannot be created.
     */
	public OracleJDBCConnection (String p_poolIDString, Integer p_poolID, String p_JDBCConnectionURL, String p_dbUserName, String p_dbPassword) throws SQLException
	{
		m_poolIDString = p_poolIDString;
		m_poolID = p_poolID;
		m_created = System.currentTimeMillis();
		
		Properties l_props = new Properties();
		l_props.put("user", p_dbUserName);
		l_props.put("password", p_dbPassword);
		// SetBigStringTryClob lets the Oracle driver bind large strings given to setString as
		// CLOBs.
		l_props.put("SetBigStringTryClob", "true");
		// Asks the driver to free a statement's buffers when it enters the implicit cache.
		l_props.put("oracle.jdbc.FreeMemoryOnEnterImplicitCache", "true");
		
		m_conn = DriverManager.getConnection(p_JDBCConnectionURL, l_props);
		// Nothing is committed automatically. Writers flag the connection with setNeedToCommit.
		m_conn.setAutoCommit(false);

		Statement l_cstmt = m_conn.createStatement();
		// Forces exact cursor sharing for this session, so the server does not swap literals for
		// binds.
		l_cstmt.execute("ALTER SESSION SET cursor_sharing='EXACT'");
		l_cstmt.close();

		// Cached per URL. Only the first connection to a URL queries the chunk size, and later
		// ones reuse it.
		Integer l_size = m_chunkSizes.get(p_JDBCConnectionURL);
		if (l_size == null) 
		{
			PreparedStatement l_stmt = null;
			ResultSet l_rset = null;
			try
			{
				try
				{
					// Takes the chunk size from any one row. With an empty table, next() is false
					// and getInt throws, which leads to the fallback.
					l_stmt = m_conn.prepareStatement("SELECT DBMS_LOB.GETCHUNKSIZE(DATA) FROM XYF_BLOBS WHERE ROWNUM < 2");
					l_rset = l_stmt.executeQuery();
					l_rset.next();
					m_chunkSize = l_rset.getInt(1);
					m_chunkSizes.put(p_JDBCConnectionURL, m_chunkSize);
				}
				finally
				{
					if (l_rset != null) l_rset.close();
					if (l_stmt != null) l_stmt.close();
				}
			}
			catch (SQLException l_se)
			{
				// The fallback is not cached, so the next connection to this URL queries again.
				m_chunkSize = 8132; // Fallback chunk size
			}
		}
		else 
		{
			m_chunkSize = l_size.intValue();
		}

		Integer l_majorVersion = m_versions.get(p_JDBCConnectionURL);
		if (l_majorVersion == null) 
		{
			PreparedStatement l_stmt = null;
			ResultSet l_rset = null;
			try
			{
				try
				{
					// INSTR is one-based, so +8 skips the 7 letters of RELEASE and the space after
					// it. A banner "... Release X.Y ..." yields "X.Y ...".
					l_stmt = m_conn.prepareStatement("SELECT SUBSTR(BANNER, INSTR(UPPER(BANNER), 'RELEASE') + 8) "
						 + "FROM V$VERSION "
						 + "WHERE INSTR(UPPER(BANNER), 'RELEASE') > 0 AND "
						 + "      INSTR(UPPER(BANNER), 'ORACLE') > 0");
					l_rset = l_stmt.executeQuery();
					// With no matching row, the version stays unknown and nothing is cached.
					if (l_rset.next()) 
					{
						try 
						{
						  String l_ver = l_rset.getString(1).trim();
						  int dot = l_ver.indexOf('.');
						  // The digits before the first dot give the major version.
						  m_majorVersion = Integer.parseInt(l_ver.substring(0,dot)); 
						  m_versions.put(p_JDBCConnectionURL, m_majorVersion);
						}
						catch (NumberFormatException l_nfe)
						{
						  // Unknown versions are not cached, so later connections to this URL
						  // retry.
						  m_majorVersion = MAJOR_VERSION_UNKNOWN;
						}
					}
					l_rset.close();
					l_stmt.close();
				}
				finally
				{
					if (l_rset != null) l_rset.close();
					if (l_stmt != null) l_stmt.close();
				}
			}
			catch (SQLException l_sqe)
			{
				m_majorVersion = MAJOR_VERSION_UNKNOWN;
			}
		}
		else 
		{
			m_majorVersion = l_majorVersion.intValue();
		}
	}
	
	/** 
	 * Get the database-dependent substitute for the specified object class.
	 * @param p_className The name of the orginal class.
	 * @return The database-dependent instance of the original class.
	 * @see JDBCConnectionPool
	 */
	public Object sqlClassLookup(String p_className) throws InternalException
	{
		// This static cache is shared by all connections. Each class name maps to one instance for
		// the life of the process.
		Object l_return = m_sqlClasses.get(p_className);
		if (l_return == null)
			l_return = loadClass(p_className);
		return l_return;
	}

	/**
	 * Get the current chunk size of the BLOB type. This is 
	 * directly derived from DBMS_LOB.GETCHUNKSIZE. The size is cached
	 * in a static member per connection URL.
	 * @returns The chunksize of the current BLOB type.
	 */
	public int getChunkSize()
	{
		return m_chunkSize;
	}

	/**
	 * Return the major version of this oracle connection
	 * @return Integer
	 */
	public int getMajorVersion()
	{
		return m_majorVersion;
	}

	/* ---- Temporary tables code ---------------------------------- */
	/** 
	 * Returns the name of the fixed full text search temporary table. 
	 * @param p_name undefined
	 * @return String the name of the chosen table
	 */
	public String initializeTemporaryTable(String p_name) throws InternalException
	{
		return SEARCH_TEMP_TABLE_NAME;
	}
	
	/** 
	 * Cleans up a temporary table. 
	 * @param p_name undefined
	 */
	public void cleanupTemporaryTable(String p_name) throws InternalException
	{
		// No-op for Oracle
	}


	/* ---- Transaction isolation code ---------------------------------- */
	/**
	 * Attempts to change the transaction isolation level for this Connection.  
	 * READ_UNCOMMITTED and REPEATABLE_READ are ignored; other levels are passed on
	 * to the parent class.
	 * @param p_iLevel one of the TRANSACTION_* isolation values with the 
	 * 	exception of TRANSACTION_NONE; some databases may not support 
	 *  other values 
	 */
	public void setTransactionIsolation(int p_iLevel) throws SQLException 
	{ 
		// These two levels are silently ignored, so the connection keeps its current level.
		if ((p_iLevel==Connection.TRANSACTION_READ_UNCOMMITTED)|| (p_iLevel==Connection.TRANSACTION_REPEATABLE_READ))
		{
			// ignore
		}
		else
		{
			super.setTransactionIsolation(p_iLevel);
		}
	}

	/** 
	 * Creates the override PrepparedStatement class.
	 * @param p_stmt The true statement to wrap.
	 * @param p_sql the SQL code for the query
	 * @param p_dbcon The database connectorASSOCIATED with the query
	 * @return The pre-parsed database-dependent instance of the 
	 *  Override class.
	 */
	protected PreparedStatement createPreparedStatement (PreparedStatement p_stmt, String p_sql, JDBCConnection p_dbcon)
	{
		// Statements are wrapped so their queries return OracleJDBCResultSet, which OracleBlob and
		// getDBBinaryObjectStorage depend on.
		return new OracleJDBCPreparedStatement(p_stmt, p_sql, p_dbcon);
	}
	

	/**
	 * Same value as the fallback in the constructor.
	 */
	protected int m_chunkSize = 8132;
	protected int m_majorVersion = MAJOR_VERSION_UNKNOWN;

	// Holds the mapping from a default class name to an Oracle-centric
	// one.	Oracle-centric can be either an SQL class or a vendor-centric
	// JDBC class -- really we're talking about anything that must be
	// changed from the default.
	private static Map<String,String> m_sqlClassNames;
	/**
	 * Hashtable because connections on many threads share it. Two threads may load the same class,
	 * and the last put wins.
	 */
	private static Map<String,Object> m_sqlClasses = new Hashtable<String,Object>(101);

	// Global caches of the BLOB chunk sizes and server major versions,
	// keyed by JDBC connection URL.
	private static Map<String,Integer> m_chunkSizes = new Hashtable<String,Integer>(5);
  	private static Map<String,Integer> m_versions = new Hashtable<String,Integer>(5);

	/**
	 * Built once per class load and then never changed.
	 */
	static
	{
		Map<String,String> l_hash = new HashMap<String,String>(20);
		try
		{
			l_hash.put("com.bridelin.common.ParameterMaster",
				"com.bridelin.common.sql.oracle.ParameterMasterSql");
			l_hash.put("com.bridelin.common.dbConnect.JDBCConnectionPool", 
				"com.bridelin.common.dbConnect.sql.oracle.JDBCConnectionPoolSql");
			l_hash.put("com.bridelin.fileSystem.BandwidthUsedListener", 
				"com.bridelin.fileSystem.sql.oracle.BandwidthUsedListenerSql");
			l_hash.put("com.bridelin.fileSystem.BinaryObject", 
				"com.bridelin.fileSystem.sql.oracle.BinaryObjectSql");
			l_hash.put("com.bridelin.fileSystem.Directory", 
				"com.bridelin.fileSystem.sql.oracle.DirectorySql");
			l_hash.put("com.bridelin.fileSystem.DirectoryEntry",
				"com.bridelin.fileSystem.sql.oracle.DirectoryEntrySql");
			l_hash.put("com.bridelin.fileSystem.DirectorySizeManagerThread",
				"com.bridelin.fileSystem.sql.oracle.DirectorySizeManagerThreadSql");
			l_hash.put("com.bridelin.fileSystem.ExternalStorageCheckThread",
				"com.bridelin.storageServer.admin.sql.oracle.RecoveryManagerSql");
			l_hash.put("com.bridelin.fileSystem.Lock",
				"com.bridelin.fileSystem.sql.oracle.LockSql");
			l_hash.put("com.bridelin.fileSystem.Revision",
				"com.bridelin.fileSystem.sql.oracle.RevisionSql");
			l_hash.put("com.bridelin.common.properties",
				"com.bridelin.common.properties.sql.oracle.DaslSql");
			l_hash.put("com.bridelin.common.properties.InlineView",
				"com.bridelin.common.properties.sql.oracle.InlineViewDaslSql");
			l_hash.put("com.bridelin.security.PrincipalUtil",
				"com.bridelin.security.sql.oracle.PrincipalUtilSql");
			l_hash.put("com.bridelin.security.api.GlobalGroup",
				"com.bridelin.security.api.sql.oracle.GlobalGroupSql");
			l_hash.put("com.bridelin.security.api.UserBase",
				"com.bridelin.security.api.sql.oracle.UserBaseSql");
			l_hash.put("com.bridelin.security.api.SessionManagerBase",
				"com.bridelin.security.api.sql.oracle.SessionManagerBaseSql");
			l_hash.put("com.bridelin.security.ContextImpl",
				"com.bridelin.security.sql.oracle.ContextImplSql");
			l_hash.put("com.bridelin.storageServer.admin.api.RecoveryManager",
				"com.bridelin.storageServer.admin.sql.oracle.RecoveryManagerSql");
			l_hash.put("com.bridelin.storageServer.notification.SubscriptionManager",
				"com.bridelin.storageServer.notification.sql.oracle.SubscriptionManagerSql");
			l_hash.put("com.bridelin.storageServer.permissions.AccessControlTemplateImpl",
				"com.bridelin.storageServer.permissions.sql.oracle.AccessControlTemplateSql");
			l_hash.put("com.bridelin.util.api.DigestAuthenticator",
				"com.bridelin.util.api.sql.oracle.DigestAuthenticatorSql");
			l_hash.put("com.bridelin.storageServer.recordsManagement.reports.TotalNumberOfRecordsReportImpl",
				"com.bridelin.storageServer.recordsManagement.reports.sql.oracle.TotalNumberOfRecordsReportSql");
			// workflows
			l_hash.put("com.bridelin.workflow.security.GlobalUserCacheManager",
				"com.bridelin.workflow.security.sql.oracle.GlobalUserCacheManagerSql");
			// generic sql overrides
			l_hash.put(ExecutionPointer.class.getName(),
				ExecutionPointerSql.class.getName());
			l_hash.put(DirectoryServicePrincipalManager.class.getName(),
				DirectoryServicePrincipalManagerSql.class.getName());
			l_hash.put(PrincipalIDCache.class.getName(),
				PrincipalIDCacheSql.class.getName());
			l_hash.put(MergeUsers.class.getName(),
				MergeUsersSql.class.getName());
			l_hash.put(PrincipalIdUpgrader72.class.getName(),
				PrincipalIdUpgrader72Sql.class.getName());
			l_hash.put(SearchUpgrade.class.getName(),
				SearchUpgradeSql.class.getName());
			l_hash.put(EventHistory.class.getName(),
				EventHistorySql.class.getName());
			l_hash.put(SystemConsistencyChecker.class.getName(),
				SystemConsistencyCheckerSql.class.getName());
		}
		catch (Exception l_e)
		{
			XSSLog.logException(0, "OracleJDBCConnection:296",
				"Failed to load up hashtable with our override values",
				l_e);
		}
		// Installed even after a failure, so lookups still use the entries added before it.
		m_sqlClassNames = l_hash;
	}

	private static final String SEARCH_TEMP_TABLE_NAME = "XYF_FULL_TEXT_SEARCH_TEMP";
	
	/** 
	 * Loads a class into memory from a hashtable cache.
	 * @param p_className The class name.
	 * @return The original class.
	 */
	private Object loadClass(String p_className) throws InternalException
	{
		Object l_return = null;
		try
		{
			// A mapped Oracle class takes priority. Otherwise the parent's lookup is used.
			String l_sqlClassName = m_sqlClassNames.get(p_className);
			if (l_sqlClassName != null)
				l_return = Class.forName(l_sqlClassName).newInstance();
			if (l_return == null)
				l_return = super.sqlClassLookup(p_className);
			if (l_return == null)
			{
				// No substitute found; reported as OracleJDBCConnection:20 by the catch below
				throw new InternalException("OracleJDBCConnection:10");
			}
			// Only a found instance is cached. A failed lookup is retried on the next call.
			m_sqlClasses.put(p_className, l_return);
			return l_return;
		}
		catch (Exception l_e)
		{
			// Every failure, including a missing class, is rewrapped under this code.
			throw new InternalException("OracleJDBCConnection:20", l_e);
		}
	}

	
	static
	{
		ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/dbConnect/oracle/OracleJDBCConnection.java#1 $");
	}
}
