package com.bridelin.common.dbConnect.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.DBBinaryObjectStorage;
import com.bridelin.fileSystem.ByteWritingException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

/**
 * Implements access to the binary object storage for an Oracle BLOB
 * datatype. 
 */ 
public class OracleBlob extends DBBinaryObjectStorage
{

	/**
	 * Create an OracleBlob object using an Oracle BLOB object.
	 * @param p_blob An Oracle BLOB object.
	 * @param p_dbcon An Oracle JDBCConnection that produced the BLOB.
	 * @param p_chunkSize JDBCConnection property used to determine size of buffer.
	 */
	public OracleBlob (BLOB p_blob, OracleJDBCConnection p_dbcon, int p_chunkSize)
	{
		m_blob = p_blob;
		
		// The buffer is at most 32000 bytes; for smaller chunk sizes it is
		// rounded down to a whole multiple of the chunk size.
		m_preferredByteArraySize = 32000;
		// Chunk sizes of 32000 or more leave the buffer at 32000, which is less than one chunk.
		if (p_chunkSize < 32000)
		{
			// Whole chunks fit in 32000 bytes. With a chunk size of 8132: 32000/8132 = 3, so the
			// buffer is 3 * 8132 = 24396 bytes. With a chunk size of 1000 it is exactly 32000.
			m_preferredByteArraySize = (32000/p_chunkSize) * p_chunkSize;
		}

		m_dbcon = p_dbcon;
	}

	/**
	 * Get the size of the stored LOB object.
	 * @return The number of bytes stored in this object.
	 */
	public long getSize() throws InternalException
	{
		try
		{
			return m_blob.length();
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("OracleBlob:34");
		}
	}

	/**
	 * This method will write the developer-specified number of bytes from the start of the developer-
	 * specified offset into the LOB to the developer-specified OutputStream.
	 * @param p_startPosition The offset into the LOB data to start reading bytes from. This method
	 * assumes "bytewise" addressing rather than "characterwise."
	 * @param p_out An OutputStream that the bytes will be written to.
	 * @param p_maxLength The maximum number of bytes to write to the OutputStream.
	 * @return The running total of the copy, which starts at 1.
	 */
	public long getBytes (long p_startPosition, OutputStream p_out, long p_maxLength) throws ByteWritingException
	{
		long l_position = p_startPosition + 1;  // We're zero-based in the UI, but one-based in the DBase
		// The total starts at 1 to match the one-based position, so bytes written = l_total - 1.
		// The returned value is one more than the bytes copied. If p_maxLength is 0, the loop
		// never runs and 1 is returned.
		long l_total = 1;
		try {
			byte[] l_buf = new byte[m_preferredByteArraySize];
			int l_amountToRead = m_preferredByteArraySize;
			// The first read is capped at p_maxLength so a short request needs only one read.
			if (p_maxLength < m_preferredByteArraySize)
				l_amountToRead = (int)p_maxLength;
			int l_length = -1;
			while  (l_total <= p_maxLength)
			{
				l_length = m_blob.getBytes(l_position, l_amountToRead, l_buf);
				// The stored bytes ran out before p_maxLength was reached.
				if (l_length <= 0)
					break;
				p_out.write(l_buf, 0, l_length);
				l_total += l_length;
				l_position += l_length;
				// The +1 cancels the one-based start of l_total. Worked example with p_maxLength
				// 50000 and a 24396 buffer: reads of 24396, 24396 and 1208 bytes, then l_total is
				// 50001 and the loop stops.
				long l_amoutLeft = (p_maxLength + 1) - l_total;
				if (l_amoutLeft > m_preferredByteArraySize) 
					l_amountToRead = m_preferredByteArraySize;
				else
					l_amountToRead = (int)l_amoutLeft;
			}
		}
		catch (SocketException l_se)
		{
			// Each failure carries the running total, so the caller can tell how far the copy got.
			throw new ByteWritingException(l_total, l_se);
		}
		catch (IOException l_ioe)
		{
			throw new ByteWritingException(l_total, l_ioe);
		}
		catch (SQLException l_sqe)
		{
			throw new ByteWritingException(l_total, l_sqe);
		}

		return l_total;
	}

