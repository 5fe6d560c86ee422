package com.bridelin.storageServer.api.directoryService;

/**
 * Its SQL is looked up under this class's name.
 */
public class DirectoryServicePrincipalManager
{
}
