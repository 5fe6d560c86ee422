/*
 * Describes XY_PROPERTIES as one shared MediumTable with two integer owner columns and no indexes,
 * declared exactly like XY_INDEXED_PROPERTIES.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;

/** The XY_PROPERTIES table: the property values of the principals. */
public class XY_PROPERTIES extends MediumTable
{
    /**
     * A change to either owner column should be matched in XY_INDEXED_PROPERTIES, since the two
     * tables keep the same shape.
     */
    public static final Column PROPERTY_OWNER_TYPE = new IntColumn("PROPERTY_OWNER_TYPE", true, 4, 2, 0);
    public static final Column PROPERTY_OWNER_ID = new IntColumn("PROPERTY_OWNER_ID", true, 4, 2, 0);

    private static final XY_PROPERTIES m_instance = new XY_PROPERTIES();

    private XY_PROPERTIES()
    {
        super("XY_PROPERTIES", new Column[] { PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID },
                null, null, null);
    }

    public static XY_PROPERTIES getInstance()
    {
        return m_instance;
    }
}
