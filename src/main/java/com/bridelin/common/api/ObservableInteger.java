package com.bridelin.common.api;

/**
 * An integer setting with an initial value.
 */
public class ObservableInteger
{
	public ObservableInteger(int p_value)
	{
		m_value = Integer.valueOf(p_value);
	}

	/**
	 * The value that was set.
	 * @throws NoValueException if there is none.
	 */
	public int getValue() throws NoValueException
	{
		if (m_value == null)
		{
			throw new NoValueException("ObservableInteger:20 No value has been set");
		}
		return m_value.intValue();
	}

	private Integer m_value;
}
