package com.bridelin.installer.databases.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.common.api.ObservableInteger;
import com.bridelin.common.api.ObservableString;
import com.bridelin.common.api.BridelinException;
import com.bridelin.installer.databases.DatabaseInfoImpl;
import com.bridelin.installer.databases.HasDatabaseOwner;
import com.bridelin.storageServer.api.installer.CanNotConnectException;
import com.bridelin.storageServer.api.installer.InstallModel;
import com.bridelin.storageServer.api.installer.InstallModelException;
import com.bridelin.storageServer.api.installer.JDBCDriverNotFoundException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OraclePreparedStatement;

/**
 *  Implementation of methods that are shared by global schemas and docstore schemas in Oracle
 */
public abstract class OracleDatabaseInfoImpl extends DatabaseInfoImpl
	implements HasDatabaseOwner
{
	/**
	 *  Allow the actual implementing class to have access to the parent's constuctor
	 *  @param p_model InstallModel that holds/is responsible for this info
	 */
	public OracleDatabaseInfoImpl(InstallModel p_model)
	{
		super(p_model);
		getSettableDriverClassName().setDefault("oracle.jdbc.OracleDriver");
		// Subclasses compare this type with another schema's type to decide whether to share a
		// driver class name.
		m_databaseType = 1;
	}



	/**
	 * Runs the parent's checks, then validates the Oracle database parameters.
	 */
	public void validateReadyToInstall() throws BridelinException
	{
		super.validateReadyToInstall();
        validateDBParameters();
	}

	public void validateReadyToUpgrade() throws BridelinException
	{
		// Upgrade runs exactly the same checks as a fresh install, including the live database
		// checks.
		validateReadyToInstall();
	}


	/**
	 * Method which will create a JDBC URL from the server name, port and database name.
	 * @throws NoValueException One of the needed values isn't set.
	 */
	public String generateJDBCURL() throws NoValueException
	{
		// With server db1, port 1521 and database ORCL this gives
		// jdbc:oracle:thin:@//db1:1521/ORCL. Any unset part throws NoValueException.
		StringBuffer l_return=new StringBuffer("jdbc:oracle:thin:@//");
		l_return.append(getServerName().getValue());
		l_return.append(":");
		l_return.append(getServerPort().getValue());
		l_return.append("/");
		l_return.append(getDatabaseName().getValue());
		return l_return.toString();
	}


	public ObservableString getEnteredJDBCURL()
	{
		try
		{
			// The default is rebuilt on every call so it follows later edits to server, port or
			// name. If a part is unset, the previous default is kept.
			m_jdbcURL.setDefault(generateJDBCURL());
		}
		catch (NoValueException l_nve)
		{
		}
		return m_jdbcURL;
	}

	public String getJDBCURL() throws NoValueException
	{
		String l_return=null;
		try
		{
			// An explicitly set URL always wins over the generated one.
			l_return = m_jdbcURL.getValue();
		}
		catch (NoValueException l_nve)
		{
			try
			{
				l_return = generateJDBCURL();
			}
			catch (NoValueException l_nve2)
			{
				// If neither source works, the exception for the missing explicit URL is the one
				// rethrown.
				throw l_nve;
			}
		}
		return l_return;
	}

    	public void setJDBCURL(String p_jdbcURL)
	{
		m_jdbcURL.setValue(p_jdbcURL);
    	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
		
	public ObservableString getServerName()
	{
		return  m_serverName;
	}

	public ObservableInteger getServerPort()
	{
		return  m_serverPort;
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	public ObservableString getDatabaseName()
	{
		return  m_databaseName;
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	public ObservableString getIndexTablespace()
	{
		// This is computed once and cached. The first call opens an owner connection to read the
		// server version, so owner credentials and URL should be set by then.
		if (m_indexTablespace == null)
		{
			int		l_dbVersion = getOracleVerison();

			/* Based on the version of the database we're installing to, let's keep
			 * it all within one tablespace, unless the version is less than 10. */
			if (l_dbVersion == VERSION_UNKNOWN || l_dbVersion >= 10)
				m_indexTablespace = new ObservableString(DEFAULT_TABLE_SPACE);
			else
				m_indexTablespace = new ObservableString(DEFAULT_INDEX_TABLE_SPACE_PRE_ORA10);
		}

		return m_indexTablespace;
	}

	public ObservableString getTableTablespace()
	{
		return  m_tableTablespace;
	}

	///////////////////////////////////  System Account  /////////////////////////////////////////
	public ObservableString getDatabaseOwnerUsername()
	{
		return  m_strSystemAccount;
	}

	public ObservableString getDatabaseOwnerPassword()
	{
		return  m_systemPassword;
	}

	/**
	 *  Get the password of the system account.
	 *  @return Observable String containing the system user password
	 */
	public ObservableString getSystemPassword()
	{
		return  m_systemPassword;
	}

	/**
	 * Create a connection to the database using the entered/passed values for URL, username and password.
	 */
	public Connection createConnection() throws NoValueException, CanNotConnectException, JDBCDriverNotFoundException
	{
		ensureJDBCDriverLoads();
		try
		{
			String l_password=getPassword().getValue();
			String l_username=getUsername().getValue();
			String l_url=getJDBCURL();

			Connection	l_return=DriverManager.getConnection(l_url,
					     						 			 l_username,
				 								 			 l_password);
			// Auto-commit is off, so callers must commit or roll back themselves.
			l_return.setAutoCommit(false);

			return l_return;
		}
		catch (SQLException l_se)
		{
			throw new CanNotConnectException("OracleDatabaseInfoImpl:151", l_se.toString());
		}
	}


	/**
	 * Use the system username/password to create a connection to the database
	 */
 	public Connection createOwnerConnection() throws NoValueException, CanNotConnectException, JDBCDriverNotFoundException
	{
		ensureJDBCDriverLoads();
		try
		{
			String l_password=getDatabaseOwnerPassword().getValue();
			String l_username=getDatabaseOwnerUsername().getValue();
			String l_url=getJDBCURL();

			Connection		l_return=DriverManager.getConnection(l_url,
        	             									  		 l_username,
			 								  						 l_password
																 );
			// Auto-commit is off, as in createConnection. This account is the owner account, not
			// the install user.
			l_return.setAutoCommit(false);

			return l_return;
		}
		catch (SQLException l_se)
		{
			throw new CanNotConnectException("OracleDatabaseInfoImpl:182", l_se.toString());
		}
	}


	/**
	 *  Set string into prepared statement parameter.
	 *
	 *  @param p_stmt Prepared statement object
	 *  @param p_parameterIndex Index value of parameter to set
	 *  @param p_String String to set into statement
	 *  @exception SQL Exception error with string set
	 */
	public void setUTF8String(PreparedStatement p_stmt, int p_parameterIndex, final String p_String)
		throws SQLException
	{
	((OraclePreparedStatement) p_stmt).setFormOfUse(p_parameterIndex, OraclePreparedStatement.FORM_NCHAR);
		// The Oracle driver needs setFormOfUse before the value is bound. The cast fails for
		// statements that are not from the Oracle driver.
		p_stmt.setString(p_parameterIndex, p_String);
	}

	/**
	 *  Bind string to be set into parameter.
	 *
	 *  @param p_String String to set into statement
	 *  @return Bind string for use in SQL statement
	 */
	public String bindUTF8String(final String p_String)
	{
		// This builds a national-character literal, for example abc gives N'abc'. A quote is
		// doubled, so it's gives N'it''s'.
		return "N'" + p_String.replace("'", "''") + "'";
	}

	/**
	 * Missing tables or objects are acceptable while dropping tables.
	 */
    public boolean isSQLExceptionOKDuringDropTables(SQLException l_sqe)
	{
		/*
		ORA-00942: table or view does not exist
		ORA-04043: object %s does not exist
		*/
		return (l_sqe.getErrorCode() == 942) || (l_sqe.getErrorCode() == 4043);
	}

	/**
	 * Missing sequences are acceptable while dropping sequences.
	 */
	public boolean isSQLExceptionOKDuringDropSequences(SQLException l_sqe)
	{
       		/* ORA-02289 sequence does not exist */
		return (l_sqe.getErrorCode() == 2289);
	}

	/**
	 * The restart table may already exist.
	 */
	public boolean isSQLExceptionOKDuringCreateUpgradeRestartTable(SQLException l_sqe)
 	{
		/* ORA-00955: name is already used by an existing object */
	   return (l_sqe.getErrorCode() == 955 );
	}

	/**
	 * Missing indexes or keys are acceptable while dropping indexes.
	 */
	public boolean isSQLExceptionOKDuringDropIndexes(SQLException l_sqe)
	{
/*
ORA-01418: specified index does not exist
ORA-02441: Cannot drop nonexistent key
 */
return (l_sqe.getErrorCode() == 1418) ||
	   (l_sqe.getErrorCode() == 2441);


	}


	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
		
	public void tryConnect() throws BridelinException
	{
		super.tryConnect();
		Connection l_conn=null;
		String l_JDBCURL=getJDBCURL();
		try
		{
			try
			{
				// The message shows the owner account name, falling back to its default.
				getAnnouncer().announceShowMessage("ATTEMPTING_TO_CONNECT", new String[] {l_JDBCURL, m_strSystemAccount.getValueOrDefault()}, null);
				l_conn=createOwnerConnection();
				getAnnouncer().announceShowMessage("CONNECTION_SUCCESSFUL", null);
			}
			finally
			{
				if (l_conn!=null)
				{
					// The connection is rolled back before close so the probe leaves nothing
					// pending. A failure here is also reported as CanNotConnectException.
					l_conn.rollback();
					l_conn.close();
				}
			}
		}
		catch (SQLException l_sqe)
		{
			throw new CanNotConnectException("OracleDatabaseInfo:210",l_sqe.getMessage());
		}
	}

	/**
	* Collect schema statistics to improve performance after create tables.
	* @param p_dbcon database connection to be used to collect statistics on
	* @throws BridelinException.
	*/
	protected void analyzeDatabase(Connection p_dbcon)
		throws SQLException, BridelinException
	{
		// Pending work is committed first so the gathered statistics cover rows written on this
		// connection.
		p_dbcon.commit();

// This samples 1 percent of rows. CASCADE also gathers statistics for indexes.
PreparedStatement  l_stmt = p_dbcon.prepareStatement(
                  		   "BEGIN DBMS_STATS.GATHER_SCHEMA_STATS(OWNNAME=>?" +
                  			", ESTIMATE_PERCENT=>1, CASCADE=>TRUE); END;");
		// Statistics are gathered for the install user's schema, not the owner account's.
		l_stmt.setString(1, getUsername().getValue());

		try
		{
			l_stmt.execute();
		}
		finally
		{
			l_stmt.close();
		}
		p_dbcon.commit();
	}
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	protected boolean doesSchemaContainTable(String p_tableName,Connection p_connection)
		throws InstallModelException
	{
		ResultSet		l_rset=null;
		PreparedStatement	l_stmt=null;
		try
		{
			l_stmt=p_connection.prepareStatement("SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME = ?");
			// The dictionary stores unquoted names in upper case, so the name is upper-cased
			// before the lookup.
			l_stmt.setString(1, p_tableName.toUpperCase());

			l_rset=l_stmt.executeQuery();
			boolean l_return = l_rset.next();
			l_rset.close();
			l_stmt.close();
			// Auto-commit is off, so the read transaction is ended here.
			p_connection.rollback();
			return l_return;
		}
		catch (SQLException l_sqe)
		{
			try
			{
				if (l_rset!=null)
				{
					l_rset.close();
				}
				if (l_stmt!=null)
				{
					l_stmt.close();
				}
			}
			catch (SQLException l_sqe2) { }
			throw new InstallModelException("OracleDatabaseInfoImpl:313", l_sqe);
	    }
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

    /**
     * Method to ensure all requirements are in place in the database to attempt an install.
     * @throws InstallModelException If any requirements are not met.
     * @throws CanNotConnectException The Installer can't connect to the database.
     * @throws NoValueException Some required information wasn't present.
     */
	private void validateDBParameters() throws InstallModelException, CanNotConnectException, NoValueException
	{
		String l_JDBCURL=getJDBCURL();
		getAnnouncer().announceShowMessage("VALIDATE_ORACLE_INSTALL", null);
		getAnnouncer().announceShowMessage("ATTEMPTING_TO_CONNECT", new String[] {l_JDBCURL, m_strSystemAccount.getValueOrDefault()}, null);
		
        Connection	l_dbcon = createOwnerConnection();
		
		getAnnouncer().announceShowMessage("CONNECTION_SUCCESSFUL", null);
		try
		{
			l_dbcon.setAutoCommit(false);
			Statement	l_stmt = l_dbcon.createStatement();

			int		l_blockSize;
			//check the block size
		    ResultSet	l_rset = l_stmt.executeQuery("SELECT TO_NUMBER(VALUE) FROM V$PARAMETER WHERE NAME = 'db_block_size'");
			l_rset.next();
			l_blockSize = l_rset.getInt(1);
			l_rset.close();
			// A block size below this threshold is accepted only if db_8k_cache_size exists and is
			// nonzero.
			if (l_blockSize < 8132)
			{
			    l_rset = l_stmt.executeQuery("SELECT TO_NUMBER(VALUE) FROM V$PARAMETER WHERE NAME = 'db_8k_cache_size'");
				if (l_rset.next() == false)
				{
					throw new InstallModelException("OracleDatabaseInfoImpl:424", "BLOCK_SIZE_8K");
				}
				l_blockSize = l_rset.getInt(1);
				if (l_blockSize == 0)
				{
					throw new InstallModelException("OracleDatabaseInfoImpl:421", "BLOCK_SIZE_8K");
				}
			}
			l_rset.close();

			//check for NLS_NCHAR_CHARACTERSET
		    l_rset = l_stmt.executeQuery("SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_NCHAR_CHARACTERSET'");
			l_rset.next();
			String	l_charset = l_rset.getString(1);
			// Only UTF8 or AL16UTF16 is accepted. Text is bound in national-character form by
			// setUTF8String.
			if (!l_charset.equals("UTF8") && !l_charset.equals("AL16UTF16"))
			{
				throw new InstallModelException("OracleDatabaseInfoImpl:426",	"NATIONAL_CHARACTERSET_UTF8");
			}
			l_rset.close();
			l_stmt.close();
			l_dbcon.close();
			// This is announced only after both checks pass and the connection is closed.
			getAnnouncer().announceShowMessage("DB_SETUP_VALID", null);
		}
		catch (SQLException l_sqe)
		{
			throw new InstallModelException("OracleDatabaseInfoImpl:435", "ERROR_USING_SYSTEM_ACCOUNT", l_sqe);
		}
		finally
		{
			// A failed check leaves the connection open until here; closing it closes its statement.
			try
			{
				l_dbcon.close();
			}
			catch (SQLException l_sqe2) { }
		}
	}

    /**
     * Method to retrieve version information.
     * @return Major database version number, zero if problem determining version.
     */
    private int getOracleVerison()
    {
        try {
		    Connection l_conn = null;
		    PreparedStatement l_stmt = null;
		    ResultSet l_rset = null;
		    try {
			    l_conn = createOwnerConnection();
			    l_stmt = l_conn.prepareStatement(
				    "SELECT SUBSTR(BANNER, INSTR(UPPER(BANNER), 'RELEASE') + 8) FROM V$VERSION " +
				    "WHERE INSTR(UPPER(BANNER), 'RELEASE') > 0 AND " +
					"      INSTR(UPPER(BANNER), 'ORACLE') > 0"
		    	);

		    	/* Get a possible numeric string from the query. */
		    	l_rset = l_stmt.executeQuery();
		    	if (l_rset.next()) {
		    		try {
		    			// The query returns the banner text after "RELEASE ", for example
		    			// "10.2.0.1.0 - Production". The digits before the first dot give 10.
		    			String l_ver = l_rset.getString(1).trim();
		    			int dot = l_ver.indexOf('.');
		    			return Integer.parseInt(l_ver.substring(0, dot));
		    		} catch (NumberFormatException l_nfe) {
		    		}
		    	}
		        
		    } finally {
			    if (l_rset != null) {
			        l_rset.close();
			    }
			    if (l_stmt != null) {
			        l_stmt.close();
			    }
			    if (l_conn != null) {
			        // The owner connection is rolled back before close, as in tryConnect.
			        l_conn.rollback();
			        l_conn.close();
			    }
		    }
        } catch (JDBCDriverNotFoundException l_sqe) {
        } catch (CanNotConnectException l_sqe) {
	    } catch (SQLException l_sqe) {
	    } catch (NoValueException l_nve) {}

	    /* If we couldn't determine the version for some reason
	     * then return "default". */
	    return VERSION_UNKNOWN;
    }

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
		
	private ObservableString m_serverName = new ObservableString("localhost");
	private ObservableString m_databaseName = new ObservableString("ORCL");
	private ObservableInteger m_serverPort = new ObservableInteger(1521);
	private ObservableString m_strSystemAccount = new ObservableString("SYSTEM");
	private ObservableString m_systemPassword = new ObservableString();
    private ObservableString m_tableTablespace = new ObservableString(DEFAULT_TABLE_SPACE);
    /**
     * Null means not yet computed. See getIndexTablespace.
     */
    private ObservableString m_indexTablespace = null;
    private ObservableString m_jdbcURL = new ObservableString();

    /**
     * getIndexTablespace treats this value like a current version.
     */
    private static final int    VERSION_UNKNOWN = 0;

    private static final String
        DEFAULT_TABLE_SPACE                 = "USERS",
        DEFAULT_INDEX_TABLE_SPACE_PRE_ORA10 = "INDX";

    static
    {
        ClassVersionCache.addClass("$Id: //DEPOT/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/databases/oracle/OracleDatabaseInfoImpl.java#1 $");
    }
}
