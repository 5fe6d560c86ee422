/*
 * Prints the installer's messages to standard output through InstallerUtil, looking each key up in
 * the messages file and ignoring the source.
 */
package com.bridelin.installer.util;

import com.bridelin.storageServer.api.installer.Announcer;

/**
 * Shows the installer's messages on the console.
 */
public class ConsoleAnnouncer implements Announcer
{
	public void announceShowMessage(String p_key, String[] p_args, Object p_source)
	{
		InstallerUtil.println(p_key, p_args);
	}

	public void announceShowMessage(String p_key, Object p_source)
	{
		// A null argument array makes getMessage print the pattern as it stands, without
		// MessageFormat.
		InstallerUtil.println(p_key, null);
	}
}
