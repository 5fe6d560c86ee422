package com.bridelin.installer.databases;

/**
 * A database whose schemas an owner account, rather than the schema's own user, sets up.
 */
public interface HasDatabaseOwner
{
}
