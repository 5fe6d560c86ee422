package com.bridelin.installer.databases;

import com.bridelin.common.api.BridelinException;
import com.bridelin.common.api.NoValueException;
import com.bridelin.common.api.ObservableString;
import com.bridelin.storageServer.api.installer.Announcer;
import com.bridelin.storageServer.api.installer.DatabaseInfo;
import com.bridelin.storageServer.api.installer.InstallModel;
import com.bridelin.storageServer.api.installer.JDBCDriverNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The settings all databases share: the schema user, its password and the JDBC driver.
 */
public abstract class DatabaseInfoImpl implements DatabaseInfo
{
	/**
	 * @param p_model The install this schema belongs to.
	 */
	public DatabaseInfoImpl(InstallModel p_model)
	{
		m_model = p_model;
	}

	public ObservableString getSettableDriverClassName()
	{
		return m_driverClassName;
	}

	public String getDriverClassName() throws NoValueException
	{
		return m_driverClassName.getValueOrDefault();
	}

	public int getDatabaseType()
	{
		return m_databaseType;
	}

	public ObservableString getUsername()
	{
		return m_username;
	}

	public ObservableString getPassword()
	{
		return m_password;
	}

	public Announcer getAnnouncer()
	{
		return m_model.getAnnouncer();
	}

	/**
	 * Loads the JDBC driver class.
	 * @throws JDBCDriverNotFoundException if it cannot be loaded.
	 */
	public void ensureJDBCDriverLoads() throws NoValueException, JDBCDriverNotFoundException
	{
		try
		{
			Class.forName(getDriverClassName());
		}
		catch (ClassNotFoundException l_cnfe)
		{
			throw new JDBCDriverNotFoundException("DatabaseInfoImpl:80", l_cnfe);
		}
	}

	/**
	 * Checks that the schema user and its password are set and that the driver loads.
	 */
	public void validateReadyToInstall() throws BridelinException
	{
		m_username.getValue();
		m_password.getValue();
		ensureJDBCDriverLoads();
	}

	/**
	 * Checks that the driver loads; subclasses then connect.
	 */
	public void tryConnect() throws BridelinException
	{
		ensureJDBCDriverLoads();
	}

	public void analyzeSchema(Connection p_conn) throws SQLException, BridelinException
	{
		analyzeDatabase(p_conn);
	}

	protected abstract void analyzeDatabase(Connection p_conn) throws SQLException, BridelinException;

	/**
	 * The kind of database, set by the subclass.
	 */
	protected int m_databaseType;
	private InstallModel m_model;
	private ObservableString m_driverClassName = new ObservableString();
	private ObservableString m_username = new ObservableString();
	private ObservableString m_password = new ObservableString();
}
