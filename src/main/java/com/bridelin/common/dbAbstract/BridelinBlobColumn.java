package com.bridelin.common.dbAbstract;

/**
 * The binary large object column that holds document content; it is stored apart from the table.
 */
public class BridelinBlobColumn extends Column
{
    public BridelinBlobColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
