/*
 * Oracle SQL for reading the database server's current time. Servers of major version 9 or later
 * return a wrapped CURRENT_TIMESTAMP result. Older or unknown versions get null, and on a server
 * instance a clock-sync warning is logged. The connection must be an OracleJDBCConnection, because
 * it is cast without a check.
 */
package com.bridelin.common.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.ParameterMaster;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.util.XSSLog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* SQL to access the parameter master data
*/
public class ParameterMasterSql extends com.bridelin.common.sql.ParameterMasterSql {

	static {
	    com.bridelin.common.api.ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/sql/oracle/ParameterMasterSql.java#1 $");
	}
	
    /*
     * Lowest Oracle major version that supports CURRENT_TIMESTAMP
     */
    private static final int CURRENT_TIMESTAMP_SUPPORTED = 9;

    /**
     * Oracle versions 9 or newer support CURRENT_TIMESTAMP
     */
    public JDBCResultSetWrapper getCurrentTimeFromDatabaseServer(JDBCConnection p_dbcon) throws InternalException {
        PreparedStatement l_stmt = null;
        ResultSet l_rset = null;
    	// Version 8 skips the query, and so does the unknown-version constant if it is below 9.
    	// Version 9 or later queries the server.
    	if (((OracleJDBCConnection) p_dbcon).getMajorVersion() >= CURRENT_TIMESTAMP_SUPPORTED){
        	try {
                l_stmt = p_dbcon.prepareStatement("SELECT CURRENT_TIMESTAMP FROM DUAL");
                l_rset = l_stmt.executeQuery();
                // On success the statement and result set stay open and pass to the wrapper, so
                // the caller must release them through it.
                return (p_dbcon.getJDBCResultSetWrapper(l_stmt,l_rset));
        	}catch(SQLException l_se){
				// On failure, both objects are closed here. Errors from closing are ignored so
				// that the original SQLException is the cause that is rethrown.
				try {
					if(l_rset != null)
						l_rset.close();
	
					if(l_stmt != null)
						l_stmt.close();
				}catch(java.sql.SQLException l_sqe2){}
				throw new InternalException("ParameterMasterSql:90",l_se);
        	}
        }
    	if (ParameterMaster.SERVER_INSTANCE){
	    	// print warning message about checking that system clocks are in sync
			int l_majorVersion = ((OracleJDBCConnection) p_dbcon).getMajorVersion(); //major version
			XSSLog.log(37,
						"ParameterMasterSql:73",
						"WARNING:  Please ensure that the system clocks on all WFS servers are not more than one hour out of sync with each other.\n"
						+ "The server cannot automatically check this because you are running Oracle " 
						+ ((l_majorVersion == OracleJDBCConnection.MAJOR_VERSION_UNKNOWN) ? "(unknown)" : ("" + l_majorVersion)));
		}
    	// Callers must handle null, which means that no database time is available.
    	return(null);
    }
    
    
    
}
