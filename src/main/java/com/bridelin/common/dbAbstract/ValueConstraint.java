package com.bridelin.common.dbAbstract;

/**
 * A check that a column holds only one of a list of values.
 */
public class ValueConstraint
{
    /**
     * Name of the constraint.
     */
    private String m_name;

    /**
     * Column that is checked.
     */
    private Column m_column;

    /**
     * Values the column may hold.
     */
    private String[] m_values;

    public ValueConstraint(String p_name, Column p_column, String[] p_values)
    {
        m_name = p_name;
        m_column = p_column;
        m_values = p_values;
    }

    public String getName()
    {
        return m_name;
    }

    public Column getColumn()
    {
        return m_column;
    }

    public String[] getConstraintValues()
    {
        return m_values;
    }
}
