package com.bridelin.workflow.upgrade.migrate71to72;

/**
 * Its SQL is looked up under this class's name.
 */
public class PrincipalIdUpgrader72
{
}
