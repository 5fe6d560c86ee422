package com.bridelin.common.dbAbstract;

/**
 * An index on one or more columns of a Sql table.
 */
public class Index
{
    /**
     * Name of the index.
     */
    private String m_name;

    /**
     * Comma separated names of the indexed columns.
     */
    private String m_columnList;

    /**
     * True if no two rows may have the same values in the indexed columns.
     */
    private boolean m_unique;

    public Index(String p_name, String p_columnList, boolean p_unique)
    {
        m_name = p_name;
        m_columnList = p_columnList;
        m_unique = p_unique;
    }

    public String getName()
    {
        return m_name;
    }

    public String getColumnList()
    {
        return m_columnList;
    }

    public boolean isUnique()
    {
        return m_unique;
    }
}
