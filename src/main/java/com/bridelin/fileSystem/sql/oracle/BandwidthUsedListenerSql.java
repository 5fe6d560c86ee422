package com.bridelin.fileSystem.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
* database utilities for the BandwidthUsedListener class using Oracle
*/
public class BandwidthUsedListenerSql extends com.bridelin.fileSystem.sql.BandwidthUsedListenerSql
{
static
{
	ClassVersionCache.addClass( "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/fileSystem/sql/oracle/BandwidthUsedListenerSql.java#1 $" );
}

/**
 * Adds p_amount to one bandwidth row for the file being accessed. Within the current period the
 * bytes accumulate; once the period has run out, the period restarts at p_rightNow. The statement
 * commits the work itself.
 */
public void fileSystemBandwidth(JDBCConnection p_dbcon, Timestamp p_rightNow, int p_bandwidthInterval,
								long p_amount, int p_virtualServer, String p_tlDir, String p_slDir,
								String p_fullFilePath)
	throws InternalException
{
	PreparedStatement l_stmt = null;
	try
	{
		try
		{
			// Oracle date arithmetic counts in days, so ?/24 turns the interval in hours into
			// days; for example, 24 gives one day. SIGN gives -1 only while now is before
			// PERIOD_START plus the interval. Only the row with the highest BANDWIDTH_ID among all
			// the matches is updated. The matches are the top-level, second-level and full-path
			// entries, directories below p_slDir that contain the file, and the root, all of the
			// file's virtual server.
			l_stmt = p_dbcon.prepareStatement( 
				"UPDATE XYF_BANDWIDTH_USAGE " +
				"SET " +
					"PERIOD_START = " +
						"DECODE(SIGN(CAST(? AS DATE) - (PERIOD_START + (?/24))),-1,PERIOD_START,?), " +
					"BYTES_THIS_PERIOD = " +
						"DECODE(SIGN(CAST(? AS DATE) - (PERIOD_START + (?/24))),-1,BYTES_THIS_PERIOD + ?,?), " +
					"BYTES_TOTAL = BYTES_TOTAL + ? " + 
				" WHERE BANDWIDTH_ID = (" +
					"SELECT MAX(BANDWIDTH_ID) FROM " +
					" (SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE WHERE DIRECTORY = ? AND DIRECTORY_VIRTUAL_SERVER = ? " +
					" UNION ALL SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE WHERE DIRECTORY = ? AND DIRECTORY_VIRTUAL_SERVER = ? " +
					" UNION ALL SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE WHERE DIRECTORY = ? AND DIRECTORY_VIRTUAL_SERVER = ? " +
					" UNION ALL SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE WHERE DIRECTORY LIKE ? || N'/%' AND SUBSTR(?, 1, LENGTH(DIRECTORY) + 1) = DIRECTORY || N'/' AND DIRECTORY_VIRTUAL_SERVER = ? " +
					" UNION ALL SELECT BANDWIDTH_ID FROM XYF_BANDWIDTH_USAGE WHERE DIRECTORY = N'/' AND DIRECTORY_VIRTUAL_SERVER = ?))" );

			l_stmt.setTimestamp(1,p_rightNow);
			l_stmt.setInt(2,p_bandwidthInterval);
			l_stmt.setTimestamp(3,p_rightNow);
			l_stmt.setTimestamp(4,p_rightNow);
			l_stmt.setInt(5,p_bandwidthInterval);
			l_stmt.setLong(6,p_amount);
			// When a new period begins, BYTES_THIS_PERIOD is reset to this value, so a negative
			// amount starts the period at 0 rather than below it. BYTES_TOTAL still takes the
			// signed amount.
			if (p_amount < 0)
				{l_stmt.setLong(7,0);}
			else
				{l_stmt.setLong(7,p_amount);}
			l_stmt.setLong(8,p_amount);
			((JDBCPreparedStatement)l_stmt).setUTF8String(9,p_tlDir);
			l_stmt.setInt(10,p_virtualServer);
			((JDBCPreparedStatement)l_stmt).setUTF8String(11,p_slDir);
			l_stmt.setInt(12,p_virtualServer);
			((JDBCPreparedStatement)l_stmt).setUTF8String(13,p_fullFilePath);
			l_stmt.setInt(14,p_virtualServer);
			((JDBCPreparedStatement)l_stmt).setUTF8String(15,p_slDir);
			((JDBCPreparedStatement)l_stmt).setUTF8String(16,p_fullFilePath);
			l_stmt.setInt(17,p_virtualServer);
			l_stmt.setInt(18,p_virtualServer);

			l_stmt.executeUpdate();
			
			// Commits on the caller's connection, so any earlier uncommitted work on p_dbcon is
			// committed as well.
			p_dbcon.commit();
		}
		finally
		{
			if (l_stmt != null)
				l_stmt.close();
		}
	}
	catch (SQLException e)
		{throw new InternalException("BandwidthUsedListenerSql:20",e);}
}

} // end class
// end of file
