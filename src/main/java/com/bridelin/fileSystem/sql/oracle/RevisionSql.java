/*
 * Runs the Oracle SQL that removes, replaces or re-points file revisions, each method sending its
 * statements over a connection supplied by the caller. Every path that cuts a version's link to a
 * blob first lowers XYF_BLOBS.REF_COUNT, and where the count before the update equals the
 * references being dropped it also sets BLOB_STATE to 'D' and clears DIGEST. Deletes and
 * overwrites copy the version and blob details into XYF_DELETE_HISTORY before the version row is
 * removed or rewritten. Most methods wrap several statements in one anonymous PL/SQL BEGIN...END
 * block, so a single execute runs them in order. Each SQLException is wrapped in an
 * InternalException with a fixed tag.
 */
package com.bridelin.fileSystem.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Extends the generic RevisionSql with statements written in Oracle syntax, using PL/SQL blocks,
 * DECODE and CASE.
 */
public class RevisionSql extends com.bridelin.fileSystem.sql.RevisionSql
{
    static
    {
        // Runs once, when the class is loaded, and registers this class's revision tag with
        // ClassVersionCache.
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/fileSystem/sql/oracle/RevisionSql.java#1 $");
    }

    /**
     * Removes one version, given by p_fileID and p_version. It releases that version's blob
     * reference, writes a history row, then deletes the version row and its rows in XYF_PROPERTIES
     * and XYF_INDEXED_PROPERTIES that have owner type 0. It returns true whenever it returns at
     * all, because any failure is thrown as an InternalException.
     */
    public boolean deleteRevision(JDBCConnection p_dbcon, Timestamp p_deletionDate, int p_deletingUser, int p_fileID, int p_version, String p_fullPath, int p_virtualServerID) throws InternalException {
        PreparedStatement l_stmt = null;
        try
        {
            try {
                // The blob UPDATE and the history INSERT must come before the DELETE from
                // XYF_FILE_VERSIONS, because both find their rows through that version row. DECODE
                // sees REF_COUNT as it was before the decrement. A blob at 1 drops to 0 and gets
                // state 'D' and a NULL digest, while a blob at 3 drops to 2 and keeps its state
                // and digest.
                l_stmt = p_dbcon.prepareStatement(
                                                  "BEGIN " +
                                                  "UPDATE XYF_BLOBS SET REF_COUNT = REF_COUNT - 1, " +
                                                  "        BLOB_STATE = DECODE(REF_COUNT, 1,'D', BLOB_STATE), " +
                                                  "        DIGEST = DECODE(REF_COUNT, 1, NULL, DIGEST) "+
                                                  " WHERE BLOB_ID IN (SELECT BLOB_ID " +
                                                  " FROM XYF_FILE_VERSIONS " +
                                                  " WHERE FILE_ID = ? AND VERSION = ?); " +

                                                  "INSERT INTO XYF_DELETE_HISTORY (FILE_VERSION_ID, FILE_ID, FULL_PATH, VIRTUAL_SERVER, "+
                                                  " REVISION, DELETION_DATE, FILE_SIZE, DELETING_PRINCIPAL_ID, "+
                                                  " BLOB_ID, STORAGE_LOCATION_ID, STORAGE_FILENAME)"+
                                                  " SELECT V.FILE_VERSION_ID, V.FILE_ID, "+
                                                  " ?, ?, "+
                                                  " V.VERSION, ?, B.BLOB_SIZE, ?, "+
                                                  " B.BLOB_ID, B.STORAGE_LOCATION, "+
                                                  " B.STORAGE_FILENAME "+
                                                  " FROM XYF_FILE_VERSIONS V, XYF_BLOBS B " +
                                                  " WHERE "+
                                                  "    V.BLOB_ID = B.BLOB_ID "+
                                                  " AND V.FILE_ID = ? AND V.VERSION = ?; "+


                                                  "DELETE FROM XYF_FILE_VERSIONS WHERE FILE_ID = ? AND VERSION = ?; "+
                                                  "DELETE FROM XYF_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? AND VERSION_NUMBER = ?; "+
                                                  "DELETE FROM XYF_INDEXED_PROPERTIES WHERE PROPERTY_OWNER_TYPE = 0 AND PROPERTY_OWNER_ID = ? AND VERSION_NUMBER = ?; "+
                                                  "END;");

                // Positions follow the order of the markers in the block. Positions 1-2 feed the
                // blob subquery, and 3-8 feed the history insert: path, virtual server, deletion
                // date and deleting user, then the file and version filter. Positions 9-14 feed
                // the three DELETEs.
                l_stmt.setInt(1, p_fileID);
                l_stmt.setInt(2, p_version);
                ((JDBCPreparedStatement)l_stmt).setUTF8String(3, p_fullPath);
                l_stmt.setInt(4, p_virtualServerID);
                l_stmt.setTimestamp(5, p_deletionDate);
                l_stmt.setInt(6, p_deletingUser);
                l_stmt.setInt(7, p_fileID);
                l_stmt.setInt(8, p_version);


                l_stmt.setInt(9, p_fileID);
                l_stmt.setInt(10, p_version);

                l_stmt.setInt(11, p_fileID);
                l_stmt.setInt(12, p_version);

                l_stmt.setInt(13, p_fileID);
                l_stmt.setInt(14, p_version);


                // A single call runs all five statements in the block, in order.
                l_stmt.execute();

            }
            finally
            {
                // l_stmt stays null if prepareStatement threw, so there is nothing to close.
                if (l_stmt!=null)
                {
                    l_stmt.close();
                    l_stmt=null;
                }
            }

            // Reached only when both execute and close succeeded.
            return true;
        }
        catch(SQLException l_sqe)
        {
            // A SQLException thrown by close in the finally block also ends up here.
            throw new InternalException("RevisionSql:174", l_sqe);
        }
    }


