/*
 * Supplies the Oracle SQL for upgrade steps that CoreGlobalSchema51Upgrader drives, each prepared
 * through getPreparedStatement and executed at once. Principal remapping uses two shared objects:
 * the V500_TEMP_LOOKUPS table and the V500_XYPRINCIPALSEQ sequence must both exist before
 * insertIntoTempLookups gives each new principal value a numeric ID. getPrincipalIDSql adds join
 * text to FROM and WHERE buffers owned by the caller. The other steps make flag columns NOT NULL.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.upgrade.CoreGlobalSchema51Upgrader;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

public class OracleCoreGlobalSchema51Upgrader extends CoreGlobalSchema51Upgrader
{
 
    static
    {
        ClassVersionCache.addClass(
            "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema51Upgrader.java#1 $");
    }

    public OracleCoreGlobalSchema51Upgrader(GlobalSchemaInfo p_dbInfo) 
    {
        super(p_dbInfo);
    }

    public void stepCreatePrincipalIDTempTable() throws SQLException, NoValueException,InstallModelException
    {
        // Maps each distinct principal value, up to 300 national characters, to its new numeric
        // ID; insertIntoTempLookups both reads and fills this table.
        getPreparedStatement("CREATE TABLE V500_TEMP_LOOKUPS (" +
                                 "UNIQUE_PRINCIPAL_ID NVARCHAR2(300),  " +
                                 "                              INTERNAL_PRINCIPAL_ID NUMBER) ").execute();
    }
                         
    public void stepCreateDBSequence() throws SQLException, NoValueException,InstallModelException
    {
        // With the default increment of 1, IDs drawn in insertIntoTempLookups run 1000, 1001, 1002
        // and so on.
        getPreparedStatement("create sequence V500_XYPRINCIPALSEQ " +
                             "start with 1000 ").execute();
    }

    /**
    * Modify the column to be NOT NULL in the database.
    */ 
    public void stepMakeProtectedFlagNotNull() throws SQLException, NoValueException,InstallModelException
    {
        // Oracle rejects this ALTER while any row still holds NULL in the column, so the column
        // must already be filled.
        getPreparedStatement("ALTER TABLE XY_PROPERTY_DEFINITIONS MODIFY IS_PROTECTED NOT NULL").execute();
    }

    /**
    * Modify the column to be NOT NULL in the database.
    */ 
    public void stepMakeDocClassProtectedFlagNotNull() throws SQLException, NoValueException,InstallModelException
    {
        getPreparedStatement("ALTER TABLE XY_DOCUMENT_CLASSES MODIFY PROTECTED_FLAG NOT NULL").execute();
    }

    /**
    * Modify the column to be NOT NULL in the database.
    */ 
    public void stepMakeDocClassPropsDeleteableFlagNotNull() throws SQLException, NoValueException,InstallModelException
    {
        getPreparedStatement("ALTER TABLE XY_DOC_CLASS_PROPERTIES MODIFY DELETEABLE_FLAG NOT NULL").execute();
    }

    /*
    * Returns an Oracle installer
    */
    public com.bridelin.installer.install.Installer getInstaller() 
    {
        return new com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller((com.bridelin.storageServer.api.installer.GlobalSchemaInfo)getDatabaseInfo());
    }

    /**
     * A value already in V500_TEMP_LOOKUPS gets no second row, so each shared principal keeps one
     * ID across tables: values A, B, B here and then B, C in the next table add A and B, then only
     * C.
     */
    protected void insertIntoTempLookups(String p_columnName, String p_tableName) throws SQLException, NoValueException,
                                                                                   InstallModelException
    {
        //Insert the missing principal IDs into the temp table for this table.
        String l_sql = "INSERT INTO V500_TEMP_LOOKUPS (UNIQUE_PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID) SELECT " + p_columnName +
                            ", V500_XYPRINCIPALSEQ.nextval  FROM (SELECT DISTINCT(" + p_columnName +
                            ") FROM " + p_tableName + " WHERE " + p_columnName + " NOT IN " +
                            "(SELECT UNIQUE_PRINCIPAL_ID FROM V500_TEMP_LOOKUPS))";

        getPreparedStatement(l_sql).execute();
    }

    protected String getPrincipalIDSql(String p_columnName, String p_tableName, StringBuffer p_from, 
                     StringBuffer p_where, boolean p_bAllowNull) throws SQLException
    {
        // Example: column OWNER, table DOCS, p_bAllowNull false appends ", XY_PRINCIPAL_LOOKUPS
        // XPLOWNER " to FROM and "AND XPLOWNER.PRINCIPAL_ID = DOCS.OWNER " to WHERE, and returns
        // "XPLOWNER.INTERNAL_PRINCIPAL_ID ".
        String selectReturn = "XPL" + p_columnName + ".INTERNAL_PRINCIPAL_ID ";
               
        if( !p_bAllowNull )
        {
            p_from.append(", XY_PRINCIPAL_LOOKUPS XPL" + p_columnName + " " );
        }
        else
        {
            // The outer join keeps rows with no lookup match and yields a NULL ID. COALESCE swaps
            // a NULL column for a fixed literal, because a NULL compared with = is never true.
            // Adding no WHERE test here keeps the unmatched rows.
            p_from.append(" LEFT OUTER JOIN XY_PRINCIPAL_LOOKUPS XPL" + p_columnName +
                          " ON (COALESCE(" + p_tableName + "." + p_columnName + ", n'xydummyvalueddff') = " + 
                          "XPL" + p_columnName + ".PRINCIPAL_ID) ");  
        }

        if( !p_bAllowNull )
        {
            p_where.append("AND XPL" + p_columnName + ".PRINCIPAL_ID = " + 
                             p_tableName + "." + p_columnName + " ");
        }
    
        return selectReturn;
    }

    protected void makePrimaryFlagNotNull() throws SQLException, NoValueException, InstallModelException
    {
       getPreparedStatement("ALTER TABLE XY_NETWORK_ADDRESS_ALIASES MODIFY PRIMARY_FLAG NOT NULL").execute();
     
    }
    
    protected String getEscapeString()
    {
        // Sets a backslash as the LIKE escape character. The leading and trailing spaces let
        // callers append it straight after a pattern.
        return " ESCAPE N'\\' ";
    }
    
} // end class OracleCoreGlobalSchema51Upgrader
