package com.bridelin.storageServer.api;

import java.util.ArrayList;
import java.util.List;

/**
 * File system helpers.
 */
public class FileSystemUtil
{
	/**
	 * Splits a path into its entry names: "/a/b/c" gives a, b and c. Empty names are skipped.
	 */
	public static String[] parseName(String p_name)
	{
		List<String> l_names = new ArrayList<String>();
		for (String l_name : p_name.split("/"))
		{
			if (l_name.length() > 0)
			{
				l_names.add(l_name);
			}
		}
		return l_names.toArray(new String[l_names.size()]);
	}
}
