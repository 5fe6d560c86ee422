/*
 * Adapts the schema 50 global schema upgrade to Oracle by managing the sequences and triggers that
 * give the REACTOR audit tables their keys. stepDropWFTables removes the old sequences after the
 * inherited table drop. Later steps recreate REACTOR_AUDITTRAIL_SEQUENCE, the two insert triggers
 * that read it, and HIBERNATE_SEQUENCE. The triggers refer to the audit sequence, so the sequence
 * step must run before them for them to compile.
 */
package com.bridelin.installer.upgrade.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.installer.install.Installer;
import com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller;
import com.bridelin.installer.upgrade.CoreGlobalSchema50Upgrader;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OracleCoreGlobalSchema50Upgrader extends CoreGlobalSchema50Upgrader
{
    static
    {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/upgrade/oracle/OracleCoreGlobalSchema50Upgrader.java#1 $");
    }

    public OracleCoreGlobalSchema50Upgrader( GlobalSchemaInfo p_dbInfo )
    {
        super( p_dbInfo );
    }

    @Override
    public void stepDropWFTables() throws Exception
    {
        // The inherited table drop runs first; the sequences are dropped afterwards.
        super.stepDropWFTables();

        // Oracle specific cleanup of the sequences.

        try
        {
            // Each sequence drop sits in its own try, so a tolerated failure on the first still
            // lets the second run.
            getPreparedStatement( "DROP SEQUENCE REACTOR_AUDITTRAIL_SEQUENCE" ).execute();
        }
        catch( SQLException l_e )
        {
            // Only errors that the database info accepts during sequence drops are swallowed; any
            // other error stops the step.
            if( !getDatabaseInfo().isSQLExceptionOKDuringDropSequences( l_e ) )
            {
                throw l_e;
            }
        }

        try
        {
            getPreparedStatement( "DROP SEQUENCE HIBERNATE_SEQUENCE" ).execute();
        }
        catch( SQLException l_e )
        {
            if( !getDatabaseInfo().isSQLExceptionOKDuringDropSequences( l_e ) )
            {
                throw l_e;
            }
        }
    }

    public void stepAddReactorSequenceAuditTrial() throws Exception
    {
        // Starts at 1 and steps by 1; the two triggers below draw from this one sequence.
        PreparedStatement l_stmt = getPreparedStatement( "CREATE SEQUENCE REACTOR_AUDITTRAIL_SEQUENCE INCREMENT BY 1 START WITH 1" );
        l_stmt.execute();
    }

    public void stepAddReactorTrigger1() throws Exception
    {
        // Fills the pk column of each new REACTOR_ACLUPDATED row from the shared sequence, so
        // callers need not supply a key.
        PreparedStatement l_stmt = getPreparedStatement( "CREATE TRIGGER REACTOR_ACLUPDATED_TRIGGER " +
                                                         "BEFORE INSERT ON REACTOR_ACLUPDATED " +
                                                         "FOR EACH ROW " +
                                                         "BEGIN " +
                                                         "  SELECT REACTOR_AUDITTRAIL_SEQUENCE.NEXTVAL INTO :new.pk FROM DUAL; " +
                                                         "END; " );
        l_stmt.execute();
    }

    public void stepAddReactorTrigger2() throws Exception
    {
        // Draws from the same sequence as REACTOR_ACLUPDATED_TRIGGER, so pk values do not repeat
        // across the two tables.
        PreparedStatement l_stmt = getPreparedStatement( "CREATE TRIGGER REACTOR_OPERANDVALUES_TRIGGER " +
                                                         "BEFORE INSERT ON REACTOR_OPERANDVALUES " +
                                                         "FOR EACH ROW " +
                                                         "BEGIN " +
                                                         "  SELECT REACTOR_AUDITTRAIL_SEQUENCE.NEXTVAL INTO :new.pk FROM DUAL; " +
                                                         "END; " );
        l_stmt.execute();
    }

    public void stepAddHibernateSequence() throws Exception
    {
        // Created with Oracle's default start and increment, unlike the audit trail sequence.
        PreparedStatement l_stmt = getPreparedStatement( "CREATE SEQUENCE HIBERNATE_SEQUENCE" );
        l_stmt.execute();
    }

    public Installer getInstaller()
    {
        return new OracleCoreGlobalSchemaInstaller( (GlobalSchemaInfo) getDatabaseInfo() );
    }
}
