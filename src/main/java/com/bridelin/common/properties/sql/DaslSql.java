package com.bridelin.common.properties.sql;

import com.bridelin.storageServer.tables.XYF_PROPERTIES;
import com.bridelin.webdav.api.BadRequestException;
import com.bridelin.webdav.dasl.DaslSqlConstructor;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The generic SQL of a DASL search on properties; the database-specific subclass overrides it.
 * Each dead-property condition is a row of XYF_PROPERTIES under its own alias.
 */
public class DaslSql
{
	/**
	 * The alias of the first table of the search, the files that the properties belong to.
	 */
	protected String getFirstPrefix(DaslSqlConstructor p_sqlConstr) throws ParseException
	{
		String l_first = p_sqlConstr.getFrom().toString().split(",")[0].trim();
		int l_space = l_first.lastIndexOf(' ');
		if (l_space < 0)
			throw new ParseException("DaslSql:30 - No alias for the first table of: " + p_sqlConstr.getFrom(), 0);
		return l_first.substring(l_space + 1);
	}

	/**
	 * Adds XYF_PROPERTIES to the search under the alias, unless p_createJoin is false: then the
	 * alias is there already.
	 */
	protected void getInlineJoinSql(DaslSqlConstructor p_sqlConstr, boolean p_createJoin, String p_alias) throws ParseException
	{
		if (p_createJoin)
			p_sqlConstr.getFrom().append(", XYF_PROPERTIES ").append(p_alias);
	}

	/**
	 * The property's value, in the column, compares with p_value by the operator.
	 */
	protected void propertyConditonSql(DaslSqlConstructor p_sqlConstr, String p_value, int p_operator, boolean p_isCaseSensitive, int p_propDef, int p_column, boolean p_isNot, String p_alias) throws ParseException, BadRequestException
	{
		propertyIsDefinedSql(p_sqlConstr, p_propDef, p_alias);
		p_sqlConstr.getWhere().append(p_isNot ? " AND NOT (" : " AND (");
		switch (p_operator)
		{
			case DaslSqlConstructor.OPERATOR_EQUALS: compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, " = ", p_value); break;
			case DaslSqlConstructor.OPERATOR_LESS: compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, " < ", p_value); break;
			case DaslSqlConstructor.OPERATOR_LESS_OR_EQUALS: compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, " <= ", p_value); break;
			case DaslSqlConstructor.OPERATOR_GREATER: compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, " > ", p_value); break;
			case DaslSqlConstructor.OPERATOR_GREATER_OR_EQUALS: compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, " >= ", p_value); break;
			case DaslSqlConstructor.OPERATOR_LIKE:
				if (p_column != DaslSqlConstructor.STRING_VALUE)
					throw new BadRequestException("DaslSql:60 - LIKE compares only string values.");
				compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, " LIKE ", p_value);
				p_sqlConstr.getWhere().append(' ').append(getLikeEscapeClause());
				break;
			default:
				throw new BadRequestException("DaslSql:65 - Unknown operator " + p_operator);
		}
		p_sqlConstr.getWhere().append(')');
	}

	/**
	 * The property is defined: a row of the definition.
	 */
	protected void propertyIsDefinedSql(DaslSqlConstructor p_sqlConstr, int p_propDefID, String p_alias) throws ParseException
	{
		p_sqlConstr.getWhere().append(" AND ").append(p_alias).append(".PROPERTY_DEFINITION_ID = ?");
		p_sqlConstr.addValue(Integer.valueOf(p_propDefID));
	}

	/**
	 * The property's value, in the column, lies between p_start and p_end.
	 */
	protected void rangePropertyConditionSql(DaslSqlConstructor p_sqlConstr, String p_start, String p_end, boolean p_isInclusive, boolean p_isCaseSensitive, int p_propDefID, int p_column, boolean p_isNot, String p_alias) throws ParseException, BadRequestException
	{
		propertyIsDefinedSql(p_sqlConstr, p_propDefID, p_alias);
		p_sqlConstr.getWhere().append(p_isNot ? " AND NOT (" : " AND (");
		compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, p_isInclusive ? " >= " : " > ", p_start);
		p_sqlConstr.getWhere().append(" AND ");
		compareSql(p_sqlConstr, p_alias, p_column, p_isCaseSensitive, p_isInclusive ? " <= " : " < ", p_end);
		p_sqlConstr.getWhere().append(')');
	}

	/**
	 * Limits the alias to the properties of the latest version of the file under p_firstPrefix.
	 */
	protected void getInlinePropertyVersionSql(DaslSqlConstructor p_sqlConstr, String p_firstPrefix, String p_alias) throws ParseException
	{
		p_sqlConstr.getWhere().append(" AND ").append(p_alias).append(".PROPERTY_OWNER_TYPE = 0 AND ")
			.append(p_alias).append(".PROPERTY_OWNER_ID = ").append(p_firstPrefix).append(".FILE_ID AND ")
			.append(p_alias).append(".VERSION_NUMBER = ").append(p_firstPrefix).append(".LATEST_VERSION");
	}

	/**
	 * Should include the query string word ESCAPE in order to correctly
	 * specify that escape characters exist when you use them
	 */
	protected String getLikeEscapeClause()
	{
		return "ESCAPE '\\'";
	}

	/**
	 * Appends "column operator ?" and binds the value, read as the column's type: a number, an
	 * ISO 8601 date in GMT (2024-01-31T12:00:00Z) or a string, compared in upper case unless
	 * p_isCaseSensitive.
	 */
	private void compareSql(DaslSqlConstructor p_sqlConstr, String p_alias, int p_column, boolean p_isCaseSensitive, String p_operator, String p_value) throws ParseException, BadRequestException
	{
		String l_column = p_alias + ".";
		switch (p_column)
		{
			case DaslSqlConstructor.STRING_VALUE:
				l_column += XYF_PROPERTIES.STRING_VALUE.getName();
				if (p_isCaseSensitive)
				{
					p_sqlConstr.getWhere().append(l_column).append(p_operator).append('?');
				}
				else
				{
					p_sqlConstr.getWhere().append("UPPER(").append(l_column).append(')').append(p_operator).append("UPPER(?)");
				}
				p_sqlConstr.addValue(p_value);
				return;
			case DaslSqlConstructor.NUMBER_VALUE:
				try
				{
					p_sqlConstr.addValue(new BigDecimal(p_value.trim()));
				}
				catch (NumberFormatException l_nfe)
				{
					throw new ParseException("DaslSql:140 - Not a number: " + p_value, 0);
				}
				l_column += XYF_PROPERTIES.NUMBER_VALUE.getName();
				break;
			case DaslSqlConstructor.DATE_VALUE:
				SimpleDateFormat l_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				l_format.setTimeZone(TimeZone.getTimeZone("GMT"));
				p_sqlConstr.addValue(new Timestamp(l_format.parse(p_value.trim()).getTime()));
				l_column += XYF_PROPERTIES.DATE_VALUE.getName();
				break;
			default:
				throw new BadRequestException("DaslSql:150 - Unknown value column " + p_column);
		}
		p_sqlConstr.getWhere().append(l_column).append(p_operator).append('?');
	}
}
