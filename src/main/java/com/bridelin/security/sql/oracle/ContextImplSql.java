package com.bridelin.security.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Oracle-specific implementations of ContextImplSql methods
 *
 *
 */

public class ContextImplSql extends com.bridelin.security.sql.ContextImplSql
{
    
    static { ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/security/sql/oracle/ContextImplSql.java#1 $"); }

    /**
     * 
     * @see ContextImplSql.isBandwidthAvailable()
     */
    public JDBCResultSetWrapper isBandwidthAvailable(JDBCConnection p_dbcon,
                                      String p_tlDir,
                                      String p_slDir,
                                      String p_dir,
                                      int p_virtualServer) throws InternalException
    {
        PreparedStatement l_stmt = null;
        ResultSet l_rset = null;
        try
        {
            // Placeholders 1-10 all come from whereClause(), so the binds below must follow its
            // order.
            l_stmt = p_dbcon.prepareStatement("SELECT PERIOD_START, BYTES_THIS_PERIOD, BYTES_TOTAL, BANDWIDTH_QUOTA " +
                                              "  FROM XYF_BANDWIDTH_USAGE " +
                                              whereClause());

            // set main dir
            ((JDBCPreparedStatement)l_stmt).setUTF8String(1, p_tlDir);
            l_stmt.setInt(2, p_virtualServer);

            // set main dir
            ((JDBCPreparedStatement)l_stmt).setUTF8String(3, p_slDir);
            l_stmt.setInt(4, p_virtualServer);

            // set path
            ((JDBCPreparedStatement)l_stmt).setUTF8String(5, p_dir);
            l_stmt.setInt(6, p_virtualServer);

            // set folders inside p_slDir
            ((JDBCPreparedStatement)l_stmt).setUTF8String(7, p_slDir);
            
            // set folders that contain the path
            ((JDBCPreparedStatement)l_stmt).setUTF8String(8, p_dir);
            l_stmt.setInt(9, p_virtualServer);
            l_stmt.setInt(10, p_virtualServer);
            
            // execute query
            l_rset = l_stmt.executeQuery();
            // On success the statement and result set stay open and pass to the wrapper, which the
            // caller must close.
            return p_dbcon.getJDBCResultSetWrapper(l_stmt, l_rset);
        }
        catch(SQLException l_sqe)
        {
            try
            {
                // Close errors are ignored so that the original SQLException is the one reported.
                if(l_rset!=null) l_rset.close();
                if(l_stmt!=null) l_stmt.close();
            }
            catch(SQLException l_sqe2) {/*ignore*/}
            throw new InternalException("ContextImplSql:10", l_sqe);
        }
    }
    
    /**
     * 
     * @see ContextImplSql.resetBandwidthPeriodStart()
     */
    public void resetBandwidthPeriodStart(JDBCConnection p_dbcon, java.sql.Timestamp p_rightNow, int p_virtualServer, String p_tlDir, String p_slDir, String p_fullFilePath) throws InternalException
    {
        PreparedStatement l_stmt = null;
        try
        {
            try
            {
                // The two SET placeholders come first, so every whereClause() bind is shifted by
                // two (3-12).
                l_stmt = p_dbcon.prepareStatement("UPDATE XYF_BANDWIDTH_USAGE SET PERIOD_START = CAST(? AS DATE), BYTES_THIS_PERIOD = ? " + 
                                                  whereClause());
                l_stmt.setTimestamp(1, p_rightNow);
                l_stmt.setLong(2, 0);

                // set main dir
                ((JDBCPreparedStatement)l_stmt).setUTF8String(3, p_tlDir);
                l_stmt.setInt(4, p_virtualServer);

                // set main dir
                ((JDBCPreparedStatement)l_stmt).setUTF8String(5, p_slDir);
                l_stmt.setInt(6, p_virtualServer);

                // set path
                ((JDBCPreparedStatement)l_stmt).setUTF8String(7, p_fullFilePath);
                l_stmt.setInt(8, p_virtualServer);
                
                // set folders inside p_slDir
                ((JDBCPreparedStatement)l_stmt).setUTF8String(9, p_slDir);
                
                // set folders that contain the path
                ((JDBCPreparedStatement)l_stmt).setUTF8String(10, p_fullFilePath);
                l_stmt.setInt(11, p_virtualServer);
                l_stmt.setInt(12, p_virtualServer);

                // execute update
                l_stmt.executeUpdate();
                
                // Commits on this connection, so any other pending work on it is committed too.
                p_dbcon.commit();
            }
            finally
            {
                // The statement is closed whether or not the update succeeds. A failure to close
                // also becomes an InternalException.
                if(l_stmt!=null) l_stmt.close();
            }
        }
        catch (SQLException e)
        {
            throw new InternalException("ContextImplSql:106", e);
        }
    }
    
    /**
     * Builds the WHERE clause shared by both methods, with ten placeholders bound in this order:
     * directory, server; directory, server; directory, server; prefix, path, server; server. The
     * five branches are joined with UNION ALL and only the highest BANDWIDTH_ID is kept, so a
     * larger ID wins over a closer directory match. The last branch is the server's N'/' row.
     */
    private String whereClause()
    {
        return " WHERE BANDWIDTH_ID = "
            +"(SELECT MAX(BANDWIDTH_ID) "
            +"FROM "
            +" (SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE "
            +"WHERE DIRECTORY = ? AND DIRECTORY_VIRTUAL_SERVER=? "
            +" UNION ALL "
            +"SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE "
            +"WHERE DIRECTORY = ? AND DIRECTORY_VIRTUAL_SERVER = ? "
            +" UNION ALL "
            +"SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE "
            +"WHERE DIRECTORY = ? AND DIRECTORY_VIRTUAL_SERVER = ? "
            +" UNION ALL "
            +"SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE "
            +"WHERE DIRECTORY LIKE ? || N'/%' AND SUBSTR(?, 1, LENGTH(DIRECTORY) + 1) = DIRECTORY || N'/' AND DIRECTORY_VIRTUAL_SERVER = ? "
            +" UNION ALL "
            +"SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE "
            +"WHERE DIRECTORY = N'/' AND DIRECTORY_VIRTUAL_SERVER = ?))";
    }
}
