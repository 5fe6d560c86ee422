/*
 * Builds DaslSqlConstructor's SQL for dead-property conditions as inline views. Each of the three
 * entry points follows the same order: name an alias from the counter, read the first prefix, add
 * the join, write the condition, then add the property-version SQL that ties the alias to that
 * prefix. All of them write into the supplied constructor rather than returning SQL.
 */
package com.bridelin.common.properties.sql.oracle;

import com.bridelin.webdav.api.BadRequestException;
import com.bridelin.webdav.dasl.DaslSqlConstructor;

import java.text.ParseException;

public class InlineViewDaslSql extends DaslSql {

	static {
	    com.bridelin.common.api.ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/common/properties/sql/oracle/InlineViewDaslSql.java#1 $");
	}

	/**
	 * Called by DaslSqlConstructor to build the inlined SQL for a
	 * dead property condition.
	 */
	public void deadPropertyWhereSql(DaslSqlConstructor p_sqlConstr,String p_value,int p_operator,boolean p_isCaseSensitive,int p_propDef, Integer p_sqlCounter, boolean p_createJoin, int p_column, boolean p_isNot,int p_defined) throws ParseException,BadRequestException {

		// A nonzero file-type restriction is rejected here before any SQL is appended, so the
		// constructor is left unchanged.
		if (p_defined != 0)
			throw new BadRequestException("InlineViewDaslSql:50 - Cant inline a where with a file_type restriction.");

		// The counter keeps aliases distinct across conditions; counter 3 gives "XFP3", and a null
		// counter gives "XFPnull" through string concatenation.
		String l_xfp = "XFP" + p_sqlCounter;
		// The prefix is read before getInlineJoinSql appends anything, and it is passed to the
		// version SQL at the end.
		String l_firstPrefix = getFirstPrefix(p_sqlConstr);
		getInlineJoinSql(p_sqlConstr, p_createJoin, l_xfp);

		// The condition refers to the alias, so it is written only after the join that introduces
		// that alias.
		propertyConditonSql(p_sqlConstr, p_value,p_operator,p_isCaseSensitive,p_propDef, p_column,p_isNot, l_xfp);
		// This runs last, after the condition, and links the alias back to the prefix captured
		// earlier.
		getInlinePropertyVersionSql(p_sqlConstr, l_firstPrefix, l_xfp);
	}

	/**
	 * Called by DaslSqlConstructor to build the inlined SQL for a
	 * dead property "is defined" check.
	 */
	public void deadPropertyIsDefinedSql(DaslSqlConstructor p_sqlConstr, int p_propDefID, Integer p_sqlCounter, boolean p_createJoins,int p_defined)throws ParseException{
		// The same alias and ordering as in the where-condition case, but there is no file-type
		// check here.
		String l_xfp = "XFP" + p_sqlCounter;
		String l_firstPrefix = getFirstPrefix(p_sqlConstr);
		getInlineJoinSql(p_sqlConstr, p_createJoins, l_xfp);

		propertyIsDefinedSql(p_sqlConstr, p_propDefID, l_xfp);
		getInlinePropertyVersionSql(p_sqlConstr, l_firstPrefix, l_xfp);
	}

	/**
	 * Called by DaslSqlConstructor to build the inlined SQL for a
	 * dead property range condition.
	 */
	public void deadPropertyRangeSql( DaslSqlConstructor p_sqlConstr, String p_start, String p_end, boolean p_isInclusive, boolean p_isCaseSensitive, int p_propDefID, Integer p_sqlCounter, boolean p_createJoin, int p_column, boolean p_isNot, int p_defined) throws ParseException, BadRequestException{
		String l_xfp = "XFP" + p_sqlCounter;
		String l_firstPrefix = getFirstPrefix(p_sqlConstr);
		getInlineJoinSql(p_sqlConstr, p_createJoin, l_xfp);

		// The range bounds and inclusiveness go to the parent's range builder under the same
		// alias; p_defined is not consulted in this method.
		rangePropertyConditionSql(p_sqlConstr,p_start, p_end, p_isInclusive, p_isCaseSensitive, p_propDefID, p_column,p_isNot, l_xfp);
		getInlinePropertyVersionSql(p_sqlConstr, l_firstPrefix, l_xfp);
    	}
}
