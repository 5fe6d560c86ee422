package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.upgrade.CoreGlobalSchema72Upgrader;
import com.bridelin.installer.util.InstallerUtil;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Oracle versions of the 7.2 global schema upgrade SQL.
 */
public class OracleCoreGlobalSchema72Upgrader extends CoreGlobalSchema72Upgrader
{
    static
    {
        ClassVersionCache.addClass(
            "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema72Upgrader.java#1 $");
    }
    
    public OracleCoreGlobalSchema72Upgrader(GlobalSchemaInfo p_dbInfo) 
    {
        super(p_dbInfo);
    }

    /**
     * Returns an Oracle installer
     **/
    public com.bridelin.installer.install.Installer getInstaller() 
    {
        return new com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller((com.bridelin.storageServer.api.installer.GlobalSchemaInfo)getDatabaseInfo());
    }
    
    /**
     * Return true if the table exists.
     * 
     * @param p_tableName the unqualified table name to test.
     **/
    public boolean tableExists(String p_tableName) throws InstallModelException, NoValueException, SQLException
    {
        PreparedStatement l_stmt = null;
        ResultSet l_rset = null;
        try 
        {
            // user_tables only lists the tables owned by the connected user
            l_stmt = getPreparedStatement("SELECT table_name FROM user_tables " +
                    " WHERE table_name = ?");
            l_stmt.setString(1, p_tableName);
            l_rset = l_stmt.executeQuery();
            if (l_rset.next()) 
            {
                return true;
            }
            else
            {
                return false;
            }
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
     * Update rows of XWFN_MULT_VAL to have a CREATED value.
     **/
    public void stepSeedMultVarCreatedColumnDefaultValue() throws SQLException, InstallModelException, NoValueException
    {
        PreparedStatement l_stmt = null;
        try 
        {
            // The time is read once, so every batch writes the same CREATED value.
            long l_currentTime = System.currentTimeMillis();
            // ROWNUM caps each batch at getTransactionMaxCount() rows. Updated rows no longer have
            // a null CREATED, so each batch picks up new rows, and the loop ends on the first
            // batch that updates nothing.
            String l_sql = "UPDATE XWFN_MULT_VAL M SET CREATED = ? WHERE CREATED IS NULL AND ROWNUM <= ?";

            l_stmt = getPreparedStatement(l_sql);
            int l_updated = 0;
            int l_updatedCount = 0;
            do
            {
                l_stmt.setLong(1, l_currentTime);
                l_stmt.setInt(2, getTransactionMaxCount());
                // Gives a running row range. With batches of 500, the messages read "XWFN_MULT_VAL
                // (1 - 500)", then "(501 - 1000)".
                String l_msg = "XWFN_MULT_VAL (" + (l_updatedCount+1) + " - ";
                l_updatedCount += (l_updated = l_stmt.executeUpdate());

                // commit transaction after each batch
                getConnection().commit();
                // The final batch, which updates no rows, prints no message.
                if (l_updated != 0)
                {
                    l_msg += l_updatedCount + ")";
                    InstallerUtil.println("XM_UPGRADESTEP_BATCHED_UPDATE", new Object[] { l_msg });
                }
            }
            while (l_updated > 0);
        }
        finally 
        {
            closePreparedStatement(l_stmt);
            l_stmt = null;
        }
    }
    
    /**
     * Override from super to provide Oracle versions of the batched sql queries.
     * 
     * UPDATE_TO_INPROCESS and REMOVE_PROCESSED_OLD update the ID column of the old table
     * in batches limited by ROWNUM; all other query types use the super class sql.
     *  
     * @param p_queryType RepopExecPointerSqlQuery enum value that identifies the sql statement to return
     * @param p_oldTableName table whose ID col is updated
     * @param p_newTableName new table passed on to the super class
     */
    @Override
    protected String getRepopulateExecPointerSql(RepopExecPointerSqlQuery p_queryType, 
                                               String p_oldTableName, String p_newTableName) 
                                                     throws InstallModelException
    {
        switch(p_queryType)
        {
            case UPDATE_TO_INPROCESS:
                
                // Prefixes up to 10000 IDs per execution with 'INPROCESS', so 'abc' becomes
                // 'INPROCESSabc'. IDs starting with 'PROCESSED' are left alone.
                return new StringBuilder().append("UPDATE ")
                                          .append(p_oldTableName)
                                          .append(" SET ID = 'INPROCESS' || ID WHERE ")
                                          .append("ID IN (SELECT ID FROM ")
                                          .append(p_oldTableName)
                                          .append(" WHERE ID NOT LIKE 'PROCESSED%' AND ROWNUM <= 10000)")
                                          .toString();                                       
                
            case MOVE_INPROCESS:
            case REMOVE_INPROCESS:
            case ADD_PROCESSED:
                return super.getRepopulateExecPointerSql(p_queryType, p_oldTableName, p_newTableName);
            
            case REMOVE_PROCESSED_OLD:
                // Strips the nine characters of 'PROCESSED' from up to 10000 IDs per execution, so
                // 'PROCESSEDabc' becomes SUBSTR(ID,10,3) = 'abc'.
                return new StringBuilder().append("UPDATE ")
                                          .append(p_oldTableName)
                                          .append(" SET ID = SUBSTR(ID,10,LENGTH(ID)-9) ")
                                          .append("WHERE ID IN (SELECT ID FROM ")
                                          .append(p_oldTableName)
                                          .append(" WHERE ID LIKE 'PROCESSED%' AND ROWNUM <= 10000)")
                                          .toString();

            default:
                return super.getRepopulateExecPointerSql(p_queryType, p_oldTableName, p_newTableName);
        }
    }

    /**
     * LIKE where clause on the principal lookup id.
     * @param p_isBeginsWithBind true if the bound value must match the beginning
     * of the principal id, false if it may match anywhere in it.
     */
    protected String getPrincipalLookupLikeWhere(boolean p_isBeginsWithBind)
    {
        // Begins-with gives "AND PRINCIPAL_ID LIKE ? || N'%' ", and anywhere gives "AND
        // PRINCIPAL_ID LIKE N'%' || ? || N'%' ". The leading AND needs an earlier condition in the
        // WHERE clause, and any % or _ in the bound value also acts as a wildcard.
        StringBuffer l_return = new StringBuffer();
        l_return.append("AND PRINCIPAL_ID LIKE ");
        if(!p_isBeginsWithBind)
        {
            l_return.append("N'%' || ");
        }
        l_return.append("? || N'%' ");
        return l_return.toString();
    }

    /*
     * Returns the sql to add an ability to the roles that have exactly one of
     * two given abilities.
     */
    protected String getAddUseWFAbilityToAdminWFRolesSql()
    {
        // Need this monster because Oracle doesn't support COUNT() in a WHERE statement
        return "INSERT INTO XY_ROLE_ABILITIES " + 
              "  (SELECT ROLE_ID, (SELECT ABILITY_ID FROM XY_ABILITIES WHERE ABILITY_NAME = ?) AS ABILITY_ID " +
              "  FROM (" + 
              "         SELECT  MIN(XY_ROLES.ROLE_ID) AS ROLE_ID, MIN( XY_ABILITIES.ABILITY_NAME) AS ABILITY_NAME" + 
              " FROM" + 
              "         XY_ROLES" + 
              " INNER JOIN XY_ROLE_ABILITIES ON XY_ROLES.ROLE_ID = XY_ROLE_ABILITIES.ROLE_ID" + 
              "         INNER JOIN XY_ABILITIES ON XY_ROLE_ABILITIES.ABILITY_ID = XY_ABILITIES.ABILITY_ID" + 
              "         AND (XY_ABILITIES.ABILITY_NAME = ? OR XY_ABILITIES.ABILITY_NAME = ?)" + 
              "         GROUP BY  XY_ROLES.ROLE_ID" + 
              "        HAVING COUNT(XY_ROLES.ROLE_ID) = 1" + 
              "   )" + 
              "   WHERE ABILITY_NAME = ?)"; 
    }
    

} // end class OracleCoreGlobalSchema72Upgrader
