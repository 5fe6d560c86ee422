/*
 * Supplies the Oracle form of global group SQL on top of the generic GlobalGroupSql parent. delete
 * removes a group's member rows and the group row itself, and search builds a case-insensitive
 * LIKE query whose shape depends on whether a description pattern is given. Both statements are
 * prepared on the caller's JDBCConnection, and any SQLException is rethrown as InternalException.
 * getEscapeClause supplies the ESCAPE suffix that search appends after each of its LIKE
 * predicates.
 */
package com.bridelin.security.api.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GlobalGroupSql extends com.bridelin.security.api.sql.GlobalGroupSql{

// ----------------------------------------------------------------------------------------------------------------------


	/** Deletes the group's memberships and the global group itself in a single PL/SQL block.<P>
	 * 
	 * 
	 * @param p_dbcon
	 * @param p_principalID
	 * @throws InternalException
	 */
    public void delete(JDBCConnection p_dbcon, int p_principalID) throws InternalException {


		PreparedStatement l_stmt=null;
		 
		try {

			// Both placeholders take the same principal ID; member rows that point at the group
			// are deleted first, then the group row itself.
			l_stmt = p_dbcon.prepareStatement(
												  " BEGIN "+
                                                  " DELETE FROM IDG_GROUP_MEMBERS "+
                                                  " WHERE "+
                                                  "GROUP_PRINCIPAL_ID = ?;"+ 
                                                  " "+
                                                  " DELETE FROM IDG_GLOBAL_GROUPS "+
                                                  " WHERE "+
                                                  "PRINCIPAL_ID = ?; "+
                                                  "END;"
            															); 

			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);

			// Update the database
			l_stmt.executeUpdate();
		 
		} catch(SQLException l_sqe) { throw new InternalException("GlobalGroupSql:277",l_sqe);

		} finally { jdbcCleanup(l_stmt,null); }

	}

// ----------------------------------------------------------------------------------------------------------------------

	protected String getEscapeClause()
	{
	// Return the SQL needed to escape wildcard characters (if there are any)
		return "ESCAPE N'$' "; 
	}

// ----------------------------------------------------------------------------------------------------------------------

	/**
	* 
	* 
	* Search implementation for Oracle. <br>
	*
	* Returns the global groups of the server whose name, and description when given, match the criteria. <br>
	* 
	* </b> ASSUMES CRITERIA NOT NULL!!! </b>
	*
	* 
	* 
	* @param p_dbcon JDBCConnection
	* @param p_nameCriteria java.lang.String
	* @param p_descCriteria java.lang.String
	* @param p_serverID int
	* @param p_maxResults int
	* @return com.bridelin.common.dbConnect.JDBCResultSetWrapper
	* @exception InternalException
	*/
	public JDBCResultSetWrapper search( JDBCConnection p_dbcon, String p_nameCriteria, String p_descCriteria,
										int p_serverID, int p_maxResults ) throws InternalException {
        
		PreparedStatement l_stmt = null; ResultSet l_rset = null;
        // A description of exactly "%" matches anything, so the description predicate and its two
        // parameters are left out; any other value, including an empty string, adds them.
        boolean l_descGiven = !p_descCriteria.equals("%");
                                
		String l_sql = "SELECT PRINCIPAL_ID, GROUP_NAME, DESCRIPTION "+
                       "FROM IDG_GLOBAL_GROUPS "+
                       "WHERE LOWER(GROUP_NAME) LIKE ? "+ getEscapeClause();
        if (l_descGiven) {
            // A group with no description still matches when its name fits the description
            // pattern, which is why the same pattern is bound twice.
            l_sql += "AND (LOWER(DESCRIPTION) LIKE ? "+ getEscapeClause() +
                     "OR ((DESCRIPTION IS NULL OR DESCRIPTION = N'') AND LOWER(GROUP_NAME) LIKE ? "+ getEscapeClause() +")) ";
        }
		l_sql += "AND VIRTUAL_SERVER = ? ";
        
		// -1 means no row limit; any other value is concatenated into the SQL text, e.g. 25 adds "
		// AND ROWNUM <= 25 ".
		if (p_maxResults!=-1) { l_sql += " AND ROWNUM <= "+ p_maxResults+ " "; }
        
		l_sql += "ORDER BY GROUP_NAME ";
        
		try {
			
			l_stmt = p_dbcon.prepareStatement(l_sql);

			// Parameter positions shift with l_descGiven: with "%" as description, the name is 1
			// and the server ID is 2; otherwise the name is 1, the two description copies are 2
			// and 3, and the server ID is 4.
			int paramIndex = 1;

            // Criteria are lowercased to match the LOWER(...) columns before
            // escapeSingleCharWildcard is applied. They are bound with setUTF8String through the
            // JDBCPreparedStatement cast.
            String l_nameValue = escapeSingleCharWildcard(p_nameCriteria.toLowerCase());
			((JDBCPreparedStatement)l_stmt).setUTF8String(paramIndex++ ,l_nameValue);

            if (l_descGiven) { 
				String l_descValue = escapeSingleCharWildcard(p_descCriteria.toLowerCase());
				((JDBCPreparedStatement)l_stmt).setUTF8String(paramIndex++ , l_descValue); 
				((JDBCPreparedStatement)l_stmt).setUTF8String(paramIndex++ , l_descValue); 
			}
            
			l_stmt.setInt(paramIndex,p_serverID);			
			
			l_rset = l_stmt.executeQuery();

			// On success the statement and result set stay open and are passed to the wrapper;
			// they are closed here only when an SQLException occurs.
			return p_dbcon.getJDBCResultSetWrapper(l_stmt, l_rset);

		} catch (SQLException l_sqe) { jdbcCleanup(l_stmt, l_rset);

		 throw new InternalException("GlobalGroupSql:123",l_sqe); }
    }

    static {
        // Registers this class's identifier string with ClassVersionCache once, when the class is
        // loaded.
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/security/api/sql/oracle/GlobalGroupSql.java#1 $");
    }

}
