/*
 * Oracle subclass that keeps every upgrade step of CoreGlobalSchema60Upgrader and changes only
 * getInstaller, which builds an OracleCoreGlobalSchemaInstaller from the same schema info.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.installer.upgrade.CoreGlobalSchema60Upgrader;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

public class OracleCoreGlobalSchema60Upgrader extends CoreGlobalSchema60Upgrader 
{
 
    static
    {
        ClassVersionCache.addClass(
            "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema60Upgrader.java#1 $");
    }

    public OracleCoreGlobalSchema60Upgrader(GlobalSchemaInfo p_dbInfo) 
    {
        super(p_dbInfo);
    }
 
    /*
    * Returns an Oracle installer
    */
    public com.bridelin.installer.install.Installer getInstaller() 
    {
        // Throws ClassCastException if getDatabaseInfo() does not hold a GlobalSchemaInfo.
        return new com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller((com.bridelin.storageServer.api.installer.GlobalSchemaInfo)getDatabaseInfo());
    }

} // end class OracleCoreGlobalSchema60Upgrader
