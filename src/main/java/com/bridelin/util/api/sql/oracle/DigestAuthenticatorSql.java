package com.bridelin.util.api.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.util.api.ServletUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DigestAuthenticatorSql
    extends com.bridelin.util.api.sql.DigestAuthenticatorSql
{

    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/util/api/sql/oracle/DigestAuthenticatorSql.java#1 $");
    }

    /**
     * Save nonce to database
     * The danger here is that someone will hammer the db with nonces causing it to fill up
     * the disk. To prevent this, we insert the new nonce and then delete all nonces older
     * than four minutes.
     *
     * @param p_timestamp the timestamp that corresponds to when the nonce was issued
     * @param p_ipaddress the ipaddress of the client that requested the nonce
     * @param p_nonce the nonce
     * @param p_dbcon The database connection
     * @throws InternalException if there's a problem with the db
     */
    public void setNonce(long p_timestamp, String p_ipaddress, String p_nonce, JDBCConnection p_dbcon)
        throws InternalException
    {
        java.sql.PreparedStatement l_stmt=null;
        // get the system time in gmt time
        long l_currenttime = ServletUtil.getGMT().getTime();
        try
        {
            try
            {
                // Insert and purge run in one PL/SQL block, so every stored nonce also clears out
                // expired ones. The cutoff uses server GMT time bound as parameter 4, not
                // p_timestamp, so the caller's timestamp does not move it.
                l_stmt = p_dbcon.prepareStatement(
                	"BEGIN INSERT INTO XY_NONCES (NONCE_TIME, IPADDRESS, NONCE) VALUES (?, ?, ?); DELETE FROM XY_NONCES WHERE ( ? - NONCE_TIME) > ? ; END;");
        
                l_stmt.setLong(1, p_timestamp);
                l_stmt.setString(2, p_ipaddress);
                l_stmt.setString(3, p_nonce);
                
                // Delete anything older then 4 minutes
                l_stmt.setLong(4, l_currenttime);

                // 4*60*1000 = 240000 ms. NONCE_TIME has to be in milliseconds on the same GMT
                // clock; a p_timestamp already more than four minutes old is deleted again by this
                // same call.
                l_stmt.setLong(5, 4*60*1000); // four minutes in milliseconds
                l_stmt.execute();
                
                l_stmt.close();
            }
            finally
            {
                if (l_stmt!=null)
                {
                    l_stmt.close();
                }
            }
        }
        catch (java.sql.SQLException l_sqe)
        {
            throw new InternalException("DigestAuthenticatorSql:10",l_sqe);
        }
    }

}
