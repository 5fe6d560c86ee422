/*
 * Decorates a JDBC ResultSet: the constructor keeps one wrapped result set in m_rset, and every
 * concrete method passes its arguments unchanged to the same-named method on it, returning its
 * result and letting any SQLException propagate. Only the two single-argument getTimestamp
 * overloads, by index and by label, stay abstract, so a concrete subclass decides how plain
 * timestamps are read. Cursor moves, other reads, updates and metadata calls behave exactly as the
 * wrapped driver's. The wrapper keeps no state beyond that one reference, so cursor position,
 * pending updates and closed status all live in the wrapped object and are shared with anything
 * else holding it.
 */
package com.bridelin.common.dbConnect;

import java.sql.*;

/**
 * Wraps a real ResultSet and passes every call through to it. The database-specific subclass
 * supplies what stays abstract here.
 */
public abstract class JDBCResultSet implements ResultSet
{
	/**
	 * Wraps the true ResultSet.
	 * @param p_rset The true ResultSet to wrap.
	 */
	public JDBCResultSet(ResultSet p_rset)
	{
		// The argument is stored as is, with no null check and no copy, so the wrapper and the
		// caller share one cursor. Moving it through either object moves it for both. A null
		// argument is accepted here, but every forwarding call later fails with a
		// NullPointerException.
		m_rset = p_rset;
	}

	/**
	 * Left to the subclass, which reads the column at this 1-based index, typically through
	 * m_rset. The Calendar overloads further down do not route through this method, so changing
	 * timestamp handling here leaves them reading straight from the driver.
	 */
	public abstract Timestamp getTimestamp(int p_columnIndex) throws SQLException;

	/**
	 * The by-label counterpart of the abstract index overload; a subclass must implement both.
	 * Callers that read timestamps by name reach this method and never the index version.
	 */
	public abstract Timestamp getTimestamp(String p_columnName) throws SQLException;

	/**
	 * Uses JDBC numbering: positive counts from the first row, negative from the last, and 0 moves
	 * before the first row. With 5 rows, absolute(-2) lands on row 4 and returns true, while
	 * absolute(7) leaves the cursor after the last row and returns false.
	 */
	public boolean absolute(int p_arg) throws SQLException
	{
		return m_rset.absolute(p_arg);
	}

	public void afterLast() throws SQLException
	{
		m_rset.afterLast();
	}

	public void beforeFirst() throws SQLException
	{
		m_rset.beforeFirst();
	}

