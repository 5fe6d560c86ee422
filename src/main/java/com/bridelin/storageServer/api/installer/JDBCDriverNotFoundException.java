package com.bridelin.storageServer.api.installer;

/**
 * Thrown when the JDBC driver class cannot be loaded.
 */
public class JDBCDriverNotFoundException extends InstallModelException
{
	public JDBCDriverNotFoundException(String p_code, Throwable p_cause)
	{
		super(p_code, p_cause);
	}
}
