package com.bridelin.storageServer.api.installer;

import com.bridelin.common.api.BridelinException;

/**
 * An error of the installer. A message key names the message of the installer's messages file.
 */
public class InstallModelException extends BridelinException
{
	public InstallModelException(String p_code, Throwable p_cause)
	{
		super(p_code, p_cause);
	}

	public InstallModelException(String p_code, String p_msgKey)
	{
		super(p_code + " " + p_msgKey);
	}

	public InstallModelException(String p_code, String p_msgKey, Throwable p_cause)
	{
		super(p_code + " " + p_msgKey, p_cause);
	}
}
