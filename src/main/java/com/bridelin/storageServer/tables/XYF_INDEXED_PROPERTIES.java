/*
 * Describes the XYF_INDEXED_PROPERTIES table as one shared LargeTable of three IntColumns, the
 * same first three columns, built with the same arguments, as in XYF_PROPERTIES.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;

/** The XYF_INDEXED_PROPERTIES table: the indexed property values of files and file versions. */
public class XYF_INDEXED_PROPERTIES extends LargeTable
{
    public static final Column PROPERTY_OWNER_TYPE = new IntColumn("PROPERTY_OWNER_TYPE", true, 4, 2, 0);
    public static final Column PROPERTY_OWNER_ID = new IntColumn("PROPERTY_OWNER_ID", true, 4, 2, 0);
    public static final Column VERSION_NUMBER = new IntColumn("VERSION_NUMBER", true, 4, 2, 0);

    /**
     * Follows the columns so that they are set when the constructor runs.
     */
    private static final XYF_INDEXED_PROPERTIES m_instance = new XYF_INDEXED_PROPERTIES();

    private XYF_INDEXED_PROPERTIES()
    {
        // No index is declared here, so null is passed for the index array along with the last two
        // arguments.
        super("XYF_INDEXED_PROPERTIES", new Column[] { PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER },
                null, null, null);
    }

    public static XYF_INDEXED_PROPERTIES getInstance()
    {
        return m_instance;
    }
}
