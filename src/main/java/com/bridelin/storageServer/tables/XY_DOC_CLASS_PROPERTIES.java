/*
 * Describes XY_DOC_CLASS_PROPERTIES as one shared SmallTable with a single column,
 * DELETEABLE_FLAG, and no indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_DOC_CLASS_PROPERTIES table: the properties of the document classes. */
public class XY_DOC_CLASS_PROPERTIES extends SmallTable
{
    /**
     * The table is described by the name string, not the field name. If the field is renamed, the
     * string must be changed with it.
     */
    public static final Column DELETEABLE_FLAG = new StringColumn("DELETEABLE_FLAG", 1, false, false, 4, 2, 0);

    private static final XY_DOC_CLASS_PROPERTIES m_instance = new XY_DOC_CLASS_PROPERTIES();

    private XY_DOC_CLASS_PROPERTIES()
    {
        super("XY_DOC_CLASS_PROPERTIES", new Column[] { DELETEABLE_FLAG },
                null, null, null);
    }

    public static XY_DOC_CLASS_PROPERTIES getInstance()
    {
        return m_instance;
    }
}
