package com.bridelin.workflow.security.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.storageServer.tables.XY_CACHED_PRINCIPALS;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GlobalUserCacheManagerSql extends com.bridelin.workflow.security.sql.GlobalUserCacheManagerSql
{
    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/workflow/security/sql/oracle/GlobalUserCacheManagerSql.java#1 $");
    }    
    
    /** 
     * Checks whether the cached principal's group digest matches the given one.
     * @param p_conDB: The JDBCConnection
     * @param p_iPrincipalID: the principal's ID
     * @param p_strGroupDigest: group digest that will be compared with the existing one (if there is any)
     * @return true if a cached entry with this digest exists for the principal.
     */
    public boolean isCacheCurrent(JDBCConnection p_conDB, int p_iPrincipalID, String p_strGroupDigest) throws InternalException
    {
        try
        {
            PreparedStatement l_statementSelect = null;
            ResultSet l_setSelect = null;
           
            try
            {
                // SELECT 1 with rownum = 1 only tests existence and stops at the first match, so
                // duplicate cache rows for the principal make no difference. The connection
                // supplies the placeholder suited to the DIGEST column.
                l_statementSelect = p_conDB.prepareStatement("SELECT 1 FROM XY_CACHED_PRINCIPALS WHERE PRINCIPAL_ID = ? AND DIGEST = " + 
                		p_conDB.getVarcharStmtParam(XY_CACHED_PRINCIPALS.DIGEST) + " AND rownum = 1");
                l_statementSelect.setInt( 1, p_iPrincipalID );
                l_statementSelect.setString(2, p_strGroupDigest);
               
                // No cached row for the principal, or only rows with another digest, gives false.
                l_setSelect = l_statementSelect.executeQuery();

                // If we have a next row, the digests must be the same
                return l_setSelect.next();
            }
            finally
            {
                // The result set is closed before the statement that produced it.
                if (l_setSelect != null) l_setSelect.close();
                if (l_statementSelect != null) l_statementSelect.close();
            }            
        }
        catch (SQLException l_exSQL)
        {
            throw new InternalException("GlobalUserCacheManagerSql:66", l_exSQL);
        }     
    }
    
}
