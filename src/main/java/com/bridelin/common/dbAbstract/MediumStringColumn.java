package com.bridelin.common.dbAbstract;

/**
 * A text column of medium length. Its size is always 2000.
 */
public class MediumStringColumn extends StringColumn
{
    public MediumStringColumn(String p_name, boolean p_utf8, boolean p_nullable, int p_majorVersion,
            int p_minorVersion, int p_patchVersion)
    {
        super(p_name, 2000, p_utf8, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
