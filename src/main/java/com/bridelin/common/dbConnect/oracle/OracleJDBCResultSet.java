package com.bridelin.common.dbConnect.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.DBBinaryObjectStorage;
import com.bridelin.common.dbConnect.JDBCResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.jdbc.OracleResultSet;

/**
 * The implementation of a class JDBCResultSet overloading a minimal set of methods from the default
 * JDBC 2.0 implementation. This is just a pass-through class; however data is recorded for calling
 * ResultSet methods.
 *
 */ 
public class OracleJDBCResultSet extends JDBCResultSet
{

	/**
	 * Returns an instance of a class that supports reading and writing
	 * the specified column in this result set. This is NOT part of the sun
	 * specification, and is strictly for use with read/write access.
	 * @param columnIndex The column to find the BLOB for.
	 * @return An object that can read/write BLOB data.
	 */
	public DBBinaryObjectStorage getDBBinaryObjectStorage(int columnIndex) throws SQLException
	{
		// m_rset must be the Oracle driver's result set. The connection's chunk size sets the
		// OracleBlob buffer size.
		return new OracleBlob(((OracleResultSet)m_rset).getBLOB(columnIndex), m_dbcon, m_dbcon.getChunkSize());
	}

	/** 
	 * Retrieves the value of the designated column in the current row 
     * of this ResultSet object as a java.sql.Timestamp object.
	 * @see ResultSet#getTimestamp(int)
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the result is null
     * @exception SQLException if the columnIndex is not valid; if a 
     *     database access error occurs; or if this method is called on a 
     *     closed result set 
	 */
    public java.sql.Timestamp getTimestamp(int columnIndex)
		throws java.sql.SQLException 
		{
		// Reads with the same GMT calendar used when the statement binds timestamps, so stored
		// values round-trip unchanged.
		return m_rset.getTimestamp(columnIndex, m_dbcon.getGMTCalendar());
		}


	/** 
	 * Retrieves the value of the designated column in the current row 
     * of this ResultSet object as a java.sql.Timestamp object.
	 * @see ResultSet#getTimestamp(String)
     * @param columnName the name of the column
     * @return the column value; if the value is SQL NULL, the result is null
     * @exception SQLException if the columnName is not valid; if a 
     *     database access error occurs; or if this method is called on a 
     *     closed result set 
	 */
    public java.sql.Timestamp getTimestamp(String columnName)
		throws java.sql.SQLException 
		{
		// Uses the same GMT calendar as the column-index version.
		return m_rset.getTimestamp(columnName, m_dbcon.getGMTCalendar());
		}


	/* ===== End overloaded methods  ======== */

	protected OracleJDBCResultSet(ResultSet p_rset, OracleJDBCConnection p_dbcon)
	{
		super(p_rset);
		// Kept as OracleJDBCConnection so getChunkSize and getGMTCalendar can be called without
		// casting.
		m_dbcon = p_dbcon;
	}

	/**
	 * Gets the internal ResultSet that this wraps. Be careful using this; it will bypass
	 * this wrapper.
	 * @return The ResultSet wrapped by this JDBCResultSet
	 */
	protected ResultSet getInternalResultSet()
	{
		// OracleBlob.openBinaryObjectForWrite calls this to reach the driver's getBLOB.
		return m_rset;
	}

	private OracleJDBCConnection m_dbcon;

	
	static 
	{
		ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/dbConnect/oracle/OracleJDBCResultSet.java#1 $");
	} 

}
