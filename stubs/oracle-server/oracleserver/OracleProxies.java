/*
 * Stands in for an Oracle server: the Oracle driver's connection, statements and
 * result sets, as proxies over H2's. The few Oracle-only calls the project makes
 * are answered here; every JDBC call goes on to H2, SQL through the translator
 * and errors back with Oracle error codes.
 */
package oracleserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracleserver.SqlTranslator.Part;

/**
 * Makes the proxies: an OracleConnection, Statement and OraclePreparedStatement over H2's, and
 * OracleResultSet over H2's result sets.
 */
final class OracleProxies
{
	/**
	 * An OracleConnection over an H2 connection.
	 */
	static OracleConnection connection(Connection p_conn)
	{
		return (OracleConnection) proxy(OracleConnection.class, new ConnectionHandler(p_conn));
	}

	private static Object proxy(Class<?> p_type, InvocationHandler p_handler)
	{
		return Proxy.newProxyInstance(OracleProxies.class.getClassLoader(), new Class<?>[] {p_type}, p_handler);
	}

	/**
	 * Calls a method, throwing what the method throws.
	 */
	private static Object call(Method p_method, Object p_target, Object[] p_args) throws Throwable
	{
		try
		{
			return p_method.invoke(p_target, p_args);
		}
		catch (InvocationTargetException l_e)
		{
			throw l_e.getCause();
		}
	}

	/**
	 * What the three proxies share: JDBC calls go on to the H2 object, errors come back with Oracle
	 * codes.
	 */
	private abstract static class Handler implements InvocationHandler
	{
		Handler(Object p_target, Class<?> p_jdbcType, String p_sql)
		{
			m_target = p_target;
			m_jdbcType = p_jdbcType;
			m_sql = p_sql;
		}

		public Object invoke(Object p_proxy, Method p_method, Object[] p_args) throws Throwable
		{
			Object[] l_args = p_args == null ? new Object[0] : p_args;
			if (p_method.getDeclaringClass() == Object.class)
			{
				if (p_method.getName().equals("equals"))
					return p_proxy == l_args[0];
				if (p_method.getName().equals("hashCode"))
					return System.identityHashCode(p_proxy);
				return call(p_method, m_target == null ? this : m_target, l_args);
			}
			try
			{
				return answer(p_proxy, p_method, l_args);
			}
			catch (SQLException l_e)
			{
				String l_sql = m_sql == null && l_args.length > 0 && l_args[0] instanceof String ? (String) l_args[0] : m_sql;
				throw SqlTranslator.toOracleError(l_e, l_sql);
			}
		}

		abstract Object answer(Object p_proxy, Method p_method, Object[] p_args) throws Throwable;

		/**
		 * Passes a JDBC call on to the H2 object. Oracle-only calls that are not answered are
		 * refused.
		 */
		Object passOn(Method p_method, Object[] p_args) throws Throwable
		{
			Method l_jdbc;
			try
			{
				l_jdbc = m_jdbcType.getMethod(p_method.getName(), p_method.getParameterTypes());
			}
			catch (NoSuchMethodException l_e)
			{
				throw new SQLFeatureNotSupportedException(p_method.getName() + " is not answered by the Oracle server stand-in");
			}
			return call(l_jdbc, m_target, p_args);
		}

		/** The H2 object, or null for an anonymous block. */
		final Object m_target;
		/** The JDBC interface whose calls go on to it. */
		final Class<?> m_jdbcType;
		/** The Oracle SQL of a prepared statement, else null. */
		final String m_sql;
	}

	/**
	 * The connection: remembers the statement cache settings and translates the SQL of the
	 * statements it prepares.
	 */
	private static final class ConnectionHandler extends Handler
	{
		ConnectionHandler(Connection p_conn)
		{
			super(p_conn, Connection.class, null);
		}

		Object answer(Object p_proxy, Method p_method, Object[] p_args) throws Throwable
		{
			Connection l_conn = (Connection) m_target;
			switch (p_method.getName())
			{
				case "setImplicitCachingEnabled":
					m_implicitCaching = (Boolean) p_args[0];
					return null;
				case "getImplicitCachingEnabled":
					return m_implicitCaching;
				case "setStatementCacheSize":
					m_statementCacheSize = (Integer) p_args[0];
					return null;
				case "getStatementCacheSize":
					return m_statementCacheSize;
				case "createStatement":
					return proxy(Statement.class, new StatementHandler(l_conn, p_proxy, (Statement) passOn(p_method, p_args), null, null));
				case "prepareStatement":
					String l_sql = (String) p_args[0];
					List<Part> l_parts = SqlTranslator.translate(l_sql);
					PreparedStatement l_stmt = null;
					// An anonymous block (or SQL H2 does not run as it is) is prepared when it runs.
					if (direct(l_parts))
					{
						Object[] l_args = p_args.clone();
						l_args[0] = l_parts.get(0).m_sql;
						l_stmt = (PreparedStatement) passOn(p_method, l_args);
					}
					return proxy(OraclePreparedStatement.class, new StatementHandler(l_conn, p_proxy, l_stmt, l_sql, l_parts));
				default:
					return passOn(p_method, p_args);
			}
		}

