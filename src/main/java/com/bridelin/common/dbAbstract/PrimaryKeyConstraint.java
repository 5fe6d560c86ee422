package com.bridelin.common.dbAbstract;

/**
 * The primary key of a Sql table, with its unique backing index of the same name.
 */
public class PrimaryKeyConstraint extends Index
{
    public PrimaryKeyConstraint(String p_name, String p_columnList)
    {
        super(p_name, p_columnList, true);
    }
}
