/*
 * Describes XY_ACL_TEMPLATES as one shared TinyTable whose only column, TEMPLATE_ID, is also its
 * primary key.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_ACL_TEMPLATES table: the permission templates. */
public class XY_ACL_TEMPLATES extends TinyTable
{
    /**
     * XY_TEMPLATE_ACES has its own TEMPLATE_ID column, which passes true because it is not a key
     * there.
     */
    public static final Column TEMPLATE_ID = new IntColumn("TEMPLATE_ID", false, 4, 2, 0);

    private static final XY_ACL_TEMPLATES m_instance = new XY_ACL_TEMPLATES();

    private XY_ACL_TEMPLATES()
    {
        super("XY_ACL_TEMPLATES", new Column[] { TEMPLATE_ID },
                new Index[] { new PrimaryKeyConstraint("XY_ACL_TEMPLATES_PK", "TEMPLATE_ID") }, null, null);
    }

    public static XY_ACL_TEMPLATES getInstance()
    {
        return m_instance;
    }
}