		private boolean m_implicitCaching = false;
		private int m_statementCacheSize = 0;
	}

	/**
	 * A statement or prepared statement. An anonymous block has no H2 statement: it records its
	 * binds and, when executed, runs its statements in order, each with its share of the binds.
	 */
	private static final class StatementHandler extends Handler
	{
		/**
		 * @param p_stmt H2's statement, or null for an anonymous block.
		 * @param p_sql The Oracle SQL of a prepared statement, or null for a plain statement.
		 * @param p_parts The translated SQL of a prepared statement, or null.
		 */
		StatementHandler(Connection p_conn, Object p_connection, Statement p_stmt, String p_sql, List<Part> p_parts)
		{
			super(p_stmt, p_sql == null ? Statement.class : PreparedStatement.class, p_sql);
			m_conn = p_conn;
			m_connection = p_connection;
			m_parts = p_parts;
			m_part = p_parts != null && direct(p_parts) ? p_parts.get(0) : null;
		}

		Object answer(Object p_proxy, Method p_method, Object[] p_args) throws Throwable
		{
			String l_name = p_method.getName();
			switch (l_name)
			{
				case "setFormOfUse":
					// H2 keeps all text in Unicode, national or not.
					return null;
				case "getConnection":
					return m_connection;
				case "execute":
				case "executeQuery":
				case "executeUpdate":
				case "executeLargeUpdate":
					boolean l_withSql = p_args.length > 0 && p_args[0] instanceof String;
					if (l_withSql && m_sql != null)
					{
						// Oracle runs SQL given to a prepared statement as a plain statement; H2 refuses it.
						Statement l_plain = ((Connection) m_connection).createStatement();
						return call(Statement.class.getMethod(l_name, p_method.getParameterTypes()), l_plain, p_args);
					}
					return execute(p_proxy, p_method, p_args, l_withSql ? SqlTranslator.translate((String) p_args[0]) : m_parts);
				case "getResultSet":
					if (m_target != null)
						return resultSet(p_proxy, (ResultSet) passOn(p_method, p_args));
			}
			return m_target == null ? block(p_method, p_args) : passOn(p_method, p_args);
		}

		private Object execute(Object p_proxy, Method p_method, Object[] p_args, List<Part> p_parts) throws Throwable
		{
			String l_name = p_method.getName();
			if (m_target != null && direct(p_parts))
			{
				m_part = p_parts.get(0);
				Object[] l_args = p_args.clone();
				if (l_args.length > 0)
					l_args[0] = m_part.m_sql;
				if (l_name.endsWith("Update") && m_part.isQuery())
				{
					// A query run as an update runs and changes nothing.
					if (l_args.length > 0)
						((Statement) m_target).execute(m_part.m_sql);
					else
						((PreparedStatement) m_target).execute();
					return l_name.equals("executeUpdate") ? (Object) 0 : (Object) 0L;
				}
				Object l_result = passOn(p_method, l_args);
				return l_name.equals("executeQuery") ? resultSet(p_proxy, (ResultSet) l_result) : l_result;
			}
			if (l_name.equals("executeQuery"))
			{
				throw new SQLException("The Oracle server stand-in runs no query from " + p_parts.size() + " statements");
			}
			m_count = run(p_parts);
			return l_name.equals("execute") ? Boolean.FALSE : l_name.equals("executeUpdate") ? (Object) (int) m_count : (Object) m_count;
		}

		/**
		 * Runs statements in order, each taking its own binds, as one: a failure undoes those
		 * already run.
		 * @return The rows they changed.
		 */
		private long run(List<Part> p_parts) throws Throwable
		{
			boolean l_autoCommit = m_conn.getAutoCommit();
			if (l_autoCommit)
				m_conn.setAutoCommit(false);
			Savepoint l_savepoint = p_parts.size() > 1 ? m_conn.setSavepoint() : null;
			long l_count = 0;
			int l_first = 0;
			try
			{
				for (Part l_part : p_parts)
				{
					PreparedStatement l_stmt = m_conn.prepareStatement(l_part.m_sql);
					try
					{
						// A statement H2 runs without binds (ANALYZE) takes none of its share.
						int l_binds = l_stmt.getParameterMetaData().getParameterCount();
						for (int i = 1; i <= l_binds; i++)
						{
							Object[] l_bind = m_binds.get(l_first + i);
							if (l_bind != null)
							{
								Object[] l_args = ((Object[]) l_bind[1]).clone();
								l_args[0] = i;
								call((Method) l_bind[0], l_stmt, l_args);
							}
						}
						int l_rows = l_stmt.execute() ? 0 : l_stmt.getUpdateCount();
						if (l_rows == 0 && l_part.m_missingCode != 0)
						{
							throw new SQLException("ORA-04043: object does not exist", "42000", l_part.m_missingCode);
						}
						l_count += l_rows;
					}
					finally
					{
						l_stmt.close();
					}
					l_first += l_part.m_binds;
				}
			}
			catch (SQLException l_e)
			{
				if (l_savepoint != null)
					m_conn.rollback(l_savepoint);
				throw l_e;
			}
			finally
			{
				// Turning autocommit back on commits.
				if (l_autoCommit)
					m_conn.setAutoCommit(true);
			}
			return l_count;
		}

