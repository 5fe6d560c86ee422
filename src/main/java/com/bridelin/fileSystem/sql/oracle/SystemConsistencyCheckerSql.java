/*
 * Finds file-system records in XY_FILE_SYSTEMS that point at the same database. Two records match
 * when both their JDBC connection URL and their user name are equal, ignoring case. The method
 * returns the first matching pair it finds, in lower case, or null when there are none.
 */
package com.bridelin.fileSystem.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.BridelinException;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SystemConsistencyCheckerSql extends com.bridelin.fileSystem.sql.SystemConsistencyCheckerSql
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/fileSystem/sql/oracle/SystemConsistencyCheckerSql.java#1 $");
    }


    // returns [connection url, user name] of a duplicated doc store, or null if there are no duplicates
    public String[] getDuplicateDocStoresInfo(JDBCConnection p_dbConn) throws BridelinException
    {

        PreparedStatement l_stmt = null;
        ResultSet l_rset = null;

        try
        {


            // Grouping on LOWER of both columns makes "URL" and "url" the same key. HAVING
            // COUNT(*) > 1 keeps only keys held by two or more records.
            String l_sqlClause =
            "SELECT LOWER(JDBC_CONNECTION_URL), LOWER(DB_USERNAME) " +
            "FROM XY_FILE_SYSTEMS " +
            "GROUP BY LOWER(DB_USERNAME), LOWER(JDBC_CONNECTION_URL) " +
            "HAVING COUNT(*) > 1";


            l_stmt = p_dbConn.prepareStatement(l_sqlClause);

            l_rset = l_stmt.executeQuery();


            // Only the first duplicate group is reported, and with no ORDER BY, which one comes
            // first is not fixed.
            if (!l_rset.next())
            {
                return null;
            }
            else
            {
                return new String[]{l_rset.getString(1), l_rset.getString(2)};
            }
        }
        catch(SQLException l_se){
            throw new InternalException("SystemConsistencyCheckerSql:71", l_se);
        }
        finally
        {
            // Errors from close are swallowed so that they cannot replace the returned value or an
            // exception already being thrown.
            if(l_rset != null)
            {
                try{l_rset.close();} catch (SQLException l_exNOP){}
            }
            if(l_stmt != null)
            {
                try{l_stmt.close();} catch (SQLException l_exNOP){}
            }
        }
    }
}
