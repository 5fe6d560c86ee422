/*
 * Describes the two-column XYF_COMMENTS table as one shared MediumTable keyed on COMMENT_ID, with
 * a FILE_ID column beside it.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;

/** The XYF_COMMENTS table: the comments on files. */
public class XYF_COMMENTS extends MediumTable
{
    public static final Column COMMENT_ID = new IntColumn("COMMENT_ID", false, 4, 2, 0);
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);

    /**
     * Built after COMMENT_ID and FILE_ID so that the constructor's column array holds both rather
     * than nulls.
     */
    private static final XYF_COMMENTS m_instance = new XYF_COMMENTS();

    private XYF_COMMENTS()
    {
        super("XYF_COMMENTS", new Column[] { COMMENT_ID, FILE_ID },
                new Index[] { new PrimaryKeyConstraint("XYF_COMMENTS_PK", "COMMENT_ID") }, null, null);
    }

    /**
     * Returns the instance built at class initialization.
     */
    public static XYF_COMMENTS getInstance()
    {
        return m_instance;
    }
}
