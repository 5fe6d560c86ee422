/*
 * Finds one lock that expired before a given time and row-locks it, handing back the still-open
 * statement and result set in a wrapper for the caller to read.
 */
package com.bridelin.fileSystem.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * database utilities for the Lock class using Oracle
 */
public class LockSql extends com.bridelin.fileSystem.sql.LockSql
{
static
{
	ClassVersionCache.addClass( "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/fileSystem/sql/oracle/LockSql.java#1 $" );
}

public JDBCResultSetWrapper getExpiredLock( JDBCConnection p_dbcon, Timestamp p_rightNow ) 
	throws InternalException
{
	PreparedStatement l_pstmt = null;
	ResultSet l_rset = null;

	try
	{
		p_dbcon.setNeedToCommit(true);    

		// ROWNUM < 2 returns at most one expired lock per call.
		l_pstmt = p_dbcon.prepareStatement (
		"SELECT LOCK_ID FROM XYF_LOCKS WHERE EXPIRATION_DATE < ? AND ROWNUM < 2 FOR UPDATE ");

		l_pstmt.setTimestamp(1, p_rightNow);
		l_rset = l_pstmt.executeQuery();

		// The statement and result set are left open here; the wrapper carries them to the caller.
		return (p_dbcon.getJDBCResultSetWrapper(l_pstmt, l_rset));
	}
	catch(SQLException l_se)
	{
		// Closing errors are ignored so the original SQLException is the one reported.
		try{if(l_rset != null)l_rset.close();if(l_pstmt != null)l_pstmt.close();}
		catch(SQLException l_sqe2){}
		throw new InternalException("LockSql:61",l_se);
	}

}

}
//end of file
