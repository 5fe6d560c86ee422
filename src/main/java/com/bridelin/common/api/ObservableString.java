package com.bridelin.common.api;

/**
 * A string setting: a value that may be set, and a default used where no value is.
 */
public class ObservableString
{
	/**
	 * A setting without a value.
	 */
	public ObservableString()
	{
	}

	/**
	 * A setting with an initial value.
	 */
	public ObservableString(String p_value)
	{
		m_value = p_value;
	}

	public void setValue(String p_value)
	{
		m_value = p_value;
	}

	public void setDefault(String p_default)
	{
		m_default = p_default;
	}

	/**
	 * The value that was set.
	 * @throws NoValueException if there is none.
	 */
	public String getValue() throws NoValueException
	{
		if (m_value == null)
		{
			throw new NoValueException("ObservableString:40 No value has been set");
		}
		return m_value;
	}

	/**
	 * The value that was set, else the default.
	 * @throws NoValueException if there is neither.
	 */
	public String getValueOrDefault() throws NoValueException
	{
		if (m_value == null && m_default == null)
		{
			throw new NoValueException("ObservableString:52 Neither a value nor a default has been set");
		}
		return m_value != null ? m_value : m_default;
	}

	private String m_value;
	private String m_default;
}