	/**
	 * Store a subset of the bytes stored in this object in p_bytes.
	 * @param p_position This is a logical-to-LOB offset into the stored 
	 * 	data.
	 * @param p_bytes The array into which the bytes are to be copied into.
	 * @param p_arrayPosition Target array position to insert data at.
	 * @param p_maxLength The maximum length to copy, starting at p_arrayPosition
	 * and increasing.
	 * @return The number of bytes read from the LOB.
	 */
	public int getBytes(long p_position, byte[] p_bytes, int p_arrayPosition, int p_maxLength) 
			throws InternalException
	{
		long l_position = p_position + 1;  // We're zero-based in the UI, but one-based in the DBase
		try
		{
			// The BLOB read always fills its array from index 0, so a nonzero target offset goes
			// through a temporary buffer.
			if (p_arrayPosition != 0)
			{
				// Read into a temporary buffer, then copy to the requested offset
				byte[] l_temp = new byte[p_maxLength];
				int l_return = m_blob.getBytes(l_position, p_maxLength, l_temp);
				System.arraycopy(l_temp, 0, p_bytes, p_arrayPosition, p_maxLength);
				return l_return;
			}
			else
				return m_blob.getBytes(l_position, p_maxLength, p_bytes);
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("OracleBlob:10", l_sqe);
		}
	}

	/**
	 * Put a given set of bytes into the LOB. The data will be written
	 * to the LOB starting from position p_position.
	 * @param p_position This is a logical-to-LOB offset into the stored 
	 * 	data.
	 * @param p_bytes The bytes to be put into this LOB.
	 */
	public void putBytes(long p_position, byte[] p_bytes) throws InternalException
	{
		// The commit flag is set before the write, so it stays set even if setBytes throws.
		m_dbcon.setNeedToCommit(true);
		
		long l_position = p_position + 1;  // We're zero-based in the UI, but one-based in the DBase
		try
		{
			m_blob.setBytes(l_position, p_bytes);
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("OracleBlob:30", l_sqe);
		}
	}

	/** 
	 * Returns a preferred array size for storing elements in a byte[].
	 * @return The preferred byte array size as int. Generally, this should be 
	 * the byte array size that is used to store chunks of BLOB data when 
	 * reading and writing.
	 */
	public int getPreferredByteArraySize()
	{
		return m_preferredByteArraySize;
	}

	/** 
	 * Open a binary object for reading. This does not include read-write; for that access,
	 * please use openBinaryObjectForWrite().
	 * @param p_blobRow The BLOB_ID of the row holding the binary object.
	 * @throws InternalException thrown if open call fails.
	 */
	public void openBinaryObjectForRead(int p_blobRow) throws InternalException
	{
		// Nothing to do for reading.
	}

	/** 
	 * Open a binary object for writing (read-write). If the BLOB is not open, its row
	 * is selected FOR UPDATE and the BLOB is replaced by the locked one. If the BLOB
	 * is already open, this has no effect.
	 * @param p_blobRow The BLOB_ID of the row holding the binary object.
	 */
	public void openBinaryObjectForWrite(int p_blobRow) throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		try
		{
			try
			{
				// An already open BLOB is kept as is, and no new row lock is taken.
				if (m_blob.isOpen() == false)
				{
					m_dbcon.setNeedToCommit(true);
					
					// FOR UPDATE locks the row for the rest of the transaction. The locator from
					// the locked row is the one later writes go through.
					l_stmt = m_dbcon.prepareStatement("SELECT DATA FROM XYF_BLOBS WHERE BLOB_ID = ? FOR UPDATE");
					l_stmt.setInt(1, p_blobRow);
					l_rset = l_stmt.executeQuery();
					l_rset.next();
					// getBLOB is Oracle-specific, so the driver's result set is unwrapped. This
					// cast only holds because m_dbcon's statements return OracleJDBCResultSet.
					m_blob = ((OracleResultSet)((OracleJDBCResultSet)l_rset).getInternalResultSet()).getBLOB(1);
				}
			}
			finally
			{
				// The locator is already stored in m_blob, so closing the result set and statement
				// here does not discard it.
				if (l_rset != null) l_rset.close();
				if (l_stmt != null) l_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("OracleBlob:192", l_sqe);
		}
	}
	
	/**
	 * Replaced by openBinaryObjectForWrite with the locator from the locked row.
	 */
	private BLOB m_blob;
	private int m_preferredByteArraySize;
	
	static
	{
		ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/dbConnect/oracle/OracleBlob.java#1 $");
	}
}
