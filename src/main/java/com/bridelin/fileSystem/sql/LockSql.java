package com.bridelin.fileSystem.sql;

/**
 * The generic SQL of Lock; the database-specific subclass overrides it.
 */
public class LockSql
{
}
