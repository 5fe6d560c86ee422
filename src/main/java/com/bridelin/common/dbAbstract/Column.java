package com.bridelin.common.dbAbstract;

/**
 * A column of a Sql table: its name, whether it takes nulls, and the schema
 * version that added it.
 */
public abstract class Column
{
    /**
     * Name of the column.
     */
    private String m_name;

    /**
     * True if the column takes null values.
     */
    private boolean m_nullable;

    /**
     * Version of the schema that added the column.
     */
    private int m_majorVersion;
    private int m_minorVersion;
    private int m_patchVersion;

    /**
     * @param p_name column name.
     * @param p_nullable true if the column takes null values.
     * @param p_majorVersion major version of the schema that added the column.
     * @param p_minorVersion minor version of the schema that added the column.
     * @param p_patchVersion patch version of the schema that added the column.
     */
    protected Column(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        m_name = p_name;
        m_nullable = p_nullable;
        m_majorVersion = p_majorVersion;
        m_minorVersion = p_minorVersion;
        m_patchVersion = p_patchVersion;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean isNullable()
    {
        return m_nullable;
    }

    /**
     * Returns true if the column was added at or before the given schema version.
     */
    public boolean isInVersion(int p_major, int p_minor, int p_patch)
    {
        if (m_majorVersion != p_major)
        {
            return m_majorVersion < p_major;
        }
        if (m_minorVersion != p_minor)
        {
            return m_minorVersion < p_minor;
        }
        return m_patchVersion <= p_patch;
    }
}
