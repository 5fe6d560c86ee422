/*
 * Describes XY_ACL_CFG as one shared SmallTable of ten columns with no indexes. Each row pairs a
 * DIR_CFG_ID and a PRINCIPAL_ID with eight one-character flag columns: four plain flags and four
 * CHILD_INHERIT_ counterparts.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_ACL_CFG table: the access control entries of the directory configurations. */
public class XY_ACL_CFG extends SmallTable
{
    public static final Column DIR_CFG_ID = new IntColumn("DIR_CFG_ID", true, 4, 2, 0);
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", true, 4, 2, 0);
    /**
     * The eight flag columns share one declaration shape. A new permission therefore needs both a
     * plain flag and a CHILD_INHERIT_ flag, each with its own entry in the constructor's array.
     */
    public static final Column READ_FLAG = new StringColumn("READ_FLAG", 1, false, true, 4, 2, 0);
    public static final Column WRITE_FLAG = new StringColumn("WRITE_FLAG", 1, false, true, 4, 2, 0);
    public static final Column DELETE_FLAG = new StringColumn("DELETE_FLAG", 1, false, true, 4, 2, 0);
    public static final Column PERMISSION_FLAG = new StringColumn("PERMISSION_FLAG", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_READ = new StringColumn("CHILD_INHERIT_READ", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_WRITE = new StringColumn("CHILD_INHERIT_WRITE", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_DELETE = new StringColumn("CHILD_INHERIT_DELETE", 1, false, true, 4, 2, 0);
    public static final Column CHILD_INHERIT_PERMISSION = new StringColumn("CHILD_INHERIT_PERMISSION", 1, false, true, 4, 2, 0);

    private static final XY_ACL_CFG m_instance = new XY_ACL_CFG();

    private XY_ACL_CFG()
    {
        // No index or key is passed here, so nothing declared here stops two rows with the same
        // DIR_CFG_ID and PRINCIPAL_ID.
        super("XY_ACL_CFG", new Column[] { DIR_CFG_ID, PRINCIPAL_ID, READ_FLAG, WRITE_FLAG, DELETE_FLAG,
                PERMISSION_FLAG, CHILD_INHERIT_READ, CHILD_INHERIT_WRITE, CHILD_INHERIT_DELETE,
                CHILD_INHERIT_PERMISSION },
                null, null, null);
    }

    public static XY_ACL_CFG getInstance()
    {
        return m_instance;
    }
}
