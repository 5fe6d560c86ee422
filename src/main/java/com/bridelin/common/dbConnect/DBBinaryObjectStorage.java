package com.bridelin.common.dbConnect;

import com.bridelin.common.InternalException;
import com.bridelin.fileSystem.ByteWritingException;

import java.io.OutputStream;

/**
 * The content of one document, stored in the database. Positions are zero-based.
 */
public abstract class DBBinaryObjectStorage
{
	public abstract long getSize() throws InternalException;

	/**
	 * Writes up to p_maxLength bytes from p_startPosition to the stream.
	 */
	public abstract long getBytes(long p_startPosition, OutputStream p_out, long p_maxLength) throws ByteWritingException;

	/**
	 * Reads up to p_maxLength bytes from p_position into the array at p_arrayPosition.
	 */
	public abstract int getBytes(long p_position, byte[] p_bytes, int p_arrayPosition, int p_maxLength) throws InternalException;

	public abstract void putBytes(long p_position, byte[] p_bytes) throws InternalException;

	/**
	 * The size of the buffers in which the content is best read.
	 */
	public abstract int getPreferredByteArraySize();

	public abstract void openBinaryObjectForRead(int p_blobRow) throws InternalException;

	public abstract void openBinaryObjectForWrite(int p_blobRow) throws InternalException;

	protected JDBCConnection m_dbcon;
}
