/*
 * Wraps a driver PreparedStatement so the rest of the code works through one type, while each JDBC
 * call is forwarded to the wrapped statement. Each setter that binds a numbered parameter first
 * records its kind and value in m_params through storeParam, then binds on the wrapped statement,
 * so toString can print the SQL with the values bound so far. Statement-level settings such as
 * fetch size, timeouts and cursor name are forwarded without being recorded. Query execution,
 * result-set retrieval, the two-argument setTimestamp, setClob with a Clob and setUTF8String are
 * left to the database-specific subclass. The subclass reaches the driver through the internal
 * helpers and the protected fields.
 */
package com.bridelin.common.dbConnect;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a real PreparedStatement and passes every call through to it. Setters record each
 * parameter with storeParam before binding it, so the statement can be shown with its values.
 * The database-specific subclass supplies what stays abstract here.
 */
public abstract class JDBCPreparedStatement implements PreparedStatement
{
	/**
	 * Wraps the true PreparedStatement.
	 * @param p_stmt The true PreparedStatement to wrap.
	 * @param p_sql The SQL being performed.
	 * @param p_dbcon The connection the statement belongs to.
	 */
	public JDBCPreparedStatement(PreparedStatement p_stmt, String p_sql, JDBCConnection p_dbcon)
	{
		// A null here would make every forwarded call throw NullPointerException.
		m_stmt = p_stmt;
		// Used in this class only by toString.
		m_sql = p_sql;
		// Kept for the subclass; nothing in this class reads it.
		m_dbcon = p_dbcon;
	}

	/**
	 * Sets a string bound in the database's Unicode form.
	 */
	public abstract void setUTF8String(int p_index, String p_value) throws SQLException;

	/**
	 * Unlike the three-argument form further down, this one is neither recorded nor bound here, so
	 * its value shows in toString only if the subclass calls storeParam.
	 */
	public abstract void setTimestamp(int p_index, Timestamp p_value) throws SQLException;

	/**
	 * Like the two-argument setTimestamp, the Clob form is left wholly to the subclass, and it is
	 * not recorded unless the subclass does so.
	 */
	public abstract void setClob(int p_index, Clob p_value) throws SQLException;

	/**
	 * Abstract so the subclass decides what result set to return; internalExecuteQuery gives it
	 * the driver's own result.
	 */
	public abstract ResultSet executeQuery() throws SQLException;

	public abstract ResultSet executeQuery(String p_sql) throws SQLException;

	/**
	 * The subclass supplies this, and internalGetResultSet gives it the driver's current result
	 * set.
	 */
	public abstract ResultSet getResultSet() throws SQLException;

	/**
	 * Records a parameter value, by kind and one-based index, as it is bound.
	 */
	protected void storeParam(String p_kind, int p_index, Object p_value) throws SQLException
	{
		// Pads with nulls up to the one-based index, so if parameter 3 is bound first the list
		// becomes [null, null, ...] and the unbound positions print as null.
		while (m_params.size() < p_index)
		{
			m_params.add(null);
		}
		// A rebind overwrites: setInt(3, 7) then setInt(3, 8) leaves Int:8 at list position 2. An
		// index of 0 or less reaches set with a negative position and throws
		// IndexOutOfBoundsException before the driver is called. The value is turned into text by
		// string conversion.
		m_params.set(p_index - 1, p_kind + ":" + p_value);
	}

	/**
	 * Runs the given query on the wrapped statement.
	 */
	protected ResultSet internalExecuteQuery(String p_sql) throws SQLException
	{
		// Runs the given SQL text, not m_sql.
		return m_stmt.executeQuery(p_sql);
	}

	/**
	 * Runs the prepared query on the wrapped statement.
	 */
	protected ResultSet internalExecuteQuery() throws SQLException
	{
		return m_stmt.executeQuery();
	}

	/**
	 * Gets the current result set of the wrapped statement.
	 */
	protected ResultSet internalGetResultSet() throws SQLException
	{
		return m_stmt.getResultSet();
	}

	/**
	 * The SQL followed by the recorded parameters.
	 */
	public String toString()
	{
		// For example, UPDATE T SET A = ? WHERE B = ? after setString(1, "x") and setInt(2, 5)
		// prints as UPDATE T SET A = ? WHERE B = ? [String:x, Int:5]; with nothing bound the list
		// prints as [].
		return m_sql + " " + m_params;
	}

