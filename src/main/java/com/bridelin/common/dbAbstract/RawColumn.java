package com.bridelin.common.dbAbstract;

/**
 * A column of raw bytes of a given size.
 */
public class RawColumn extends Column
{
    /**
     * Size of the column in bytes.
     */
    private int m_size;

    public RawColumn(String p_name, int p_size, boolean p_nullable, int p_majorVersion,
            int p_minorVersion, int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
        m_size = p_size;
    }

    public int getSize()
    {
        return m_size;
    }
}