	/**
	 * Drops updates made to the current row through the update methods below, but only if
	 * updateRow has not yet sent them. It does nothing useful on the insert row.
	 */
	public void cancelRowUpdates() throws SQLException
	{
		m_rset.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException
	{
		m_rset.clearWarnings();
	}

	/**
	 * Closes the wrapped result set itself, not just this wrapper. The reference is kept
	 * afterwards, so later calls still reach the closed object, and the driver decides how they
	 * fail; isClosed then reports true.
	 */
	public void close() throws SQLException
	{
		m_rset.close();
	}

	/**
	 * Removes the current row from the result set and from the underlying table, so it needs an
	 * updatable result set and a current row.
	 */
	public void deleteRow() throws SQLException
	{
		m_rset.deleteRow();
	}

	/**
	 * Maps a column label to its 1-based index; the driver does the lookup, including how letter
	 * case and duplicate labels are handled.
	 */
	public int findColumn(String p_arg) throws SQLException
	{
		return m_rset.findColumn(p_arg);
	}

	public boolean first() throws SQLException
	{
		return m_rset.first();
	}

	public Array getArray(String p_arg) throws SQLException
	{
		return m_rset.getArray(p_arg);
	}

	public Array getArray(int p_arg) throws SQLException
	{
		return m_rset.getArray(p_arg);
	}

	/**
	 * Per the ResultSet contract, a returned stream must be read completely before any other
	 * column is fetched; a later getter call on the same row may close it.
	 */
	public java.io.InputStream getAsciiStream(String p_arg) throws SQLException
	{
		return m_rset.getAsciiStream(p_arg);
	}

	public java.io.InputStream getAsciiStream(int p_arg) throws SQLException
	{
		return m_rset.getAsciiStream(p_arg);
	}

	/**
	 * The int argument is the number of digits wanted to the right of the decimal point. The
	 * overloads without it return the value at the scale the driver reports.
	 */
	public java.math.BigDecimal getBigDecimal(String p_arg0, int p_arg1) throws SQLException
	{
		return m_rset.getBigDecimal(p_arg0, p_arg1);
	}

	public java.math.BigDecimal getBigDecimal(String p_arg) throws SQLException
	{
		return m_rset.getBigDecimal(p_arg);
	}

	public java.math.BigDecimal getBigDecimal(int p_arg0, int p_arg1) throws SQLException
	{
		return m_rset.getBigDecimal(p_arg0, p_arg1);
	}

	public java.math.BigDecimal getBigDecimal(int p_arg) throws SQLException
	{
		return m_rset.getBigDecimal(p_arg);
	}

	public java.io.InputStream getBinaryStream(String p_arg) throws SQLException
	{
		return m_rset.getBinaryStream(p_arg);
	}

	public java.io.InputStream getBinaryStream(int p_arg) throws SQLException
	{
		return m_rset.getBinaryStream(p_arg);
	}

	public Blob getBlob(String p_arg) throws SQLException
	{
		return m_rset.getBlob(p_arg);
	}

	public Blob getBlob(int p_arg) throws SQLException
	{
		return m_rset.getBlob(p_arg);
	}

	/**
	 * As with every primitive getter here, SQL NULL comes back as false or 0, so only a wasNull
	 * call made straight afterwards can tell a stored zero or false from NULL.
	 */
	public boolean getBoolean(String p_arg) throws SQLException
	{
		return m_rset.getBoolean(p_arg);
	}

	public boolean getBoolean(int p_arg) throws SQLException
	{
		return m_rset.getBoolean(p_arg);
	}

	public byte getByte(String p_arg) throws SQLException
	{
		return m_rset.getByte(p_arg);
	}

	public byte getByte(int p_arg) throws SQLException
	{
		return m_rset.getByte(p_arg);
	}

	public byte[] getBytes(String p_arg) throws SQLException
	{
		return m_rset.getBytes(p_arg);
	}

	public byte[] getBytes(int p_arg) throws SQLException
	{
		return m_rset.getBytes(p_arg);
	}

	public java.io.Reader getCharacterStream(String p_arg) throws SQLException
	{
		return m_rset.getCharacterStream(p_arg);
	}

	public java.io.Reader getCharacterStream(int p_arg) throws SQLException
	{
		return m_rset.getCharacterStream(p_arg);
	}

	public Clob getClob(String p_arg) throws SQLException
	{
		return m_rset.getClob(p_arg);
	}

	public Clob getClob(int p_arg) throws SQLException
	{
		return m_rset.getClob(p_arg);
	}

	public int getConcurrency() throws SQLException
	{
		return m_rset.getConcurrency();
	}

	public String getCursorName() throws SQLException
	{
		return m_rset.getCursorName();
	}

	/**
	 * The Calendar supplies the time zone the driver uses to build the date when the column stores
	 * none; the overload without it uses the driver's default.
	 */
	public Date getDate(String p_arg0, java.util.Calendar p_arg1) throws SQLException
	{
		return m_rset.getDate(p_arg0, p_arg1);
	}

	public Date getDate(String p_arg) throws SQLException
	{
		return m_rset.getDate(p_arg);
	}

	public Date getDate(int p_arg0, java.util.Calendar p_arg1) throws SQLException
	{
		return m_rset.getDate(p_arg0, p_arg1);
	}

	public Date getDate(int p_arg) throws SQLException
	{
		return m_rset.getDate(p_arg);
	}

	public double getDouble(String p_arg) throws SQLException
	{
		return m_rset.getDouble(p_arg);
	}

	public double getDouble(int p_arg) throws SQLException
	{
		return m_rset.getDouble(p_arg);
	}

	public int getFetchDirection() throws SQLException
	{
		return m_rset.getFetchDirection();
	}

	public int getFetchSize() throws SQLException
	{
		return m_rset.getFetchSize();
	}

	public float getFloat(String p_arg) throws SQLException
	{
		return m_rset.getFloat(p_arg);
	}

	public float getFloat(int p_arg) throws SQLException
	{
		return m_rset.getFloat(p_arg);
	}

	public int getHoldability() throws SQLException
	{
		return m_rset.getHoldability();
	}

	public int getInt(String p_arg) throws SQLException
	{
		return m_rset.getInt(p_arg);
	}

	public int getInt(int p_arg) throws SQLException
	{
		return m_rset.getInt(p_arg);
	}

	public long getLong(String p_arg) throws SQLException
	{
		return m_rset.getLong(p_arg);
	}

	public long getLong(int p_arg) throws SQLException
	{
		return m_rset.getLong(p_arg);
	}

	/**
	 * Returns the driver's metadata object, so column counts, names and types describe the wrapped
	 * result set.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return m_rset.getMetaData();
	}

	public java.io.Reader getNCharacterStream(String p_arg) throws SQLException
	{
		return m_rset.getNCharacterStream(p_arg);
	}

	public java.io.Reader getNCharacterStream(int p_arg) throws SQLException
	{
		return m_rset.getNCharacterStream(p_arg);
	}

	public NClob getNClob(String p_arg) throws SQLException
	{
		return m_rset.getNClob(p_arg);
	}

	public NClob getNClob(int p_arg) throws SQLException
	{
		return m_rset.getNClob(p_arg);
	}

	public String getNString(String p_arg) throws SQLException
	{
		return m_rset.getNString(p_arg);
	}

	public String getNString(int p_arg) throws SQLException
	{
		return m_rset.getNString(p_arg);
	}

	/**
	 * Asks the driver to convert the column to the requested class; whether a given conversion is
	 * supported depends on the driver, and an unsupported one surfaces as a SQLException.
	 */
	public <T> T getObject(String p_arg0, Class<T> p_arg1) throws SQLException
	{
		return m_rset.getObject(p_arg0, p_arg1);
	}

	public Object getObject(String p_arg0, java.util.Map<String,Class<?>> p_arg1) throws SQLException
	{
		return m_rset.getObject(p_arg0, p_arg1);
	}

	public Object getObject(String p_arg) throws SQLException
	{
		return m_rset.getObject(p_arg);
	}

	public <T> T getObject(int p_arg0, Class<T> p_arg1) throws SQLException
	{
		return m_rset.getObject(p_arg0, p_arg1);
	}

	public Object getObject(int p_arg0, java.util.Map<String,Class<?>> p_arg1) throws SQLException
	{
		return m_rset.getObject(p_arg0, p_arg1);
	}

	public Object getObject(int p_arg) throws SQLException
	{
		return m_rset.getObject(p_arg);
	}

	public Ref getRef(String p_arg) throws SQLException
	{
		return m_rset.getRef(p_arg);
	}

	public Ref getRef(int p_arg) throws SQLException
	{
		return m_rset.getRef(p_arg);
	}

	public RowId getRowId(String p_arg) throws SQLException
	{
		return m_rset.getRowId(p_arg);
	}

	public RowId getRowId(int p_arg) throws SQLException
	{
		return m_rset.getRowId(p_arg);
	}

	/**
	 * Returns the 1-based number of the current row, or 0 when there is none, for example before
	 * next has first been called or after the last row.
	 */
	public int getRow() throws SQLException
	{
		return m_rset.getRow();
	}

	public SQLXML getSQLXML(String p_arg) throws SQLException
	{
		return m_rset.getSQLXML(p_arg);
	}

	public SQLXML getSQLXML(int p_arg) throws SQLException
	{
		return m_rset.getSQLXML(p_arg);
	}

	public short getShort(String p_arg) throws SQLException
	{
		return m_rset.getShort(p_arg);
	}

	public short getShort(int p_arg) throws SQLException
	{
		return m_rset.getShort(p_arg);
	}

	/**
	 * Returns the statement that produced the wrapped result set, so a caller gets the driver's
	 * statement rather than anything tied to this wrapper.
	 */
	public Statement getStatement() throws SQLException
	{
		return m_rset.getStatement();
	}

	public String getString(String p_arg) throws SQLException
	{
		return m_rset.getString(p_arg);
	}

	public String getString(int p_arg) throws SQLException
	{
		return m_rset.getString(p_arg);
	}

	public Time getTime(String p_arg0, java.util.Calendar p_arg1) throws SQLException
	{
		return m_rset.getTime(p_arg0, p_arg1);
	}

	public Time getTime(String p_arg) throws SQLException
	{
		return m_rset.getTime(p_arg);
	}

	public Time getTime(int p_arg0, java.util.Calendar p_arg1) throws SQLException
	{
		return m_rset.getTime(p_arg0, p_arg1);
	}

	public Time getTime(int p_arg) throws SQLException
	{
		return m_rset.getTime(p_arg);
	}

	/**
	 * Not abstract, unlike the single-argument overloads: Calendar-based timestamp reads by label
	 * go straight to the driver and skip any conversion a subclass adds.
	 */
	public Timestamp getTimestamp(String p_arg0, java.util.Calendar p_arg1) throws SQLException
	{
		return m_rset.getTimestamp(p_arg0, p_arg1);
	}

	/**
	 * Same as the by-label Calendar variant: the index form also goes straight to m_rset,
	 * bypassing the subclass's getTimestamp.
	 */
	public Timestamp getTimestamp(int p_arg0, java.util.Calendar p_arg1) throws SQLException
	{
		return m_rset.getTimestamp(p_arg0, p_arg1);
	}

	public int getType() throws SQLException
	{
		return m_rset.getType();
	}

	public java.net.URL getURL(String p_arg) throws SQLException
	{
		return m_rset.getURL(p_arg);
	}

	public java.net.URL getURL(int p_arg) throws SQLException
	{
		return m_rset.getURL(p_arg);
	}

	public java.io.InputStream getUnicodeStream(String p_arg) throws SQLException
	{
		return m_rset.getUnicodeStream(p_arg);
	}

	public java.io.InputStream getUnicodeStream(int p_arg) throws SQLException
	{
		return m_rset.getUnicodeStream(p_arg);
	}

	/**
	 * Returns the driver's warning chain for this result set; the chain is cleared automatically
	 * each time a new row is read, and also by clearWarnings.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return m_rset.getWarnings();
	}

	/**
	 * Valid only after moveToInsertRow; sends the values set with the update methods as a new row,
	 * and the cursor stays on the insert row.
	 */
	public void insertRow() throws SQLException
	{
		m_rset.insertRow();
	}

	public boolean isAfterLast() throws SQLException
	{
		return m_rset.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException
	{
		return m_rset.isBeforeFirst();
	}

	public boolean isClosed() throws SQLException
	{
		return m_rset.isClosed();
	}

	public boolean isFirst() throws SQLException
	{
		return m_rset.isFirst();
	}

	public boolean isLast() throws SQLException
	{
		return m_rset.isLast();
	}

	/**
	 * Answered by the wrapped object alone, so the question is whether the driver's result set
	 * wraps the given class; this wrapper's own type plays no part.
	 */
	public boolean isWrapperFor(Class<?> p_arg) throws SQLException
	{
		return m_rset.isWrapperFor(p_arg);
	}

	public boolean last() throws SQLException
	{
		return m_rset.last();
	}

	public void moveToCurrentRow() throws SQLException
	{
		m_rset.moveToCurrentRow();
	}

	/**
	 * Moves to the special insert row while the driver remembers the current position, which
	 * moveToCurrentRow restores. Set columns with the update methods, then call insertRow.
	 */
	public void moveToInsertRow() throws SQLException
	{
		m_rset.moveToInsertRow();
	}

	/**
	 * A new result set starts before the first row, so the first call makes row 1 current. It
	 * returns false once the cursor moves past the last row; an empty result set returns false on
	 * the first call.
	 */
	public boolean next() throws SQLException
	{
		return m_rset.next();
	}

	public boolean previous() throws SQLException
	{
		return m_rset.previous();
	}

	public void refreshRow() throws SQLException
	{
		m_rset.refreshRow();
	}

	/**
	 * Moves by an offset from the current row: from row 3, relative(-2) lands on row 1,
	 * relative(0) stays put, and relative(1) acts like next. Moving past either end leaves the
	 * cursor outside the rows and returns false.
	 */
	public boolean relative(int p_arg) throws SQLException
	{
		return m_rset.relative(p_arg);
	}

	public boolean rowDeleted() throws SQLException
	{
		return m_rset.rowDeleted();
	}

	public boolean rowInserted() throws SQLException
	{
		return m_rset.rowInserted();
	}

	public boolean rowUpdated() throws SQLException
	{
		return m_rset.rowUpdated();
	}

	/**
	 * Only a hint to the driver. A forward-only result set accepts just the forward direction and
	 * raises a SQLException for the others.
	 */
	public void setFetchDirection(int p_arg) throws SQLException
	{
		m_rset.setFetchDirection(p_arg);
	}

	/**
	 * Hints how many rows the driver fetches per round trip; 0 lets the driver choose.
	 */
	public void setFetchSize(int p_arg) throws SQLException
	{
		m_rset.setFetchSize(p_arg);
	}

	/**
	 * Forwarded like isWrapperFor, so asking for this wrapper's own class is decided by the
	 * driver, not by this object.
	 */
	public <T> T unwrap(Class<T> p_arg) throws SQLException
	{
		return m_rset.unwrap(p_arg);
	}

	public void updateArray(String p_arg0, Array p_arg1) throws SQLException
	{
		m_rset.updateArray(p_arg0, p_arg1);
	}

	public void updateArray(int p_arg0, Array p_arg1) throws SQLException
	{
		m_rset.updateArray(p_arg0, p_arg1);
	}

	/**
	 * The int and long length overloads go to the driver's matching overloads separately; the
	 * length is the number of bytes the driver reads from the stream.
	 */
	public void updateAsciiStream(String p_arg0, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateAsciiStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateAsciiStream(String p_arg0, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateAsciiStream(p_arg0, p_arg1, p_arg2);
	}

	/**
	 * Without a length the driver reads the stream until it ends.
	 */
	public void updateAsciiStream(String p_arg0, java.io.InputStream p_arg1) throws SQLException
	{
		m_rset.updateAsciiStream(p_arg0, p_arg1);
	}

	public void updateAsciiStream(int p_arg0, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateAsciiStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateAsciiStream(int p_arg0, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateAsciiStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateAsciiStream(int p_arg0, java.io.InputStream p_arg1) throws SQLException
	{
		m_rset.updateAsciiStream(p_arg0, p_arg1);
	}

	public void updateBigDecimal(String p_arg0, java.math.BigDecimal p_arg1) throws SQLException
	{
		m_rset.updateBigDecimal(p_arg0, p_arg1);
	}

	public void updateBigDecimal(int p_arg0, java.math.BigDecimal p_arg1) throws SQLException
	{
		m_rset.updateBigDecimal(p_arg0, p_arg1);
	}

	public void updateBinaryStream(String p_arg0, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateBinaryStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateBinaryStream(String p_arg0, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateBinaryStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateBinaryStream(String p_arg0, java.io.InputStream p_arg1) throws SQLException
	{
		m_rset.updateBinaryStream(p_arg0, p_arg1);
	}

	public void updateBinaryStream(int p_arg0, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateBinaryStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateBinaryStream(int p_arg0, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateBinaryStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateBinaryStream(int p_arg0, java.io.InputStream p_arg1) throws SQLException
	{
		m_rset.updateBinaryStream(p_arg0, p_arg1);
	}

	public void updateBlob(String p_arg0, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateBlob(p_arg0, p_arg1, p_arg2);
	}

	public void updateBlob(String p_arg0, java.io.InputStream p_arg1) throws SQLException
	{
		m_rset.updateBlob(p_arg0, p_arg1);
	}

	public void updateBlob(String p_arg0, Blob p_arg1) throws SQLException
	{
		m_rset.updateBlob(p_arg0, p_arg1);
	}

	public void updateBlob(int p_arg0, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateBlob(p_arg0, p_arg1, p_arg2);
	}

	public void updateBlob(int p_arg0, java.io.InputStream p_arg1) throws SQLException
	{
		m_rset.updateBlob(p_arg0, p_arg1);
	}

	public void updateBlob(int p_arg0, Blob p_arg1) throws SQLException
	{
		m_rset.updateBlob(p_arg0, p_arg1);
	}

	/**
	 * Like every update method, this only changes the current row or the insert row in the wrapped
	 * result set; the database sees it only after updateRow or insertRow.
	 */
	public void updateBoolean(String p_arg0, boolean p_arg1) throws SQLException
	{
		m_rset.updateBoolean(p_arg0, p_arg1);
	}

	public void updateBoolean(int p_arg0, boolean p_arg1) throws SQLException
	{
		m_rset.updateBoolean(p_arg0, p_arg1);
	}

	public void updateByte(String p_arg0, byte p_arg1) throws SQLException
	{
		m_rset.updateByte(p_arg0, p_arg1);
	}

	public void updateByte(int p_arg0, byte p_arg1) throws SQLException
	{
		m_rset.updateByte(p_arg0, p_arg1);
	}

	public void updateBytes(String p_arg0, byte[] p_arg1) throws SQLException
	{
		m_rset.updateBytes(p_arg0, p_arg1);
	}

	public void updateBytes(int p_arg0, byte[] p_arg1) throws SQLException
	{
		m_rset.updateBytes(p_arg0, p_arg1);
	}

	public void updateCharacterStream(String p_arg0, java.io.Reader p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateCharacterStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateCharacterStream(String p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateCharacterStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateCharacterStream(String p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateCharacterStream(p_arg0, p_arg1);
	}

	public void updateCharacterStream(int p_arg0, java.io.Reader p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateCharacterStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateCharacterStream(int p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateCharacterStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateCharacterStream(int p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateCharacterStream(p_arg0, p_arg1);
	}

	public void updateClob(String p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateClob(p_arg0, p_arg1, p_arg2);
	}

	public void updateClob(String p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateClob(p_arg0, p_arg1);
	}

	public void updateClob(String p_arg0, Clob p_arg1) throws SQLException
	{
		m_rset.updateClob(p_arg0, p_arg1);
	}

	public void updateClob(int p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateClob(p_arg0, p_arg1, p_arg2);
	}

	public void updateClob(int p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateClob(p_arg0, p_arg1);
	}

	public void updateClob(int p_arg0, Clob p_arg1) throws SQLException
	{
		m_rset.updateClob(p_arg0, p_arg1);
	}

	public void updateDate(String p_arg0, Date p_arg1) throws SQLException
	{
		m_rset.updateDate(p_arg0, p_arg1);
	}

	public void updateDate(int p_arg0, Date p_arg1) throws SQLException
	{
		m_rset.updateDate(p_arg0, p_arg1);
	}

	public void updateDouble(String p_arg0, double p_arg1) throws SQLException
	{
		m_rset.updateDouble(p_arg0, p_arg1);
	}

	public void updateDouble(int p_arg0, double p_arg1) throws SQLException
	{
		m_rset.updateDouble(p_arg0, p_arg1);
	}

	public void updateFloat(String p_arg0, float p_arg1) throws SQLException
	{
		m_rset.updateFloat(p_arg0, p_arg1);
	}

	public void updateFloat(int p_arg0, float p_arg1) throws SQLException
	{
		m_rset.updateFloat(p_arg0, p_arg1);
	}

	public void updateInt(String p_arg0, int p_arg1) throws SQLException
	{
		m_rset.updateInt(p_arg0, p_arg1);
	}

	public void updateInt(int p_arg0, int p_arg1) throws SQLException
	{
		m_rset.updateInt(p_arg0, p_arg1);
	}

	public void updateLong(String p_arg0, long p_arg1) throws SQLException
	{
		m_rset.updateLong(p_arg0, p_arg1);
	}

	public void updateLong(int p_arg0, long p_arg1) throws SQLException
	{
		m_rset.updateLong(p_arg0, p_arg1);
	}

	public void updateNCharacterStream(String p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateNCharacterStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateNCharacterStream(String p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateNCharacterStream(p_arg0, p_arg1);
	}

	public void updateNCharacterStream(int p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateNCharacterStream(p_arg0, p_arg1, p_arg2);
	}

	public void updateNCharacterStream(int p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateNCharacterStream(p_arg0, p_arg1);
	}

	public void updateNClob(String p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateNClob(p_arg0, p_arg1, p_arg2);
	}

	public void updateNClob(String p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateNClob(p_arg0, p_arg1);
	}

	public void updateNClob(String p_arg0, NClob p_arg1) throws SQLException
	{
		m_rset.updateNClob(p_arg0, p_arg1);
	}

	public void updateNClob(int p_arg0, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		m_rset.updateNClob(p_arg0, p_arg1, p_arg2);
	}

	public void updateNClob(int p_arg0, java.io.Reader p_arg1) throws SQLException
	{
		m_rset.updateNClob(p_arg0, p_arg1);
	}

	public void updateNClob(int p_arg0, NClob p_arg1) throws SQLException
	{
		m_rset.updateNClob(p_arg0, p_arg1);
	}

	public void updateNString(String p_arg0, String p_arg1) throws SQLException
	{
		m_rset.updateNString(p_arg0, p_arg1);
	}

	public void updateNString(int p_arg0, String p_arg1) throws SQLException
	{
		m_rset.updateNString(p_arg0, p_arg1);
	}

	/**
	 * Sets the column to SQL NULL in the pending row values, with the same updateRow or insertRow
	 * step needed before the database sees it.
	 */
	public void updateNull(String p_arg) throws SQLException
	{
		m_rset.updateNull(p_arg);
	}

	public void updateNull(int p_arg) throws SQLException
	{
		m_rset.updateNull(p_arg);
	}

	/**
	 * The third argument is the scale or length: digits after the decimal point for a BigDecimal
	 * value, or the length of a stream or reader value.
	 */
	public void updateObject(String p_arg0, Object p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateObject(p_arg0, p_arg1, p_arg2);
	}

	public void updateObject(String p_arg0, Object p_arg1) throws SQLException
	{
		m_rset.updateObject(p_arg0, p_arg1);
	}

	public void updateObject(int p_arg0, Object p_arg1, int p_arg2) throws SQLException
	{
		m_rset.updateObject(p_arg0, p_arg1, p_arg2);
	}

	public void updateObject(int p_arg0, Object p_arg1) throws SQLException
	{
		m_rset.updateObject(p_arg0, p_arg1);
	}

	public void updateRef(String p_arg0, Ref p_arg1) throws SQLException
	{
		m_rset.updateRef(p_arg0, p_arg1);
	}

	public void updateRef(int p_arg0, Ref p_arg1) throws SQLException
	{
		m_rset.updateRef(p_arg0, p_arg1);
	}

	public void updateRowId(String p_arg0, RowId p_arg1) throws SQLException
	{
		m_rset.updateRowId(p_arg0, p_arg1);
	}

	public void updateRowId(int p_arg0, RowId p_arg1) throws SQLException
	{
		m_rset.updateRowId(p_arg0, p_arg1);
	}

	/**
	 * Writes the pending column updates of the current row to the database; it cannot be used
	 * while the cursor is on the insert row.
	 */
	public void updateRow() throws SQLException
	{
		m_rset.updateRow();
	}

	public void updateSQLXML(String p_arg0, SQLXML p_arg1) throws SQLException
	{
		m_rset.updateSQLXML(p_arg0, p_arg1);
	}

	public void updateSQLXML(int p_arg0, SQLXML p_arg1) throws SQLException
	{
		m_rset.updateSQLXML(p_arg0, p_arg1);
	}

	public void updateShort(String p_arg0, short p_arg1) throws SQLException
	{
		m_rset.updateShort(p_arg0, p_arg1);
	}

	public void updateShort(int p_arg0, short p_arg1) throws SQLException
	{
		m_rset.updateShort(p_arg0, p_arg1);
	}

	public void updateString(String p_arg0, String p_arg1) throws SQLException
	{
		m_rset.updateString(p_arg0, p_arg1);
	}

	public void updateString(int p_arg0, String p_arg1) throws SQLException
	{
		m_rset.updateString(p_arg0, p_arg1);
	}

	public void updateTime(String p_arg0, Time p_arg1) throws SQLException
	{
		m_rset.updateTime(p_arg0, p_arg1);
	}

	public void updateTime(int p_arg0, Time p_arg1) throws SQLException
	{
		m_rset.updateTime(p_arg0, p_arg1);
	}

	public void updateTimestamp(String p_arg0, Timestamp p_arg1) throws SQLException
	{
		m_rset.updateTimestamp(p_arg0, p_arg1);
	}

	public void updateTimestamp(int p_arg0, Timestamp p_arg1) throws SQLException
	{
		m_rset.updateTimestamp(p_arg0, p_arg1);
	}

	/**
	 * Reports whether the last column read through m_rset was SQL NULL, so it must be called right
	 * after that getter and before any other read on the same result set.
	 */
	public boolean wasNull() throws SQLException
	{
		return m_rset.wasNull();
	}

	/**
	 * The only state the class holds; protected so the subclass can implement the abstract
	 * getTimestamp overloads against the same driver object every other method forwards to.
	 */
	protected ResultSet m_rset;
}