    /**
     * Removes every version of p_fileID with two statements, run in order. l_stmt1 adjusts the
     * blob counts, then l_stmt2 writes the history rows and deletes the versions. l_stmt1 has to
     * run first, because its subqueries count XYF_FILE_VERSIONS rows that l_stmt2 then deletes.
     */
    public void deleteRevisions(JDBCConnection p_dbcon, Timestamp p_deletionDate, int p_deletingUser, int p_fileID, String p_fullPath, int p_virtualServerID) throws InternalException {
        PreparedStatement l_stmt1 = null;
        PreparedStatement l_stmt2 = null;
        try
        {
            try {
                // Each blob's count drops by the number of this file's versions that use it, and
                // DECODE compares the REF_COUNT from before the update with that same number. A
                // blob at 2 used by two of the file's versions drops to 0 and becomes 'D' with a
                // NULL digest. A blob at 3 used by two of them drops to 1 and keeps its state. The
                // outer WHERE limits the update to blobs this file references.
                l_stmt1 = p_dbcon.prepareStatement(
                                                   "UPDATE XYF_BLOBS SET XYF_BLOBS.REF_COUNT = XYF_BLOBS.REF_COUNT - " +
                                                   "                       (SELECT COUNT(-1) FROM XYF_FILE_VERSIONS XV WHERE XV.BLOB_ID = XYF_BLOBS.BLOB_ID AND XV.FILE_ID = ?), " +
                                                   "                     XYF_BLOBS.BLOB_STATE = DECODE(XYF_BLOBS.REF_COUNT, " +
                                                   "                       (SELECT COUNT(-1) FROM XYF_FILE_VERSIONS XV WHERE XV.BLOB_ID = XYF_BLOBS.BLOB_ID AND XV.FILE_ID = ?) " +
                                                   "                                                    , 'D', XYF_BLOBS.BLOB_STATE), " +
                                                   "                     XYF_BLOBS.DIGEST = DECODE(XYF_BLOBS.REF_COUNT, " +
                                                   "                       (SELECT COUNT(-1) FROM XYF_FILE_VERSIONS XV WHERE XV.BLOB_ID = XYF_BLOBS.BLOB_ID AND XV.FILE_ID = ?) " +
                                                   "                                                    , NULL, XYF_BLOBS.DIGEST) "+

                                                   " WHERE XYF_BLOBS.BLOB_ID IN (SELECT BLOB_ID " +
                                                   " FROM XYF_FILE_VERSIONS " +
                                                   " WHERE FILE_ID = ?) ");

                // Writes one history row for each version of the file, joined to its blob for size
                // and storage location, then deletes all the file's version rows, all inside one
                // PL/SQL block.
                l_stmt2 = p_dbcon.prepareStatement(
                                                   "BEGIN " +
                                                   "INSERT INTO XYF_DELETE_HISTORY (FILE_VERSION_ID, FILE_ID, FULL_PATH, VIRTUAL_SERVER, "+
                                                   " REVISION, DELETION_DATE, FILE_SIZE, DELETING_PRINCIPAL_ID, "+
                                                   " BLOB_ID, STORAGE_LOCATION_ID, STORAGE_FILENAME ) "+
                                                   "SELECT V.FILE_VERSION_ID, V.FILE_ID, "+
                                                   " ?, ?, "+
                                                   " V.VERSION, ?, B.BLOB_SIZE, ?, "+
                                                   " B.BLOB_ID, B.STORAGE_LOCATION, "+
                                                   " B.STORAGE_FILENAME "+
                                                   " FROM XYF_FILE_VERSIONS V, XYF_BLOBS B " +
                                                   " WHERE V.BLOB_ID = B.BLOB_ID "+
                                                   " AND V.FILE_ID = ?; "+
                                                   "DELETE FROM XYF_FILE_VERSIONS WHERE FILE_ID = ?; "+
                                                   "END; "
                                                   );


                // All four markers in l_stmt1 take the same file ID.
                l_stmt1.setInt(1, p_fileID);
                l_stmt1.setInt(2, p_fileID);
                l_stmt1.setInt(3, p_fileID);
                l_stmt1.setInt(4, p_fileID);


                // Must finish before l_stmt2 runs, because l_stmt2 deletes the version rows these
                // subqueries count.
                l_stmt1.executeUpdate();

                // index runs through l_stmt2's six markers in order: path, virtual server,
                // deletion date and deleting user, then the file ID for the SELECT and again for
                // the DELETE.
                int index = 1;

                ((JDBCPreparedStatement)l_stmt2).setUTF8String(index++, p_fullPath);
                l_stmt2.setInt(index++, p_virtualServerID);
                l_stmt2.setTimestamp(index++, p_deletionDate);
                l_stmt2.setInt(index++, p_deletingUser);


                l_stmt2.setInt(index++, p_fileID);
                l_stmt2.setInt(index++, p_fileID);

                l_stmt2.execute();



            }
            finally
            {
                // Each statement is checked for null on its own, since a failure while preparing
                // l_stmt2 leaves it null while l_stmt1 is open.
                if (l_stmt1!=null)
                {
                    l_stmt1.close();
                    l_stmt1=null;
                }
                if (l_stmt2!=null)
                {
                    l_stmt2.close();
                    l_stmt2=null;
                }
            }

        }
        catch(SQLException l_sqe)
        {
            // Covers failures from preparing, binding and executing either statement, and from
            // closing them.
            throw new InternalException("RevisionSql:248", l_sqe);
        }
    }


