/*
 * Describes XY_ROLES as one shared TinyTable whose single column, ROLE_ID, is its primary key.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_ROLES table: the roles. */
public class XY_ROLES extends TinyTable
{
    /**
     * XY_ROLE_ABILITIES and XY_ROLE_PRINCIPALS each hold a ROLE_ID of the same name, but no
     * declared index ties them to this one.
     */
    public static final Column ROLE_ID = new IntColumn("ROLE_ID", false, 4, 2, 0);

    private static final XY_ROLES m_instance = new XY_ROLES();

    private XY_ROLES()
    {
        super("XY_ROLES", new Column[] { ROLE_ID },
                new Index[] { new PrimaryKeyConstraint("XY_ROLES_PK", "ROLE_ID") }, null, null);
    }

    public static XY_ROLES getInstance()
    {
        return m_instance;
    }
}
