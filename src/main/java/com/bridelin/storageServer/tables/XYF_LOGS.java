/*
 * Describes the XYF_LOGS table as one shared LargeTable of two StringColumns.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XYF_LOGS table: the access log of the docstore. */
public class XYF_LOGS extends LargeTable
{
    /**
     * The user ids here are StringColumns, not the IntColumn principal ids used in the IDG tables.
     */
    public static final Column ACCESSING_USER_ID = new StringColumn("ACCESSING_USER_ID", 200, true, true, 4, 2, 0);
    public static final Column OWNER_USER_ID = new StringColumn("OWNER_USER_ID", 200, true, true, 4, 2, 0);

    private static final XYF_LOGS m_instance = new XYF_LOGS();

    private XYF_LOGS()
    {
        // No index is declared, so null is passed for the index array.
        super("XYF_LOGS", new Column[] { ACCESSING_USER_ID, OWNER_USER_ID },
                null, null, null);
    }

    public static XYF_LOGS getInstance()
    {
        return m_instance;
    }
}
