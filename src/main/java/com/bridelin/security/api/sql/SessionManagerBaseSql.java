package com.bridelin.security.api.sql;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic SQL of SessionManagerBase; the database-specific subclass overrides it.
 */
public abstract class SessionManagerBaseSql
{
	/**
	 * The condition, following a WHERE condition, that a session is not idle past its
	 * TIMEOUT_DATE; it takes the current time.
	 */
	public abstract String getSessionIdleTimeoutClause();

	/**
	 * The statement that removes one session idle past its TIMEOUT_DATE or past its
	 * EXPIRATION_DATE; it takes the two cutoffs.
	 */
	public abstract String getRemoveExpiredSessionStatement();

	/**
	 * Tells whether a session is there and not idle past its timeout.
	 * @param p_now The current time in milliseconds.
	 */
	public boolean isSessionValid(JDBCConnection p_dbcon, int p_sessionID, long p_now) throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		try
		{
			try
			{
				l_stmt = p_dbcon.prepareStatement("SELECT SESSION_ID FROM IDG_SESSIONS WHERE SESSION_ID = ? "
						+ getSessionIdleTimeoutClause());
				l_stmt.setInt(1, p_sessionID);
				l_stmt.setLong(2, p_now);
				l_rset = l_stmt.executeQuery();
				return l_rset.next();
			}
			finally
			{
				if (l_rset != null) l_rset.close();
				if (l_stmt != null) l_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("SessionManagerBaseSql:55", l_sqe);
		}
	}

	/**
	 * Removes one session that is idle past its timeout or past its expiration.
	 * @param p_now The current time in milliseconds, the cutoff of both.
	 * @return The number of sessions removed, 0 when none had expired.
	 */
	public int removeExpiredSession(JDBCConnection p_dbcon, long p_now) throws InternalException
	{
		PreparedStatement l_stmt = null;
		try
		{
			try
			{
				l_stmt = p_dbcon.prepareStatement(getRemoveExpiredSessionStatement());
				l_stmt.setLong(1, p_now);
				l_stmt.setLong(2, p_now);
				return l_stmt.executeUpdate();
			}
			finally
			{
				if (l_stmt != null) l_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("SessionManagerBaseSql:85", l_sqe);
		}
	}
}
