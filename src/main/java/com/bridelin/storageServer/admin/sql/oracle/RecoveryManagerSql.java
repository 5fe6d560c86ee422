/*
 * Reads from XYF_BLOBS the storage file names held in one storage location, for Oracle databases.
 * The single method returns an open result set wrapper that the caller reads from and is left to
 * close.
 */
package com.bridelin.storageServer.admin.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQL calls for accessing information in the repository
 *
 *
 */
public class RecoveryManagerSql extends com.bridelin.storageServer.admin.sql.RecoveryManagerSql
{
    
    static { ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/admin/sql/oracle/RecoveryManagerSql.java#1 $"); }

    /**
     * Selects STORAGE_FILENAME for each XYF_BLOBS row in the location whose STORAGE_STATE is not
     * 70, ordered by BLOB_ID, with an optimizer hint naming index XYF_BLOBS_U1. The statement and
     * result set stay open inside the returned wrapper; they are closed here only on SQLException,
     * before an InternalException is thrown.
     */
    public JDBCResultSetWrapper getDBFiles(JDBCConnection p_dbcon, int p_storageLocationID) throws InternalException {

      PreparedStatement l_stmt = null;
      ResultSet l_rset = null;
      String l_sql="SELECT /*+ INDEX(XYF_BLOBS XYF_BLOBS_U1) */"+
                   "STORAGE_FILENAME FROM XYF_BLOBS WHERE STORAGE_LOCATION = ? AND "+
                   "STORAGE_STATE != ? ORDER BY BLOB_ID ";
      try {
        l_stmt = p_dbcon.prepareStatement(l_sql);
        l_stmt.setInt(1, p_storageLocationID );
        // storage state to leave out
        l_stmt.setInt(2, 70);
        l_rset = l_stmt.executeQuery();
        return p_dbcon.getJDBCResultSetWrapper(l_stmt, l_rset);
      }
      catch(SQLException l_sqe)
      {
        try
        {
          if(l_rset!=null) l_rset.close();
          if(l_stmt!=null) l_stmt.close();
        }
        catch(SQLException l_sqe2) {/*ignore*/}
        throw new InternalException("RecoveryManagerSql:159", l_sqe);        
      }
    }
    
}
