/*
 * Declares a decimal number column; all five constructor arguments pass to Column unchanged.
 */
package com.bridelin.common.dbAbstract;

/**
 * A decimal number column.
 */
public class DecimalColumn extends Column
{
    public DecimalColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
