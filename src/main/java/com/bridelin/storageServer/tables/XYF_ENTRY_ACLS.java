/*
 * Describes the XYF_ENTRY_ACLS table as one shared LargeTable: a FILE_ID and PRINCIPAL_ID pair
 * followed by eight StringColumn flag columns declared alike, READ, WRITE, DELETE and PERMISSION,
 * then a CHILD_INHERIT column for each of the four.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XYF_ENTRY_ACLS table: the access control entries of files. */
public class XYF_ENTRY_ACLS extends LargeTable
{
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", true, 4, 2, 0);
    /**
     * Each flag column is built with the same arguments as FILE_TYPE_CODE and HAS_SUBSCRIPTIONS in
     * XYF_FILES and BLOB_STATE in XYF_BLOBS, differing only in name.
     */
    public static final Column READ_FLAG = new StringColumn("READ_FLAG", 1, false, true, 4, 2, 0);
    public static final Column WRITE_FLAG = new StringColumn("WRITE_FLAG", 1, false, true, 4, 2, 0);
    public static final Column DELETE_FLAG = new StringColumn("DELETE_FLAG", 1, false, true, 4, 2, 0);
    public static final Column PERMISSION_FLAG = new StringColumn("PERMISSION_FLAG", 1, false, true, 4, 2, 0);
    /**
     * The CHILD_INHERIT columns repeat the four flags above in the same order, so adding a
     * permission kind takes a pair of columns, one in each group, plus both entries in the
     * constructor's array.
     */
    public static final Column CHILD_INHERIT_READ_FLAG = new StringColumn("CHILD_INHERIT_READ_FLAG", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_WRITE_FLAG = new StringColumn("CHILD_INHERIT_WRITE_FLAG", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_DELETE_FLAG = new StringColumn("CHILD_INHERIT_DELETE_FLAG", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_PERMISSION_FLAG = new StringColumn("CHILD_INHERIT_PERMISSION_FLAG", 1, false, true, 4, 2, 0);

    private static final XYF_ENTRY_ACLS m_instance = new XYF_ENTRY_ACLS();

    /**
     * No index is declared, so null is passed for the index array; the pair of ids has no key
     * constraint in this definition.
     */
    private XYF_ENTRY_ACLS()
    {
        super("XYF_ENTRY_ACLS", new Column[] { FILE_ID, PRINCIPAL_ID, READ_FLAG, WRITE_FLAG, DELETE_FLAG,
                PERMISSION_FLAG, CHILD_INHERIT_READ_FLAG, CHILD_INHERIT_WRITE_FLAG, CHILD_INHERIT_DELETE_FLAG,
                CHILD_INHERIT_PERMISSION_FLAG },
                null, null, null);
    }

    public static XYF_ENTRY_ACLS getInstance()
    {
        return m_instance;
    }
}
