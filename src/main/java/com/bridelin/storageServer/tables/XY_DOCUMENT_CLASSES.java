/*
 * Describes XY_DOCUMENT_CLASSES as one shared TinyTable with a single column, PROTECTED_FLAG, and
 * no indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_DOCUMENT_CLASSES table: the document classes. */
public class XY_DOCUMENT_CLASSES extends TinyTable
{
    /**
     * Both flags are false here, as for PRIMARY_FLAG, DELETEABLE_FLAG and IS_PROTECTED. The
     * XY_ACL_CFG flag columns pass false and then true.
     */
    public static final Column PROTECTED_FLAG = new StringColumn("PROTECTED_FLAG", 1, false, false, 4, 2, 0);

    private static final XY_DOCUMENT_CLASSES m_instance = new XY_DOCUMENT_CLASSES();

    private XY_DOCUMENT_CLASSES()
    {
        super("XY_DOCUMENT_CLASSES", new Column[] { PROTECTED_FLAG },
                null, null, null);
    }

    public static XY_DOCUMENT_CLASSES getInstance()
    {
        return m_instance;
    }
}
