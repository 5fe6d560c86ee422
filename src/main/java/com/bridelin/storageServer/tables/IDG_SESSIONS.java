/*
 * Describes the IDG_SESSIONS table as one shared MediumTable keyed on SESSION_ID, with two
 * BigIntColumn expiry values.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;

/** The IDG_SESSIONS table: the sessions and their expiry times in milliseconds. */
public class IDG_SESSIONS extends MediumTable
{
    public static final Column SESSION_ID = new IntColumn("SESSION_ID", false, 4, 2, 0);
    /**
     * Both dates are BigIntColumns rather than TimestampColumns, which fits values kept as counts
     * of milliseconds.
     */
    public static final Column TIMEOUT_DATE = new BigIntColumn("TIMEOUT_DATE", true, 4, 2, 0);
    public static final Column EXPIRATION_DATE = new BigIntColumn("EXPIRATION_DATE", true, 4, 2, 0);

    private static final IDG_SESSIONS m_instance = new IDG_SESSIONS();

    private IDG_SESSIONS()
    {
        // The primary key names SESSION_ID by a string, so it must be kept in step with the
        // column's name.
        super("IDG_SESSIONS", new Column[] { SESSION_ID, TIMEOUT_DATE, EXPIRATION_DATE },
                new Index[] { new PrimaryKeyConstraint("IDG_SESSIONS_PK", "SESSION_ID") }, null, null);
    }

    /**
     * Returns the instance built when the class is initialized.
     */
    public static IDG_SESSIONS getInstance()
    {
        return m_instance;
    }
}
