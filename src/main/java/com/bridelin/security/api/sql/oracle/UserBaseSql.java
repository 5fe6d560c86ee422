/*
 * Supplies Oracle SQL for user records on top of the generic UserBaseSql parent. Every setter runs
 * one anonymous PL/SQL block that first inserts a bare IDG_USERS row for the principal when none
 * exists, then updates a single column together with LAST_UPDATE_DATE. Because of this, setters
 * can be called in any order on a principal that has no row yet. delete removes the user row plus
 * its memberships, owned private groups, address book entries and properties in one block. Each
 * method closes its statement in an inner finally and wraps any SQLException, including one from
 * close, in InternalException.
 */
package com.bridelin.security.api.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class UserBaseSql extends com.bridelin.security.api.sql.UserBaseSql{

	/**
	 * p_authenticator is written as raw bytes to USER_AUTHENTICATOR, and p_rightNow comes from the
	 * caller rather than the database clock.
	 */
	public void setPassword(JDBCConnection p_dbcon,byte[] p_authenticator, Timestamp p_rightNow,int p_principalID) throws InternalException {

		PreparedStatement l_stmt=null;
		
		try { try {
			
			// The insert selects the ID from BRIDELIN_DUAL only when NOT EXISTS finds no row, so a
			// repeat call inserts nothing and the update then overwrites the authenticator.
			l_stmt = p_dbcon.prepareStatement("BEGIN "+
			" INSERT INTO IDG_USERS "+
				 "(PRINCIPAL_ID) "+
				"SELECT ? FROM BRIDELIN_DUAL"+ 
			" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+

				"UPDATE IDG_USERS SET "+
				 "USER_AUTHENTICATOR = ?, "+
				 "LAST_UPDATE_DATE = ? "+
				 "WHERE PRINCIPAL_ID = ?; "+
			"END;");
		 

			// Placeholders run in text order: 1 and 2 feed the insert and its existence check, 3
			// the new value, 4 the timestamp, and 5 the update's WHERE clause. Every setter in
			// this class uses this layout.
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			l_stmt.setBytes(3,p_authenticator);
			l_stmt.setTimestamp(4, p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null ) { l_stmt.close(); } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:137",l_se); }
	}

// ----------------------------------------------------------------------------------------------------------------------

    public void setID(JDBCConnection p_dbcon,String p_id, Timestamp p_rightNow,int p_principalID) throws InternalException {

		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"USERNAME = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			// p_id is bound with plain setString, unlike the display name and home directory,
			// which use setUTF8String.
			l_stmt.setString(3,p_id);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null ) { l_stmt.close(); } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:164",l_se); }
	}

// ----------------------------------------------------------------------------------------------------------------------

    public void setDisplayName(JDBCConnection p_dbcon,String p_displayName, Timestamp p_rightNow,int p_principalID) throws InternalException { 


		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"DISPLAY_NAME = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			// The display name at position 3 is bound through the JDBCPreparedStatement cast with
			// setUTF8String, so the statement the connection returns must be of that type, or a
			// ClassCastException is thrown.
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			((JDBCPreparedStatement)l_stmt).setUTF8String(3,p_displayName);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null ) { l_stmt.close(); } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:175",l_se); }
    
		}

// ----------------------------------------------------------------------------------------------------------------------

    public void setHomeDirectory(JDBCConnection p_dbcon,String p_homeDirectory, Timestamp p_rightNow,int p_principalID) throws InternalException { 


		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"HOME_DIRECTORY = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			// As with the display name, the home directory goes through the setUTF8String cast;
			// only HOME_DIRECTORY and LAST_UPDATE_DATE change.
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			((JDBCPreparedStatement)l_stmt).setUTF8String(3,p_homeDirectory);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null ) { l_stmt.close(); } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:212",l_se); }
    
		}

// ----------------------------------------------------------------------------------------------------------------------


	public void setHomeDirectoryVirtualServer(JDBCConnection p_dbcon,int p_homeDirectoryVirtualServer, Timestamp p_rightNow, int p_principalID) throws InternalException {

		PreparedStatement l_stmt = null;
		 
		try {
		try {
			
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+ 
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"HOME_DIRECTORY_VIRTUAL_SERVER = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
			 
			// Set values 
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			// The virtual server value is an int, so position 3 uses setInt. The column is written
			// independently of HOME_DIRECTORY, which setHomeDirectory updates on its own.
			l_stmt.setInt(3, p_homeDirectoryVirtualServer  );
			l_stmt.setTimestamp(4, p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		 
		}
		finally
		{
			// l_stmt is still null when prepareStatement itself failed; then there is nothing to
			// close, and the SQLException reaches the outer catch.
			if (l_stmt!=null)
				l_stmt.close();
		}
		} catch(SQLException l_sqe) {
			throw new InternalException("UserBaseSql:247",l_sqe);
		}
	}

// ----------------------------------------------------------------------------------------------------------------------

    public void setDateTimeFormatMask(JDBCConnection p_dbcon,int p_mask, Timestamp p_rightNow,int p_principalID) throws InternalException {
		

		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"DATE_TIME_FORMAT_MASK = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			// The mask is stored as given, with no range check, so any int, including a negative
			// one, reaches DATE_TIME_FORMAT_MASK.
			l_stmt.setInt(3,p_mask);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null ) { l_stmt.close(); } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:280",l_se); }
    
		}


// ----------------------------------------------------------------------------------------------------------------------

    public void setTimezoneCode(JDBCConnection p_dbcon,String p_timezoneCode, Timestamp p_rightNow,int p_principalID) throws InternalException { 


		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"TIMEZONE_ID = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			// The timezone code is written to the TIMEZONE_ID column, not to a column named after
			// the parameter.
			l_stmt.setString(3,p_timezoneCode);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null) { l_stmt.close();  } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:313",l_se); }
    
		}

