/*
 * Describes the XYF_SIZE_OFFSET table as one shared SmallTable keyed on OFFSET_ID, each row
 * pairing a FILE_ID with a BigIntColumn FILE_SIZE.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.SmallTable;

/** The XYF_SIZE_OFFSET table: the directory size changes not yet applied. */
public class XYF_SIZE_OFFSET extends SmallTable
{
    public static final Column OFFSET_ID = new IntColumn("OFFSET_ID", false, 4, 2, 0);
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);
    /**
     * Declared with the same arguments as FILE_SIZE in XYF_FILES.
     */
    public static final Column FILE_SIZE = new BigIntColumn("FILE_SIZE", true, 4, 2, 0);

    private static final XYF_SIZE_OFFSET m_instance = new XYF_SIZE_OFFSET();

    private XYF_SIZE_OFFSET()
    {
        // The key constraint names OFFSET_ID by a string, which has to match the column's name.
        super("XYF_SIZE_OFFSET", new Column[] { OFFSET_ID, FILE_ID, FILE_SIZE },
                new Index[] { new PrimaryKeyConstraint("XYF_SIZE_OFFSET_PK", "OFFSET_ID") }, null, null);
    }

    /**
     * Returns the instance built at class initialization.
     */
    public static XYF_SIZE_OFFSET getInstance()
    {
        return m_instance;
    }
}
