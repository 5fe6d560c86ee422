/*
 * Describes the IDG_GLOBAL_GROUPS table as one shared SmallTable: the column constants are built
 * first, then the single instance passes them and a primary key on PRINCIPAL_ID to the superclass.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumStringColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.StringColumn;

/** The IDG_GLOBAL_GROUPS table: the global groups. */
public class IDG_GLOBAL_GROUPS extends SmallTable
{
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", false, 4, 2, 0);
    public static final Column GROUP_NAME = new StringColumn("GROUP_NAME", 200, true, true, 4, 2, 0);
    public static final Column DESCRIPTION = new MediumStringColumn("DESCRIPTION", true, true, 4, 2, 0);
    public static final Column VIRTUAL_SERVER = new IntColumn("VIRTUAL_SERVER", true, 4, 2, 0);

    private static final IDG_GLOBAL_GROUPS m_instance = new IDG_GLOBAL_GROUPS();

    private IDG_GLOBAL_GROUPS()
    {
        // The key names its column by the string "PRINCIPAL_ID", so renaming the PRINCIPAL_ID
        // column means changing that string here as well.
        super("IDG_GLOBAL_GROUPS", new Column[] { PRINCIPAL_ID, GROUP_NAME, DESCRIPTION, VIRTUAL_SERVER },
                new Index[] { new PrimaryKeyConstraint("IDG_GLOBAL_GROUPS_PK", "PRINCIPAL_ID") }, null, null);
    }

    /**
     * Returns the instance made at class initialization; the private constructor stops other code
     * from making another.
     */
    public static IDG_GLOBAL_GROUPS getInstance()
    {
        return m_instance;
    }
}
