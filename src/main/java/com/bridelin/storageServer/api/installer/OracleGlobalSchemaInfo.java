package com.bridelin.storageServer.api.installer;

/**
 * The settings of a global schema on Oracle.
 */
public interface OracleGlobalSchemaInfo extends GlobalSchemaInfo
{
}
