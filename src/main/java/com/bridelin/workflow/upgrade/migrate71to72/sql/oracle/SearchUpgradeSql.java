package com.bridelin.workflow.upgrade.migrate71to72.sql.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.storageServer.api.StorageServerException;
import com.bridelin.workflow.tables.XWFN_VARIABLE;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class represents the Oracle database specific implementation of the {@link SearchUpgradeSql} methods, that cannot use default ANSI sql.
 *
 */
public class SearchUpgradeSql extends com.bridelin.workflow.upgrade.migrate71to72.sql.SearchUpgradeSql
{

    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/workflow/upgrade/migrate71to72/sql/oracle/SearchUpgradeSql.java#1 $");
    }


    public int interconnectTasks(String p_variableName, int p_limit, JDBCConnection p_dbConn) throws StorageServerException, SQLException
    {
        PreparedStatement l_stmt = null;
        ResultSet l_rset = null;
        try
        {
            // Links each variable still lacking a task to the task of the same process whose node
            // name is embedded in the variable name: 'docflowVar_' || NODE_NAME || '_' ||
            // p_variableName, so node review and variable approver give
            // docflowVar_review_approver. The subquery must find at most one such task, or Oracle
            // rejects the update.
            l_stmt = p_dbConn.prepareStatement("UPDATE XWFN_VARIABLE SET TASK_ID = ( " + 
            "SELECT XWFN_TASK.ID " +
            "FROM XWFN_TASK " + 
            "WHERE XWFN_VARIABLE.PROCESS_ID = XWFN_TASK.PROCESS_ID AND " +
            "XWFN_VARIABLE.NAME = " + p_dbConn.getVarcharStmtParam(XWFN_VARIABLE.NAME) + " || XWFN_TASK.NODE_NAME || " + 
            p_dbConn.getVarcharStmtParam(XWFN_VARIABLE.NAME) + 
            " AND XWFN_VARIABLE.TASK_ID IS NULL "+
            ") WHERE EXISTS "+
            "( SELECT XWFN_TASK.ID FROM XWFN_TASK " + 
            "WHERE XWFN_VARIABLE.PROCESS_ID = XWFN_TASK.PROCESS_ID AND " + 
            "XWFN_VARIABLE.NAME = " + p_dbConn.getVarcharStmtParam(XWFN_VARIABLE.NAME) + " || XWFN_TASK.NODE_NAME || " + 
            p_dbConn.getVarcharStmtParam(XWFN_VARIABLE.NAME) + " AND XWFN_VARIABLE.TASK_ID is null) and rownum <= " + p_limit);


            // The EXISTS clause repeats the match, so placeholders 3 and 4 mirror 1 and 2; it
            // keeps variables without a matching task out of the update and out of the rownum cap.
            l_stmt.setString(1, "docflowVar_");
            l_stmt.setString(2, "_" + p_variableName);
            l_stmt.setString(3, "docflowVar_");
            l_stmt.setString(4, "_" + p_variableName);
            // At most p_limit rows change per call; 0 means no unlinked matching variable is left.
            return l_stmt.executeUpdate();
        }
        finally
        {
            if (l_stmt != null)
            {
                l_stmt.close();
                l_stmt = null;
            }
            if (l_rset != null)
            {
                l_rset.close();
                l_rset = null;
            }
        }
    }


    /**
     * get statement that will look for workflows to upgrade.
     * @return string that has query in it
     */
    protected String getSqlToFindWorkflowsToUpgradeWithPlaceHolders(int p_limit)
    {
        // Binds the STR_VALUE placeholder first, then INT_VALUE; rownum caps the rows returned at
        // p_limit.
        return "SELECT PROCESS_ID, NAME FROM XWFN_VARIABLE WHERE ( STR_VALUE = ? OR INT_VALUE = ? ) AND rownum <= " + p_limit;
    }

    /**
     * Get statement that will update the string placeholder values
     * @param p_limit to limit update statement
     * @return string that has query in it
     */
    protected String getSqlToUpdateStringPlaceHolders(int p_limit, JDBCConnection p_dbcon)
    {
        // Binds the new value, the old value, then a LIKE pattern on NAME; rownum caps how many
        // rows one call changes.
        return "UPDATE XWFN_VARIABLE SET STR_VALUE = ? WHERE STR_VALUE = ? AND NAME LIKE ? AND rownum <= " + p_limit;
    }


    /**
     * Get statement that will update the INT placeholder values
     * @param p_limit to limit update statement
     * @return string that has query in it
     */
    protected String getSqlToUpdateIntPlaceHolders(int p_limit, JDBCConnection p_dbcon)
    {
        // Same bind order as the string variant, applied to INT_VALUE.
        return "UPDATE XWFN_VARIABLE SET INT_VALUE = ? WHERE INT_VALUE = ? AND NAME LIKE ? AND rownum <= " + p_limit;
    }
}
