package com.bridelin.fileSystem.sql;

import com.bridelin.common.InternalException;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic SQL of DirectorySizeManagerThread; the database-specific subclass supplies the
 * statements.
 */
public abstract class DirectorySizeManagerThreadSql
{
	/**
	 * Applies one committed size offset: the check statement finds one, the update statement adds
	 * its size to its directory and deletes it, and the work is committed.
	 * @return true if an offset was applied, false if there was none
	 */
	public boolean applyOffset(JDBCConnection p_dbcon) throws InternalException
	{
		PreparedStatement l_stmt = null;
		ResultSet l_rset = null;
		try
		{
			try
			{
				l_stmt = p_dbcon.prepareStatement(getCheckStatement());
				l_rset = l_stmt.executeQuery();
				if (!l_rset.next())
					return false;
				int l_offsetID = l_rset.getInt(1);
				int l_fileID = l_rset.getInt(2);
				long l_size = l_rset.getLong(3);
				l_rset.close();
				l_rset = null;
				l_stmt.close();

				l_stmt = p_dbcon.prepareStatement(getUpdateStatement());
				l_stmt.setLong(1, l_size);
				l_stmt.setInt(2, l_fileID);
				l_stmt.setInt(3, l_offsetID);
				l_stmt.execute();
				p_dbcon.commit();
				return true;
			}
			finally
			{
				if (l_rset != null) l_rset.close();
				if (l_stmt != null) l_stmt.close();
			}
		}
		catch (SQLException l_sqe)
		{
			throw new InternalException("DirectorySizeManagerThreadSql:50", l_sqe);
		}
	}

	/**
	 * The query of one committed offset: OFFSET_ID, FILE_ID and FILE_SIZE, in that order.
	 */
	protected abstract String getCheckStatement();

	/**
	 * The statement that applies an offset, with binds size delta, FILE_ID and OFFSET_ID.
	 */
	protected abstract String getUpdateStatement();
}
