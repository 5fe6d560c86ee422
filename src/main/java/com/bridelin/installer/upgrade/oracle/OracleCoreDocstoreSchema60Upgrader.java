/*
 * Adapts the schema 60 docstore upgrade to Oracle with a query that finds a path and every path
 * below it on one virtual server. getInfininteDepthQuery builds the statement and
 * bindInfiniteDepthQuery fills its three parameters, so the two must agree on order.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.common.dbConnect.JDBCUtil;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema60Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OracleCoreDocstoreSchema60Upgrader extends CoreDocstoreSchema60Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema60Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema60Upgrader( DocstoreInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    public Installer getInstaller()
    {
        return new OracleCoreDocstoreSchemaInstaller( (DocstoreInfo) getDatabaseInfo() );
    }

    /**
     * Bind order must match getInfininteDepthQuery: 1 is the virtual server, 2 is the exact path
     * and 3 is the LIKE prefix, its wildcards escaped. The parent path is bound twice.
     */
    protected void bindInfiniteDepthQuery( PreparedStatement p_stmtQuery, String p_pathParent, int p_vsID ) throws SQLException
    {
        // Parameter 1 limits the match to one virtual server.
        p_stmtQuery.setInt( 1, p_vsID );
        // Parameter 2 is the raw path, used for the exact match on the parent itself.
        getDatabaseInfo().setUTF8String( p_stmtQuery, 2, p_pathParent );
        // The escaped form keeps wildcard characters in the path literal, so an underscore in
        // "/a_b" cannot match "/axb"; the query then appends N'/%' to match only descendants.
        getDatabaseInfo().setUTF8String( p_stmtQuery, 3, JDBCUtil.escapeStandardLikeString( p_pathParent ) );
    }

    protected PreparedStatement getInfininteDepthQuery() throws SQLException, NoValueException, InstallModelException
    {
        // matches the parent path itself and everything below it
        return getPreparedStatement( "SELECT FILE_ID FROM XYF_URLS XU WHERE XU.VIRTUAL_SERVER = ? AND (XU.FULL_PATH = ? OR (XU.FULL_PATH LIKE ? || N'/%' ESCAPE N'\\' ))" );
    }
}
