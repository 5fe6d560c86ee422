package com.bridelin.common.api;

/**
 * XML helpers.
 */
public class Xml
{
	/**
	 * Reverses the escaping of characters that an XML element name cannot hold: each "_xHH_",
	 * HH being the hexadecimal code of a character, becomes that character.
	 */
	public static String unescapeStringForXmlElementName(String p_name)
	{
		StringBuffer l_return = new StringBuffer(p_name.length());
		int l_pos = 0;
		while (l_pos < p_name.length())
		{
			int l_end = p_name.indexOf('_', l_pos + 2);
			if (p_name.startsWith("_x", l_pos) && l_end > l_pos + 2 && isHex(p_name.substring(l_pos + 2, l_end)))
			{
				l_return.append((char)Integer.parseInt(p_name.substring(l_pos + 2, l_end), 16));
				l_pos = l_end + 1;
			}
			else
			{
				l_return.append(p_name.charAt(l_pos++));
			}
		}
		return l_return.toString();
	}

	private static boolean isHex(String p_digits)
	{
		return p_digits.length() <= 4 && p_digits.matches("[0-9A-Fa-f]+");
	}
}
