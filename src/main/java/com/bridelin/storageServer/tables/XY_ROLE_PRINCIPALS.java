/*
 * Describes XY_ROLE_PRINCIPALS as one shared SmallTable of ROLE_ID and integer PRINCIPAL_ID pairs.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.SmallTable;

/** The XY_ROLE_PRINCIPALS table: the principals of the roles. */
public class XY_ROLE_PRINCIPALS extends SmallTable
{
    public static final Column ROLE_ID = new IntColumn("ROLE_ID", true, 4, 2, 0);
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", true, 4, 2, 0);

    private static final XY_ROLE_PRINCIPALS m_instance = new XY_ROLE_PRINCIPALS();

    private XY_ROLE_PRINCIPALS()
    {
        // Like XY_ROLE_ABILITIES, this table has no key or index, so duplicate pairs are not ruled
        // out by this declaration.
        super("XY_ROLE_PRINCIPALS", new Column[] { ROLE_ID, PRINCIPAL_ID },
                null, null, null);
    }

    public static XY_ROLE_PRINCIPALS getInstance()
    {
        return m_instance;
    }
}
