/*
 * Applies the Oracle-specific steps of the schema 43 docstore upgrade on top of
 * CoreDocstoreSchema43Upgrader. It rebuilds the full-text search temporary table, renames escaped
 * property names in XY_PROPERTY_DEFINITIONS, turns the blob storage index step into a no-op, and
 * supplies the Oracle installer. The rename step reads and writes through global schema statements
 * and commits once, at the end, on the global schema connection.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.Xml;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema43Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class OracleCoreDocstoreSchema43Upgrader extends CoreDocstoreSchema43Upgrader
{
    static
    {
        // Registers this class's source identifier with ClassVersionCache when the class is
        // loaded.
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema43Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema43Upgrader( DocstoreInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    public void stepRecreateFullTextSearch() throws java.lang.Exception
    {
        // Any SQLException from this DROP propagates, so the CREATE below runs only after the drop
        // succeeds.
        getPreparedStatement( "DROP TABLE XYF_FULL_TEXT_SEARCH_TEMP " ).execute();

        // ON COMMIT DELETE ROWS empties the table at each commit, so rows written here last only
        // for the current transaction.
        getPreparedStatement( "CREATE GLOBAL TEMPORARY TABLE XYF_FULL_TEXT_SEARCH_TEMP ("
                              + "QUERY_ID               NUMBER          NOT NULL,  "
                              + "VIRTUAL_SERVER         NUMBER          NOT NULL,  "
                              + "SEARCH_SCORE           NUMBER          NOT NULL,  "
                              + "FULL_PATH              NVARCHAR2(2000) NOT NULL "
                              + ") ON COMMIT DELETE ROWS " ).execute();
    }

    public void stepUnescapeEncodedPropertyNames() throws Exception
    {
        // The Java "\\_" becomes \_ in SQL, a literal underscore under ESCAPE N'\', so only names
        // containing "_x" followed later by another "_" are selected.
        String l_sql = "SELECT PROPERTY_NAME FROM XY_PROPERTY_DEFINITIONS WHERE PROPERTY_NAME LIKE N'%\\_x%\\_%' ESCAPE N'\\' ";
        PreparedStatement l_s = getGlobalSchemaPreparedStatement( l_sql );
        ResultSet l_rs = l_s.executeQuery();
        // The NOT EXISTS guard makes the update affect 0 rows when the target name is already
        // taken, and that 0 is what drives the retry loop below.
        String   l_update = "UPDATE XY_PROPERTY_DEFINITIONS SET PROPERTY_NAME = ? WHERE PROPERTY_NAME = ? AND NOT EXISTS (SELECT -1 FROM XY_PROPERTY_DEFINITIONS WHERE PROPERTY_NAME = ?) ";
        PreparedStatement        l_s2     = getGlobalSchemaPreparedStatement( l_update );

        // make sure 'before' and 'after' are available in the exception message if an error occurs
        String l_before = null;
         String l_after = null;

        while( l_rs.next() )
        {
            int l_result = 0;
            // Counts tries for this name; 0 means the unescaped name is used without a suffix.
            int l_attemptCount = 0;
            l_before = l_rs.getString( 1 );
            l_after = Xml.unescapeStringForXmlElementName( l_before );

            // retry with a numeric suffix until the new name does not collide with an existing one
            while( l_result == 0 )
            {
                try
                {
                    String l_newName = l_after;
                    // Example: if "Title" is taken, the second try uses "Title1" and the third
                    // uses "Title2", until one update returns 1.
                    if( l_attemptCount > 0 )
                    {
                        l_newName = l_newName + l_attemptCount;
                    }

                    // The new name is bound twice, as the new value and inside the NOT EXISTS
                    // check, so both must stay equal.
                    getDatabaseInfo().setUTF8String( l_s2, 1, l_newName );
                    getDatabaseInfo().setUTF8String( l_s2, 2, l_before );
                    getDatabaseInfo().setUTF8String( l_s2, 3, l_newName );

                    // The count is bumped after each try, so a 0 result retries with the next
                    // suffix.
                    l_result = l_s2.executeUpdate();
                    l_attemptCount++;
                }
                catch( Exception l_e )
                {
                    // Logs the names being converted and rethrows, which aborts the step before
                    // the commit.
                    System.out.println( "OracleGlobalSchemaUpgrade41To43 stepUnescapeEncodedPropertyNames failed trying to unescape " + l_before + " into " + l_after + " Exception: " + l_e.getMessage() );
                    throw l_e;
                }
            }
        }
        // Commits every rename at once.
        getGlobalSchemaConnection().commit();
    }

    /**
     * Replaces the inherited step with an empty body, so Oracle creates no blob storage index
     * here.
     */
    public void stepCreateBlobStorageIndex() throws Exception
    {
        // intentionally does nothing for Oracle
    }

    public Installer getInstaller()
    {
        // Casts the database info to DocstoreInfo, which the Oracle docstore installer requires.
        return new OracleCoreDocstoreSchemaInstaller( (DocstoreInfo) getDatabaseInfo() );
    }
}
