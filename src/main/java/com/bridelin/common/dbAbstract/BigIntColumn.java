package com.bridelin.common.dbAbstract;

/**
 * A 64-bit integer column, such as a size or a time in milliseconds.
 */
public class BigIntColumn extends Column
{
    public BigIntColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
