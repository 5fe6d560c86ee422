package com.bridelin.webdav.dasl;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.properties.sql.oracle.InlineViewDaslSql;
import com.bridelin.webdav.api.BadRequestException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SQL of a DASL search for the resources of one virtual server: the select, from
 * and where clauses and their bind values, to which the DaslSql of the connection appends each
 * dead-property condition under an alias of its own; then runs it.
 */
public class DaslSqlConstructor
{
	/**
	 * The operators of a property condition.
	 */
	public static final int OPERATOR_EQUALS = 0;
	public static final int OPERATOR_LESS = 1;
	public static final int OPERATOR_LESS_OR_EQUALS = 2;
	public static final int OPERATOR_GREATER = 3;
	public static final int OPERATOR_GREATER_OR_EQUALS = 4;
	public static final int OPERATOR_LIKE = 5;

	/**
	 * The XYF_PROPERTIES column that holds the compared value.
	 */
	public static final int STRING_VALUE = 0;
	public static final int NUMBER_VALUE = 1;
	public static final int DATE_VALUE = 2;

	/**
	 * Starts a search of the files of a virtual server.
	 * @param p_dbcon the docstore connection, which supplies the DaslSql and runs the query
	 */
	public DaslSqlConstructor(JDBCConnection p_dbcon, int p_virtualServer) throws InternalException
	{
		m_dbcon = p_dbcon;
		m_virtualServer = p_virtualServer;
		m_daslSql = (InlineViewDaslSql)p_dbcon.sqlClassLookup("com.bridelin.common.properties.InlineView");
	}

	/**
	 * Adds the condition that a dead property's value compares with p_value.
	 * @param p_fileType a file type restriction, 0 for none
	 */
	public void addPropertyCondition(String p_value, int p_operator, boolean p_isCaseSensitive, int p_propDef, int p_column, boolean p_isNot, int p_fileType) throws ParseException, BadRequestException
	{
		m_daslSql.deadPropertyWhereSql(this, p_value, p_operator, p_isCaseSensitive, p_propDef, Integer.valueOf(++m_sqlCounter), true, p_column, p_isNot, p_fileType);
	}

	/**
	 * Adds the condition that a dead property is defined.
	 */
	public void addPropertyIsDefined(int p_propDef, int p_fileType) throws ParseException
	{
		m_daslSql.deadPropertyIsDefinedSql(this, p_propDef, Integer.valueOf(++m_sqlCounter), true, p_fileType);
	}

	/**
	 * Adds the condition that a dead property's value lies between p_start and p_end.
	 */
	public void addPropertyRange(String p_start, String p_end, boolean p_isInclusive, boolean p_isCaseSensitive, int p_propDef, int p_column, boolean p_isNot, int p_fileType) throws ParseException, BadRequestException
	{
		m_daslSql.deadPropertyRangeSql(this, p_start, p_end, p_isInclusive, p_isCaseSensitive, p_propDef, Integer.valueOf(++m_sqlCounter), true, p_column, p_isNot, p_fileType);
	}

	public StringBuffer getFrom()
	{
		return m_from;
	}

	/**
	 * The conditions, each starting with AND, that follow the virtual server's.
	 */
	public StringBuffer getWhere()
	{
		return m_where;
	}

	/**
	 * Adds the value of the next ? of the where clause.
	 */
	public void addValue(Object p_value)
	{
		m_values.add(p_value);
	}

	/**
	 * Runs the search.
	 * @return FILE_ID and FULL_PATH of each resource found; the caller closes it
	 */
	public JDBCResultSetWrapper executeQuery() throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		try
		{
			l_stmt = m_dbcon.prepareStatement(m_select + " FROM " + m_from + " WHERE XU.VIRTUAL_SERVER = ? AND XU.FILE_ID = XF.FILE_ID" + m_where);
			l_stmt.setInt(1, m_virtualServer);
			for (int i = 0; i < m_values.size(); i++)
			{
				Object l_value = m_values.get(i);
				if (l_value instanceof String)
					((JDBCPreparedStatement)l_stmt).setUTF8String(i + 2, (String)l_value);
				else if (l_value instanceof Timestamp)
					l_stmt.setTimestamp(i + 2, (Timestamp)l_value);
				else
					l_stmt.setObject(i + 2, l_value);
			}
			l_rset = l_stmt.executeQuery();
			return m_dbcon.getJDBCResultSetWrapper(l_stmt, l_rset);
		}
		catch (SQLException l_sqe)
		{
			try
			{
				if (l_rset != null) l_rset.close();
				if (l_stmt != null) l_stmt.close();
			}
			catch (SQLException l_sqe2) {}
			throw new InternalException("DaslSqlConstructor:120", l_sqe);
		}
	}

	private JDBCConnection m_dbcon;
	private int m_virtualServer;
	private InlineViewDaslSql m_daslSql;
	private int m_sqlCounter;
	private StringBuffer m_select = new StringBuffer("SELECT DISTINCT XF.FILE_ID, XU.FULL_PATH");
	/**
	 * The files come first: the properties join their alias.
	 */
	private StringBuffer m_from = new StringBuffer("XYF_FILES XF, XYF_URLS XU");
	private StringBuffer m_where = new StringBuffer();
	private List<Object> m_values = new ArrayList<Object>();
}
