/*
 * Adapts the schema 51 docstore upgrade to Oracle by supplying the Oracle installer and an ESCAPE
 * clause that uses a backslash.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema51Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;

public class OracleCoreDocstoreSchema51Upgrader extends CoreDocstoreSchema51Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema51Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema51Upgrader( DocstoreInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    public Installer getInstaller()
    {
        return new OracleCoreDocstoreSchemaInstaller( (DocstoreInfo) getDatabaseInfo() );
    }

    protected String getEscapeString()
    {
        // The leading and trailing spaces let the clause be appended straight after a LIKE
        // pattern.
        return " ESCAPE N'\\' ";
    }
}
