package com.bridelin.fileSystem.sql;

/**
 * The generic SQL of Directory; the database-specific subclass overrides it.
 */
public class DirectorySql
{
}
