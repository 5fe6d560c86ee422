/*
 * Describes the XWFN_TASK table as one shared instance: ID, PROCESS_ID and NODE_NAME, with the
 * primary key XWFN_TASK_PK on ID. The private constructor passes both arrays to MediumTable, and
 * getInstance returns the instance built at class load.
 */
package com.bridelin.workflow.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XWFN_TASK table: the tasks of the workflow processes. */
public class XWFN_TASK extends MediumTable
{
    public static final Column ID = new StringColumn("ID", 255, false, false, 4, 2, 0);
    public static final Column PROCESS_ID = new StringColumn("PROCESS_ID", 255, false, true, 4, 2, 0);
    public static final Column NODE_NAME = new StringColumn("NODE_NAME", 255, false, true, 4, 2, 0);

    /**
     * Declared after the columns because the constructor reads them, and statics are set in order.
     */
    private static final XWFN_TASK m_instance = new XWFN_TASK();

    private XWFN_TASK()
    {
        super("XWFN_TASK", new Column[] { ID, PROCESS_ID, NODE_NAME },
                new Index[] { new PrimaryKeyConstraint("XWFN_TASK_PK", "ID") }, null, null);
    }

    public static XWFN_TASK getInstance()
    {
        return m_instance;
    }
}