    /**
     * Points the existing version row p_revID at p_blobID and gives it a new creation date and
     * creator, after one reference on p_oldBlobID is released. No delete-history row is written
     * here, unlike overwriteRevision. The version row keeps its FILE_VERSION_ID.
     */
    public void overlayRevision(JDBCConnection p_dbcon, int p_revID, int p_creatingUser, Timestamp p_creationDate, int p_blobID, int p_oldBlobID) throws InternalException {
        PreparedStatement l_stmt = null;
        try {
            try {
                // Uses the same DECODE rule as deleteRevision: an old blob whose count drops from
                // 1 to 0 becomes 'D' and loses its digest.
                l_stmt = p_dbcon.prepareStatement(
                                                  "BEGIN " +
                                                  "UPDATE XYF_BLOBS SET REF_COUNT = REF_COUNT - 1, "+
                                                  "        BLOB_STATE = DECODE(REF_COUNT, 1, 'D', BLOB_STATE), "+
                                                  "        DIGEST = DECODE(REF_COUNT, 1, NULL, DIGEST) "+
                                                  " WHERE BLOB_ID = ?; "+
                                                  "UPDATE XYF_FILE_VERSIONS "+
                                                  " SET CREATION_DATE = ?, "+
                                                  "     CREATED_BY    = ?, "+
                                                  "     BLOB_ID       = ?"+
                                                  " WHERE FILE_VERSION_ID = ?; END; ");
                // Position 1 takes the old blob, and positions 2-5 take the values for the
                // XYF_FILE_VERSIONS update.
                l_stmt.setInt(1, p_oldBlobID);

                l_stmt.setTimestamp(2, p_creationDate);
                l_stmt.setInt(3, p_creatingUser);
                l_stmt.setInt(4, p_blobID);
                l_stmt.setInt(5, p_revID);


                l_stmt.execute();

            }
            finally
            {
                if (l_stmt!=null)
                {
                    l_stmt.close();
                    l_stmt=null;
                }
            }
        }
        catch(SQLException l_sqe)
        {
            throw new InternalException("RevisionSql:20", l_sqe);
        }
    }


