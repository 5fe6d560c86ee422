/*
 * Supplies Oracle SQL text: a query that reads one pending size-offset row, and a PL/SQL block
 * that adds an offset to a file's size and deletes that offset row.
 */
package com.bridelin.fileSystem.sql.oracle;

import com.bridelin.common.api.ClassVersionCache;

/**
 * database utilities for the DirectorySizeManagerThread class using Oracle
 */
public class DirectorySizeManagerThreadSql extends com.bridelin.fileSystem.sql.DirectorySizeManagerThreadSql
{
	static
	{
		ClassVersionCache.addClass( "$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/fileSystem/sql/oracle/DirectorySizeManagerThreadSql.java#1 $" );
	}

	protected String getCheckStatement()
	{
		return "SELECT OFFSET_ID, FILE_ID, FILE_SIZE FROM XYF_SIZE_OFFSET_COMMITTED WHERE ROWNUM = 1";
	}
	
	protected String getUpdateStatement()
	{
	    // The BEGIN...END block runs both statements in one call.
	    return "BEGIN UPDATE XYF_FILES SET FILE_SIZE = FILE_SIZE + ? WHERE FILE_ID = ?; DELETE FROM XYF_SIZE_OFFSET WHERE OFFSET_ID = ?; END; ";
	}
}
// end of file
