package com.bridelin.storageServer.admin;

/**
 * Its SQL is looked up under this class's name.
 */
public class MergeUsers
{
}