// ----------------------------------------------------------------------------------------------------------------------

    public void setLanguageCode(JDBCConnection p_dbcon,String p_languageCode, Timestamp p_rightNow,int p_principalID) throws InternalException { 


		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    // This is the same block as the timezone setter apart from the LANGUAGE_CODE
            	    // column; keep the five placeholder positions in step if the block text
            	    // changes.
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"LANGUAGE_CODE = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			l_stmt.setString(3,p_languageCode);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null) { l_stmt.close();  } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:346",l_se); }
    
		}


// ----------------------------------------------------------------------------------------------------------------------

    public void setEmailAddress(JDBCConnection p_dbcon,String p_emailAddress, Timestamp p_rightNow,int p_principalID) throws InternalException { 


		PreparedStatement l_stmt=null;
		
		try { try {
			
            	    // Writes the EMAIL column. The block runs even when the address equals the
            	    // stored one, so LAST_UPDATE_DATE is refreshed anyway.
            	    l_stmt = p_dbcon.prepareStatement("BEGIN "+
				"INSERT INTO IDG_USERS "+
				"(PRINCIPAL_ID) "+
            	"SELECT ? FROM BRIDELIN_DUAL"+
				" WHERE NOT EXISTS (SELECT -1 FROM IDG_USERS WHERE PRINCIPAL_ID = ?); "+
				"UPDATE IDG_USERS SET "+
				"EMAIL = ?, "+
				"LAST_UPDATE_DATE = ? "+
				"WHERE PRINCIPAL_ID = ?; "+
			"END; "
											);
		 
			l_stmt.setInt(1,p_principalID);
			l_stmt.setInt(2,p_principalID);
			l_stmt.setString(3,p_emailAddress);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_principalID);

			l_stmt.executeUpdate();
		
		} finally { if ( l_stmt != null) { l_stmt.close();  } }
		}  catch (SQLException l_se) { throw new InternalException("UserBaseSql:380",l_se); }
    
		}

// ----------------------------------------------------------------------------------------------------------------------

    public void delete(JDBCConnection p_dbcon,int p_internalPrincipalID)  throws InternalException {
		
		PreparedStatement l_stmt = null;
		
		try {
		try {
		    
            // The order matters for the private-group step. Memberships of groups the user owns
            // are found by a subquery on XY_PRIVATE_GROUPS, so they must be deleted before those
            // groups are; otherwise the subquery would find nothing and the member rows would
            // stay. Property rows are limited to PROPERTY_OWNER_TYPE = 1.
            l_stmt = p_dbcon.prepareStatement("BEGIN "+
											  "DELETE FROM IDG_USERS WHERE PRINCIPAL_ID = ?; "+
											  "DELETE FROM IDG_GROUP_MEMBERS WHERE MEMBER_PRINCIPAL_ID = ?; "+
											  "DELETE FROM IDG_GROUP_MEMBERS WHERE GROUP_PRINCIPAL_ID IN (SELECT GROUP_PRINCIPAL_ID FROM XY_PRIVATE_GROUPS "+
											  " WHERE OWNER_PRINCIPAL_ID = ?); "+
											  "DELETE FROM XY_PRIVATE_GROUPS WHERE OWNER_PRINCIPAL_ID = ?; "+
											  "DELETE FROM IDG_ADDRESS_BOOK_ENTRIES WHERE PRINCIPAL_ID = ?; "+
											  "DELETE FROM IDG_ADDRESS_BOOK_ENTRIES WHERE ENTRY_PRINCIPAL_ID = ?; "+
											  "DELETE FROM XY_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 1 AND PROPERTY_OWNER_ID = ?; "+
											  "DELETE FROM XY_INDEXED_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 1 AND PROPERTY_OWNER_ID = ?; "+
					"END; "
											  );
		
			// All eight placeholders take the same principal ID. They cover the user row,
			// memberships as a member, memberships of owned groups, the owned groups, address book
			// entries owned by or pointing at the user, and both property tables.
			l_stmt.setInt(1, p_internalPrincipalID);
			l_stmt.setInt(2, p_internalPrincipalID);
			l_stmt.setInt(3, p_internalPrincipalID);
			l_stmt.setInt(4, p_internalPrincipalID);
			l_stmt.setInt(5, p_internalPrincipalID);
			l_stmt.setInt(6, p_internalPrincipalID);
			l_stmt.setInt(7, p_internalPrincipalID);
			l_stmt.setInt(8, p_internalPrincipalID);
			
			// execute is used rather than executeUpdate, and no update count is read, so the
			// caller gets no figure for how many rows were removed.
			l_stmt.execute();

		
        }
		finally { if (l_stmt != null)
 l_stmt.close(); }
        }
        catch(SQLException l_se) { throw new InternalException("UserBaseSql:449",l_se); }
    }
    
// ----------------------------------------------------------------------------------------------------------------------

	protected String getMaxResultsSql(int p_maxResults)
	{
		// No -1 check is made here, so the caller decides when to append the clause. For 100 the
		// result is " AND ROWNUM <= 100 ", with spaces on both sides so it can join other clauses.
		return " AND ROWNUM <= " + p_maxResults + " ";
	}

// ----------------------------------------------------------------------------------------------------------------------

	protected String getUTF8EscapeClause()
	{
	// Returns SQL needed to escape wildcard characters (if any) in the search criteria

		return "ESCAPE N'$' ";
	}

    static {
        // Registers this class's identifier string with ClassVersionCache once, when the class is
        // loaded.
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/security/api/sql/oracle/UserBaseSql.java#1 $");
    }

}
