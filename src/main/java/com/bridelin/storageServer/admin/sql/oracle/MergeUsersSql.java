/*
 * Folds a secondary principal's access records into a primary principal for Oracle databases. It
 * covers template ACLs, per-file entry ACLs, role memberships and group memberships. Each method
 * sends one anonymous PL/SQL BEGIN...END block through a single prepared statement, so its
 * statements run in one call in a fixed order: first merge or copy the secondary's rows onto the
 * primary, then delete the secondary's rows. The methods share no state and don't depend on each
 * other's order. None of them commits, so the caller's connection decides when the changes become
 * permanent.
 */
package com.bridelin.storageServer.admin.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Oracle-specific implementations of MergeUsersSql methods
 *
 *
 */

public class MergeUsersSql extends com.bridelin.storageServer.admin.sql.MergeUsersSql
{
    
    static { ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/admin/sql/oracle/MergeUsersSql.java#1 $"); }
  
    /**
     * Merges the secondary principal's XY_ACL_CFG rows into the primary's. For a directory config
     * both principals hold, each of the eight flags becomes 'Y' when the secondary's flag is 'Y'
     * and otherwise keeps the primary's value. For example, primary READ 'N' with secondary READ
     * 'Y' gives 'Y', while primary WRITE 'Y' with secondary WRITE 'N' stays 'Y'. Directory configs
     * that only the secondary holds are copied to the primary with their flags unchanged. Then
     * every secondary row is deleted, and any SQLException is wrapped in an InternalException.
     */
    public void changeTemplateACLPrincipalId(int p_primaryPrincipalId, int p_secondaryPrincipalId, JDBCConnection p_dbcon) throws InternalException
    {
        // Declared outside the inner try so the finally block can close it; it is still null if
        // prepareStatement itself fails.
        PreparedStatement l_stmt =null;
        
        try
        {
            // The inner try/finally closes the statement on success and on failure, and the outer
            // catch translates both execution errors and close errors into InternalException.
            try
            {
                // merge ACL flags, copy missing ACLs, then delete the old ones
                String l_sql = " BEGIN "+
                               " UPDATE XY_ACL_CFG XAC1 "+
                               "   SET READ_FLAG =  (SELECT CASE XAC2.READ_FLAG WHEN 'Y' THEN 'Y' ELSE XAC1.READ_FLAG END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  WRITE_FLAG =  (SELECT CASE XAC2.WRITE_FLAG WHEN 'Y' THEN 'Y' ELSE XAC1.WRITE_FLAG END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  DELETE_FLAG =  (SELECT CASE XAC2.DELETE_FLAG WHEN 'Y' THEN 'Y' ELSE XAC1.DELETE_FLAG END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  PERMISSION_FLAG =  (SELECT CASE XAC2.PERMISSION_FLAG WHEN 'Y' THEN 'Y' ELSE XAC1.PERMISSION_FLAG END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_READ =  (SELECT CASE XAC2.CHILD_INHERIT_READ WHEN 'Y' THEN 'Y' ELSE XAC1.CHILD_INHERIT_READ END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_WRITE =  (SELECT CASE XAC2.CHILD_INHERIT_WRITE WHEN 'Y' THEN 'Y' ELSE XAC1.CHILD_INHERIT_WRITE END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_DELETE =  (SELECT CASE XAC2.CHILD_INHERIT_DELETE WHEN 'Y' THEN 'Y' ELSE XAC1.CHILD_INHERIT_DELETE END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_PERMISSION =  (SELECT CASE XAC2.CHILD_INHERIT_PERMISSION WHEN 'Y' THEN 'Y' ELSE XAC1.CHILD_INHERIT_PERMISSION END  "+
                               " FROM XY_ACL_CFG XAC2  "+
                               " WHERE XAC2.DIR_CFG_ID = XAC1.DIR_CFG_ID  "+
                               " AND XAC2.PRINCIPAL_ID = ?) "+
                               
                               " WHERE PRINCIPAL_ID = ? "+
                               " AND EXISTS "+
                               "  (SELECT 1 FROM XY_ACL_CFG XAC3 "+
                               "   WHERE XAC3.DIR_CFG_ID = XAC1.DIR_CFG_ID "+
                               "    AND XAC3.PRINCIPAL_ID = ?) ;"+
                               
                               " INSERT INTO XY_ACL_CFG (DIR_CFG_ID, PRINCIPAL_ID, READ_FLAG, WRITE_FLAG, DELETE_FLAG, PERMISSION_FLAG, "+
                               " CHILD_INHERIT_READ, CHILD_INHERIT_WRITE, CHILD_INHERIT_DELETE, CHILD_INHERIT_PERMISSION) "+
                               " SELECT DIR_CFG_ID, CAST(? AS INTEGER), READ_FLAG, WRITE_FLAG, DELETE_FLAG, PERMISSION_FLAG, "+
                               "  CHILD_INHERIT_READ, CHILD_INHERIT_WRITE, CHILD_INHERIT_DELETE, CHILD_INHERIT_PERMISSION "+
                               " FROM XY_ACL_CFG XAC2 "+
                               " WHERE PRINCIPAL_ID = ? "+
                               "  AND NOT EXISTS "+
                               "  (SELECT 1 FROM XY_ACL_CFG XAC3 "+
                               "   WHERE XAC3.PRINCIPAL_ID = ? "+
                               " AND XAC3.DIR_CFG_ID = XAC2.DIR_CFG_ID); "+
                               
                               " DELETE FROM XY_ACL_CFG WHERE PRINCIPAL_ID = ?;"+
                               " END;";
                
                // The UPDATE and the INSERT must both run before the DELETE, because their
                // subqueries read the secondary's rows that the DELETE removes. Each SET subquery
                // is a scalar subquery that must return at most one row, so the secondary may hold
                // only one row per DIR_CFG_ID. Placeholders are numbered across the whole block:
                // 1-8 in the SET subqueries, 9-10 in the UPDATE filter, 11-13 in the INSERT and 14
                // in the DELETE.
                l_stmt = p_dbcon.prepareStatement(l_sql);
                // merge ACLs flags
                l_stmt.setInt(1,  p_secondaryPrincipalId);
                l_stmt.setInt(2,  p_secondaryPrincipalId);
                l_stmt.setInt(3,  p_secondaryPrincipalId);
                l_stmt.setInt(4,  p_secondaryPrincipalId);
                l_stmt.setInt(5,  p_secondaryPrincipalId);
                l_stmt.setInt(6,  p_secondaryPrincipalId);
                l_stmt.setInt(7,  p_secondaryPrincipalId);
                l_stmt.setInt(8,  p_secondaryPrincipalId);
                // Placeholder 9 is the UPDATE's own PRINCIPAL_ID filter, so only the primary's
                // rows are changed; placeholder 10 limits them to directory configs the secondary
                // also holds.
                l_stmt.setInt(9,  p_primaryPrincipalId);
                l_stmt.setInt(10,  p_secondaryPrincipalId);
                // migrate ACLs, not exist
                l_stmt.setInt(11,  p_primaryPrincipalId);
                // Placeholder 11 is the PRINCIPAL_ID value written into the copies (cast to
                // INTEGER in the SELECT list). Placeholder 12 picks the secondary's rows as the
                // source, and 13 skips any DIR_CFG_ID the primary already has, so the merged rows
                // from the UPDATE are not copied a second time.
                l_stmt.setInt(12,  p_secondaryPrincipalId);
                l_stmt.setInt(13, p_primaryPrincipalId);
                // delete
                l_stmt.setInt(14, p_secondaryPrincipalId);
                
                // The returned update count is not used. If both ids are the same, the UPDATE and
                // INSERT change nothing and the DELETE removes all of that principal's rows.
                l_stmt.executeUpdate();
            }
            finally
            {
                if(l_stmt!=null) l_stmt.close();
            }    
        }
        catch (SQLException l_sqe)
        {
            throw new InternalException("MergeUsersSql:127", l_sqe);
        }
    }
    /**
     * Applies the same merge as changeTemplateACLPrincipalId to XYF_ENTRY_ACLS, keyed by FILE_ID
     * instead of DIR_CFG_ID and limited to file ids strictly between p_greater and p_less. For
     * example, p_greater 0 and p_less 1001 touch FILE_ID 1 to 1000 in all three statements. If
     * p_less is below p_greater + 2, no row matches and nothing changes. Because both bounds are
     * exclusive, adjacent calls must overlap by one at the edges to cover every id, e.g. (0,1001)
     * then (1000,2001).
     */
    public void changeEntryACLPrincipalId(int p_primaryPrincipalId, int p_secondaryPrincipalId, int p_less, int p_greater, JDBCConnection p_dbcon) throws InternalException
    {
        PreparedStatement l_stmt =null;
        try
        {
            try
            {
                // same as the template ACL merge, limited to the FILE_ID range
                String l_sql = " BEGIN "+
                               " UPDATE XYF_ENTRY_ACLS XEA1 "+
                               "   SET READ_FLAG =  (SELECT CASE XEA2.READ_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.READ_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  WRITE_FLAG =  (SELECT CASE XEA2.WRITE_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.WRITE_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  DELETE_FLAG =  (SELECT CASE XEA2.DELETE_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.DELETE_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  PERMISSION_FLAG =  (SELECT CASE XEA2.PERMISSION_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.PERMISSION_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_READ_FLAG =  (SELECT CASE XEA2.CHILD_INHERIT_READ_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.CHILD_INHERIT_READ_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_WRITE_FLAG =  (SELECT CASE XEA2.CHILD_INHERIT_WRITE_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.CHILD_INHERIT_WRITE_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_DELETE_FLAG =  (SELECT CASE XEA2.CHILD_INHERIT_DELETE_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.CHILD_INHERIT_DELETE_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?), "+
                               
                               "  CHILD_INHERIT_PERMISSION_FLAG =  (SELECT CASE XEA2.CHILD_INHERIT_PERMISSION_FLAG WHEN 'Y' THEN 'Y' ELSE XEA1.CHILD_INHERIT_PERMISSION_FLAG END  "+
                               " FROM XYF_ENTRY_ACLS XEA2  "+
                               " WHERE XEA2.FILE_ID = XEA1.FILE_ID  "+
                               " AND XEA2.PRINCIPAL_ID = ?) "+
                               
                               " WHERE PRINCIPAL_ID = ? "+
                               " AND EXISTS "+
                               "  (SELECT 1 FROM XYF_ENTRY_ACLS XEA3 "+
                               "   WHERE XEA3.FILE_ID = XEA1.FILE_ID "+
                               "    AND XEA3.PRINCIPAL_ID = ?) "+
                               " AND FILE_ID < ? AND FILE_ID > ? "+
                               
                               " ;INSERT INTO XYF_ENTRY_ACLS (FILE_ID, PRINCIPAL_ID, READ_FLAG, WRITE_FLAG, DELETE_FLAG, PERMISSION_FLAG, "+
                               " CHILD_INHERIT_READ_FLAG, CHILD_INHERIT_WRITE_FLAG, CHILD_INHERIT_DELETE_FLAG, CHILD_INHERIT_PERMISSION_FLAG) "+
                               " SELECT FILE_ID, CAST(? AS INTEGER), READ_FLAG, WRITE_FLAG, DELETE_FLAG, PERMISSION_FLAG, "+
                               "  CHILD_INHERIT_READ_FLAG, CHILD_INHERIT_WRITE_FLAG, CHILD_INHERIT_DELETE_FLAG, CHILD_INHERIT_PERMISSION_FLAG "+
                               " FROM XYF_ENTRY_ACLS XEA2 "+
                               " WHERE XEA2.PRINCIPAL_ID = ? "+
                               "  AND NOT EXISTS "+
                               "  (SELECT 1 FROM XYF_ENTRY_ACLS XEA3 "+
                               "   WHERE XEA3.PRINCIPAL_ID = ? "+
                               " AND XEA3.FILE_ID = XEA2.FILE_ID) " +
                                " AND XEA2.FILE_ID < ? AND XEA2.FILE_ID > ?;"+

                               "  DELETE FROM XYF_ENTRY_ACLS WHERE PRINCIPAL_ID = ? "+
                               " AND FILE_ID < ? AND FILE_ID > ? ;"+
                               "  END;";
                
                // Placeholders run 1-8 for the SET subqueries, 9-10 for the UPDATE filter and
                // 11-12 for its FILE_ID range, 13-15 for the INSERT with 16-17 for its range, and
                // 18 with 19-20 for the DELETE and its range. Each range pair binds p_less first,
                // then p_greater, to match "FILE_ID < ? AND FILE_ID > ?".
                l_stmt = p_dbcon.prepareStatement(l_sql);
                // merge ACL flags
                l_stmt.setInt(1,  p_secondaryPrincipalId);
                l_stmt.setInt(2,  p_secondaryPrincipalId);
                l_stmt.setInt(3,  p_secondaryPrincipalId);
                l_stmt.setInt(4,  p_secondaryPrincipalId);
                l_stmt.setInt(5,  p_secondaryPrincipalId);
                l_stmt.setInt(6,  p_secondaryPrincipalId);
                l_stmt.setInt(7,  p_secondaryPrincipalId);
                l_stmt.setInt(8,  p_secondaryPrincipalId);
                // Placeholder 9 restricts the UPDATE to the primary's rows and 10 keeps only files
                // where the secondary also has a row. The flag subqueries carry no range of their
                // own, but they only run for rows that passed the outer range filter.
                l_stmt.setInt(9,  p_primaryPrincipalId);
                l_stmt.setInt(10,  p_secondaryPrincipalId);
                l_stmt.setInt(11, p_less);
                l_stmt.setInt(12, p_greater);
                // migrate ACLs, not exist
                l_stmt.setInt(13,  p_primaryPrincipalId);
                l_stmt.setInt(14,  p_secondaryPrincipalId);
                l_stmt.setInt(15,  p_primaryPrincipalId);

                // The range is repeated on the INSERT and the DELETE, so for files outside it the
                // secondary's ACL rows are neither copied nor removed.
                l_stmt.setInt(16, p_less);
                l_stmt.setInt(17, p_greater);
                // delete
                l_stmt.setInt(18, p_secondaryPrincipalId);
                l_stmt.setInt(19, p_less);
                l_stmt.setInt(20, p_greater);
                l_stmt.executeUpdate();
            }
            finally
            {
                if(l_stmt!=null) l_stmt.close();
            }    
        }
        catch (SQLException l_sqe)
        {
            throw new InternalException("MergeUsersSql:225", l_sqe);
        }
    }
    /**
     * Moves the secondary's role memberships to the primary. Each ROLE_ID the secondary belongs to
     * and the primary does not is inserted for the primary, then all of the secondary's
     * XY_ROLE_PRINCIPALS rows are deleted. For example, with the secondary in roles 3 and 5 and
     * the primary in role 5, the primary gains role 3 and the secondary's rows for 3 and 5 are
     * removed.
     */
    public void changeRoleMemeberPrincipalId(int p_primaryPrincipalId, int p_secondaryPrincipalId, JDBCConnection p_dbcon) throws InternalException
    {
        PreparedStatement l_stmt =null;
        try
        {
            try
            {
                // copy missing role memberships, then delete the old ones
                String l_sql = " BEGIN"+
                               " INSERT INTO XY_ROLE_PRINCIPALS (ROLE_ID, PRINCIPAL_ID) "+
                               " SELECT ROLE_ID, ? "+
                               " FROM XY_ROLE_PRINCIPALS XYR "+
                               " WHERE PRINCIPAL_ID = ? "+
                               "  AND NOT EXISTS "+
                               "  (SELECT 1 FROM XY_ROLE_PRINCIPALS XYR1 "+
                               "   WHERE XYR1.PRINCIPAL_ID = ? "+
                               " AND XYR.ROLE_ID = XYR1.ROLE_ID); "+
                               
                               " DELETE FROM XY_ROLE_PRINCIPALS WHERE PRINCIPAL_ID = ?; "+
                               " END;";
                
                // Placeholder 1 is the primary id written into each new row, 2 picks the
                // secondary's rows, 3 excludes roles the primary already has, and 4 is the
                // secondary for the DELETE. The INSERT must precede the DELETE because it reads
                // the rows the DELETE removes.
                l_stmt = p_dbcon.prepareStatement(l_sql);
                l_stmt.setInt(1,  p_primaryPrincipalId);
                l_stmt.setInt(2, p_secondaryPrincipalId);
                l_stmt.setInt(3,  p_primaryPrincipalId);
                l_stmt.setInt(4,  p_secondaryPrincipalId);
                l_stmt.executeUpdate();
            }
            finally
            {
                if(l_stmt!=null) l_stmt.close();
            }    
        }
        catch (SQLException l_sqe)
        {
            throw new InternalException("MergeUsersSql:414", l_sqe);
        }
    }
    /**
     * Runs the same copy-then-delete on IDG_GROUP_MEMBERS, where the principal is the
     * MEMBER_PRINCIPAL_ID column. Copied rows keep the secondary membership's CREATED_BY and
     * CREATION_DATE rather than getting new values. Rows in which the secondary appears as
     * GROUP_PRINCIPAL_ID are not touched.
     */
    public void changeGroupMemberPrincipalId(int p_primaryPrincipalId, int p_secondaryPrincipalId, JDBCConnection p_dbcon) throws InternalException
    {
        PreparedStatement l_stmt =null;
        try
        {
            try
            {
                // copy missing group memberships, then delete the old ones
	        String l_sql = " BEGIN"+
                               " INSERT INTO IDG_GROUP_MEMBERS (GROUP_PRINCIPAL_ID, MEMBER_PRINCIPAL_ID, CREATED_BY, CREATION_DATE ) "+
                               " SELECT GROUP_PRINCIPAL_ID, ?, CREATED_BY, CREATION_DATE "+
                               " FROM IDG_GROUP_MEMBERS IDG "+
                               " WHERE MEMBER_PRINCIPAL_ID = ? "+
                               "  AND NOT EXISTS "+
                               "  (SELECT 1 FROM IDG_GROUP_MEMBERS IDG1 "+
                               "   WHERE IDG1.MEMBER_PRINCIPAL_ID = ? "+
                               " AND IDG.GROUP_PRINCIPAL_ID = IDG1.GROUP_PRINCIPAL_ID); "+
                               
                               " DELETE FROM IDG_GROUP_MEMBERS WHERE MEMBER_PRINCIPAL_ID = ?; "+
                               " END;";
                
                // Binds follow the same order as the role merge: primary as the new member,
                // secondary as the source, primary for the NOT EXISTS check, secondary for the
                // DELETE.
                l_stmt = p_dbcon.prepareStatement(l_sql);
                l_stmt.setInt(1,  p_primaryPrincipalId);
                l_stmt.setInt(2, p_secondaryPrincipalId);
                l_stmt.setInt(3,  p_primaryPrincipalId);
                l_stmt.setInt(4,  p_secondaryPrincipalId);
                l_stmt.executeUpdate();
            }
            finally
            {
                if(l_stmt!=null) l_stmt.close();
            }    
        }
        catch (SQLException l_sqe)
        {
            throw new InternalException("MergeUsersSql:293", l_sqe);
        }
    }
}
