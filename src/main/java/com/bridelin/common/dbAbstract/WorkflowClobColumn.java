package com.bridelin.common.dbAbstract;

/**
 * A character large object column of the workflow tables.
 */
public class WorkflowClobColumn extends Column
{
    public WorkflowClobColumn(String p_name, boolean p_nullable, int p_majorVersion, int p_minorVersion,
            int p_patchVersion)
    {
        super(p_name, p_nullable, p_majorVersion, p_minorVersion, p_patchVersion);
    }
}
