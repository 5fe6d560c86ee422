/*
 * Stands in for an Oracle server: the JDBC driver that answers
 * jdbc:oracle:thin:@//host:port/name URLs with an H2 database in Oracle mode,
 * one in-memory database per URL, kept while the JVM lives.
 */
package oracleserver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Found through META-INF/services/java.sql.Driver, ahead of the real driver on the test classpath.
 */
public class OracleServerDriver implements java.sql.Driver
{
	static
	{
		try
		{
			DriverManager.registerDriver(new OracleServerDriver());
			// The real driver, when loaded by name before DriverManager looked for drivers, was
			// registered first; it goes behind this one, which answers the same URLs.
			for (java.sql.Driver l_driver : Collections.list(DriverManager.getDrivers()))
			{
				if (!(l_driver instanceof OracleServerDriver) && l_driver.acceptsURL("jdbc:oracle:thin:@//localhost:1521/ORCL"))
				{
					DriverManager.deregisterDriver(l_driver);
					DriverManager.registerDriver(l_driver);
				}
			}
		}
		catch (SQLException l_e)
		{
			throw new ExceptionInInitializerError(l_e);
		}
	}

	/**
	 * Opens the database of the URL (creating it and its dictionary on first use) and logs the
	 * user on to its own schema.
	 */
	public Connection connect(String p_url, Properties p_info) throws SQLException
	{
		Matcher l_m = m_url.matcher(p_url);
		if (!l_m.matches())
		{
			return null;
		}
		String l_port = l_m.group(2) == null ? "1521" : l_m.group(2);
		String l_db = ("ORACLE_" + l_m.group(1) + "_" + l_port + "_" + l_m.group(3)).toUpperCase().replaceAll("[^A-Z0-9_]", "_");

		// VALUE is a column of the dictionary views the project reads.
		Properties l_props = new Properties();
		l_props.put("user", "SA");
		l_props.put("password", "");
		Connection l_conn = new org.h2.Driver().connect("jdbc:h2:mem:" + l_db
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE", l_props);
		try
		{
			Dictionary.setUp(l_conn, l_db);
			Dictionary.logon(l_conn, p_info.getProperty("user"), p_info.getProperty("password"));
		}
		catch (SQLException l_e)
		{
			l_conn.close();
			throw l_e;
		}
		return OracleProxies.connection(l_conn);
	}

	public boolean acceptsURL(String p_url)
	{
		return m_url.matcher(p_url).matches();
	}

	public DriverPropertyInfo[] getPropertyInfo(String p_url, Properties p_info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 19;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException("OracleServerDriver has no logger");
	}

	/**
	 * Host, optional port and service name.
	 */
	private static final Pattern m_url = Pattern.compile("jdbc:oracle:thin:@//([^:/]+)(?::(\\d+))?/([^/?]+)", Pattern.CASE_INSENSITIVE);
}
