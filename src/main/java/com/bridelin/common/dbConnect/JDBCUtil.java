package com.bridelin.common.dbConnect;

/**
 * JDBC helpers shared by the SQL classes.
 */
public class JDBCUtil
{
	/**
	 * Escapes the LIKE wildcards and the escape character itself with a backslash, for a
	 * pattern used with ESCAPE N'\'.
	 */
	public static String escapeStandardLikeString(String p_value)
	{
		StringBuffer l_return = new StringBuffer(p_value.length() + 8);
		for (int i = 0; i < p_value.length(); i++)
		{
			char l_char = p_value.charAt(i);
			if (l_char == '\\' || l_char == '%' || l_char == '_')
			{
				l_return.append('\\');
			}
			l_return.append(l_char);
		}
		return l_return.toString();
	}
}
