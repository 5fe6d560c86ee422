/*
 * Stands in for an Oracle server: the one place where the Oracle SQL the project
 * sends is turned into what H2 (in Oracle mode) runs, and where H2's error codes
 * become the Oracle error codes the project tests.
 */
package oracleserver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

/**
 * Translates only what H2 rejects or gets wrong; everything else goes to H2 as it is.
 */
final class SqlTranslator
{
	/**
	 * One statement for H2.
	 */
	static final class Part
	{
		Part(String p_sql, int p_binds, boolean p_direct, String p_lockedTable, int p_missingCode)
		{
			m_sql = p_sql;
			m_binds = p_binds;
			m_direct = p_direct;
			m_lockedTable = p_lockedTable;
			m_missingCode = p_missingCode;
		}

		boolean isQuery()
		{
			return m_query.matcher(m_sql).lookingAt();
		}

		/** The statement H2 runs. */
		final String m_sql;
		/** The ? of the Oracle statement it comes from, which take that many binds. */
		final int m_binds;
		/** A statement given on its own, which H2 prepares and binds as it is. */
		final boolean m_direct;
		/** The table of a single-table SELECT ... FOR UPDATE, whose _ROWID_ ends the select list. */
		final String m_lockedTable;
		/** The Oracle error raised when the statement touches no row, or 0. */
		final int m_missingCode;
	}

	/**
	 * Translates one statement of the project.
	 * @return The statements H2 runs in its place, in order (none for ALTER SESSION).
	 */
	static List<Part> translate(String p_sql)
	{
		String l_sql = p_sql.trim();
		Matcher l_m = m_source.matcher(l_sql);
		if (l_m.lookingAt())
		{
			// Packages and triggers are recorded as source text, not run.
			return Collections.singletonList(new Part("MERGE INTO PUBLIC.ALL_SOURCE (OWNER, NAME, TYPE, TEXT) KEY (OWNER, NAME, TYPE) "
					+ "VALUES (CURRENT_SCHEMA, " + literal(name(l_m.group(2))) + ", "
					+ literal(l_m.group(1).toUpperCase().replaceAll("\\s+", " ")) + ", " + literal(l_sql) + ")",
					countBinds(l_sql), false, null, 0));
		}
		l_m = m_dropPackage.matcher(l_sql);
		if (l_m.matches())
		{
			return Collections.singletonList(new Part("DELETE FROM PUBLIC.ALL_SOURCE WHERE OWNER = CURRENT_SCHEMA AND NAME = "
					+ literal(name(l_m.group(2))) + " AND TYPE " + (l_m.group(1) == null ? "LIKE 'PACKAGE%'" : "= 'PACKAGE BODY'"),
					0, false, null, 4043));
		}
		if (m_alterSession.matcher(l_sql).lookingAt())
		{
			return Collections.emptyList();
		}
		l_m = m_block.matcher(l_sql);
		if (!l_m.matches())
		{
			return Collections.singletonList(part(l_sql, true));
		}
		// An anonymous block: its statements run in order, each taking its own ? from the binds.
		List<Part> l_parts = new ArrayList<Part>();
		String l_body = l_m.group(1);
		boolean[] l_code = codeChars(l_body);
		int l_start = 0;
		for (int i = 0; i <= l_body.length(); i++)
		{
			if (i == l_body.length() || (l_code[i] && l_body.charAt(i) == ';'))
			{
				String l_statement = l_body.substring(l_start, i).trim();
				if (!l_statement.isEmpty())
				{
					l_parts.add(part(l_statement, false));
				}
				l_start = i + 1;
			}
		}
		return l_parts;
	}

	/**
	 * Gives an H2 error the Oracle error code the project tests, keeping its message.
	 * @param p_sql The statement that failed, or null.
	 */
	static SQLException toOracleError(SQLException p_e, String p_sql)
	{
		int l_code;
		switch (p_e.getErrorCode())
		{
			case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1:
			case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2:
			case ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1:
			case ErrorCode.VIEW_NOT_FOUND_1:
				l_code = 942; // table or view does not exist
				break;
			case ErrorCode.SEQUENCE_NOT_FOUND_1:
				l_code = 2289; // sequence does not exist
				break;
			case ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1:
			case ErrorCode.INDEX_ALREADY_EXISTS_1:
			case ErrorCode.SEQUENCE_ALREADY_EXISTS_1:
				l_code = 955; // name is already used by an existing object
				break;
			case ErrorCode.INDEX_NOT_FOUND_1:
				// H2 drops a primary key through its index: cannot drop nonexistent key, else
				// specified index does not exist
				l_code = p_sql != null && m_dropPrimaryKey.matcher(p_sql).find() ? 2441 : 1418;
				break;
			default:
				return p_e;
		}
		return new SQLException(p_e.getMessage(), p_e.getSQLState(), l_code, p_e);
	}

