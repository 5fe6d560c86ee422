/*
 * Describes the eleven-column XYF_DELETE_HISTORY table as one shared LargeTable. It repeats
 * identifiers found elsewhere: FILE_VERSION_ID and BLOB_ID, the key columns of XYF_FILE_VERSIONS
 * and XYF_BLOBS, along with FILE_ID, a path with its virtual server, and storage fields.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.PathColumn;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XYF_DELETE_HISTORY table: the record of deleted file versions. */
public class XYF_DELETE_HISTORY extends LargeTable
{
    public static final Column FILE_VERSION_ID = new IntColumn("FILE_VERSION_ID", true, 4, 2, 0);
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);
    public static final Column FULL_PATH = new PathColumn("FULL_PATH", true, true, 4, 2, 0);
    public static final Column VIRTUAL_SERVER = new IntColumn("VIRTUAL_SERVER", true, 4, 2, 0);
    public static final Column REVISION = new IntColumn("REVISION", true, 4, 2, 0);
    public static final Column DELETION_DATE = new TimestampColumn("DELETION_DATE", true, 4, 2, 0);
    public static final Column FILE_SIZE = new BigIntColumn("FILE_SIZE", true, 4, 2, 0);
    public static final Column DELETING_PRINCIPAL_ID = new IntColumn("DELETING_PRINCIPAL_ID", true, 4, 2, 0);
    public static final Column BLOB_ID = new IntColumn("BLOB_ID", true, 4, 2, 0);
    /**
     * STORAGE_LOCATION_ID and STORAGE_FILENAME match STORAGE_LOCATION and STORAGE_FILENAME of
     * XYF_BLOBS, with the same 255 given for the filename column.
     */
    public static final Column STORAGE_LOCATION_ID = new IntColumn("STORAGE_LOCATION_ID", true, 4, 2, 0);
    public static final Column STORAGE_FILENAME = new StringColumn("STORAGE_FILENAME", 255, false, true, 4, 2, 0);

    /**
     * Static field order matters: this instance is created after all eleven columns, which the
     * constructor reads.
     */
    private static final XYF_DELETE_HISTORY m_instance = new XYF_DELETE_HISTORY();

    private XYF_DELETE_HISTORY()
    {
        // No primary key or other index is declared here, so null follows the column array.
        super("XYF_DELETE_HISTORY", new Column[] { FILE_VERSION_ID, FILE_ID, FULL_PATH, VIRTUAL_SERVER,
                REVISION, DELETION_DATE, FILE_SIZE, DELETING_PRINCIPAL_ID, BLOB_ID, STORAGE_LOCATION_ID,
                STORAGE_FILENAME },
                null, null, null);
    }

    /**
     * Returns the instance built at class initialization.
     */
    public static XYF_DELETE_HISTORY getInstance()
    {
        return m_instance;
    }
}
