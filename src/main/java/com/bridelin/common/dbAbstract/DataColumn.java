package com.bridelin.common.dbAbstract;

/**
 * A column of raw bytes of fixed maximum size.
 */
public class DataColumn extends Column
{
    public DataColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
