package com.bridelin.common.dbAbstract;

/**
 * A text column of a given size, in the national (UTF-8) character set or not.
 */
public class StringColumn extends Column
{
    /**
     * Size of the column in characters.
     */
    private int m_size;

    /**
     * True if the column holds UTF-8 text.
     */
    private boolean m_utf8;

    public StringColumn(String p_name, int p_size, boolean p_utf8, boolean p_nullable,
            int p_majorVersion, int p_minorVersion, int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
        m_size = p_size;
        m_utf8 = p_utf8;
    }

    public int getSize()
    {
        return m_size;
    }

    public boolean isUTF8()
    {
        return m_utf8;
    }
}
