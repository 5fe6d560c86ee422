package com.bridelin.storageServer.api.installer;

/**
 * The settings of a docstore schema on Oracle.
 */
public interface OracleDocstoreInfo extends DocstoreInfo
{
}
