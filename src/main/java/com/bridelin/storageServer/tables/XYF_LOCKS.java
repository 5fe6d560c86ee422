/*
 * Describes the XYF_LOCKS table as one shared MediumTable keyed on LOCK_ID, with an
 * EXPIRATION_DATE timestamp.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XYF_LOCKS table: the locks on files and their expiry. */
public class XYF_LOCKS extends MediumTable
{
    public static final Column LOCK_ID = new IntColumn("LOCK_ID", false, 4, 2, 0);
    /**
     * In IDG_SESSIONS the EXPIRATION_DATE column is a BigIntColumn, but here it is a
     * TimestampColumn, so the two columns share a name but not a column type.
     */
    public static final Column EXPIRATION_DATE = new TimestampColumn("EXPIRATION_DATE", true, 4, 2, 0);

    private static final XYF_LOCKS m_instance = new XYF_LOCKS();

    private XYF_LOCKS()
    {
        super("XYF_LOCKS", new Column[] { LOCK_ID, EXPIRATION_DATE },
                new Index[] { new PrimaryKeyConstraint("XYF_LOCKS_PK", "LOCK_ID") }, null, null);
    }

    /**
     * Returns the instance built at class initialization.
     */
    public static XYF_LOCKS getInstance()
    {
        return m_instance;
    }
}
