package com.bridelin.installer.databases.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbAbstract.BigIntColumn;
import com.bridelin.common.dbAbstract.BlobColumn;
import com.bridelin.common.dbAbstract.BooleanColumn;
import com.bridelin.common.dbAbstract.ClobColumn;
import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.DataColumn;
import com.bridelin.common.dbAbstract.DecimalColumn;
import com.bridelin.common.dbAbstract.IdentityColumn;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.LongStringColumn;
import com.bridelin.common.dbAbstract.MediumStringColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PathColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.RawColumn;
import com.bridelin.common.dbAbstract.ReferenceKeyConstraint;
import com.bridelin.common.dbAbstract.SelfReferenceKeyConstraint;
import com.bridelin.common.dbAbstract.SmallTable;
import com.bridelin.common.dbAbstract.SqlTable;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TimestampColumn;
import com.bridelin.common.dbAbstract.TinyTable;
import com.bridelin.common.dbAbstract.ValueConstraint;
import com.bridelin.common.dbAbstract.WorkflowClobColumn;
import com.bridelin.common.dbAbstract.BridelinBlobColumn;
import com.bridelin.installer.databases.TableHandler;
import com.bridelin.installer.util.InstallerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Class for generating Sql statements for Oracle.
 * This is implemented as an object because the tablespace settings are
 * specific to the install.  These tablespace settings must be passed to the
 * constructor.
 */
public class OracleTableHandler extends TableHandler
{

/**
 * Registers this class's revision id with ClassVersionCache when the class is loaded.
 */
static
{
    ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/databases/oracle/OracleTableHandler.java#1 $");
}

    /**
     * Tablespace in which tables are created.
     */
    private String m_tableTablespace;
    
    /**
     * Tablespace in which indexes are created.
     */
    private String m_indexTablespace;
    
    /**
     * Tablespace in which blobs (binary large objects) are created.
     */
    private String m_blobTablespace;
    
    /**
     * The tablespace names are stored unchecked and later inserted verbatim into the generated
     * statements.
     */
    public OracleTableHandler(String p_tableTablespace, String p_indexTablespace,
            String p_blobTablespace)
    {
        m_tableTablespace = p_tableTablespace;
        m_indexTablespace = p_indexTablespace;
        m_blobTablespace = p_blobTablespace;        
    }



    /**
     * Retrieve Sql statement to create index or constraint on a Sql table,
     * with table and index names prefixed when a version prefix is given.
     */

    public String getCreateIndexStatement(Index p_index, SqlTable p_table, String p_versionPrefix)
    {
        StringBuffer l_statement = new StringBuffer();
        
        String l_tableName = p_table.getName();
        String l_indexName = p_index.getName();
        
        // Names are truncated only for a non-null, non-empty prefix. Otherwise the table and index
        // names are used exactly as defined.
        if (p_versionPrefix != null && !p_versionPrefix.equals(""))
        {
            l_tableName = InstallerUtil.truncateTableName(p_table.getName(), p_versionPrefix);
            l_indexName = InstallerUtil.truncateIndexName(p_index.getName(), p_versionPrefix);
        }
        
        if (p_index instanceof PrimaryKeyConstraint)
        {
            l_statement.append("ALTER TABLE ");
            l_statement.append(l_tableName);
            l_statement.append(" ADD CONSTRAINT ");
            l_statement.append(l_indexName);
            l_statement.append(" PRIMARY KEY ");
            l_statement.append(" (");
            l_statement.append(p_index.getColumnList());
            // For a primary key, the CREATE INDEX text that follows is wrapped inside this USING
            // INDEX clause, so the constraint and its backing index share the same name, storage
            // and index tablespace. The parenthesis opened here is closed only by the matching
            // branch at the end.
            l_statement.append(") USING INDEX ( ");
        }
        
        l_statement.append("CREATE");
        if (p_index.isUnique())
        {
            l_statement.append(" UNIQUE");
        }
        l_statement.append(" INDEX ");
        l_statement.append(l_indexName);
        l_statement.append(" ON ");
        l_statement.append(l_tableName);
        l_statement.append(" (");
        l_statement.append(p_index.getColumnList());
        l_statement.append(") ");
        l_statement.append(getIndexStorageSizes(p_table));
        l_statement.append(" TABLESPACE ");
        l_statement.append(m_indexTablespace);
        
        if (p_index instanceof PrimaryKeyConstraint)
        {
            // Closes the "USING INDEX (" opened above. Both type checks must stay identical or the
            // statement is left unbalanced.
            l_statement.append(")");
        }
        
        return l_statement.toString();
    }
    
    
    /**
     * Create Sql statement to drop an index or constraint on a Sql table.
     */
    public String getDropStatement(Index p_index, SqlTable p_table)
    {
        StringBuffer l_statement = new StringBuffer();
        
        // Dropping a primary key also drops its backing index, so the index name is not needed in
        // this branch.
        if (p_index instanceof PrimaryKeyConstraint)
        {
            l_statement.append("ALTER TABLE ");
            l_statement.append(p_table.getName());
            l_statement.append(" DROP PRIMARY KEY DROP INDEX ");
        }
        else
        {
            l_statement.append("DROP INDEX ");
            l_statement.append(p_index.getName());
        }
        
        return l_statement.toString();        
    }



