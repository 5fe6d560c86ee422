/*
 * Adapts the schema 43 global schema upgrade to Oracle: it adds the VALIDATOR_CLASS column to
 * XY_PROPERTY_DEFINITIONS, drops the primary keys of two V420_ tables with their indexes, and
 * supplies the Oracle global schema installer.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller;
import com.bridelin.installer.upgrade.CoreGlobalSchema43Upgrader;
import com.bridelin.installer.upgrade.upgradeSteps.DropIndexUpgradeStep;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

public class OracleCoreGlobalSchema43Upgrader extends CoreGlobalSchema43Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema43Upgrader.java#1 $");
    }

    public OracleCoreGlobalSchema43Upgrader( GlobalSchemaInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    public void stepAddValidatorColumn() throws Exception
    {
        // The column is added with no NOT NULL constraint, so existing rows receive null.
        getPreparedStatement( "ALTER TABLE XY_PROPERTY_DEFINITIONS ADD VALIDATOR_CLASS NVARCHAR2(200) " ).execute();
    }

    public void stepDropOLD_XY_DIR_CFG_Index() throws InstallModelException, SQLException, NoValueException
    {
        // DROP INDEX removes the index backing the primary key together with the constraint.
        String l_sql = "ALTER TABLE V420_XY_DIR_CFG DROP PRIMARY KEY DROP INDEX ";
        // Hands the statement to DropIndexUpgradeStep together with this upgrader, which supplies
        // the connection.
        DropIndexUpgradeStep.dropIndex( this, l_sql );
    }

    public void stepDropOLD_XY_USER_TEMPLATE_Index() throws InstallModelException, SQLException, NoValueException
    {
        String l_sql = "ALTER TABLE V420_XY_USER_TEMPLATE DROP PRIMARY KEY DROP INDEX ";
        DropIndexUpgradeStep.dropIndex( this, l_sql );
    }

    public Installer getInstaller()
    {
        // Casts the database info to GlobalSchemaInfo, which the Oracle global schema installer
        // requires.
        return new OracleCoreGlobalSchemaInstaller( (GlobalSchemaInfo) getDatabaseInfo() );
    }
}
