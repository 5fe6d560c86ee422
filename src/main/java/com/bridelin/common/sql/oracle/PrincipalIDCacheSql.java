/*
 * Oracle SQL for the principal-ID cache tables. Inserts and the public-lookup repair are written
 * as anonymous PL/SQL blocks, so several statements run in one prepared call. Lookup and alias
 * table names come from the parent for each connection. getLimitString caps batch queries with
 * ROWNUM.
 */
package com.bridelin.common.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;

import java.sql.PreparedStatement;

public class PrincipalIDCacheSql extends com.bridelin.common.sql.PrincipalIDCacheSql
{
	static {
	    com.bridelin.common.api.ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/sql/oracle/PrincipalIDCacheSql.java#1 $");
	}

    public void createInternalPrincipalID(JDBCConnection p_dbcon,String p_principalID,int p_internalPrincipalID,int p_principalImplID,boolean p_isDefault) throws InternalException
    {
        PreparedStatement   l_stmt = null;
        int                 l_bindInd =1;
        StringBuffer        l_sql = new StringBuffer();

        // The statements go inside BEGIN/END so that both inserts are sent in a single execute.
        l_sql.append("BEGIN ");

        // A default principal also gets a lookup row, which is written before its alias row.
        if ( p_isDefault )
        {
            l_sql.append("INSERT INTO ");
            l_sql.append(getLookupTableName(p_dbcon));
            l_sql.append(" (PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID) ");
            l_sql.append("VALUES (?,?); ");
        }

        l_sql.append("INSERT INTO ");
        l_sql.append(getAliasTableName(p_dbcon));
        l_sql.append(" (PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID, PRINCIPAL_IMPL_ID) ");
        l_sql.append("VALUES (?,?,?); ");

        l_sql.append("END; ");

        try
        {
            try // finally
            {
                l_stmt = p_dbcon.prepareStatement(l_sql.toString());

                // Bind order must match the SQL: a default principal uses indexes 1 and 2 for the
                // lookup insert and 3 to 5 for the alias insert. Otherwise only 1 to 3 are used.
                if ( p_isDefault )
                {
                    ((JDBCPreparedStatement)l_stmt).setUTF8String( l_bindInd++, p_principalID);
                    l_stmt.setInt(              l_bindInd++, p_internalPrincipalID);
                }

                ((JDBCPreparedStatement)l_stmt).setUTF8String( l_bindInd++, p_principalID);
                l_stmt.setInt(              l_bindInd++, p_internalPrincipalID);
                l_stmt.setInt(              l_bindInd++, p_principalImplID);

                // execute rather than executeQuery, because the block returns no result set.
                l_stmt.execute();
            }
            finally
            {
                // The statement is closed even on failure. A SQLException from preparing,
                // executing or closing is wrapped as InternalException.
                if (l_stmt != null)
                {
                l_stmt.close();
                l_stmt=null;
                }
            }
        }
        catch(java.sql.SQLException l_sqe)
        {
            throw new com.bridelin.common.InternalException("PrincipalIDCacheSql:117",l_sqe);
        }
    }

    protected String getLimitString()
    {
        // Starts with AND, so the query it is appended to must already have a WHERE clause. It
        // yields at most the batch-size number of rows.
        return( "AND ROWNUM <= " + LOOKUP_ALIAS_RESULT_SET_BATCH_SIZE);
    }

    /**
     * The caller binds seven placeholders, in order of appearance. Each of the three statements
     * keys on its own bound principal IDs.
     */
    protected String getFixPublicLookupSQL(JDBCConnection p_dbcon)
    {
        StringBuffer    l_sql = new StringBuffer();

        l_sql.append("BEGIN ");
        l_sql.append("DELETE FROM ");
        l_sql.append(getLookupTableName(p_dbcon));
        l_sql.append(" WHERE PRINCIPAL_ID = ? ; ");

        l_sql.append("DELETE FROM ");
        l_sql.append(getAliasTableName(p_dbcon));
        l_sql.append(" WHERE PRINCIPAL_ID = ? ");
        // The subquery must return at most one row, or Oracle raises an error. If it returns no
        // row, the comparison with NULL matches nothing and no alias row is deleted.
        l_sql.append(" AND INTERNAL_PRINCIPAL_ID <> ");
        l_sql.append("    (SELECT INTERNAL_PRINCIPAL_ID ");
        l_sql.append("     FROM ");
        l_sql.append(getAliasTableName(p_dbcon));
        l_sql.append("     WHERE PRINCIPAL_ID = ? ); ");

        l_sql.append("INSERT INTO ");
        l_sql.append(getAliasTableName(p_dbcon));
        l_sql.append(" (PRINCIPAL_ID, INTERNAL_PRINCIPAL_ID, PRINCIPAL_IMPL_ID) ");
        // Copies each alias row of the principal bound at index 6 under the principal ID at index
        // 4 and impl ID at index 5. The NOT EXISTS skips internal IDs already held by the
        // principal at index 7, which prevents duplicates.
        l_sql.append("SELECT ?, XPA1.INTERNAL_PRINCIPAL_ID, ? ");
        l_sql.append("FROM ");
        l_sql.append(getAliasTableName(p_dbcon) + " XPA1 ");
        l_sql.append("WHERE XPA1.PRINCIPAL_ID = ? ");
        l_sql.append("AND NOT EXISTS (SELECT 1 FROM ");
        l_sql.append(getAliasTableName(p_dbcon) + " XPA2 ");
        l_sql.append("                 WHERE XPA2.PRINCIPAL_ID = ? ");
        l_sql.append("                 AND XPA2.INTERNAL_PRINCIPAL_ID = XPA1.INTERNAL_PRINCIPAL_ID ); ");

        l_sql.append("END; ");

        return(l_sql.toString());
    }
}
