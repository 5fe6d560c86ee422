package com.bridelin.security.api.sql;

/**
 * The generic SQL of UserBase; the database-specific subclass overrides it.
 */
public class UserBaseSql
{
}
