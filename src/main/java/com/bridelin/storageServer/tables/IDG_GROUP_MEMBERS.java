/*
 * Describes the IDG_GROUP_MEMBERS table as one shared MediumTable of four columns: two principal
 * ids, CREATED_BY and a CREATION_DATE timestamp.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The IDG_GROUP_MEMBERS table: the members of the groups. */
public class IDG_GROUP_MEMBERS extends MediumTable
{
    public static final Column GROUP_PRINCIPAL_ID = new IntColumn("GROUP_PRINCIPAL_ID", true, 4, 2, 0);
    public static final Column MEMBER_PRINCIPAL_ID = new IntColumn("MEMBER_PRINCIPAL_ID", true, 4, 2, 0);
    public static final Column CREATED_BY = new IntColumn("CREATED_BY", true, 4, 2, 0);
    public static final Column CREATION_DATE = new TimestampColumn("CREATION_DATE", true, 4, 2, 0);

    /**
     * Must follow the four column constants, since static fields are initialized in text order and
     * the constructor reads them.
     */
    private static final IDG_GROUP_MEMBERS m_instance = new IDG_GROUP_MEMBERS();

    private IDG_GROUP_MEMBERS()
    {
        // No index is declared for this table, so the index argument is null, as are the last two
        // arguments.
        super("IDG_GROUP_MEMBERS", new Column[] { GROUP_PRINCIPAL_ID, MEMBER_PRINCIPAL_ID, CREATED_BY,
                CREATION_DATE },
                null, null, null);
    }

    public static IDG_GROUP_MEMBERS getInstance()
    {
        return m_instance;
    }
}
