package com.bridelin.common.dbAbstract;

/**
 * A foreign key from a column of a Sql table to a column of the same table.
 */
public class SelfReferenceKeyConstraint extends ReferenceKeyConstraint
{
    public SelfReferenceKeyConstraint(String p_name, String p_constrainedColumn,
            String p_referencedColumn, boolean p_onDeleteCascade)
    {
        super(p_name, p_constrainedColumn, null, p_referencedColumn, p_onDeleteCascade);
    }
}
