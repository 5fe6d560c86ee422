/*
 * Describes XY_PRINCIPAL_LOOKUPS as one shared MediumTable pairing a string PRINCIPAL_ID with an
 * integer INTERNAL_PRINCIPAL_ID. It has the shape of XY_PRINCIPAL_ALIASES without
 * PRINCIPAL_IMPL_ID.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_PRINCIPAL_LOOKUPS table: the internal id of each principal id. */
public class XY_PRINCIPAL_LOOKUPS extends MediumTable
{
    /**
     * Declared with the same arguments as XY_PRINCIPAL_ALIASES.PRINCIPAL_ID, so values can pass
     * between the two tables unchanged.
     */
    public static final Column PRINCIPAL_ID = new StringColumn("PRINCIPAL_ID", 300, true, true, 4, 2, 0);
    public static final Column INTERNAL_PRINCIPAL_ID = new IntColumn("INTERNAL_PRINCIPAL_ID", true, 4, 2, 0);

    private static final XY_PRINCIPAL_LOOKUPS m_instance = new XY_PRINCIPAL_LOOKUPS();

    private XY_PRINCIPAL_LOOKUPS()
    {
        super("XY_PRINCIPAL_LOOKUPS", new Column[] { PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID },
                null, null, null);
    }

    public static XY_PRINCIPAL_LOOKUPS getInstance()
    {
        return m_instance;
    }
}
