package com.bridelin.installer.databases;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.ReferenceKeyConstraint;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.common.dbAbstract.ValueConstraint;

/**
 * Generates the Sql statements that create the schema's tables, indexes and
 * constraints, in the dialect of one database.
 */
public abstract class TableHandler
{
    /**
     * Retrieve Sql statement to create index or constraint on a Sql table,
     * with table and index names prefixed when a version prefix is given.
     */
    public abstract String getCreateIndexStatement(Index p_index, SqlTable p_table, String p_versionPrefix);

    /**
     * Create Sql statement to drop an index or constraint on a Sql table.
     */
    public abstract String getDropStatement(Index p_index, SqlTable p_table);

    /**
     * Generate Sql statement to create reference key constraints.
     */
    public abstract String getCreateReferenceKeyConstraintStatement(ReferenceKeyConstraint p_constraint,
            SqlTable p_table);

    /**
     * Generate Sql Statement to create value constraints.
     */
    public abstract String getCreateValueConstraintStatement(ValueConstraint p_constraint,
            SqlTable p_table);

    /**
     * Returns the database type of a column.
     */
    public abstract String getColumnTypeString(Column p_column);

    /**
     * Returns the escape clause added to "like" operators on UTF8-enabled fields.
     */
    public abstract String getUTF8EscapeClause();

    /**
     * Returns a statement for creating a table.
     * @param p_table SQL table.
     * @param p_columnList Column part of create table statement.
     */
    protected abstract String getCreateStatement(SqlTable p_table, String p_columnList);

    /**
     * Returns a statement for creating a table with all its columns, as
     * (NAME TYPE[ NOT NULL], ...).
     * @param p_table SQL table.
     */
    public String getCreateStatement(SqlTable p_table)
    {
        StringBuffer l_columnList = new StringBuffer("(");
        Column[] l_columns = p_table.getColumns();

        for (int i = 0; i < l_columns.length; i++)
        {
            if (i != 0)
            {
                l_columnList.append(", ");
            }
            l_columnList.append(l_columns[i].getName());
            l_columnList.append(" ");
            l_columnList.append(getColumnTypeString(l_columns[i]));
            if (!l_columns[i].isNullable())
            {
                l_columnList.append(" NOT NULL");
            }
        }
        l_columnList.append(")");

        return getCreateStatement(p_table, l_columnList.toString());
    }
}
