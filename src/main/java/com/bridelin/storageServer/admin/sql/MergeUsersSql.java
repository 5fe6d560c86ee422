package com.bridelin.storageServer.admin.sql;

/**
 * The generic SQL of MergeUsers; the database-specific subclass overrides it.
 */
public class MergeUsersSql
{
}
