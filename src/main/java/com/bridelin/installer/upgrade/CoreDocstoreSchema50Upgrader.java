package com.bridelin.installer.upgrade;

import com.bridelin.storageServer.api.installer.DocstoreInfo;

/**
 * The upgrade of the docstore schema to 5.0.
 */
public abstract class CoreDocstoreSchema50Upgrader extends SchemaUpgrader
{
	protected CoreDocstoreSchema50Upgrader(DocstoreInfo p_dbInfo)
	{
		super(p_dbInfo);
	}

	protected String[] getSteps()
	{
		return new String[] { "stepMakeEntryIDNotNull" };
	}

	/**
	 * The prefix that marks a value while a step rewrites it.
	 */
	public static String INPROCESS = "INPROCESS";
}
