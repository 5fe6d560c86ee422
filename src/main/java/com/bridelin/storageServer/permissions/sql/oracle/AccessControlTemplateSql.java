/*
 * Deletes one access-control template and its entries by running both DELETEs in a single Oracle
 * PL/SQL anonymous block, so one statement execution clears both tables.
 */
package com.bridelin.storageServer.permissions.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AccessControlTemplateSql
  extends com.bridelin.storageServer.permissions.sql.AccessControlTemplateSql
  {

    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/permissions/sql/oracle/AccessControlTemplateSql.java#1 $");
    }

    /**
     * This function will delete a permission template and its template entries from the database
     */
    public int delete(JDBCConnection p_dbcon, int p_templateID)
      throws InternalException
    {
        PreparedStatement l_stmt=null;
        try
        {
            try
            {
            	// The template id is bound twice because each DELETE in the block has its own
            	// placeholder.
            	l_stmt = p_dbcon.prepareStatement("BEGIN DELETE FROM XY_ACL_TEMPLATES  WHERE TEMPLATE_ID = ?; DELETE FROM XY_TEMPLATE_ACES  WHERE TEMPLATE_ID = ?; END; ");
            	
                l_stmt.setInt(1, p_templateID); 
                l_stmt.setInt(2, p_templateID);
                // The returned count is whatever executeUpdate reports for the whole block; the
                // code does not add up rows from the two DELETEs itself.
                return l_stmt.executeUpdate();
            }
            finally
            {
                if (l_stmt!=null)
                   l_stmt.close();
            }
        }
        catch (SQLException l_sqe)
        {
            // Any SQLException, including one raised while closing the statement in the finally
            // block, reaches callers as an InternalException.
            throw new InternalException("AccessControlTemplateSql:58",l_sqe);
        }
    }
 
}
