package com.bridelin.storageServer.notification;

/**
 * Its SQL is looked up under this class's name.
 */
public class EventHistory
{
}