	public void addBatch() throws SQLException
	{
		// Only forwards; the recorded list is not reset, so after several batched rows toString
		// shows the values bound last.
		m_stmt.addBatch();
	}

	public void addBatch(String p_arg) throws SQLException
	{
		m_stmt.addBatch(p_arg);
	}

	public void cancel() throws SQLException
	{
		m_stmt.cancel();
	}

	public void clearBatch() throws SQLException
	{
		m_stmt.clearBatch();
	}

	public void clearParameters() throws SQLException
	{
		// Clears the bindings on the wrapped statement only; m_params keeps the old values until
		// they are bound again.
		m_stmt.clearParameters();
	}

	public void clearWarnings() throws SQLException
	{
		m_stmt.clearWarnings();
	}

	public void closeOnCompletion() throws SQLException
	{
		m_stmt.closeOnCompletion();
	}

	public void close() throws SQLException
	{
		// Closes the wrapped statement; the recorded values stay, and toString still works
		// afterwards because it reads only m_sql and m_params.
		m_stmt.close();
	}

	public int[] executeBatch() throws SQLException
	{
		return m_stmt.executeBatch();
	}

	public int executeUpdate() throws SQLException
	{
		// Runs the prepared SQL with the parameters already bound, and returns the driver's update
		// count unchanged.
		return m_stmt.executeUpdate();
	}

	public int executeUpdate(String p_arg0, int[] p_arg1) throws SQLException
	{
		return m_stmt.executeUpdate(p_arg0, p_arg1);
	}

	public int executeUpdate(String p_arg0, String[] p_arg1) throws SQLException
	{
		return m_stmt.executeUpdate(p_arg0, p_arg1);
	}

	public int executeUpdate(String p_arg0, int p_arg1) throws SQLException
	{
		return m_stmt.executeUpdate(p_arg0, p_arg1);
	}

	public int executeUpdate(String p_arg) throws SQLException
	{
		// Runs the SQL text passed in rather than m_sql, so toString does not describe what this
		// call ran; the same holds for the execute forms that take SQL text.
		return m_stmt.executeUpdate(p_arg);
	}

	public boolean execute() throws SQLException
	{
		return m_stmt.execute();
	}

	public boolean execute(String p_arg0, int[] p_arg1) throws SQLException
	{
		return m_stmt.execute(p_arg0, p_arg1);
	}

	public boolean execute(String p_arg0, String[] p_arg1) throws SQLException
	{
		return m_stmt.execute(p_arg0, p_arg1);
	}

	public boolean execute(String p_arg0, int p_arg1) throws SQLException
	{
		return m_stmt.execute(p_arg0, p_arg1);
	}

	public boolean execute(String p_arg) throws SQLException
	{
		return m_stmt.execute(p_arg);
	}

	public Connection getConnection() throws SQLException
	{
		// Returns the driver's Connection, not the JDBCConnection held in m_dbcon.
		return m_stmt.getConnection();
	}

	public int getFetchDirection() throws SQLException
	{
		return m_stmt.getFetchDirection();
	}

	public int getFetchSize() throws SQLException
	{
		return m_stmt.getFetchSize();
	}

	public ResultSet getGeneratedKeys() throws SQLException
	{
		// Returned as the driver's result set; nothing wraps it here.
		return m_stmt.getGeneratedKeys();
	}

	public int getMaxFieldSize() throws SQLException
	{
		return m_stmt.getMaxFieldSize();
	}

	public int getMaxRows() throws SQLException
	{
		return m_stmt.getMaxRows();
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		return m_stmt.getMetaData();
	}

	public boolean getMoreResults() throws SQLException
	{
		return m_stmt.getMoreResults();
	}

	public boolean getMoreResults(int p_arg) throws SQLException
	{
		return m_stmt.getMoreResults(p_arg);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		return m_stmt.getParameterMetaData();
	}

	public int getQueryTimeout() throws SQLException
	{
		return m_stmt.getQueryTimeout();
	}

	public int getResultSetConcurrency() throws SQLException
	{
		return m_stmt.getResultSetConcurrency();
	}

	public int getResultSetHoldability() throws SQLException
	{
		return m_stmt.getResultSetHoldability();
	}

