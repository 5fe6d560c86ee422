package com.bridelin.workflow.jetengine.instances.sql;

/**
 * The generic SQL of ExecutionPointer; the database-specific subclass overrides it.
 */
public class ExecutionPointerSql
{
	/**
	 * The table hint that lets a query skip rows other transactions lock; none by default.
	 */
	public String getReadpastClause()
	{
		return "";
	}
}
