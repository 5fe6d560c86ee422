package com.bridelin.storageServer.notification.sql;

/**
 * The generic SQL of EventHistory; the database-specific subclass overrides it.
 */
public class EventHistorySql
{
	/**
	 * The most notification keys one look-up returns.
	 */
	public int getKeyCountLimit()
	{
		return 100;
	}

	/**
	 * The most notification records one look-up returns.
	 */
	public int getRecordCountLimit()
	{
		return 1000;
	}
}