	public int getResultSetType() throws SQLException
	{
		return m_stmt.getResultSetType();
	}

	public int getUpdateCount() throws SQLException
	{
		return m_stmt.getUpdateCount();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return m_stmt.getWarnings();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		return m_stmt.isCloseOnCompletion();
	}

	public boolean isClosed() throws SQLException
	{
		return m_stmt.isClosed();
	}

	public boolean isPoolable() throws SQLException
	{
		return m_stmt.isPoolable();
	}

	public boolean isWrapperFor(Class<?> p_arg) throws SQLException
	{
		// Answers from the wrapped statement alone, not from this class.
		return m_stmt.isWrapperFor(p_arg);
	}

	public void setArray(int p_index, Array p_arg1) throws SQLException
	{
		// Every indexed setter follows this order, record then bind, so a value stays recorded
		// even when the driver's bind throws.
		storeParam("Array", p_index, p_arg1);
		m_stmt.setArray(p_index, p_arg1);
	}

	public void setAsciiStream(int p_index, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		storeParam("AsciiStream", p_index, p_arg1);
		// Only the stream object is recorded, not its length or content; reading the stream is
		// left to the driver.
		m_stmt.setAsciiStream(p_index, p_arg1, p_arg2);
	}

	public void setAsciiStream(int p_index, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		storeParam("AsciiStream", p_index, p_arg1);
		m_stmt.setAsciiStream(p_index, p_arg1, p_arg2);
	}

	public void setAsciiStream(int p_index, java.io.InputStream p_arg1) throws SQLException
	{
		storeParam("AsciiStream", p_index, p_arg1);
		m_stmt.setAsciiStream(p_index, p_arg1);
	}

	public void setBigDecimal(int p_index, java.math.BigDecimal p_arg1) throws SQLException
	{
		storeParam("BigDecimal", p_index, p_arg1);
		m_stmt.setBigDecimal(p_index, p_arg1);
	}

	public void setBinaryStream(int p_index, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		storeParam("BinaryStream", p_index, p_arg1);
		m_stmt.setBinaryStream(p_index, p_arg1, p_arg2);
	}

	public void setBinaryStream(int p_index, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		storeParam("BinaryStream", p_index, p_arg1);
		m_stmt.setBinaryStream(p_index, p_arg1, p_arg2);
	}

	public void setBinaryStream(int p_index, java.io.InputStream p_arg1) throws SQLException
	{
		storeParam("BinaryStream", p_index, p_arg1);
		m_stmt.setBinaryStream(p_index, p_arg1);
	}

	public void setBlob(int p_index, java.io.InputStream p_arg1, long p_arg2) throws SQLException
	{
		storeParam("Blob", p_index, p_arg1);
		// The stream and Blob forms are both recorded under the kind Blob, so toString does not
		// show which form was used.
		m_stmt.setBlob(p_index, p_arg1, p_arg2);
	}

	public void setBlob(int p_index, java.io.InputStream p_arg1) throws SQLException
	{
		storeParam("Blob", p_index, p_arg1);
		m_stmt.setBlob(p_index, p_arg1);
	}

	public void setBlob(int p_index, Blob p_arg1) throws SQLException
	{
		storeParam("Blob", p_index, p_arg1);
		m_stmt.setBlob(p_index, p_arg1);
	}

	public void setBoolean(int p_index, boolean p_arg1) throws SQLException
	{
		storeParam("Boolean", p_index, p_arg1);
		m_stmt.setBoolean(p_index, p_arg1);
	}

	public void setByte(int p_index, byte p_arg1) throws SQLException
	{
		storeParam("Byte", p_index, p_arg1);
		m_stmt.setByte(p_index, p_arg1);
	}

	public void setBytes(int p_index, byte[] p_arg1) throws SQLException
	{
		// String conversion of an array gives its type and hash code, so the record shows neither
		// the length nor the bytes.
		storeParam("Bytes", p_index, p_arg1);
		m_stmt.setBytes(p_index, p_arg1);
	}

	public void setCharacterStream(int p_index, java.io.Reader p_arg1, int p_arg2) throws SQLException
	{
		storeParam("CharacterStream", p_index, p_arg1);
		m_stmt.setCharacterStream(p_index, p_arg1, p_arg2);
	}

