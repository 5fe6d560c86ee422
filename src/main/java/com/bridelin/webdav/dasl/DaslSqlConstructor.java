package com.bridelin.webdav.dasl;

/**
 * Builds the SQL of a DASL search.
 */
public class DaslSqlConstructor
{
}
