/*
 * Describes the XYF_PROPERTIES table as one shared LargeTable. Each row has an owner type and id,
 * a version number, a property definition id and a VALUE_POSITION, then three value columns of
 * different types: decimal, long string and timestamp.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.DecimalColumn;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.LongStringColumn;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XYF_PROPERTIES table: the property values of files and file versions. */
public class XYF_PROPERTIES extends LargeTable
{
    /**
     * The first three columns are declared exactly as in XYF_INDEXED_PROPERTIES; a change made to
     * one table's copy leaves the two tables different unless it is made in both.
     */
    public static final Column PROPERTY_OWNER_TYPE = new IntColumn("PROPERTY_OWNER_TYPE", true, 4, 2, 0);
    public static final Column PROPERTY_OWNER_ID = new IntColumn("PROPERTY_OWNER_ID", true, 4, 2, 0);
    public static final Column VERSION_NUMBER = new IntColumn("VERSION_NUMBER", true, 4, 2, 0);
    public static final Column PROPERTY_DEFINITION_ID = new IntColumn("PROPERTY_DEFINITION_ID", true, 4, 2, 0);
    public static final Column VALUE_POSITION = new IntColumn("VALUE_POSITION", true, 4, 2, 0);
    /**
     * Three value columns of different types sit side by side; this definition does not say which
     * one a row uses.
     */
    public static final Column NUMBER_VALUE = new DecimalColumn("NUMBER_VALUE", true, 4, 2, 0);
    public static final Column STRING_VALUE = new LongStringColumn("STRING_VALUE", true, true, 4, 2, 0);
    public static final Column DATE_VALUE = new TimestampColumn("DATE_VALUE", true, 4, 2, 0);

    private static final XYF_PROPERTIES m_instance = new XYF_PROPERTIES();

    private XYF_PROPERTIES()
    {
        super("XYF_PROPERTIES", new Column[] { PROPERTY_OWNER_TYPE, PROPERTY_OWNER_ID, VERSION_NUMBER,
                PROPERTY_DEFINITION_ID, VALUE_POSITION, NUMBER_VALUE, STRING_VALUE, DATE_VALUE },
                null, null, null);
    }

    public static XYF_PROPERTIES getInstance()
    {
        return m_instance;
    }
}