	public void setCharacterStream(int p_index, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		storeParam("CharacterStream", p_index, p_arg1);
		m_stmt.setCharacterStream(p_index, p_arg1, p_arg2);
	}

	public void setCharacterStream(int p_index, java.io.Reader p_arg1) throws SQLException
	{
		storeParam("CharacterStream", p_index, p_arg1);
		m_stmt.setCharacterStream(p_index, p_arg1);
	}

	public void setClob(int p_index, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		storeParam("Clob", p_index, p_arg1);
		m_stmt.setClob(p_index, p_arg1, p_arg2);
	}

	public void setClob(int p_index, java.io.Reader p_arg1) throws SQLException
	{
		storeParam("Clob", p_index, p_arg1);
		m_stmt.setClob(p_index, p_arg1);
	}

	public void setCursorName(String p_arg) throws SQLException
	{
		// Statement-level settings like this take no parameter index, so nothing is recorded for
		// them.
		m_stmt.setCursorName(p_arg);
	}

	public void setDate(int p_index, Date p_arg1, java.util.Calendar p_arg2) throws SQLException
	{
		// The calendar goes only to the driver; the record holds just the date.
		storeParam("Date", p_index, p_arg1);
		m_stmt.setDate(p_index, p_arg1, p_arg2);
	}

	public void setDate(int p_index, Date p_arg1) throws SQLException
	{
		storeParam("Date", p_index, p_arg1);
		m_stmt.setDate(p_index, p_arg1);
	}

	public void setDouble(int p_index, double p_arg1) throws SQLException
	{
		storeParam("Double", p_index, p_arg1);
		m_stmt.setDouble(p_index, p_arg1);
	}

	public void setEscapeProcessing(boolean p_arg) throws SQLException
	{
		m_stmt.setEscapeProcessing(p_arg);
	}

	public void setFetchDirection(int p_arg) throws SQLException
	{
		m_stmt.setFetchDirection(p_arg);
	}

	public void setFetchSize(int p_arg) throws SQLException
	{
		m_stmt.setFetchSize(p_arg);
	}

	public void setFloat(int p_index, float p_arg1) throws SQLException
	{
		storeParam("Float", p_index, p_arg1);
		m_stmt.setFloat(p_index, p_arg1);
	}

	public void setInt(int p_index, int p_arg1) throws SQLException
	{
		storeParam("Int", p_index, p_arg1);
		m_stmt.setInt(p_index, p_arg1);
	}

	public void setLong(int p_index, long p_arg1) throws SQLException
	{
		storeParam("Long", p_index, p_arg1);
		m_stmt.setLong(p_index, p_arg1);
	}

	public void setMaxFieldSize(int p_arg) throws SQLException
	{
		m_stmt.setMaxFieldSize(p_arg);
	}

	public void setMaxRows(int p_arg) throws SQLException
	{
		m_stmt.setMaxRows(p_arg);
	}

	public void setNCharacterStream(int p_index, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		storeParam("NCharacterStream", p_index, p_arg1);
		m_stmt.setNCharacterStream(p_index, p_arg1, p_arg2);
	}

	public void setNCharacterStream(int p_index, java.io.Reader p_arg1) throws SQLException
	{
		storeParam("NCharacterStream", p_index, p_arg1);
		m_stmt.setNCharacterStream(p_index, p_arg1);
	}

	public void setNClob(int p_index, java.io.Reader p_arg1, long p_arg2) throws SQLException
	{
		storeParam("NClob", p_index, p_arg1);
		m_stmt.setNClob(p_index, p_arg1, p_arg2);
	}

	public void setNClob(int p_index, java.io.Reader p_arg1) throws SQLException
	{
		storeParam("NClob", p_index, p_arg1);
		m_stmt.setNClob(p_index, p_arg1);
	}

	public void setNClob(int p_index, NClob p_arg1) throws SQLException
	{
		storeParam("NClob", p_index, p_arg1);
		m_stmt.setNClob(p_index, p_arg1);
	}

	public void setNString(int p_index, String p_arg1) throws SQLException
	{
		// Recorded under the kind NString, apart from String, so toString shows which binding was
		// used.
		storeParam("NString", p_index, p_arg1);
		m_stmt.setNString(p_index, p_arg1);
	}

