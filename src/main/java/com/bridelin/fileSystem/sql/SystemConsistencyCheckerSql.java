package com.bridelin.fileSystem.sql;

/**
 * The generic SQL of SystemConsistencyChecker; the database-specific subclass overrides it.
 */
public class SystemConsistencyCheckerSql
{
}
