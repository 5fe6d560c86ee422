package com.bridelin.storageServer.permissions.sql;

/**
 * The generic SQL of AccessControlTemplate; the database-specific subclass overrides it.
 */
public class AccessControlTemplateSql
{
}
