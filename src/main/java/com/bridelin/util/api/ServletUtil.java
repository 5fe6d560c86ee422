package com.bridelin.util.api;

import java.sql.Timestamp;

/**
 * Servlet helpers.
 */
public class ServletUtil
{
	/**
	 * The current time, which the server stores as GMT.
	 */
	public static Timestamp getGMT()
	{
		return new Timestamp(System.currentTimeMillis());
	}
}
