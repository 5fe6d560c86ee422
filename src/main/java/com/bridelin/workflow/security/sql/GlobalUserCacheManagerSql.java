package com.bridelin.workflow.security.sql;

/**
 * The generic SQL of GlobalUserCacheManager; the database-specific subclass overrides it.
 */
public class GlobalUserCacheManagerSql
{
}