	/**
	 * Translates one statement that H2 runs on its own.
	 */
	private static Part part(String p_sql, boolean p_direct)
	{
		int l_binds = countBinds(p_sql);
		if (m_gatherStats.matcher(p_sql).lookingAt())
		{
			// The owner bind is dropped: the statistics are gathered for the whole database.
			return new Part("ANALYZE", l_binds, false, null, 0);
		}
		String l_sql = p_sql;
		if (m_ddl.matcher(l_sql).lookingAt())
		{
			// Storage clauses go; DROP PRIMARY KEY drops the index that H2 made for the key.
			l_sql = m_storage.matcher(l_sql).replaceAll(" ");
			l_sql = m_usingIndex.matcher(l_sql).replaceAll(" ");
			l_sql = m_lobStorage.matcher(l_sql).replaceAll(" ");
			l_sql = m_physical.matcher(l_sql).replaceAll(" ");
			l_sql = m_dropPrimaryKeyIndex.matcher(l_sql).replaceAll("$1");
		}
		// Oracle drops a table that views read (they go invalid); H2 only with CASCADE, which drops them.
		l_sql = m_dropTable.matcher(l_sql).replaceAll("$0 CASCADE");
		// A bound number divided in SQL is an Oracle NUMBER, not an integer that H2 would truncate.
		l_sql = m_dividedBind.matcher(l_sql).replaceAll("CAST(? AS NUMBER)");

		String l_table = null;
		Matcher l_m = m_forUpdate.matcher(l_sql);
		if (l_m.matches() && balanced(l_m.group(1)))
		{
			// The row id tells a BLOB read here which row its writes go to.
			l_table = l_m.group(2);
			String l_alias = l_m.group(3) == null ? l_table : l_m.group(3);
			l_sql = l_sql.substring(0, l_m.end(1)) + ", " + l_alias + "._ROWID_" + l_sql.substring(l_m.end(1));
		}
		return new Part(l_sql, l_binds, p_direct, l_table, 0);
	}

	/**
	 * Marks the characters of SQL text that are code: not in a quoted text or name, nor in a
	 * comment.
	 */
	private static boolean[] codeChars(String p_sql)
	{
		boolean[] l_code = new boolean[p_sql.length()];
		char l_in = 0; // the quote, '*' in a block comment, '-' in a line comment
		for (int i = 0; i < p_sql.length(); i++)
		{
			char l_c = p_sql.charAt(i);
			if (l_in == 0)
			{
				if (l_c == '\'' || l_c == '"')
					l_in = l_c;
				else if (p_sql.startsWith("/*", i))
				{
					l_in = '*';
					i++;
				}
				else if (p_sql.startsWith("--", i))
					l_in = '-';
				else
					l_code[i] = true;
			}
			else if ((l_c == l_in && l_in != '*' && l_in != '-') || (l_in == '*' && l_c == '/' && p_sql.charAt(i - 1) == '*')
					|| (l_in == '-' && l_c == '\n'))
			{
				l_in = 0;
			}
		}
		return l_code;
	}

	private static int countBinds(String p_sql)
	{
		boolean[] l_code = codeChars(p_sql);
		int l_count = 0;
		for (int i = 0; i < l_code.length; i++)
		{
			if (l_code[i] && p_sql.charAt(i) == '?')
				l_count++;
		}
		return l_count;
	}

	private static boolean balanced(String p_sql)
	{
		return p_sql.chars().filter(c -> c == '(').count() == p_sql.chars().filter(c -> c == ')').count();
	}

	private static String name(String p_name)
	{
		return p_name.startsWith("\"") ? p_name.substring(1, p_name.length() - 1) : p_name.toUpperCase();
	}

	private static String literal(String p_text)
	{
		return "'" + p_text.replace("'", "''") + "'";
	}

	private static Pattern pattern(String p_regex)
	{
		return Pattern.compile(p_regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	private static final Pattern m_source = pattern("CREATE\\s+(?:OR\\s+REPLACE\\s+)?(PACKAGE\\s+BODY|PACKAGE|TRIGGER)\\s+(\"[^\"]+\"|[\\w$#]+)");
	private static final Pattern m_dropPackage = pattern("DROP\\s+PACKAGE(\\s+BODY)?\\s+(\"[^\"]+\"|[\\w$#]+)");
	private static final Pattern m_alterSession = pattern("ALTER\\s+SESSION\\b");
	private static final Pattern m_block = pattern("BEGIN\\b(.*)\\bEND\\s*;?");
	private static final Pattern m_gatherStats = pattern("DBMS_STATS\\s*\\.\\s*GATHER_SCHEMA_STATS\\b");
	private static final Pattern m_ddl = pattern("(CREATE|ALTER)\\b");
	private static final Pattern m_storage = pattern("\\bSTORAGE\\s*\\([^()]*\\)");
	// The index of a primary key, with one level of parentheses inside: H2 makes its own.
	private static final Pattern m_usingIndex = pattern("\\bUSING\\s+INDEX\\s*\\((?:[^()]|\\([^()]*\\))*\\)");
	private static final Pattern m_lobStorage = pattern("\\bLOB\\s*\\([^()]*\\)\\s*STORE\\s+AS\\s*\\([^()]*\\)");
	private static final Pattern m_physical = pattern("\\s(?:INITRANS\\s+\\d+|TABLESPACE\\s+[\\w$#]+)");
	private static final Pattern m_dropPrimaryKey = pattern("\\bDROP\\s+PRIMARY\\s+KEY\\b");
	private static final Pattern m_dropPrimaryKeyIndex = pattern("(\\bDROP\\s+PRIMARY\\s+KEY)\\s+DROP\\s+INDEX\\b");
	private static final Pattern m_dropTable = pattern("^\\s*DROP\\s+TABLE\\s+[\\w$#.]+\\s*$");
	private static final Pattern m_dividedBind = pattern("\\?(?=\\s*/(?!\\*))");
	private static final Pattern m_forUpdate = pattern("SELECT\\s+(.+?)\\s+FROM\\s+([\\w$#.]+)(?:\\s+(?!WHERE\\b|FOR\\b)([\\w$#]+))?\\s+(?:WHERE\\s.*\\s)?FOR\\s+UPDATE\\s*");
	private static final Pattern m_query = pattern("[(\\s]*(SELECT|WITH)\\b");
}