		/**
		 * The calls of an anonymous block besides its execution: binds are recorded.
		 */
		private Object block(Method p_method, Object[] p_args) throws Throwable
		{
			String l_name = p_method.getName();
			if (l_name.startsWith("set") && p_args.length > 1 && p_args[0] instanceof Integer)
			{
				m_binds.put((Integer) p_args[0], new Object[] {PreparedStatement.class.getMethod(l_name, p_method.getParameterTypes()), p_args});
				return null;
			}
			switch (l_name)
			{
				case "clearParameters":
					m_binds.clear();
					return null;
				case "close":
					m_closed = true;
					return null;
				case "isClosed":
					return m_closed;
				case "getUpdateCount":
					return (int) m_count;
				default:
					throw new SQLFeatureNotSupportedException(l_name + " is not answered for an anonymous block by the Oracle server stand-in");
			}
		}

		private Object resultSet(Object p_statement, ResultSet p_rset)
		{
			return p_rset == null ? null
					: proxy(OracleResultSet.class, new ResultSetHandler(p_rset, p_statement, m_conn, m_part == null ? null : m_part.m_lockedTable));
		}

		private final Connection m_conn;
		private final Object m_connection;
		private final List<Part> m_parts;
		/** The statement H2 runs as it is, last run for a plain statement. */
		private Part m_part;
		/** The binds of an anonymous block by index: the setter and its arguments. */
		private final Map<Integer, Object[]> m_binds = new HashMap<Integer, Object[]>();
		private long m_count = -1;
		private boolean m_closed = false;
	}

	/**
	 * A result set: answers getBLOB; hides the row id a SELECT ... FOR UPDATE of one table was
	 * given.
	 */
	private static final class ResultSetHandler extends Handler
	{
		ResultSetHandler(ResultSet p_rset, Object p_statement, Connection p_conn, String p_lockedTable)
		{
			super(p_rset, ResultSet.class, null);
			m_statement = p_statement;
			m_conn = p_conn;
			m_lockedTable = p_lockedTable;
		}

		Object answer(Object p_proxy, Method p_method, Object[] p_args) throws Throwable
		{
			ResultSet l_rset = (ResultSet) m_target;
			switch (p_method.getName())
			{
				case "getBLOB":
					int l_column = p_args[0] instanceof String ? l_rset.findColumn((String) p_args[0]) : (Integer) p_args[0];
					byte[] l_bytes = l_rset.getBytes(l_column);
					if (l_bytes == null || m_lockedTable == null)
						return l_bytes == null ? null : new StandInBlob(l_bytes, null, null, null, 0);
					// A BLOB of a locked row writes through to that row.
					ResultSetMetaData l_meta = l_rset.getMetaData();
					return new StandInBlob(l_bytes, m_conn, m_lockedTable, l_meta.getColumnName(l_column), l_rset.getLong(l_meta.getColumnCount()));
				case "getMetaData":
					ResultSetMetaData l_metaData = l_rset.getMetaData();
					if (m_lockedTable == null)
						return l_metaData;
					int l_count = l_metaData.getColumnCount() - 1;
					return Proxy.newProxyInstance(OracleProxies.class.getClassLoader(), new Class<?>[] {ResultSetMetaData.class},
							(p_meta, p_call, p_callArgs) -> p_call.getName().equals("getColumnCount") ? l_count : call(p_call, l_metaData, p_callArgs));
				case "getString":
					// Oracle writes a NUMBER out plainly, 10 where H2 writes 1E+1.
					Object l_value = p_args[0] instanceof String ? l_rset.getObject((String) p_args[0]) : l_rset.getObject((Integer) p_args[0]);
					return l_value instanceof BigDecimal ? ((BigDecimal) l_value).toPlainString() : passOn(p_method, p_args);
				case "getStatement":
					return m_statement;
				default:
					return passOn(p_method, p_args);
			}
		}

		private final Object m_statement;
		private final Connection m_conn;
		/** The table of a SELECT ... FOR UPDATE whose last column is the row id, else null. */
		private final String m_lockedTable;
	}

	/**
	 * Whether translated SQL is one statement H2 prepares and runs as it is.
	 */
	private static boolean direct(List<Part> p_parts)
	{
		return p_parts.size() == 1 && p_parts.get(0).m_direct;
	}
}
