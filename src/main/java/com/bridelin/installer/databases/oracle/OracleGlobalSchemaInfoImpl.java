/*
 * Holds the settings for the Oracle global schema: the inherited connection, owner-account and
 * tablespace settings plus a virtual server name. Its table handler gets the table and index
 * tablespaces but no BLOB tablespace, and its hash follows the JDBC URL.
 */
package com.bridelin.installer.databases.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.common.api.ObservableString;
import com.bridelin.common.api.BridelinException;
import com.bridelin.installer.databases.TableHandler;
import com.bridelin.storageServer.api.installer.InstallModel;
import com.bridelin.storageServer.api.installer.OracleGlobalSchemaInfo;

/**
 *  Implementation of the oracle global schema information object
 */
public class OracleGlobalSchemaInfoImpl extends OracleDatabaseInfoImpl
	implements OracleGlobalSchemaInfo
{
	/**
	 * Initialize class and allow implementing class to have access to the parent's constructor
	 * @param parent InstallModel that controls this object
	 */
	public OracleGlobalSchemaInfoImpl(InstallModel parent)
	{
		super(parent);
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	public ObservableString getVirtualServerName()
	{
		// Both getters return the same ObservableString, so a value set through either is seen
		// through the other.
		return getDefaultVirtualServerName();
	}
	
	public ObservableString getDefaultVirtualServerName()
	{
		return m_virtualServerName;
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	public TableHandler getTableHandler() throws NoValueException
	{
		// The BLOB tablespace is null here; the index tablespace lookup may connect with the owner
		// account on first use to choose by Oracle version.
		return new OracleTableHandler(getTableTablespace().getValue(), getIndexTablespace().getValue(), null);
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * If comparing another GlobalSchemaInfo to this object it is safe to use hash.
	 */
	public int hashCode()
	{
		try
		{
			// getJDBCURL returns the entered URL or else builds one from server, port and database
			// name, e.g. localhost, 1521 and ORCL give jdbc:oracle:thin:@//localhost:1521/ORCL.
			String						l_name=getJDBCURL();
			return l_name.hashCode();
		}
		catch (BridelinException l_xe)
		{
			// Reached only when no URL can be entered or built; all such instances then share the
			// class hash.
			return this.getClass().hashCode();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	private ObservableString m_virtualServerName = new ObservableString();

	static
	{
		ClassVersionCache.addClass("$Id: //DEPOT/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/databases/oracle/OracleGlobalSchemaInfoImpl.java#1 $");
	}
}
