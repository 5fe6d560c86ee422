/*
 * Finds, for each process, the smallest execution-pointer id whose status is none of four given
 * states, optionally skipping a list of ids. The SQL gets one placeholder per skipped id, then
 * parameters are bound in the same order as they appear in the text. The open result is returned
 * in a wrapper from the connection, which takes over the statement and result set.
 */
package com.bridelin.workflow.jetengine.instances.sql.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.workflow.jetengine.JetEngineException;
import com.bridelin.workflow.jetengine.instances.ExecutionPointer;
import com.bridelin.workflow.tables.XWFN_EXEC_POINTER;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ExecutionPointerSql extends com.bridelin.workflow.jetengine.instances.sql.ExecutionPointerSql
{


    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/workflow/jetengine/instances/sql/oracle/ExecutionPointerSql.java#1 $");
    }

    /**
     * Loads the oldest pending pointer per process, skipping the given ids.
     * @return resultset of items to process
     */

  public JDBCResultSetWrapper loadOldestPointers(List<String> p_uglyIds, int p_maxItems, JDBCConnection p_dbcon) throws JetEngineException  {
	PreparedStatement l_stmt = null;
        ResultSet l_rset = null;
		StringBuilder l_sql = new StringBuilder("SELECT MIN(ID) AS IDX, PROCESS_ID FROM XWFN_EXEC_POINTER " + this.getReadpastClause() +
         		" WHERE STATUS <> ? AND STATUS <> ? AND STATUS <> ? AND STATUS <> ? ");
   
        try {
           // An empty list adds no clause, so the row limit becomes parameter 5.
           if(p_uglyIds.size() > 0)
           {
        	   l_sql.append("AND (");
        	   for(int i = 0; i < p_uglyIds.size(); i++) {
					  // Each skipped id gets its own varchar placeholder from the connection
					  // instead of being concatenated into the SQL.
					  l_sql.append("ID <> " ).append( p_dbcon.getVarcharStmtParam(XWFN_EXEC_POINTER.ID));
	               	  if(i < p_uglyIds.size() -1)
	               		  l_sql.append(" AND ");
	               }
        	   l_sql.append(") ");
           } 
       
           // ROWNUM is evaluated before GROUP BY, so p_maxItems bounds the pointer rows
           // considered, not the number of processes returned.
           l_sql.append("AND ROWNUM <= ? GROUP BY PROCESS_ID");

           l_stmt = p_dbcon.prepareStatement(l_sql.toString()); 

           l_stmt.setInt(1,ExecutionPointer.State.WAITING.getDbCode());
           l_stmt.setInt(2,ExecutionPointer.State.WAITING_FOR_CHILDREN.getDbCode());
           l_stmt.setInt(3,ExecutionPointer.State.EXECUTE_PREPARE.getDbCode());
           l_stmt.setInt(4,ExecutionPointer.State.EXECUTE_AFTERFINISHED.getDbCode());
          
           //set string parms
           for(int i = 0; i < p_uglyIds.size(); i++)
               l_stmt.setString(i+5,p_uglyIds.get(i));
           // Bind order must match the text: four states, then ids from index 5, then the limit;
           // with two ids they take 5 and 6 and the limit takes 7.
           l_stmt.setInt(p_uglyIds.size()+5,p_maxItems);    	
           l_rset = l_stmt.executeQuery();

           return p_dbcon.getJDBCResultSetWrapper(l_stmt, l_rset);

        } catch (SQLException l_sqe) {
           try {
              // Close errors are ignored so the original SQLException is wrapped in
              // JetEngineException.
              if (l_rset != null) {l_rset.close();} if (l_stmt != null) {l_stmt.close();}
            }
           catch (SQLException l_sqe2) {}
           throw new JetEngineException(l_sqe);
        }
   }
   
}
