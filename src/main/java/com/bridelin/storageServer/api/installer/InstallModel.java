package com.bridelin.storageServer.api.installer;

/**
 * The state of one install: what the database-info objects report to.
 */
public class InstallModel
{
	public InstallModel(Announcer p_announcer)
	{
		m_announcer = p_announcer;
	}

	public Announcer getAnnouncer()
	{
		return m_announcer;
	}

	private Announcer m_announcer;
}