    /**
     * Replaces version p_latestFileVersion of p_fileID in place. It releases one reference on
     * p_oldBlobID, records the outgoing version in XYF_DELETE_HISTORY, then rewrites the same row
     * with a new FILE_VERSION_ID, date, user and blob. The VERSION number does not change.
     */
    public void overwriteRevision(JDBCConnection p_dbcon, int p_user, Timestamp p_date, int p_fileID,
                                  String p_fullPath, int p_newfileVersionID, int p_latestFileVersion,
                                  int p_virtualServerID, int p_blobID, int p_oldBlobID) throws InternalException
    {
        PreparedStatement l_stmt = null;
        try {
            try {
                // The history INSERT has to come before the final UPDATE, because it reads
                // V.FILE_VERSION_ID and the size and location of the blob the row still points to.
                // CASE WHEN REF_COUNT = 1 tests the value from before the decrement, the same as
                // DECODE does elsewhere in the class.
                l_stmt = p_dbcon.prepareStatement(
                                                  "BEGIN UPDATE XYF_BLOBS SET REF_COUNT = REF_COUNT - 1, "+
                                                  "     BLOB_STATE = CASE WHEN REF_COUNT = 1 THEN 'D' ELSE BLOB_STATE END, "+
                                                  "     DIGEST = CASE WHEN REF_COUNT = 1 THEN NULL ELSE DIGEST END "+
                                                  " WHERE BLOB_ID = ?; "+
                                                  "INSERT INTO XYF_DELETE_HISTORY "+
                                                  "     (FILE_VERSION_ID, FILE_ID, FULL_PATH, VIRTUAL_SERVER, "+
                                                  "     REVISION, DELETION_DATE, FILE_SIZE, DELETING_PRINCIPAL_ID, "+
                                                  "     BLOB_ID, STORAGE_LOCATION_ID, STORAGE_FILENAME) "+
                                                  "     SELECT V.FILE_VERSION_ID, V.FILE_ID, "+
                                                  "      ?, ?, ?, ?, B.BLOB_SIZE, ?, "+
                                                  "     B.BLOB_ID, B.STORAGE_LOCATION, "+
                                                  "     B.STORAGE_FILENAME "+
                                                  "     FROM XYF_FILE_VERSIONS V, XYF_BLOBS B "+
                                                  " WHERE V.BLOB_ID = B.BLOB_ID " +
                                                  "     AND V.FILE_ID = ? AND V.VERSION = ?; "+
                                                  "UPDATE XYF_FILE_VERSIONS SET FILE_VERSION_ID = ?, "+
                                                  "     CREATION_DATE = ?, "+
                                                  "     CREATED_BY    = ?, "+
                                                  "     BLOB_ID       = ? "+
                                                  " WHERE FILE_ID = ? AND " +
                                                  "     VERSION = ?;  END; ");


                // Position 1 takes the blob that loses a reference.
                l_stmt.setInt(1, p_oldBlobID);

                ((JDBCPreparedStatement)l_stmt).setUTF8String(2, p_fullPath);
                l_stmt.setInt(3, p_virtualServerID);
                // REVISION in the history row is p_latestFileVersion, the one version row the
                // SELECT takes.
                l_stmt.setInt(4, p_latestFileVersion);
                // The deletion date and deleting principal are p_date and p_user, the same values
                // the row gets at positions 10-11 as its new creation date and creator.
                l_stmt.setTimestamp(5, p_date);
                l_stmt.setInt(6, p_user);
                // Positions 7-8 choose the version row being recorded, and positions 13-14 choose
                // the same row for the rewrite.
                l_stmt.setInt(7, p_fileID);
                l_stmt.setInt(8, p_latestFileVersion);

                // The rewritten row takes the new FILE_VERSION_ID and p_blobID.
                l_stmt.setInt(9, p_newfileVersionID);
                l_stmt.setTimestamp(10, p_date);
                l_stmt.setInt(11, p_user);
                l_stmt.setInt(12, p_blobID);

                l_stmt.setInt(13, p_fileID);
                l_stmt.setInt(14, p_latestFileVersion);


                l_stmt.execute();
            }
            finally {
                if (l_stmt!=null) {
                    l_stmt.close();
                    l_stmt=null;
                }
            }
        }
        catch(SQLException l_sqe) {
            throw new InternalException("RevisionSql:422", l_sqe);
        }
    }


