package com.bridelin.security.api.sql;

/**
 * The generic SQL of SessionManagerBase; the database-specific subclass overrides it.
 */
public class SessionManagerBaseSql
{
}
