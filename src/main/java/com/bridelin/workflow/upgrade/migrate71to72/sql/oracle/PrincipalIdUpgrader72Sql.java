/*
 * Checks whether a table exists in the current Oracle schema by looking its name up in
 * user_tables, returning true when a row comes back.
 */
package com.bridelin.workflow.upgrade.migrate71to72.sql.oracle;

import com.bridelin.common.api.ClassVersionCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PrincipalIdUpgrader72Sql extends com.bridelin.workflow.upgrade.migrate71to72.sql.PrincipalIdUpgrader72Sql
{
    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/workflow/upgrade/migrate71to72/sql/oracle/PrincipalIdUpgrader72Sql.java#1 $");
    }
    
    public boolean tableExists(String p_tableName, Connection p_dbcon) throws SQLException
    {
         PreparedStatement l_stmt = null;
         ResultSet l_rset = null;
         try
         {
             l_stmt = p_dbcon.prepareStatement("SELECT table_name FROM user_tables " +
                  " WHERE table_name = ?");
             // The match is exact and case-sensitive; Oracle stores unquoted table names in upper
             // case, so callers must pass such names in upper case.
             l_stmt.setString(1, p_tableName);
             l_rset = l_stmt.executeQuery();

             if(l_rset.next())
                return true;
            else
                return false;
         }
          finally
          {
              // Closing the statement first also closes its result set under JDBC, making the
              // later result-set close a no-op. A SQLException here is not wrapped and reaches the
              // caller.
              if(l_stmt != null)
              {
                  l_stmt.close();
                  l_stmt = null;
              }
              if(l_rset != null)
              {
                  l_rset.close();
                  l_rset = null;
              }
          }
        }
}
