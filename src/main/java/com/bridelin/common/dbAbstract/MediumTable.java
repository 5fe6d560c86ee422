package com.bridelin.common.dbAbstract;

/**
 * A table expected to hold a medium number of rows (thousands to hundreds of thousands).
 */
public abstract class MediumTable extends SqlTable
{
    protected MediumTable(String p_name, Column[] p_columns, Index[] p_indexes,
            ReferenceKeyConstraint[] p_referenceKeys, ValueConstraint[] p_valueConstraints)
    {
        super(p_name, p_columns, p_indexes, p_referenceKeys, p_valueConstraints);
    }
}
