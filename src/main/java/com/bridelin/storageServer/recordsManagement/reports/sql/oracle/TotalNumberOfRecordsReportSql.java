/*
 * Counts file records under a records-management root path on one virtual server whose
 * document-class property equals any of three given class ids. The single COUNT row is returned
 * unread inside a JDBCResultSetWrapper, which receives the statement, result set and connection,
 * so the caller reads the count and the wrapper is responsible for the open resources. This code
 * closes them itself only when a SQLException occurs.
 */
package com.bridelin.storageServer.recordsManagement.reports.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSet;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TotalNumberOfRecordsReportSql extends com.bridelin.storageServer.recordsManagement.reports.sql.TotalNumberOfRecordsReportSql
{

    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/recordsManagement/reports/sql/oracle/TotalNumberOfRecordsReportSql.java#1 $");
    }
    

	/**
    * Retrieves the total number of Records
    * @return  total number of Records in a Records Management instance
    */    
    public JDBCResultSetWrapper getTotalNumberOfRecords(JDBCConnection p_dbcon, int p_virtualServer, String p_RMRootDir, int p_docClassPropertyDefnId, int p_recordDocumentClassID, int p_emailRecordDocumentClassID, int p_physicalRecordDocumentClassID) throws InternalException
    {
        PreparedStatement l_stmt=null;
        ResultSet l_rset=null;
        try
        {
            // FULL_PATH LIKE (? || '%') is a plain prefix match with no separator appended, so a
            // root of /RM matches both /RM/a and /RM2.
            l_stmt = p_dbcon.prepareStatement(
            		"SELECT COUNT(XF.FILE_ID) FROM  XYF_URLS XU, XYF_FILES XF, XYF_PROPERTIES XP WHERE XU.VIRTUAL_SERVER = ? AND XU.FULL_PATH LIKE (? || '%') " + 
                	" AND XU.FILE_ID = XF.FILE_ID AND XF.FILE_TYPE_CODE = 'F' AND XF.FILE_ID = XP.PROPERTY_OWNER_ID AND XP.PROPERTY_OWNER_TYPE = 0 AND XP.PROPERTY_DEFINITION_ID = ? AND (XP.NUMBER_VALUE = ? OR XP.NUMBER_VALUE = ? OR XP.NUMBER_VALUE=?) AND XP.VALUE_POSITION = 0 " );
       		// Parameters follow placeholder order: server, root path (bound next through the
       		// JDBCPreparedStatement cast for UTF-8), property definition id, then the three class
       		// ids.
       		l_stmt.setInt(1,p_virtualServer);
       		((JDBCPreparedStatement)l_stmt).setUTF8String(2,p_RMRootDir);
                    				  
       		l_stmt.setInt(3,p_docClassPropertyDefnId);
       		l_stmt.setInt(4,p_recordDocumentClassID);
       		l_stmt.setInt(5,p_emailRecordDocumentClassID);
       		l_stmt.setInt(6,p_physicalRecordDocumentClassID);

                    l_rset=l_stmt.executeQuery();

                    // Nothing is closed on success; the wrapper takes the open statement and
                    // result set.
                    return  new JDBCResultSetWrapper(l_stmt, (JDBCResultSet) l_rset, p_dbcon);
       
        }
        catch(SQLException l_sqe)
        {
            // Close failures are swallowed so that the original SQLException is the one wrapped
            // and thrown.
            try{
               if(l_rset != null)
                  l_rset.close();
               if(l_stmt != null)
    	          l_stmt.close();
            }
            catch(SQLException l_sqe2)
            {

            }
            throw new InternalException("TotalNumberOfRecordsReportSql:75",l_sqe);  
            
        }
        
    }
}
