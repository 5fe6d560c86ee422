package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.upgrade.CoreDocstoreSchema72Upgrader;
import com.bridelin.storageServer.api.installer.DocstoreInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.SQLException;

/**
 * Oracle-specific steps and SQL for the 7.2 docstore schema upgrade.
 */
public class OracleCoreDocstoreSchema72Upgrader extends CoreDocstoreSchema72Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreDocstoreSchema72Upgrader.java#1 $");
    }

    public OracleCoreDocstoreSchema72Upgrader( DocstoreInfo p_dbInfo )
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
        // Each ALTER commits on its own in Oracle, so a failure on the second leaves the first
        // column already widened.
        getPreparedStatement( "ALTER TABLE XYF_LOGS MODIFY ( ACCESSING_USER_ID NVARCHAR2(200) )" ).execute();
        getPreparedStatement( "ALTER TABLE XYF_LOGS MODIFY ( OWNER_USER_ID NVARCHAR2(200) )" ).execute();
    }

/**
     * Recreates the XYF_PERMISSIONS package body.
     * @throws com.bridelin.storageServer.api.installer.InstallModelException
     * @throws com.bridelin.common.api.NoValueException
     * @throws java.sql.SQLException
     */
    public void stepUpdatePermissionsProcedure() throws InstallModelException, NoValueException, SQLException
    {
        // Only the body is replaced, so it has to stay consistent with the header already in the
        // database.
        Installer l_install = this.getInstaller();
        String l_sql = l_install.getCreatePackageBodiesSql().get( "XYF_PERMISSIONS" );
        getPreparedStatement( l_sql ).execute();
    }

/**
     * Recreates the XYF_PERMISSIONS package header and body.
     * @throws com.bridelin.storageServer.api.installer.InstallModelException
     * @throws com.bridelin.common.api.NoValueException
     * @throws java.sql.SQLException
     */
    public void stepRecreatePermissionsProcedure() throws InstallModelException, NoValueException, SQLException
    {
        // The header must go first. An Oracle package body is compiled against its header and is
        // left invalid if the header changes after it.
        Installer l_install = this.getInstaller();
        String l_sql = l_install.getCreatePackageHeadersSql().get( "XYF_PERMISSIONS" );
        getPreparedStatement( l_sql ).execute();

        l_sql = l_install.getCreatePackageBodiesSql().get( "XYF_PERMISSIONS" );
        getPreparedStatement( l_sql ).execute();
    }

    /**
     * Return the clause that is appended to a get principal id query
     * for a principal one would like to lookup.
     *
     * @param p_isBeginsWithBind whether the principal id must begin with the bound value
     * @return the clause to use, "AND PRINCIPAL_ID LIKE ..." with a bind parameter.
     */
    protected String getPrincipalLookupLikeWhere(boolean p_isBeginsWithBind )
    {
        StringBuffer l_return = new StringBuffer();

        // With begins-with the clause is "AND PRINCIPAL_ID LIKE ? || N'%' ". Without it a leading
        // N'%' || is added, so the value may appear anywhere. The trailing space lets further
        // clauses follow.
        l_return.append( "AND PRINCIPAL_ID LIKE " );
        if ( !p_isBeginsWithBind )
        {
            l_return.append( "N'%' || " );
        }
        l_return.append( "? || N'%' " );

        return l_return.toString();
    }
}
