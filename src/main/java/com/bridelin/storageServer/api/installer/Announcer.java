package com.bridelin.storageServer.api.installer;

/**
 * Shows the installer's messages to the person installing. A message is named by its key in
 * the installer's messages file.
 */
public interface Announcer
{
	/**
	 * Shows the message of the key, with its arguments filled in.
	 * @param p_source The object the message is about, or null.
	 */
	public void announceShowMessage(String p_key, String[] p_args, Object p_source);

	/**
	 * Shows the message of the key.
	 * @param p_source The object the message is about, or null.
	 */
	public void announceShowMessage(String p_key, Object p_source);
}
