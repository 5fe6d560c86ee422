/*
 * Describes XY_CACHED_PRINCIPALS as one shared MediumTable that holds a DIGEST string per integer
 * PRINCIPAL_ID, with no index or key declared.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_CACHED_PRINCIPALS table: the cached group digests of the principals. */
public class XY_CACHED_PRINCIPALS extends MediumTable
{
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", true, 4, 2, 0);
    public static final Column DIGEST = new StringColumn("DIGEST", 100, false, true, 4, 2, 0);

    private static final XY_CACHED_PRINCIPALS m_instance = new XY_CACHED_PRINCIPALS();

    /**
     * The private constructor keeps any other code from building a second description; getInstance
     * hands out only the one built at class load.
     */
    private XY_CACHED_PRINCIPALS()
    {
        super("XY_CACHED_PRINCIPALS", new Column[] { PRINCIPAL_ID, DIGEST },
                null, null, null);
    }

    public static XY_CACHED_PRINCIPALS getInstance()
    {
        return m_instance;
    }
}
