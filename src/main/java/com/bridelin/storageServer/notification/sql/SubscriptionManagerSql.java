package com.bridelin.storageServer.notification.sql;

/**
 * The generic SQL of SubscriptionManager; the database-specific subclass overrides it.
 */
public class SubscriptionManagerSql
{
}
