package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.installer.upgrade.CoreGlobalSchema71Upgrader;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

/***
 * Oracle version of upgrade steps.
 */
public class OracleCoreGlobalSchema71Upgrader extends CoreGlobalSchema71Upgrader
{
    static
    {
        ClassVersionCache.addClass(
            "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema71Upgrader.java#1 $");
    }
    
    public OracleCoreGlobalSchema71Upgrader(GlobalSchemaInfo p_dbInfo) 
    {
        super(p_dbInfo);
    }
 
    /*
    * Returns an Oracle installer
    */
    public com.bridelin.installer.install.Installer getInstaller() 
    {
        return new com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller((com.bridelin.storageServer.api.installer.GlobalSchemaInfo)getDatabaseInfo());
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
                
                // Marks up to 10000 IDs per execution by prefixing 'INPROCESS', so 'abc' becomes
                // 'INPROCESSabc'. IDs already starting with 'PROCESSED' are excluded.
                return new StringBuilder().append("UPDATE ")
                                          .append(p_oldTableName)
                                          .append(" SET ID = 'INPROCESS' || ID WHERE ")
                                          .append("ID IN (SELECT ID FROM ")
                                          .append(p_oldTableName)
                                          .append(" WHERE ID NOT LIKE 'PROCESSED%' AND ROWNUM <= 10000)")
                                          .toString();                                       
                
            // These cases use the superclass SQL unchanged, the same as the default branch.
            case MOVE_INPROCESS:
            case REMOVE_INPROCESS:             
            case ADD_PROCESSED:
                return super.getRepopulateExecPointerSql(p_queryType, p_oldTableName, p_newTableName);
            
            case REMOVE_PROCESSED_OLD:
                // Removes the nine characters of 'PROCESSED' from up to 10000 IDs per execution.
                // For example, 'PROCESSEDabc' (12 characters) becomes SUBSTR(ID,10,3) = 'abc'.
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
    
} // end class OracleCoreGlobalSchema71Upgrader
