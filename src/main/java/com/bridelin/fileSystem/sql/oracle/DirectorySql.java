package com.bridelin.fileSystem.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.JDBCUtil;
import com.bridelin.fileSystem.EntryMissingException;
import com.bridelin.storageServer.api.FileSystemUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* database utilities for the Directory class using Oracle
*/
public class DirectorySql extends com.bridelin.fileSystem.sql.DirectorySql
{
static
{
	ClassVersionCache.addClass( "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/fileSystem/sql/oracle/DirectorySql.java#2 $" );
}

/**
* Loads available quota directly from the database for the given directory and each of its
* parent directories. This method does not do a SELECT FOR UPDATE on the directory entries
* it finds since more then 1 directory entry may be returned by the query
*
* @return the first column is -1 if there is no quota applied to a directory
*/
public JDBCResultSetWrapper getAvailableQuota(JDBCConnection p_dbcon, int p_fileID, String p_direntName, int p_virtualServer)
	throws InternalException
{
	PreparedStatement l_stmt = null;
	ResultSet l_rset = null;
	try {

		// A NULL quota is reported as -1. The third column is the sum of pending size offsets,
		// which is NULL when the directory has none.
		StringBuffer l_strbuf = new StringBuffer("SELECT CASE WHEN XF.QUOTA IS NULL THEN -1 ELSE XF.QUOTA END, XF.FILE_SIZE, ");
		l_strbuf.append(" (SELECT /*+ INDEX(XU XYF_URLS_U1 XYF_URLS_N1) INDEX(XF XYF_FILES_U1) */ SUM(XO.FILE_SIZE) ");
		l_strbuf.append(" FROM XYF_SIZE_OFFSET XO WHERE XO.FILE_ID = XF.FILE_ID), ");
		l_strbuf.append(" XF.FILE_ID, XU.FULL_PATH ");
		l_strbuf.append(" FROM XYF_FILES XF, XYF_URLS XU ");
		l_strbuf.append(" WHERE XF.FILE_ID = XU.FILE_ID ");
		l_strbuf.append(" AND XU.VIRTUAL_SERVER = ? ");
		l_strbuf.append(" AND XF.FILE_TYPE_CODE = 'D' ");
		
		String l_binds[] = new String[0];
		
		// Null, empty and single-character names such as "/" add no path filter, so every
		// directory on the virtual server is returned.
		if (p_direntName != null && p_direntName.length() > 1)
		{
			// Break the dirName into its individual directory entries
			String l_dirsToFind[] = FileSystemUtil.parseName(p_direntName);
			if (l_dirsToFind.length > 0)
			{
				if (l_dirsToFind.length == 1) l_strbuf.append(" AND XU.FULL_PATH = ");
				else l_strbuf.append(" AND XU.FULL_PATH IN ( ");

				// Go through the list of strings and put them into the prepared statement's strings to bind
				String currentName = "";
				l_binds = new String[l_dirsToFind.length];

				for (int i=0;i<l_dirsToFind.length;i++)
				{
					// This builds each ancestor path cumulatively. If parseName gives a, b, c, the
					// binds are /a, /a/b and /a/b/c.
					currentName += "/" + l_dirsToFind[i];
					
					if (i == l_dirsToFind.length-1) l_strbuf.append("? ");
					else l_strbuf.append("?, ");

					l_binds[i] = currentName; // completed string, not ?
				}

				if (l_dirsToFind.length > 1) l_strbuf.append(")");
			}
		}

		l_stmt = p_dbcon.prepareStatement(l_strbuf.toString());
		l_stmt.setInt(1,p_virtualServer);

		// Bind 1 is the virtual server, so the path binds start at index 2 in the order they were
		// appended.
		for (int i = 0;i<l_binds.length;i++)
		{
			((JDBCPreparedStatement)l_stmt).setUTF8String(i+2,l_binds[i]);
		}

		l_rset = l_stmt.executeQuery();
		// On success the statement and result set are not closed here; they pass to the wrapper
		// for the caller to close.
		return p_dbcon.getJDBCResultSetWrapper(l_stmt,l_rset);
	}
	catch (SQLException l_sqe)
	{
		try {

			if (l_rset != null) l_rset.close();
			if (l_stmt != null) l_stmt.close();

		} catch (SQLException l_sqe2) {}

		throw new InternalException("DirectorySql:10",l_sqe);
	}
}

/**
 * Takes row locks FOR UPDATE on the directory and on every entry whose path lies below it. The
 * locks last until the transaction ends, not until the statement closes.
 */
public void lockDBDepthInfinity(JDBCConnection p_dbcon, int p_vsID, String p_directoryName) throws InternalException
{
	ResultSet l_rset = null;
	PreparedStatement l_stmt = null;

	try
	{
		try
		{
			l_stmt = p_dbcon.prepareStatement("SELECT -1 FROM XYF_FILES WHERE FILE_ID IN " +
												" (SELECT FILE_ID " +
												" FROM XYF_URLS XU WHERE VIRTUAL_SERVER = ? " +
												"AND (FULL_PATH = ? OR " +
												" FULL_PATH LIKE ? || N'/%' ESCAPE N'\\')) FOR UPDATE");
			l_stmt.setInt(1,p_vsID);
			((JDBCPreparedStatement)l_stmt).setUTF8String(2,p_directoryName);
			((JDBCPreparedStatement)l_stmt).setUTF8String(3,JDBCUtil.escapeStandardLikeString(p_directoryName));
			l_rset = l_stmt.executeQuery();

			// No row locked means neither the directory nor anything beneath it exists any more.
			if (!l_rset.next())
			{
				throw new EntryMissingException("DirectorySql:139 -- The Entry you are attempting to lock no longer exists.  " +
												"This is usually due to a race condition between two threads. To stop this case " +
												"you need to use the p_lockDBRow = true in FileSystem.get() and find() before " +
												"the call you are attempting to make to ensure you have a lock on the entire object.");
			}
		}
		finally
		{
			if (l_rset != null)
				l_rset.close();
			if (l_stmt != null)
				l_stmt.close();
		}
	}
	catch(SQLException l_se)
	{
		throw new InternalException("DirectorySql:20",l_se);
	}
}

} // end class
// end of file
