package com.bridelin.storageServer.api.directoryService.sql;

/**
 * The generic SQL of DirectoryServicePrincipalManager; the database-specific subclass overrides it.
 */
public class DirectoryServicePrincipalManagerSql
{
}
