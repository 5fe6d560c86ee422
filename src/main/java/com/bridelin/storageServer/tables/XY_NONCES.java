/*
 * Describes XY_NONCES as one shared SmallTable with a NONCE_TIME, an IPADDRESS and a NONCE per
 * row, and no indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_NONCES table: the nonces issued for digest authentication. */
public class XY_NONCES extends SmallTable
{
    /**
     * NONCE_TIME is the only BigIntColumn in these tables; every other numeric column is an
     * IntColumn.
     */
    public static final Column NONCE_TIME = new BigIntColumn("NONCE_TIME", true, 4, 2, 0);
    public static final Column IPADDRESS = new StringColumn("IPADDRESS", 50, false, true, 4, 2, 0);
    public static final Column NONCE = new StringColumn("NONCE", 100, false, true, 4, 2, 0);

    private static final XY_NONCES m_instance = new XY_NONCES();

    private XY_NONCES()
    {
        super("XY_NONCES", new Column[] { NONCE_TIME, IPADDRESS, NONCE },
                null, null, null);
    }

    public static XY_NONCES getInstance()
    {
        return m_instance;
    }
}
