package com.bridelin.workflow.jetengine.instances;

/**
 * A workflow execution pointer. Its SQL is looked up under this class's name.
 */
public class ExecutionPointer
{
	/**
	 * The states of a pointer, each stored in XWFN_EXEC_POINTER.STATUS as its code.
	 */
	public enum State
	{
		WAITING(0), WAITING_FOR_CHILDREN(1), EXECUTE_PREPARE(2), EXECUTE_AFTERFINISHED(3), EXECUTE(4), FINISHED(5);

		private State(int p_dbCode)
		{
			m_dbCode = p_dbCode;
		}

		public int getDbCode()
		{
			return m_dbCode;
		}

		private final int m_dbCode;
	}
}