    /**
     * Generate Sql statement to create reference key constraints.
     * @param p_constraint ReferenceKeyConstraint object to create table for.
     * @param p_table Sql table that constraint is on.
     * @return Sql statement for creating reference key constraints.
     */
    public String getCreateReferenceKeyConstraintStatement(ReferenceKeyConstraint p_constraint, 
            SqlTable p_table)
    {
        StringBuffer l_statement = new StringBuffer();
        
        l_statement.append("ALTER TABLE ");
        l_statement.append(p_table.getName());
        l_statement.append(" ADD CONSTRAINT ");
        l_statement.append(p_constraint.getName());
        l_statement.append(" FOREIGN KEY ");
        l_statement.append(" (");
        l_statement.append(p_constraint.getConstrainedColumn());
        l_statement.append(") REFERENCES ");
        // A self reference points back at the constrained table's own name rather than at
        // getReferencedTable.
        if (p_constraint instanceof SelfReferenceKeyConstraint)
        {
            l_statement.append(p_table.getName());
        }
        else
        {
            l_statement.append(p_constraint.getReferencedTable());
        }
        // Without a referenced column, Oracle uses the referenced table's primary key.
        if(p_constraint.getReferencedColumn() != null)
        {
            l_statement.append(" (");
            l_statement.append(p_constraint.getReferencedColumn());
            l_statement.append(")");
        }
        if (p_constraint.isOnDeleteCascade())
        {
            l_statement.append(" ON DELETE CASCADE");
        }
        
        return l_statement.toString();

    }



    /**
     * Generate Sql Statement to create value constraints.
     * @param p_constraint ValueConstraint object to create table for.
     * @param p_table Sql table that constraint is on.
     * @return Sql statement for creating value constraints.
     */
    public String getCreateValueConstraintStatement(ValueConstraint p_constraint, 
            SqlTable p_table)
    {
        StringBuffer l_statement = new StringBuffer();
        
        l_statement.append("ALTER TABLE ");
        l_statement.append(p_table.getName());
        l_statement.append(" ADD CONSTRAINT ");
        l_statement.append(p_constraint.getName());
        l_statement.append(" CHECK (");
        l_statement.append(p_constraint.getColumn().getName());
        l_statement.append(" IN (");
        
        // For values {"A","B"} this builds CHECK (col IN ('A','B')). Each value is inserted
        // between single quotes exactly as given.
        for (int i = 0; i < p_constraint.getConstraintValues().length; i++)
        {
            if (i != 0)
            {
                l_statement.append(",");
            }
            l_statement.append("'");
            l_statement.append(p_constraint.getConstraintValues()[i]);
            l_statement.append("'");
        }
        // Close both the IN list and the CHECK clause.
        l_statement.append("))");
                
        return l_statement.toString();
    }

    

    public String getRenameIndexStatement(SqlTable p_table, Index p_index, String p_versionPrefix)
    {
        StringBuffer l_statement = new StringBuffer();
        
        if (p_index instanceof PrimaryKeyConstraint)
        {
            // The table is addressed by its truncated, prefixed name, while the constraint is
            // found by its plain name and renamed to the truncated, prefixed one.
            l_statement.append("ALTER TABLE ");
            l_statement.append(InstallerUtil.truncateTableName(p_table.getName(), p_versionPrefix));
            l_statement.append(" RENAME CONSTRAINT ");
            l_statement.append(p_index.getName());
            l_statement.append(" TO ");
        }
        else
        {
            // A plain index is renamed on its own, without naming its table.
            l_statement.append("ALTER INDEX ");
            l_statement.append(p_index.getName());
            l_statement.append(" RENAME TO ");
        }
        
        l_statement.append(InstallerUtil.truncateIndexName(p_index.getName(), p_versionPrefix));
        
        return l_statement.toString();
    }



