/*
 * Provides the Oracle versions of several steps of the upgrade defined in
 * CoreGlobalSchema70Upgrader. stepUpdateJDBCDriverName rewrites stored driver class names through
 * bound parameters. updateSequenceGenerator moves HIBERNATE_SEQUENCE to a target value on a
 * connection the caller supplies. getLogProcessingPrincipals prepares a capped query that joins
 * users, virtual servers and principal lookups, and getEscapeClause and getInstaller give the base
 * class the Oracle LIKE escape and installer.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.installer.upgrade.CoreGlobalSchema70Upgrader;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Subclass for Oracle-specific bits of the core global-schema upgrader logic.
 */
public class OracleCoreGlobalSchema70Upgrader extends CoreGlobalSchema70Upgrader
{
 
    static
    {
        ClassVersionCache.addClass(
            "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema70Upgrader.java#1 $");
    }

    public OracleCoreGlobalSchema70Upgrader(GlobalSchemaInfo p_dbInfo) 
    {
        super(p_dbInfo);
    }

    /**
     * Update the JDBC driver class name in the XY_FILE_SYSTEMS table from the
     * old Oracle driver class name to the current one.
     */
    public void stepUpdateJDBCDriverName() throws SQLException, InstallModelException, NoValueException 
    {
        String l_updateSql = "UPDATE XY_FILE_SYSTEMS" + 
                             " SET JDBC_DRIVER_CLASS_NAME = ? " +
                             " WHERE JDBC_DRIVER_CLASS_NAME = ? " +
                             "AND DATABASE_TYPE = ? ";

        PreparedStatement l_stmt = getPreparedStatement(l_updateSql);

        String l_jdbcDriverClassName = "oracle.jdbc.OracleDriver";
        String l_oldDriverName = "oracle.jdbc.driver.OracleDriver";
        String l_dbType = "oracle";
        
        l_stmt.setString(1, l_jdbcDriverClassName);
        l_stmt.setString(2, l_oldDriverName);
        l_stmt.setString(3, l_dbType);

        // Only oracle-type rows that still name the old driver change, so a second run updates
        // zero rows.
        l_stmt.executeUpdate();
    }

    /**
     * Reads the next value, sets the increment to the gap so that one NEXTVAL lands on p_newValue,
     * then restores an increment of 1. The caller's connection is left open.
     */
    protected void updateSequenceGenerator(long p_newValue, Connection p_dbcon) throws SQLException, NoValueException, 
                   InstallModelException 
    {
        long l_oldValue = 0;
        PreparedStatement l_prepStmt = null;
        ResultSet l_rs = null;
        try
        {
            // use oracle's "select from dual"
            l_prepStmt = p_dbcon.prepareStatement("SELECT HIBERNATE_SEQUENCE.NEXTVAL FROM DUAL");
            l_rs = l_prepStmt.executeQuery();
            l_rs.next();
            // Reading NEXTVAL uses up that value, so the gap below is measured from the last
            // number the sequence issued.
            l_oldValue = l_rs.getLong(1);
        }
        finally
        {
            if( l_rs != null )
            {
                l_rs.close();
            }
            if( l_prepStmt != null )
            {
                l_prepStmt.close();
            }
        }

        // increment the sequence by the difference to the new value
        Statement l_stmt = p_dbcon.createStatement();
        try 
        {
            // Example: if 500 was read and p_newValue is 2000, the increment becomes 1500 and the
            // next NEXTVAL returns 2000.
            l_stmt.executeUpdate("ALTER SEQUENCE HIBERNATE_SEQUENCE INCREMENT BY " + (p_newValue - l_oldValue));   
        
            // make the new value take effect
            l_stmt.executeUpdate("SELECT HIBERNATE_SEQUENCE.NEXTVAL FROM DUAL");

            // put the increment back to 1
            l_stmt.executeUpdate("ALTER SEQUENCE HIBERNATE_SEQUENCE INCREMENT BY 1");
        }
        finally
        {
            l_stmt.close();
        }
    }

    //Returns the PreparedStatment for processing principals which are
    //prefixed with __LOG_PROCESSING__
    protected PreparedStatement getLogProcessingPrincipals() throws SQLException, NoValueException,InstallModelException
    {
        // ROWNUM caps each execution at 100 rows. The lookup join turns each user's internal ID
        // into its principal ID string so the prefix filter can test it.
        return getPreparedStatement(
                  "SELECT IU.PRINCIPAL_ID, IU.USERNAME, VS.NAME, IU.DISPLAY_NAME FROM " +
                  "IDG_USERS IU, " + 
                  "XY_VIRTUAL_SERVERS VS, " + 
                  "XY_PRINCIPAL_LOOKUPS XPL WHERE " + 
                  "IU.USER_SERVER = VS.ID " +
                  "AND IU.PRINCIPAL_ID = XPL.INTERNAL_PRINCIPAL_ID " + 
                  "AND XPL.PRINCIPAL_ID LIKE '__LOG_PROCESSING__%' " + 
                  "AND ROWNUM <= 100" 
                  );
    }

    protected String getEscapeClause() 
    {
        // Sets the dollar sign as the escape character. The clause has no surrounding spaces, so
        // callers must add them when splicing it into SQL.
        return "ESCAPE N'$'";
    }

    /*
     * Returns an Oracle installer
     */
    public com.bridelin.installer.install.Installer getInstaller() 
    {
        return new com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller((com.bridelin.storageServer.api.installer.GlobalSchemaInfo)getDatabaseInfo());
    }

} // end class OracleCoreGlobalSchema70Upgrader
