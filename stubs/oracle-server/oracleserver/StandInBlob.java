/*
 * Stands in for an Oracle server: a BLOB locator that getBLOB gives, holding the
 * bytes read. A BLOB of a row locked by SELECT ... FOR UPDATE writes setBytes
 * through to that row.
 */
package oracleserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.sql.BLOB;

/**
 * The calls OracleBlob makes: length, getBytes, setBytes and isOpen. Positions are one-based.
 */
final class StandInBlob extends BLOB
{
	/**
	 * @param p_bytes The bytes read.
	 * @param p_conn The H2 connection of the locked row, or null when the row is not locked.
	 * @param p_table The table of the locked row.
	 * @param p_column The BLOB column.
	 * @param p_rowId The H2 row id of the locked row.
	 */
	StandInBlob(byte[] p_bytes, Connection p_conn, String p_table, String p_column, long p_rowId)
	{
		super();
		m_bytes = p_bytes;
		m_conn = p_conn;
		m_table = p_table;
		m_column = p_column;
		m_rowId = p_rowId;
	}

	public long length()
	{
		return m_bytes.length;
	}

	public byte[] getBytes(long p_position, int p_length)
	{
		int l_start = (int) Math.min(p_position - 1, m_bytes.length);
		return Arrays.copyOfRange(m_bytes, l_start, (int) Math.min((long) l_start + p_length, m_bytes.length));
	}

	/**
	 * @return The bytes copied to the start of the buffer, or -1 when the position is past the end.
	 */
	public int getBytes(long p_position, int p_length, byte[] p_buffer)
	{
		if (p_position > m_bytes.length)
		{
			return -1;
		}
		byte[] l_bytes = getBytes(p_position, p_length);
		System.arraycopy(l_bytes, 0, p_buffer, 0, l_bytes.length);
		return l_bytes.length;
	}

	/**
	 * Writes bytes from a position, lengthening the BLOB as needed, and stores the new value in the
	 * locked row.
	 */
	public int setBytes(long p_position, byte[] p_bytes) throws SQLException
	{
		if (m_conn == null)
		{
			throw new SQLException("ORA-22920: row containing the LOB value is not locked", "99999", 22920);
		}
		int l_start = (int) p_position - 1;
		byte[] l_bytes = Arrays.copyOf(m_bytes, Math.max(m_bytes.length, l_start + p_bytes.length));
		System.arraycopy(p_bytes, 0, l_bytes, l_start, p_bytes.length);
		PreparedStatement l_stmt = m_conn.prepareStatement("UPDATE " + m_table + " SET \"" + m_column + "\" = ? WHERE _ROWID_ = ?");
		try
		{
			l_stmt.setBytes(1, l_bytes);
			l_stmt.setLong(2, m_rowId);
			l_stmt.executeUpdate();
		}
		finally
		{
			l_stmt.close();
		}
		m_bytes = l_bytes;
		return p_bytes.length;
	}

	/**
	 * Nothing opens the LOB explicitly (open is not answered), so it is never open.
	 */
	public boolean isOpen()
	{
		return false;
	}

	private byte[] m_bytes;
	private final Connection m_conn;
	private final String m_table;
	private final String m_column;
	private final long m_rowId;
}
