/*
 * Describes the XYF_BLOBS table as one shared LargeTable keyed on BLOB_ID, holding the content in
 * a BridelinBlobColumn next to REF_COUNT and the digest, size and storage fields. BLOB_ID is also
 * the name that XYF_FILE_VERSIONS and XYF_DELETE_HISTORY use for their own BLOB_ID columns.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.BridelinBlobColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XYF_BLOBS table: the stored content of the file versions. */
public class XYF_BLOBS extends LargeTable
{
    public static final Column BLOB_ID = new IntColumn("BLOB_ID", false, 4, 2, 0);
    /**
     * DATA is the one BridelinBlobColumn among these tables.
     */
    public static final Column DATA = new BridelinBlobColumn("DATA", true, 4, 2, 0);
    public static final Column REF_COUNT = new IntColumn("REF_COUNT", true, 4, 2, 0);
    public static final Column BLOB_STATE = new StringColumn("BLOB_STATE", 1, false, true, 4, 2, 0);
    public static final Column DIGEST = new StringColumn("DIGEST", 100, false, true, 4, 2, 0);
    public static final Column BLOB_SIZE = new BigIntColumn("BLOB_SIZE", true, 4, 2, 0);
    public static final Column STORAGE_LOCATION = new IntColumn("STORAGE_LOCATION", true, 4, 2, 0);
    /**
     * STORAGE_LOCATION and STORAGE_FILENAME have counterparts in XYF_DELETE_HISTORY, though there
     * the location column is named STORAGE_LOCATION_ID.
     */
    public static final Column STORAGE_FILENAME = new StringColumn("STORAGE_FILENAME", 255, false, true, 4, 2, 0);
    public static final Column STORAGE_STATE = new IntColumn("STORAGE_STATE", true, 4, 2, 0);

    private static final XYF_BLOBS m_instance = new XYF_BLOBS();

    private XYF_BLOBS()
    {
        super("XYF_BLOBS", new Column[] { BLOB_ID, DATA, REF_COUNT, BLOB_STATE, DIGEST, BLOB_SIZE,
                STORAGE_LOCATION, STORAGE_FILENAME, STORAGE_STATE },
                new Index[] { new PrimaryKeyConstraint("XYF_BLOBS_U1", "BLOB_ID") }, null, null);
    }

    public static XYF_BLOBS getInstance()
    {
        return m_instance;
    }
}
