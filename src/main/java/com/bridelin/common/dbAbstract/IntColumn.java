/*
 * Declares an integer column; its name, nullability and adding schema version pass to Column
 * unchanged.
 */
package com.bridelin.common.dbAbstract;

/**
 * An integer column.
 */
public class IntColumn extends Column
{
    public IntColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
