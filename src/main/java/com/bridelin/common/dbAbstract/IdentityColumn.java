package com.bridelin.common.dbAbstract;

/**
 * A numeric column whose values identify the rows.
 */
public class IdentityColumn extends Column
{
    public IdentityColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
