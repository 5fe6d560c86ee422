package com.bridelin.fileSystem.sql;

/**
 * The generic SQL of DirectorySizeManagerThread; the database-specific subclass overrides it.
 */
public class DirectorySizeManagerThreadSql
{
}
