package com.bridelin.workflow.upgrade.migrate71to72.sql;

/**
 * The generic SQL of PrincipalIdUpgrader72; the database-specific subclass overrides it.
 */
public class PrincipalIdUpgrader72Sql
{
}
