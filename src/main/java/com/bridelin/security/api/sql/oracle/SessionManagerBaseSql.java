package com.bridelin.security.api.sql.oracle;

import com.bridelin.common.api.ClassVersionCache;

public class SessionManagerBaseSql extends com.bridelin.security.api.sql.SessionManagerBaseSql
{

	public String getSessionIdleTimeoutClause()
	{
		// NVL maps a null TIMEOUT_DATE to Long.MAX_VALUE, so a session without an idle timeout
		// always passes this check.
		return "AND NVL(TIMEOUT_DATE, 9223372036854775807) > ? ";
	}


	/**
	* Returns the statement used to remove an expired session
	*
	* The statement covers both idle timeout expiration and expiration date; <br>
	* the 2 question marks take the cutoffs for these. At most one session is removed per call.
	*/
	public String getRemoveExpiredSessionStatement()
	{
	        // The first ? is the idle cutoff and the second is the expiration cutoff. A null
	        // TIMEOUT_DATE never counts as idle-expired.
	        return "DELETE FROM IDG_SESSIONS WHERE SESSION_ID IN "+ 
								 "(SELECT SESSION_ID FROM IDG_SESSIONS WHERE  " +
								 "(NVL(TIMEOUT_DATE, 9223372036854775807) < ? OR  EXPIRATION_DATE < ?) "+
								 "AND ROWNUM < 2)";
	}

    static {
        ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/security/api/sql/oracle/SessionManagerBaseSql.java#1 $");
    }

}
