package com.bridelin.workflow.upgrade.migrate71to72.sql;

/**
 * The generic SQL of SearchUpgrade; the database-specific subclass overrides it.
 */
public class SearchUpgradeSql
{
}
