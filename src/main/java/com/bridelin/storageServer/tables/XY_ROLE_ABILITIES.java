/*
 * Describes XY_ROLE_ABILITIES as one shared SmallTable of ROLE_ID and ABILITY_ID pairs, both
 * integers.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.SmallTable;

/** The XY_ROLE_ABILITIES table: the abilities of the roles. */
public class XY_ROLE_ABILITIES extends SmallTable
{
    public static final Column ROLE_ID = new IntColumn("ROLE_ID", true, 4, 2, 0);
    public static final Column ABILITY_ID = new IntColumn("ABILITY_ID", true, 4, 2, 0);

    private static final XY_ROLE_ABILITIES m_instance = new XY_ROLE_ABILITIES();

    private XY_ROLE_ABILITIES()
    {
        // No key is passed, so nothing declared here stops the same role and ability pair from
        // appearing twice.
        super("XY_ROLE_ABILITIES", new Column[] { ROLE_ID, ABILITY_ID },
                null, null, null);
    }

    public static XY_ROLE_ABILITIES getInstance()
    {
        return m_instance;
    }
}
