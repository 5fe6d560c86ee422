/*
 * Subclass of the generic connection-pool SQL used for Oracle. Its only override substitutes a
 * default for a null or empty database password, then hands every argument to the parent's
 * createJDBCConnectionPool.
 */
package com.bridelin.common.dbConnect.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;

public class JDBCConnectionPoolSql extends com.bridelin.common.dbConnect.sql.JDBCConnectionPoolSql {

	static {
	    com.bridelin.common.api.ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/dbConnect/sql/oracle/JDBCConnectionPoolSql.java#1 $");
	}

	public void createJDBCConnectionPool(JDBCConnection p_dbcon,String p_name,String p_type,String p_dbUsername,String p_dbPassword,String p_dbType,String p_jdbcDriverClassName,String p_jdbcConnectionURL,int p_connectionExpiration,int p_maxConnections,int p_minConnections,int p_connectionDeadSeconds,int p_storageLocation,int p_temporaryStorageLocation,int p_temporaryDeleteDays,int p_systemDeleteAuditDays,String p_displayName,String p_filterClass) throws InternalException {
		// A blank password is replaced with a fixed default one.
		String l_password = p_dbPassword;
		if ((l_password == null) || (l_password.equals(""))) {
			l_password = "bridelin";
		}
		// Every argument except the password is forwarded unchanged, so the parent implementation
		// does all of the pool creation.
		super.createJDBCConnectionPool(p_dbcon,p_name,p_type,p_dbUsername,l_password,p_dbType,p_jdbcDriverClassName,p_jdbcConnectionURL,p_connectionExpiration,p_maxConnections,p_minConnections,p_connectionDeadSeconds,p_storageLocation,p_temporaryStorageLocation,p_temporaryDeleteDays,p_systemDeleteAuditDays,p_displayName,p_filterClass);
	}

}
