/*
 * Describes the XYF_FILES table as one shared LargeTable keyed on FILE_ID, a column name that
 * XYF_COMMENTS, XYF_FILE_VERSIONS, XYF_ENTRY_ACLS, XYF_SIZE_OFFSET, XYF_SUBSCRIPTIONS and
 * XYF_DELETE_HISTORY also carry. Size and quota are BigIntColumns; the type code, the subscription
 * flag and the MIME type are StringColumns; TRASHCAN_PATH is a PathColumn.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.PathColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XYF_FILES table: the files and directories of the docstore. */
public class XYF_FILES extends LargeTable
{
    public static final Column FILE_ID = new IntColumn("FILE_ID", false, 4, 2, 0);
    public static final Column FILE_SIZE = new BigIntColumn("FILE_SIZE", true, 4, 2, 0);
    public static final Column QUOTA = new BigIntColumn("QUOTA", true, 4, 2, 0);
    public static final Column FILE_TYPE_CODE = new StringColumn("FILE_TYPE_CODE", 1, false, true, 4, 2, 0);
    public static final Column LATEST_VERSION = new IntColumn("LATEST_VERSION", true, 4, 2, 0);
    public static final Column HAS_SUBSCRIPTIONS = new StringColumn("HAS_SUBSCRIPTIONS", 1, false, true, 4, 2, 0);
    /**
     * ENTRY_ID and FILE_ID are the two IntColumns here built with false, yet only FILE_ID is in
     * the primary key.
     */
    public static final Column ENTRY_ID = new IntColumn("ENTRY_ID", false, 4, 2, 0);
    public static final Column MIME_TYPE = new StringColumn("MIME_TYPE", 100, false, true, 4, 2, 0);
    public static final Column TRASHCAN_PATH = new PathColumn("TRASHCAN_PATH", true, true, 4, 2, 0);

    private static final XYF_FILES m_instance = new XYF_FILES();

    private XYF_FILES()
    {
        super("XYF_FILES", new Column[] { FILE_ID, FILE_SIZE, QUOTA, FILE_TYPE_CODE, LATEST_VERSION,
                HAS_SUBSCRIPTIONS, ENTRY_ID, MIME_TYPE, TRASHCAN_PATH },
                new Index[] { new PrimaryKeyConstraint("XYF_FILES_U1", "FILE_ID") }, null, null);
    }

    public static XYF_FILES getInstance()
    {
        return m_instance;
    }
}
