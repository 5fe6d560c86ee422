/*
 * Describes XY_ABILITIES as one shared TinyTable of two columns with ABILITY_ID as its primary
 * key. XY_ROLE_ABILITIES has an ABILITY_ID column of the same name.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_ABILITIES table: the abilities a role can grant. */
public class XY_ABILITIES extends TinyTable
{
    /**
     * Like every primary-key column in these tables, it passes false as its flag, where the
     * non-key IntColumns pass true.
     */
    public static final Column ABILITY_ID = new IntColumn("ABILITY_ID", false, 4, 2, 0);
    public static final Column ABILITY_NAME = new StringColumn("ABILITY_NAME", 200, false, true, 4, 2, 0);

    private static final XY_ABILITIES m_instance = new XY_ABILITIES();

    private XY_ABILITIES()
    {
        super("XY_ABILITIES", new Column[] { ABILITY_ID, ABILITY_NAME },
                new Index[] { new PrimaryKeyConstraint("XY_ABILITIES_PK", "ABILITY_ID") }, null, null);
    }

    public static XY_ABILITIES getInstance()
    {
        return m_instance;
    }
}
