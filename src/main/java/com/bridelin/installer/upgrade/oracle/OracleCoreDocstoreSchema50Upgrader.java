package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema50Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

/**
 * Oracle-specific steps and SQL for the 5.0 docstore schema upgrade.
 */
public class OracleCoreDocstoreSchema50Upgrader extends CoreDocstoreSchema50Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema50Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema50Upgrader( DocstoreInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    public void stepMakeEntryIDNotNull() throws SQLException, NoValueException, InstallModelException
    {
        // Oracle rejects this if any row still has a null ENTRY_ID, so every row must be filled
        // before this step runs.
        getPreparedStatement( "ALTER TABLE XYF_FILES MODIFY ENTRY_ID NOT NULL" ).execute();
    }

    public Installer getInstaller()
    {
        return new OracleCoreDocstoreSchemaInstaller( (DocstoreInfo) getDatabaseInfo() );
    }

    /**
     *  Returns an SQL select statement for the IDG_USERS table that will only return
     *  a record with an in process home directory
     *
     * @return  SQL select statement for the IDG_USERS table
     */
    protected String getIDGUSERSSelect() throws Exception
    {
        // Prefix match on INPROCESS: any home directory that begins with it qualifies.
        String l_innerSql = "SELECT PRINCIPAL_ID, HOME_DIRECTORY, HOME_DIRECTORY_VIRTUAL_SERVER FROM IDG_USERS " +
                            "WHERE HOME_DIRECTORY LIKE '" + INPROCESS + "%' ";

        // There is no ORDER BY, so which matching row comes back is unspecified. Callers must
        // accept any one of them.
        return " SELECT * FROM (" +
                    l_innerSql +
                ") WHERE ROWNUM < 2"; //means return only one record
    }
}
