/*
 * Describes XY_NETWORK_ADDRESS_ALIASES as one shared TinyTable with a single flag column,
 * PRIMARY_FLAG, and no indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_NETWORK_ADDRESS_ALIASES table: the network address aliases of the virtual servers. */
public class XY_NETWORK_ADDRESS_ALIASES extends TinyTable
{
    public static final Column PRIMARY_FLAG = new StringColumn("PRIMARY_FLAG", 1, false, false, 4, 2, 0);

    /**
     * This field must follow PRIMARY_FLAG, because static initializers run in textual order and
     * the constructor reads the column.
     */
    private static final XY_NETWORK_ADDRESS_ALIASES m_instance = new XY_NETWORK_ADDRESS_ALIASES();

    private XY_NETWORK_ADDRESS_ALIASES()
    {
        super("XY_NETWORK_ADDRESS_ALIASES", new Column[] { PRIMARY_FLAG },
                null, null, null);
    }

    public static XY_NETWORK_ADDRESS_ALIASES getInstance()
    {
        return m_instance;
    }
}
