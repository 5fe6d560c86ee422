/*
 * Describes the IDG_ADDRESS_BOOK_ENTRIES table, two principal id columns, as one shared
 * MediumTable whose columns are public constants that other code can use to name them.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;

/** The IDG_ADDRESS_BOOK_ENTRIES table: the address book entries of the users. */
public class IDG_ADDRESS_BOOK_ENTRIES extends MediumTable
{
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", true, 4, 2, 0);
    public static final Column ENTRY_PRINCIPAL_ID = new IntColumn("ENTRY_PRINCIPAL_ID", true, 4, 2, 0);

    /**
     * Static fields are initialized in text order, so both columns exist before this constructor
     * call builds the column array; moving this line above them would put nulls into that array.
     */
    private static final IDG_ADDRESS_BOOK_ENTRIES m_instance = new IDG_ADDRESS_BOOK_ENTRIES();

    private IDG_ADDRESS_BOOK_ENTRIES()
    {
        super("IDG_ADDRESS_BOOK_ENTRIES", new Column[] { PRINCIPAL_ID, ENTRY_PRINCIPAL_ID },
                null, null, null);
    }

    public static IDG_ADDRESS_BOOK_ENTRIES getInstance()
    {
        return m_instance;
    }
}
