package com.bridelin.common.dbAbstract;

/**
 * A table expected to hold a small number of rows (hundreds to thousands).
 */
public abstract class SmallTable extends SqlTable
{
    protected SmallTable(String p_name, Column[] p_columns, Index[] p_indexes,
            ReferenceKeyConstraint[] p_referenceKeys, ValueConstraint[] p_valueConstraints)
    {
        super(p_name, p_columns, p_indexes, p_referenceKeys, p_valueConstraints);
    }
}
