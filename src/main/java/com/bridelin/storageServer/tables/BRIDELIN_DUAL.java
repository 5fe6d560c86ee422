/*
 * Describes the one-column BRIDELIN_DUAL table as a single shared TinyTable object, built once
 * when the class is initialized.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TinyTable;

/** The BRIDELIN_DUAL table: a table of one row, to select values from. */
public class BRIDELIN_DUAL extends TinyTable
{
    public static final Column DUMMY = new StringColumn("DUMMY", 1, false, true, 4, 2, 0);

    /**
     * Declared after DUMMY so that DUMMY is already set when the constructor puts it into the
     * column array.
     */
    private static final BRIDELIN_DUAL m_instance = new BRIDELIN_DUAL();

    private BRIDELIN_DUAL()
    {
        super("BRIDELIN_DUAL", new Column[] { DUMMY },
                null, null, null);
    }

    public static BRIDELIN_DUAL getInstance()
    {
        return m_instance;
    }
}
