/*
 * Describes XY_TEMPLATE_ACES as one shared SmallTable with a single TEMPLATE_ID column and no
 * indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.SmallTable;

/** The XY_TEMPLATE_ACES table: the access control entries of the permission templates. */
public class XY_TEMPLATE_ACES extends SmallTable
{
    /**
     * This column is not a key here, so it passes true, unlike the XY_ACL_TEMPLATES primary key.
     */
    public static final Column TEMPLATE_ID = new IntColumn("TEMPLATE_ID", true, 4, 2, 0);

    private static final XY_TEMPLATE_ACES m_instance = new XY_TEMPLATE_ACES();

    private XY_TEMPLATE_ACES()
    {
        super("XY_TEMPLATE_ACES", new Column[] { TEMPLATE_ID },
                null, null, null);
    }

    public static XY_TEMPLATE_ACES getInstance()
    {
        return m_instance;
    }
}
