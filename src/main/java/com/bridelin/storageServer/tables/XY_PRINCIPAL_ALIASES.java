/*
 * Describes XY_PRINCIPAL_ALIASES as one shared MediumTable that maps a string PRINCIPAL_ID to
 * integer INTERNAL_PRINCIPAL_ID and PRINCIPAL_IMPL_ID values, with no indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_PRINCIPAL_ALIASES table: the principal ids that are aliases of internal principal ids. */
public class XY_PRINCIPAL_ALIASES extends MediumTable
{
    /**
     * This PRINCIPAL_ID is a StringColumn, unlike the integer PRINCIPAL_ID columns of
     * XY_ROLE_PRINCIPALS, XY_ACL_CFG and XY_CACHED_PRINCIPALS. Its integer counterpart is
     * INTERNAL_PRINCIPAL_ID.
     */
    public static final Column PRINCIPAL_ID = new StringColumn("PRINCIPAL_ID", 300, true, true, 4, 2, 0);
    public static final Column INTERNAL_PRINCIPAL_ID = new IntColumn("INTERNAL_PRINCIPAL_ID", true, 4, 2, 0);
    public static final Column PRINCIPAL_IMPL_ID = new IntColumn("PRINCIPAL_IMPL_ID", true, 4, 2, 0);

    private static final XY_PRINCIPAL_ALIASES m_instance = new XY_PRINCIPAL_ALIASES();

    private XY_PRINCIPAL_ALIASES()
    {
        super("XY_PRINCIPAL_ALIASES", new Column[] { PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID, PRINCIPAL_IMPL_ID },
                null, null, null);
    }

    public static XY_PRINCIPAL_ALIASES getInstance()
    {
        return m_instance;
    }
}
