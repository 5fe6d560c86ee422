package com.bridelin.fileSystem.sql;

/**
 * The generic SQL of Revision; the database-specific subclass overrides it.
 */
public class RevisionSql
{
}
