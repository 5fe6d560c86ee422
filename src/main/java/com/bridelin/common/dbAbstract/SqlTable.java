package com.bridelin.common.dbAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * A Sql table of the schema: its name, columns, indexes and constraints.
 * Its subclass tells its expected size.
 */
public abstract class SqlTable
{
    /**
     * Name of the table.
     */
    private String m_name;

    /**
     * Columns of the table in its latest version.
     */
    private Column[] m_columns;

    /**
     * Indexes of the table, the primary key first when there is one.
     */
    private Index[] m_indexes;

    /**
     * Foreign keys of the table.
     */
    private ReferenceKeyConstraint[] m_referenceKeys;

    /**
     * Value checks of the table.
     */
    private ValueConstraint[] m_valueConstraints;

    /**
     * A null array of indexes or constraints is taken as an empty one.
     */
    protected SqlTable(String p_name, Column[] p_columns, Index[] p_indexes,
            ReferenceKeyConstraint[] p_referenceKeys, ValueConstraint[] p_valueConstraints)
    {
        m_name = p_name;
        m_columns = p_columns;
        m_referenceKeys = (p_referenceKeys == null) ? new ReferenceKeyConstraint[0] : p_referenceKeys;
        m_valueConstraints = (p_valueConstraints == null) ? new ValueConstraint[0] : p_valueConstraints;

        // The primary key goes first so that it is created before the other indexes.
        List<Index> l_indexes = new ArrayList<Index>();
        if (p_indexes != null)
        {
            for (int i = 0; i < p_indexes.length; i++)
            {
                if (p_indexes[i] instanceof PrimaryKeyConstraint)
                {
                    l_indexes.add(0, p_indexes[i]);
                }
                else
                {
                    l_indexes.add(p_indexes[i]);
                }
            }
        }
        m_indexes = l_indexes.toArray(new Index[l_indexes.size()]);
    }

    public String getName()
    {
        return m_name;
    }

    public Column[] getColumns()
    {
        return m_columns;
    }

    /**
     * Returns the columns the table had in the given schema version.
     */
    public Column[] getColumns(int p_major, int p_minor, int p_patch)
    {
        List<Column> l_columns = new ArrayList<Column>();
        for (int i = 0; i < m_columns.length; i++)
        {
            if (m_columns[i].isInVersion(p_major, p_minor, p_patch))
            {
                l_columns.add(m_columns[i]);
            }
        }
        return l_columns.toArray(new Column[l_columns.size()]);
    }

    public Index[] getIndexes()
    {
        return m_indexes;
    }

    public ReferenceKeyConstraint[] getReferenceKeyConstraints()
    {
        return m_referenceKeys;
    }

    public ValueConstraint[] getValueConstraints()
    {
        return m_valueConstraints;
    }
}
