/*
 * Describes the XWFN_VARIABLE table as one shared instance with five columns and no index, so a
 * variable row is found only by its values. SearchUpgradeSql queries it by STR_VALUE or INT_VALUE
 * and rewrites those columns for rows whose NAME matches a LIKE pattern.
 */
package com.bridelin.workflow.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LongStringColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XWFN_VARIABLE table: the variables of the workflow processes. */
public class XWFN_VARIABLE extends MediumTable
{
    public static final Column PROCESS_ID = new StringColumn("PROCESS_ID", 255, false, true, 4, 2, 0);
    public static final Column NAME = new StringColumn("NAME", 255, false, true, 4, 2, 0);
    public static final Column TASK_ID = new StringColumn("TASK_ID", 255, false, true, 4, 2, 0);
    public static final Column STR_VALUE = new LongStringColumn("STR_VALUE", false, true, 4, 2, 0);
    public static final Column INT_VALUE = new IntColumn("INT_VALUE", true, 4, 2, 0);

    /**
     * Must stay below the five columns: statics are set in order, and the constructor's array
     * would otherwise hold nulls.
     */
    private static final XWFN_VARIABLE m_instance = new XWFN_VARIABLE();

    private XWFN_VARIABLE()
    {
        super("XWFN_VARIABLE", new Column[] { PROCESS_ID, NAME, TASK_ID, STR_VALUE, INT_VALUE },
                null, null, null);
    }

    public static XWFN_VARIABLE getInstance()
    {
        return m_instance;
    }
}
