package com.bridelin.common.api;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collects the revision ids that classes register when they are loaded, so the versions of the
 * running code can be reported.
 */
public class ClassVersionCache
{
	/**
	 * Records a class's revision id.
	 */
	public static void addClass(String p_versionId)
	{
		m_versions.add(p_versionId);
	}

	private static Set<String> m_versions = Collections.synchronizedSet(new TreeSet<String>());
}
