package com.bridelin.common.sql;

/**
 * The generic SQL of ParameterMaster; the database-specific subclass overrides it.
 */
public class ParameterMasterSql
{
}
