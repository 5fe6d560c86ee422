/*
 * Describes the XYF_BANDWIDTH_USAGE table as one shared SmallTable keyed on BANDWIDTH_ID, with a
 * directory path and its virtual server, a PERIOD_START timestamp and three BigIntColumn byte
 * values.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PathColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XYF_BANDWIDTH_USAGE table: the bandwidth used under each directory. */
public class XYF_BANDWIDTH_USAGE extends SmallTable
{
    public static final Column BANDWIDTH_ID = new IntColumn("BANDWIDTH_ID", false, 4, 2, 0);
    /**
     * DIRECTORY is paired with DIRECTORY_VIRTUAL_SERVER; the same path-and-server pairing appears
     * as HOME_DIRECTORY in IDG_USERS and as FULL_PATH with VIRTUAL_SERVER in XYF_DELETE_HISTORY.
     */
    public static final Column DIRECTORY = new PathColumn("DIRECTORY", true, true, 4, 2, 0);
    public static final Column DIRECTORY_VIRTUAL_SERVER = new IntColumn("DIRECTORY_VIRTUAL_SERVER", true, 4, 2, 0);
    public static final Column PERIOD_START = new TimestampColumn("PERIOD_START", true, 4, 2, 0);
    /**
     * The byte counts and the quota are BigIntColumns, as are other size columns such as FILE_SIZE
     * in XYF_FILES.
     */
    public static final Column BYTES_THIS_PERIOD = new BigIntColumn("BYTES_THIS_PERIOD", true, 4, 2, 0);
    public static final Column BYTES_TOTAL = new BigIntColumn("BYTES_TOTAL", true, 4, 2, 0);
    public static final Column BANDWIDTH_QUOTA = new BigIntColumn("BANDWIDTH_QUOTA", true, 4, 2, 0);

    /**
     * Must stay below the seven column constants, which the constructor reads during static
     * initialization.
     */
    private static final XYF_BANDWIDTH_USAGE m_instance = new XYF_BANDWIDTH_USAGE();

    private XYF_BANDWIDTH_USAGE()
    {
        super("XYF_BANDWIDTH_USAGE", new Column[] { BANDWIDTH_ID, DIRECTORY, DIRECTORY_VIRTUAL_SERVER,
                PERIOD_START, BYTES_THIS_PERIOD, BYTES_TOTAL, BANDWIDTH_QUOTA },
                new Index[] { new PrimaryKeyConstraint("XYF_BANDWIDTH_USAGE_PK", "BANDWIDTH_ID") }, null, null);
    }

    public static XYF_BANDWIDTH_USAGE getInstance()
    {
        return m_instance;
    }
}
