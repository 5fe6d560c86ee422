package com.bridelin.common;

/**
 * The cache of principal ids. Its SQL is looked up under this class's name.
 */
public class PrincipalIDCache
{
}
