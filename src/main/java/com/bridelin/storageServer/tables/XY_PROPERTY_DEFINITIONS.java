/*
 * Describes XY_PROPERTY_DEFINITIONS as one shared SmallTable with a PROPERTY_NAME, a
 * VALIDATOR_CLASS and an IS_PROTECTED flag, and no indexes.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XY_PROPERTY_DEFINITIONS table: the property definitions. */
public class XY_PROPERTY_DEFINITIONS extends SmallTable
{
    public static final Column PROPERTY_NAME = new StringColumn("PROPERTY_NAME", 500, true, true, 4, 2, 0);
    /**
     * VALIDATOR_CLASS is the only column in these tables declared with 3 where every other column
     * has 2.
     */
    public static final Column VALIDATOR_CLASS = new StringColumn("VALIDATOR_CLASS", 200, true, true, 4, 3, 0);
    public static final Column IS_PROTECTED = new StringColumn("IS_PROTECTED", 1, false, false, 4, 2, 0);

    private static final XY_PROPERTY_DEFINITIONS m_instance = new XY_PROPERTY_DEFINITIONS();

    private XY_PROPERTY_DEFINITIONS()
    {
        super("XY_PROPERTY_DEFINITIONS", new Column[] { PROPERTY_NAME, VALIDATOR_CLASS, IS_PROTECTED },
                null, null, null);
    }

    public static XY_PROPERTY_DEFINITIONS getInstance()
    {
        return m_instance;
    }
}
