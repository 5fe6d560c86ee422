/*
 * Describes XY_VIRTUAL_SERVERS as one shared TinyTable of an ID, which is its primary key, and a
 * NAME.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_VIRTUAL_SERVERS table: the virtual servers. */
public class XY_VIRTUAL_SERVERS extends TinyTable
{
    /**
     * The integer VIRTUAL_SERVER columns of XYF_URLS and XY_NOTIFICATIONS carry a different name,
     * and no declared index links them to this ID.
     */
    public static final Column ID = new IntColumn("ID", false, 4, 2, 0);
    public static final Column NAME = new StringColumn("NAME", 200, false, true, 4, 2, 0);

    private static final XY_VIRTUAL_SERVERS m_instance = new XY_VIRTUAL_SERVERS();

    private XY_VIRTUAL_SERVERS()
    {
        super("XY_VIRTUAL_SERVERS", new Column[] { ID, NAME },
                new Index[] { new PrimaryKeyConstraint("XY_VIRTUAL_SERVERS_PK", "ID") }, null, null);
    }

    public static XY_VIRTUAL_SERVERS getInstance()
    {
        return m_instance;
    }
}
