/*
 * Describes the XYF_URLS table as one shared LargeTable with four columns and two indexes.
 * DaslSqlConstructor joins this table as XU to XYF_FILES on FILE_ID and filters it by
 * VIRTUAL_SERVER.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.MediumStringColumn;
import com.bridelin.common.dbAbstract.PathColumn;

/** The XYF_URLS table: the paths of the files on each virtual server. */
public class XYF_URLS extends LargeTable
{
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);
    public static final Column FULL_PATH = new PathColumn("FULL_PATH", true, true, 4, 2, 0);
    public static final Column VIRTUAL_SERVER = new IntColumn("VIRTUAL_SERVER", true, 4, 2, 0);
    public static final Column FILE_NAME = new MediumStringColumn("FILE_NAME", true, true, 4, 2, 0);

    /**
     * Static fields are initialized in textual order, so this field must come after the columns;
     * otherwise the constructor would put nulls into its array.
     */
    private static final XYF_URLS m_instance = new XYF_URLS();

    private XYF_URLS()
    {
        // The indexes name their columns as plain text. Renaming VIRTUAL_SERVER, FULL_PATH or
        // FILE_ID therefore also means editing these strings.
        super("XYF_URLS", new Column[] { FILE_ID, FULL_PATH, VIRTUAL_SERVER, FILE_NAME },
                new Index[] { new Index("XYF_URLS_U1", "VIRTUAL_SERVER, FULL_PATH", true),
                new Index("XYF_URLS_N1", "FILE_ID", false) }, null, null);
    }

    public static XYF_URLS getInstance()
    {
        return m_instance;
    }
}
