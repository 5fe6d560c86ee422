package com.bridelin.common.properties.sql.oracle;

/**
* Oracle specific SQL support for the DASL subsystem.
*
*/
public class DaslSql extends com.bridelin.common.properties.sql.DaslSql {

	static {
	    com.bridelin.common.api.ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/properties/sql/oracle/DaslSql.java#1 $");
	}

	/**
	 * Should include the query string word ESCAPE in order to correctly
	 * specify that escape characters exist when you use them
	 */
	protected String getLikeEscapeClause() {
		// Declares backslash as the LIKE escape character, written as an N'' national string
		// literal.
		return "ESCAPE N'\\'";
	}


}
