/*
 * Describes the XYF_FILE_VERSIONS table as one shared LargeTable keyed on FILE_VERSION_ID, each
 * row carrying FILE_ID, a VERSION number, BLOB_ID, a creation timestamp and CREATED_BY.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XYF_FILE_VERSIONS table: the versions of the files. */
public class XYF_FILE_VERSIONS extends LargeTable
{
    public static final Column FILE_VERSION_ID = new IntColumn("FILE_VERSION_ID", false, 4, 2, 0);
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);
    public static final Column VERSION = new IntColumn("VERSION", true, 4, 2, 0);
    /**
     * BLOB_ID shares its name with the key column of XYF_BLOBS and with a column of
     * XYF_DELETE_HISTORY.
     */
    public static final Column BLOB_ID = new IntColumn("BLOB_ID", true, 4, 2, 0);
    public static final Column CREATION_DATE = new TimestampColumn("CREATION_DATE", true, 4, 2, 0);
    public static final Column CREATED_BY = new IntColumn("CREATED_BY", true, 4, 2, 0);

    /**
     * Created after the six column constants so that the array in the constructor holds them all.
     */
    private static final XYF_FILE_VERSIONS m_instance = new XYF_FILE_VERSIONS();

    private XYF_FILE_VERSIONS()
    {
        super("XYF_FILE_VERSIONS", new Column[] { FILE_VERSION_ID, FILE_ID, VERSION, BLOB_ID, CREATION_DATE,
                CREATED_BY },
                new Index[] { new PrimaryKeyConstraint("XYF_FILE_VERSIONS_PK", "FILE_VERSION_ID") }, null, null);
    }

    /**
     * Returns the instance built at class initialization.
     */
    public static XYF_FILE_VERSIONS getInstance()
    {
        return m_instance;
    }
}
