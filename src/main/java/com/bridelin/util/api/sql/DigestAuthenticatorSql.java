package com.bridelin.util.api.sql;

/**
 * The generic SQL of DigestAuthenticator; the database-specific subclass overrides it.
 */
public class DigestAuthenticatorSql
{
}
