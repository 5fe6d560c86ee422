/*
 * Adapts the schema 71 docstore upgrade to Oracle by widening the XYF_LOGS user id columns,
 * supplying the Oracle installer and providing the Oracle form of the trash MIME update. The trash
 * query takes two bind values that bound a FILE_ID range, so it can be run over the table in
 * slices.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema71Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

public class OracleCoreDocstoreSchema71Upgrader extends CoreDocstoreSchema71Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema71Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema71Upgrader( DocstoreInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    public Installer getInstaller()
    {
        return new OracleCoreDocstoreSchemaInstaller( (DocstoreInfo) getDatabaseInfo() );
    }

    /**
     * Widens the user id columns in the XYF_LOGS table.
     * @throws java.sql.SQLException
     * @throws com.bridelin.storageServer.api.installer.InstallModelException
     * @throws com.bridelin.common.api.NoValueException
     */
    public void stepUpgradeLogColumns() throws SQLException, InstallModelException, NoValueException
    {
        // Each column is altered in its own statement; if the second fails, the first change stays
        // in place.
        getPreparedStatement( "ALTER TABLE XYF_LOGS MODIFY ( ACCESSING_USER_ID NVARCHAR2(200) )" ).execute();
        getPreparedStatement( "ALTER TABLE XYF_LOGS MODIFY ( OWNER_USER_ID NVARCHAR2(200) )" ).execute();
    }

    /**
     * Marks files whose own URL is the trash path of some file as MIME type 'trash', matching path
     * and virtual server together. Bind 1 is the exclusive upper FILE_ID bound and bind 2 the
     * exclusive lower one; for example 1000 and 0 scan IDs 1 to 999. DISTINCT removes duplicate
     * path and server pairs that come from many files sharing one trash path.
     */
    protected String getUpdateTrashMimeQuery()
    {
        return
                "UPDATE XYF_FILES SET MIME_TYPE = 'trash' " +
                " WHERE FILE_ID IN " +
                " (SELECT XYU.FILE_ID " +
                "   FROM (SELECT distinct XYFT.TRASHCAN_PATH" +
                ", XYUT.VIRTUAL_SERVER" + " " +
                "              FROM " +
                "             XYF_FILES XYFT, XYF_URLS XYUT " +
                "             WHERE " +
                "             XYUT.FILE_ID = XYFT.FILE_ID " +
                "             AND XYFT.TRASHCAN_PATH IS NOT NULL " +
                "             AND XYFT.FILE_ID < ? " +
                "AND XYFT.FILE_ID > ?) XYVIEW, " +
                "    XYF_URLS XYU " +
                "    WHERE XYVIEW.TRASHCAN_PATH = XYU.FULL_PATH " +
                "    AND XYVIEW.VIRTUAL_SERVER = XYU.VIRTUAL_SERVER " +
                "    )";
    }

}
