package com.bridelin.fileSystem;

/**
 * Its SQL is looked up under this class's name.
 */
public class SystemConsistencyChecker
{
}
