package com.bridelin.common.dbAbstract;

/**
 * A foreign key from a column of a Sql table to a column of another table.
 */
public class ReferenceKeyConstraint
{
    /**
     * Name of the constraint.
     */
    private String m_name;

    /**
     * Column of the constrained table.
     */
    private String m_constrainedColumn;

    /**
     * Table the column refers to.
     */
    private String m_referencedTable;

    /**
     * Column referred to; null for the referenced table's primary key.
     */
    private String m_referencedColumn;

    /**
     * True if deleting a referenced row deletes the rows that refer to it.
     */
    private boolean m_onDeleteCascade;

    public ReferenceKeyConstraint(String p_name, String p_constrainedColumn, String p_referencedTable,
            String p_referencedColumn, boolean p_onDeleteCascade)
    {
        m_name = p_name;
        m_constrainedColumn = p_constrainedColumn;
        m_referencedTable = p_referencedTable;
        m_referencedColumn = p_referencedColumn;
        m_onDeleteCascade = p_onDeleteCascade;
    }

    public String getName()
    {
        return m_name;
    }

    public String getConstrainedColumn()
    {
        return m_constrainedColumn;
    }

    public String getReferencedTable()
    {
        return m_referencedTable;
    }

    public String getReferencedColumn()
    {
        return m_referencedColumn;
    }

    public boolean isOnDeleteCascade()
    {
        return m_onDeleteCascade;
    }
}
