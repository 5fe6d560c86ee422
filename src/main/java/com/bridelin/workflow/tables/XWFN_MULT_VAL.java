/*
 * Describes XWFN_MULT_VAL as one shared instance with the single column CREATED and no index.
 * getInstance returns the instance built at class load.
 */
package com.bridelin.workflow.tables;

import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.MediumTable;

/** The XWFN_MULT_VAL table: the multiple values of the workflow variables. */
public class XWFN_MULT_VAL extends MediumTable
{
    public static final Column CREATED = new BigIntColumn("CREATED", true, 7, 2, 0);

    /**
     * Must follow CREATED, which the constructor reads while statics are set in order.
     */
    private static final XWFN_MULT_VAL m_instance = new XWFN_MULT_VAL();

    private XWFN_MULT_VAL()
    {
        super("XWFN_MULT_VAL", new Column[] { CREATED },
                null, null, null);
    }

    public static XWFN_MULT_VAL getInstance()
    {
        return m_instance;
    }
}