    /**
     * Returning a Sql statement for making a column not null, using the column
     * as it is defined in the given version of the table.
     * @param p_table SQL table.
     * @param p_column Column object to look up by name.
     * @param p_majorVersion installer major version.
     * @param p_minorVersion installer minor version.
     * @param p_patchVersion installer patch version.
     */
    public String getSetColumnNotNullStatement(SqlTable p_table, Column p_column, 
            int p_majorVersion, int p_minorVersion, int p_patchVersion)
    {
        // Get the list of all columns from the given version and
        // iterate through them looking for a column with the same name.
        Column l_column = null;
        List l_columnList = Arrays.asList(p_table.getColumns(p_majorVersion, p_minorVersion, p_patchVersion));
        ListIterator l_itr = l_columnList.listIterator();
        boolean l_found = false;
        
        // Stops at the first column whose name matches. If the version has no columns or no match,
        // the loop ends with l_found false and the exception below is thrown.
        while (l_itr.hasNext() && !l_found)
        {
            l_column = (Column)l_itr.next();

            l_found = l_column.getName().equals(p_column.getName());  
            
        }
        
        if (!l_found)
        {
            throw new RuntimeException("OracleTableHandler:174 Error in getSetColumnNotNullStatement, Column " + p_column.getName() + " didnt exist in version " + p_majorVersion + "." + p_minorVersion + "." + p_patchVersion);
        }
        
        StringBuffer l_statement = new StringBuffer();
        
        l_statement.append("ALTER TABLE ");
        l_statement.append(p_table.getName());
        l_statement.append(" MODIFY ");
        l_statement.append(l_column.getName());
        l_statement.append(" NOT NULL");
        
        return l_statement.toString();
    }



    public String getColumnTypeString(Column p_column)
    {
        // Types are tested in this order and the first match wins, so moving a branch can change
        // the type chosen for a column that matches more than one test. Any column matching none
        // of them throws.
        if (p_column instanceof StringColumn)
        {
            StringColumn l_stringColumn = (StringColumn)p_column;
            int l_size = l_stringColumn.getSize();
            
            // Path, medium and long string columns always get 2000 characters, whatever getSize
            // reports. Other string columns keep their own size.
            if (   ( l_stringColumn instanceof PathColumn )
                || ( l_stringColumn instanceof MediumStringColumn )
                || ( l_stringColumn instanceof LongStringColumn ) )
            {
                l_size = 2000;
            }

            if (l_stringColumn.isUTF8())
            {
                return "NVARCHAR2(" + l_size + ")";
            }
            
            else return "VARCHAR2(" + l_size + ")";
        }
        
        else if (p_column instanceof IntColumn || p_column instanceof BigIntColumn)
        {
            return "NUMBER";
        }
        
        else if (p_column instanceof TimestampColumn)
        {
            return "DATE";
        }
        
        else if (p_column instanceof RawColumn)
        {
            // A size of 4000 yields "LONG RAW" and a size of 16 yields "RAW(16)". Exactly 2000
            // still gives "RAW(2000)".
            if( ((RawColumn)p_column).getSize() > 2000 )
            {
                return "LONG RAW";
            }
            else
            {
                return "RAW(" + ((RawColumn)p_column).getSize() + ")";
            }
        }
        
        else if (p_column instanceof DataColumn)
        {
            return "RAW(2000)";
        }
        
        else if (p_column instanceof BridelinBlobColumn || p_column instanceof BlobColumn)
        {
            return "BLOB";
        }
                
        else if (p_column instanceof DecimalColumn)
        {
            return "NUMBER";
        }
        
        else if (p_column instanceof ClobColumn)
        {
            // Clob columns use the national character set, while workflow clobs below use CLOB.
            return "NCLOB";
        }
        
        else if (p_column instanceof IdentityColumn)
        {
            return "NUMBER";
        }
        
        else if (p_column instanceof BooleanColumn)
        {
            // NUMBER(1,0) holds a single digit with no fraction.
            return "NUMBER(1,0)";
        }
        
        else if (p_column instanceof WorkflowClobColumn)
        {
            return "CLOB";
        }
        
        else
        {
            throw new IllegalArgumentException("OracleTableHandler:139, Unknown Column Type encountered " + p_column.getName());
        }
    }



    /**
     * Returning the escape clause that is added to where clauses using "like"
     * operators on UTF8-enabled fields.
     * @return String escape clause.
     */
    public String getUTF8EscapeClause()
    {
        // The N prefix makes the escape literal a national-character string to match NVARCHAR2
        // columns. Callers must escape wildcards in LIKE patterns with '$'.
        return " ESCAPE N'$' ";
    }
    
    public String getSubstringOperator()
    {
        return "SUBSTR";
    }

