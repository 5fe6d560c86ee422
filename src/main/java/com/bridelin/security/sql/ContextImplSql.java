package com.bridelin.security.sql;

/**
 * The generic SQL of ContextImpl; the database-specific subclass overrides it.
 */
public class ContextImplSql
{
}
