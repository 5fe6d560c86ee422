package com.bridelin.installer.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Installer helpers: names of versioned copies of tables and indexes, and the messages of the
 * installer's messages file.
 */
public class InstallerUtil
{
	/**
	 * The name of a table's copy for a version: the prefix in front, cut to Oracle's 30
	 * characters.
	 */
	public static String truncateTableName(String p_tableName, String p_versionPrefix)
	{
		return truncate(p_versionPrefix + p_tableName);
	}

	/**
	 * The name of an index's copy for a version: the prefix in front, cut to Oracle's 30
	 * characters.
	 */
	public static String truncateIndexName(String p_indexName, String p_versionPrefix)
	{
		return truncate(p_versionPrefix + p_indexName);
	}

	/**
	 * The message of the key in the installer's messages file, with its arguments filled in.
	 */
	public static String getMessage(String p_msgKey, Object[] p_args)
	{
		String l_pattern = ResourceBundle.getBundle(MESSAGES).getString(p_msgKey);
		return p_args == null ? l_pattern : MessageFormat.format(l_pattern, p_args);
	}

	/**
	 * Prints the message of the key, with its arguments filled in.
	 */
	public static void println(String p_msgKey, Object[] p_args)
	{
		System.out.println(getMessage(p_msgKey, p_args));
	}

	private static String truncate(String p_name)
	{
		return p_name.length() > MAX_NAME_LENGTH ? p_name.substring(0, MAX_NAME_LENGTH) : p_name;
	}

	private static final int MAX_NAME_LENGTH = 30;
	private static final String MESSAGES = "com.bridelin.installer.util.InstallerMessages";
}
