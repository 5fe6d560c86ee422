package com.bridelin.common.properties.sql;

import com.bridelin.webdav.api.BadRequestException;
import com.bridelin.webdav.dasl.DaslSqlConstructor;

import java.text.ParseException;

/**
 * The generic SQL of a DASL search on properties; the database-specific subclass overrides it.
 */
public class DaslSql
{
	protected String getFirstPrefix(DaslSqlConstructor p_sqlConstr) throws ParseException
	{
		throw new UnsupportedOperationException("DaslSql: the DASL issue (E4)");
	}

	protected void getInlineJoinSql(DaslSqlConstructor p_sqlConstr, boolean p_createJoin, String p_alias) throws ParseException
	{
		throw new UnsupportedOperationException("DaslSql: the DASL issue (E4)");
	}

	protected void propertyConditonSql(DaslSqlConstructor p_sqlConstr, String p_value, int p_operator, boolean p_isCaseSensitive, int p_propDef, int p_column, boolean p_isNot, String p_alias) throws ParseException, BadRequestException
	{
		throw new UnsupportedOperationException("DaslSql: the DASL issue (E4)");
	}

	protected void propertyIsDefinedSql(DaslSqlConstructor p_sqlConstr, int p_propDefID, String p_alias) throws ParseException
	{
		throw new UnsupportedOperationException("DaslSql: the DASL issue (E4)");
	}

	protected void rangePropertyConditionSql(DaslSqlConstructor p_sqlConstr, String p_start, String p_end, boolean p_isInclusive, boolean p_isCaseSensitive, int p_propDefID, int p_column, boolean p_isNot, String p_alias) throws ParseException, BadRequestException
	{
		throw new UnsupportedOperationException("DaslSql: the DASL issue (E4)");
	}

	protected void getInlinePropertyVersionSql(DaslSqlConstructor p_sqlConstr, String p_firstPrefix, String p_alias) throws ParseException
	{
		throw new UnsupportedOperationException("DaslSql: the DASL issue (E4)");
	}
}