    /**
     * Re-points version p_fileVersionID at p_blobID. It releases the blob that version uses now,
     * sets the new blob ID, and copies the new blob's size into XYF_FILES.FILE_SIZE only when this
     * version is its file's LATEST_VERSION. For an older version the IN subquery finds no rows, so
     * the file size stays as it was.
     */
    public void setBlobID(JDBCConnection p_dbcon, int p_fileVersionID, int p_blobID) throws InternalException
    {
        PreparedStatement l_stmt = null;
        try {
            try {
                // The first UPDATE must run before the second, because it finds the old blob
                // through the version row that the second UPDATE changes.
                l_stmt = p_dbcon.prepareStatement(
                                                  "BEGIN"+
                                                  "   UPDATE XYF_BLOBS SET"+
                                                  "      REF_COUNT = REF_COUNT - 1,"+
                                                  "      BLOB_STATE = DECODE(REF_COUNT, 1, 'D', BLOB_STATE),"+
                                                  "      DIGEST = DECODE(REF_COUNT, 1, NULL, DIGEST)"+
                                                  "    WHERE BLOB_ID IN (SELECT BLOB_ID FROM XYF_FILE_VERSIONS XFV WHERE XFV.FILE_VERSION_ID = ?);"+

                                                  "  UPDATE XYF_FILE_VERSIONS SET"+
                                                  "      BLOB_ID = ?"+
                                                  "   WHERE FILE_VERSION_ID = ? ;"+

                                                  "   UPDATE XYF_FILES SET FILE_SIZE ="+
                                                  "      (SELECT BLOB_SIZE FROM XYF_BLOBS XFB WHERE XFB.BLOB_ID = ?)"+
                                                  "   WHERE FILE_ID IN"+
                                                  "     (SELECT XF.FILE_ID FROM XYF_FILE_VERSIONS XFV, XYF_FILES XF"+
                                                  "      WHERE XF.FILE_ID = XFV.FILE_ID AND"+
                                                  "      XF.LATEST_VERSION = XFV.VERSION"+
                                                  "      AND XFV.FILE_VERSION_ID = ?);"+
                                                  "  END;");

                // Positions 1, 3 and 5 are the version ID, and positions 2 and 4 are the new blob
                // ID.
                l_stmt.setInt(1, p_fileVersionID);
                l_stmt.setInt(2, p_blobID);
                l_stmt.setInt(3, p_fileVersionID);
                l_stmt.setInt(4, p_blobID);
                l_stmt.setInt(5, p_fileVersionID);

                l_stmt.execute();
            }
            finally {
                if (l_stmt!=null) {
                    l_stmt.close();
                    l_stmt=null;
                }
            }
        }
        catch(SQLException l_sqle) {
            throw new InternalException("RevisionSql:600", l_sqle);
        }
    }

}
