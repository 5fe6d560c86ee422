/*
 * Describes XY_PRIVATE_GROUPS as one shared SmallTable that gives each GROUP_PRINCIPAL_ID, its
 * primary key, an OWNER_PRINCIPAL_ID.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.SmallTable;

/** The XY_PRIVATE_GROUPS table: the private groups of the users. */
public class XY_PRIVATE_GROUPS extends SmallTable
{
    public static final Column GROUP_PRINCIPAL_ID = new IntColumn("GROUP_PRINCIPAL_ID", false, 4, 2, 0);
    /**
     * Only the group column is a key, so nothing declared here stops one owner from having many
     * groups. No index is declared on this column.
     */
    public static final Column OWNER_PRINCIPAL_ID = new IntColumn("OWNER_PRINCIPAL_ID", true, 4, 2, 0);

    private static final XY_PRIVATE_GROUPS m_instance = new XY_PRIVATE_GROUPS();

    private XY_PRIVATE_GROUPS()
    {
        super("XY_PRIVATE_GROUPS", new Column[] { GROUP_PRINCIPAL_ID, OWNER_PRINCIPAL_ID },
                new Index[] { new PrimaryKeyConstraint("XY_PRIVATE_GROUPS_PK", "GROUP_PRINCIPAL_ID") }, null, null);
    }

    public static XY_PRIVATE_GROUPS getInstance()
    {
        return m_instance;
    }
}
