package com.bridelin.workflow.jetengine;

import com.bridelin.common.api.BridelinException;

/**
 * An error of the workflow engine.
 */
public class JetEngineException extends BridelinException
{
	public JetEngineException(Throwable p_cause)
	{
		super(p_cause);
	}
}