	public void setNull(int p_index, int p_arg1, String p_arg2) throws SQLException
	{
		// The recorded value is the SQL type code, so setNull(2, Types.VARCHAR) records Null:12 at
		// list position 1.
		storeParam("Null", p_index, p_arg1);
		m_stmt.setNull(p_index, p_arg1, p_arg2);
	}

	public void setNull(int p_index, int p_arg1) throws SQLException
	{
		storeParam("Null", p_index, p_arg1);
		m_stmt.setNull(p_index, p_arg1);
	}

	public void setObject(int p_index, Object p_arg1, int p_arg2, int p_arg3) throws SQLException
	{
		storeParam("Object", p_index, p_arg1);
		// Only the object is recorded; the target type and scale go to the driver alone.
		m_stmt.setObject(p_index, p_arg1, p_arg2, p_arg3);
	}

	public void setObject(int p_index, Object p_arg1, int p_arg2) throws SQLException
	{
		storeParam("Object", p_index, p_arg1);
		m_stmt.setObject(p_index, p_arg1, p_arg2);
	}

	public void setObject(int p_index, Object p_arg1) throws SQLException
	{
		storeParam("Object", p_index, p_arg1);
		m_stmt.setObject(p_index, p_arg1);
	}

	public void setPoolable(boolean p_arg) throws SQLException
	{
		m_stmt.setPoolable(p_arg);
	}

	public void setQueryTimeout(int p_arg) throws SQLException
	{
		m_stmt.setQueryTimeout(p_arg);
	}

	public void setRef(int p_index, Ref p_arg1) throws SQLException
	{
		storeParam("Ref", p_index, p_arg1);
		m_stmt.setRef(p_index, p_arg1);
	}

	public void setRowId(int p_index, RowId p_arg1) throws SQLException
	{
		storeParam("RowId", p_index, p_arg1);
		m_stmt.setRowId(p_index, p_arg1);
	}

	public void setSQLXML(int p_index, SQLXML p_arg1) throws SQLException
	{
		storeParam("SQLXML", p_index, p_arg1);
		m_stmt.setSQLXML(p_index, p_arg1);
	}

	public void setShort(int p_index, short p_arg1) throws SQLException
	{
		storeParam("Short", p_index, p_arg1);
		m_stmt.setShort(p_index, p_arg1);
	}

	public void setString(int p_index, String p_arg1) throws SQLException
	{
		// A null string is recorded as String:null, the same text that the literal string "null"
		// would give.
		storeParam("String", p_index, p_arg1);
		m_stmt.setString(p_index, p_arg1);
	}

	public void setTime(int p_index, Time p_arg1, java.util.Calendar p_arg2) throws SQLException
	{
		storeParam("Time", p_index, p_arg1);
		m_stmt.setTime(p_index, p_arg1, p_arg2);
	}

	public void setTime(int p_index, Time p_arg1) throws SQLException
	{
		storeParam("Time", p_index, p_arg1);
		m_stmt.setTime(p_index, p_arg1);
	}

	public void setTimestamp(int p_index, Timestamp p_arg1, java.util.Calendar p_arg2) throws SQLException
	{
		// This three-argument form is recorded here, and the calendar goes only to the driver.
		storeParam("Timestamp", p_index, p_arg1);
		m_stmt.setTimestamp(p_index, p_arg1, p_arg2);
	}

	public void setURL(int p_index, java.net.URL p_arg1) throws SQLException
	{
		storeParam("URL", p_index, p_arg1);
		m_stmt.setURL(p_index, p_arg1);
	}

	public void setUnicodeStream(int p_index, java.io.InputStream p_arg1, int p_arg2) throws SQLException
	{
		storeParam("UnicodeStream", p_index, p_arg1);
		m_stmt.setUnicodeStream(p_index, p_arg1, p_arg2);
	}

	public <T> T unwrap(Class<T> p_arg) throws SQLException
	{
		// Delegates to the wrapped statement, so the driver decides the answer or throws.
		return m_stmt.unwrap(p_arg);
	}

	/**
	 * Protected so the subclass can call the driver directly where this class has no helper.
	 */
	protected PreparedStatement m_stmt;
	protected String m_sql;
	protected JDBCConnection m_dbcon;
	/**
	 * Position i holds parameter i+1 as Kind:value, or null if that parameter was never bound;
	 * only storeParam writes to it.
	 */
	private List<String> m_params = new ArrayList<String>();
}
