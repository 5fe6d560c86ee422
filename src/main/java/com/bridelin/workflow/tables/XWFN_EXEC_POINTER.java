/*
 * Describes the XWFN_EXEC_POINTER table as one shared instance: three columns in static fields and
 * a primary key on ID named XWFN_EXEC_POINTER_PK. The private constructor hands both arrays to
 * MediumTable, and getInstance returns the instance built at class load.
 */
package com.bridelin.workflow.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;

/** The XWFN_EXEC_POINTER table: the execution pointers of the workflow processes. */
public class XWFN_EXEC_POINTER extends MediumTable
{
    public static final Column ID = new StringColumn("ID", 255, false, false, 4, 2, 0);
    public static final Column PROCESS_ID = new StringColumn("PROCESS_ID", 255, false, true, 4, 2, 0);
    /**
     * Holds the code of an ExecutionPointer.State, from 0 for WAITING up to 5 for FINISHED.
     */
    public static final Column STATUS = new IntColumn("STATUS", true, 4, 2, 0);

    /**
     * Static fields are set in textual order, so this must stay below the columns; placed above
     * them, the constructor's array would hold nulls.
     */
    private static final XWFN_EXEC_POINTER m_instance = new XWFN_EXEC_POINTER();

    private XWFN_EXEC_POINTER()
    {
        super("XWFN_EXEC_POINTER", new Column[] { ID, PROCESS_ID, STATUS },
                new Index[] { new PrimaryKeyConstraint("XWFN_EXEC_POINTER_PK", "ID") }, null, null);
    }

    public static XWFN_EXEC_POINTER getInstance()
    {
        return m_instance;
    }
}
