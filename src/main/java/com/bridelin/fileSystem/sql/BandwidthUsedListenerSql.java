package com.bridelin.fileSystem.sql;

/**
 * The generic SQL of BandwidthUsedListener; the database-specific subclass overrides it.
 */
public class BandwidthUsedListenerSql
{
}
