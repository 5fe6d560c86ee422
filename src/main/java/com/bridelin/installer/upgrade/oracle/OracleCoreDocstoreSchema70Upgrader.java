package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema70Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;
import com.bridelin.storageServer.tables.XYF_COMMENTS;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Oracle-specific steps and statements for the 7.0 docstore schema upgrade.
 */
public class OracleCoreDocstoreSchema70Upgrader extends CoreDocstoreSchema70Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema70Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema70Upgrader( DocstoreInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

   /*
    * Recreates the XYF_PERMISSIONS package body
    */
    public void stepUpdatePermissionsProcedure() throws InstallModelException, NoValueException, SQLException
    {
        // Only the body is replaced and the package header is left as is, so the new body must
        // still match the existing header.
        Installer l_install = this.getInstaller();
        String l_sql = l_install.getCreatePackageBodiesSql().get( "XYF_PERMISSIONS" );
        getPreparedStatement( l_sql ).execute();
    }

/**
     *    Removes comments whose file no longer exists, using a NOT EXISTS subquery
     */
    public void stepRemoveOrphanComments() throws SQLException, InstallModelException, NoValueException
    {
        String l_sqlDelete = "DELETE FROM XYF_COMMENTS XC WHERE NOT EXISTS " +
                                "( SELECT 1 FROM XYF_FILES XF WHERE XF.FILE_ID = XC.FILE_ID ) ";

        // The delete has no bind parameters, hence the empty parameter and type arrays.
        batchUpdate( l_sqlDelete, new Integer[0], new int[0], XYF_COMMENTS.getInstance(), "", getRestartTableName(),
                     "D6.0.50_0", 5000, XYF_COMMENTS.COMMENT_ID );
    }

    public Installer getInstaller()
    {
        return new OracleCoreDocstoreSchemaInstaller( (DocstoreInfo) getDatabaseInfo() );
    }

    /**
     * Subclasses can override to change statement, which is useful when running serial vs parallel
     */
    @Override
    protected PreparedStatement getUpdateWikiNamePreparedStatement() throws SQLException, InstallModelException, NoValueException
    {
        // The NOT LIKE guard makes a rerun harmless: a name already ending in ".xapp" is skipped.
        // For example "Notes" becomes "Notes.xapp", and its FULL_PATH gains the same suffix.
        return getPreparedStatement( "UPDATE XYF_URLS SET FILE_NAME = FILE_NAME || N'.xapp', FULL_PATH = FULL_PATH || N'.xapp' WHERE FILE_ID = ? AND FILE_NAME NOT LIKE N'%.xapp' " );
    }

    /**
     * Subclasses can override to change statement, which is useful when running serial vs parallel
     */
    @Override
    protected PreparedStatement getUpdateWikiChildFullPathPreparedStatement() throws SQLException, InstallModelException, NoValueException
    {
        // Parameter 1 is the parent FILE_ID and parameter 2 the child. For parent "/w.xapp" and
        // child "p", the child becomes "/w.xapp/p". The subquery must yield at most one row; none
        // sets FULL_PATH to NULL.
        return getPreparedStatement( "UPDATE XYF_URLS XU1 SET XU1.FULL_PATH = (SELECT XU2.FULL_PATH || N'/' || XU1.FILE_NAME FROM XYF_URLS XU2 WHERE XU2.FILE_ID = ?) WHERE XU1.FILE_ID = ? " );
    }
    /**
     * Returns the ESCAPE clause for the SQL statement.
     * Subclasses can override to change this value.
     * @return The ESCAPE string, including the ESCAPE Keyword.
     */
    @Override
    protected String getEscapeClause()
    {
        // Here "$" is the escape character, unlike the backslash used in other steps. Patterns
        // used with this clause must escape with "$", and the caller must supply the surrounding
        // spaces.
        return "ESCAPE N'$'";
    }
}
