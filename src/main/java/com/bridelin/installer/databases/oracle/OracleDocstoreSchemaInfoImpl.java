/*
 * Holds the settings for an Oracle docstore schema, adding a docstore id, name and BLOB tablespace
 * to the inherited connection and tablespace settings. The constructor borrows the global schema's
 * driver class name as its default when both use the same database type. getTableHandler passes
 * the three tablespaces to an OracleTableHandler. confirmDocstoreIsNotUsingGlobalSchema checks
 * over a caller's connection that this schema is not the global one.
 */
package com.bridelin.installer.databases.oracle;

import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.api.NoValueException;
import com.bridelin.common.api.ObservableString;
import com.bridelin.common.api.BridelinException;
import com.bridelin.installer.databases.DocstoreSchemaInfoInternal;
import com.bridelin.installer.databases.TableHandler;
import com.bridelin.storageServer.api.installer.DocstoreUsingGlobalSchemaException;
import com.bridelin.storageServer.api.installer.GlobalSchemaInfo;
import com.bridelin.storageServer.api.installer.InstallModel;
import com.bridelin.storageServer.api.installer.OracleDocstoreInfo;

import java.sql.Connection;

/**
 *  Implementation of the oracle docstore information object
 */
public class OracleDocstoreSchemaInfoImpl extends OracleDatabaseInfoImpl
	implements OracleDocstoreInfo, DocstoreSchemaInfoInternal
{
	/**
	 * Initialize class and allow implementing class to have access to the parent's constructor
	 * @param parent InstallModel that controls this object
	 * @param p_globalSchema Global schema information
	 */
	public OracleDocstoreSchemaInfoImpl(InstallModel parent, GlobalSchemaInfo p_globalSchema)
	{
		super(parent);
		m_globalSchema=p_globalSchema;

		try
		{
			// Only a global schema of the same database type supplies a driver default; if reading
			// its type or driver name throws, the inherited Oracle driver default stays.
			if (p_globalSchema.getDatabaseType()==getDatabaseType())
			{
				getSettableDriverClassName().setDefault(p_globalSchema.getDriverClassName());
			}
		}
		catch (BridelinException l_xe)
		{
			//No handling needed
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	public GlobalSchemaInfo getGlobalSchemaInfo()
	{
		return m_globalSchema;
	}
	
	public ObservableString getBLOBTablespace()
	{
		return m_BLOBTablespace;
	}
	
	public ObservableString getDocstoreId()
	{
		return  m_docstoreId;
	}
	
	public ObservableString getDocstoreName()
	{
		return  m_docstoreName;
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	public TableHandler getTableHandler() throws NoValueException
	{
		// The first getIndexTablespace call may open an owner connection to read the Oracle
		// version, choosing USERS for version 10 or later or unknown and INDX below 10; getValue
		// throws NoValueException for a tablespace with neither value nor default.
		return new OracleTableHandler(getTableTablespace().getValue(), getIndexTablespace().getValue(), m_BLOBTablespace.getValue());
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	/**
	 * If comparing another DocstoreSchemaInfo to this object it is safe to use hash.
	 */
	public int hashCode()
	{
		try
		{
			// Hashing follows the docstore id, so infos with equal ids hash alike; with no id set,
			// every instance falls back to the shared class hash.
			String						l_name=getDocstoreId().getValue();
			return l_name.hashCode();
		}
		catch (BridelinException l_xe)
		{
			return this.getClass().hashCode();
		}
	}

	/**
	 * doesSchemaContainTable upper-cases the name, looks it up in USER_TABLES for the connection's
	 * user and rolls the connection back before returning.
	 */
	public void confirmDocstoreIsNotUsingGlobalSchema(Connection p_conn) throws BridelinException
	{
		//A schema that contains XY_FILE_SYSTEMS is the global schema.
		if (doesSchemaContainTable("XY_FILE_SYSTEMS",p_conn))
		{
			throw new DocstoreUsingGlobalSchemaException("OracleDocstoreInfoImpl:126","DOCSTORE_SCHEMA_SAME_AS_GLOBAL_SCHEMA");
		}
	}

	////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////

	private ObservableString m_docstoreId = new ObservableString();
	private ObservableString m_docstoreName = new ObservableString();
	private GlobalSchemaInfo m_globalSchema;
	private ObservableString m_BLOBTablespace = new ObservableString("USERS");

	static
	{
		ClassVersionCache.addClass("$Id: //DEPOT/EDM/releases/7.2.96/wfs/src/com/bridelin/installer/databases/oracle/OracleDocstoreSchemaInfoImpl.java#1 $");
	}
}
