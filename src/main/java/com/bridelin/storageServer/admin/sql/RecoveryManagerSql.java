package com.bridelin.storageServer.admin.sql;

/**
 * The generic SQL of RecoveryManager; the database-specific subclass overrides it.
 */
public class RecoveryManagerSql
{
}