    /**
     * Returns a statement for creating a table.
     * @param p_table SQL table.
     * @param p_columnList Column part of create table statement.
     * @return String create table statement.
     */
    protected String getCreateStatement(SqlTable p_table, String p_columnList)
    {
        StringBuffer l_statement = new StringBuffer();
        
        l_statement.append("CREATE TABLE ");
        l_statement.append(p_table.getName());
        l_statement.append(" ");
        l_statement.append(p_columnList);
        // INITRANS 4 reserves room for four concurrent transactions in each data block.
        l_statement.append(" INITRANS 4 TABLESPACE ");
        l_statement.append(m_tableTablespace);
        l_statement.append(" ");
        l_statement.append(getTableStorageSizes(p_table));
        
        // Only a BridelinBlobColumn gets the separate LOB storage clause. A plain BlobColumn stays
        // with the table's default LOB storage, and at most one LOB clause is ever written.
        Column l_blob = getBridelinBlobColumn(p_table);
        
        if (l_blob != null)
        {
            l_statement.append(" LOB (");
            l_statement.append(l_blob.getName());
            l_statement.append(") STORE AS (TABLESPACE ");
            l_statement.append(m_blobTablespace);
            // DISABLE STORAGE IN ROW keeps every blob value in the blob tablespace, even small
            // ones. CACHE keeps blob blocks in the buffer cache.
            l_statement.append(" DISABLE STORAGE IN ROW ");
            l_statement.append(" STORAGE (INITIAL 50M NEXT 500M PCTINCREASE 0) CHUNK 8K CACHE)");
        }
        
        return l_statement.toString();
    }
    
    
    
    /**
     * Gets the {@link Column} of the table that is a {@link BridelinBlobColumn};
     * if there are several, the last one is returned.
     * @return {@link Column} that is a {@link BridelinBlobColumn}, or null if none.
     */
    private static Column getBridelinBlobColumn(SqlTable p_table)
    {
        Column l_return = null;
        
        Column[] l_columns = p_table.getColumns();
        
        // The loop does not stop at a match, so with several blob columns the last one found wins.
        // The result is null when there are none.
        for (int i = 0; i < l_columns.length; i++)
        {
            if (l_columns[i] instanceof BridelinBlobColumn)
            {
                l_return = l_columns[i];
            }
        }
        
        return l_return;
    }



    /**
     * Get table storage sizes for an oracle create table statement.
     * @param p_table SQL table.
     * @return String storage sizes.
     */
    private static String getTableStorageSizes(SqlTable p_table)
    {
        // Tiny, small, medium and large tables are tested in that order and the first match wins.
        // Any other table type throws. Every size is capped at 150 extents.
        if (p_table instanceof TinyTable)
        {
            return "STORAGE (INITIAL 32K NEXT 32K MAXEXTENTS 150)";
            
        }
        else if (p_table instanceof SmallTable)
        {
            return "STORAGE (INITIAL 32K NEXT 512K MAXEXTENTS 150)";
        }
        
        else if (p_table instanceof MediumTable)
        {
            return "STORAGE (INITIAL 512K NEXT 10M MAXEXTENTS 150)";
        }
        
        else if (p_table instanceof LargeTable)
        {             
            return "STORAGE (INITIAL 5M NEXT 100M MAXEXTENTS 150 FREELISTS 4)";
        }
        
        else
        {
            throw new IllegalArgumentException("OracleTableHandler:158, Unknown Table Type encountered " + p_table.getName());
        }
    }



    /**
     * Get index storage sizes for an oracle create index statement.
     * @param p_table SQL table.
     * @return String storage sizes.
     */
    private static String getIndexStorageSizes(SqlTable p_table)
    {
        // Index extents follow the same table-size classes as getTableStorageSizes but are
        // smaller, and unknown table types throw here too.
        if (p_table instanceof TinyTable)
        {
            return "STORAGE (INITIAL 8K NEXT 8K MAXEXTENTS 150)";
        }
        
        else if (p_table instanceof SmallTable)
        {
            return "STORAGE (INITIAL 8K NEXT 128K MAXEXTENTS 150)";
        }
        
        else if (p_table instanceof MediumTable)
        {
            return "STORAGE (INITIAL 128K NEXT 2M MAXEXTENTS 150)";
        }
        
        else if (p_table instanceof LargeTable)
        {
            return "STORAGE (INITIAL 1M NEXT 25M MAXEXTENTS 150)";
        }
        
        else
        {
            throw new IllegalArgumentException("OracleTableHandler:170, Unknown Table Type encountered " + p_table.getName());
        }
    }
    
    
}
