/*
 * Checks the Oracle DDL produced by OracleTableHandler. It checks the type string for every column
 * class and its escape and substring helpers. For tiny, small, medium and large tables it runs the
 * full create, index, constraint, not-null, rename and drop sequence on a new database, so Oracle
 * must accept every statement. It also checks refusals for unknown column classes, for tables of
 * no known kind, and for a not-null change requested under the wrong version. The private table
 * builder gives every kind the same columns, indexes and constraints, so only the kind changes
 * between runs.
 */
package com.bridelin.installer.databases.oracle;

import static org.junit.jupiter.api.Assertions.*;

import com.bridelin.TestSchemas;
import com.bridelin.common.dbAbstract.*;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Oracle DDL of the table handler, for every column and table kind, run on the stand-in.
 */
public class OracleTableHandlerTest
{
	/**
	 * The three names are the table, index and LOB tablespaces, as the large table's expected DDL
	 * shows: USERS, INDX and BLOBS.
	 */
	private static final OracleTableHandler m_handler = new OracleTableHandler("USERS", "INDX", "BLOBS");

	@Test
	public void typesEveryColumnKind()
	{
		// The last three numbers of each column are the version it came with. The first flag of a
		// string column picks the national type, as A gives NVARCHAR2(40) and B gives
		// VARCHAR2(10).
		Column[] l_columns = {
			new StringColumn("A", 40, true, true, 4, 2, 0), new StringColumn("B", 10, false, true, 4, 2, 0),
			new PathColumn("C", true, true, 4, 2, 0), new MediumStringColumn("D", false, true, 4, 2, 0),
			new LongStringColumn("E", true, true, 4, 2, 0), new IntColumn("F", true, 4, 2, 0),
			new BigIntColumn("G", true, 4, 2, 0), new TimestampColumn("H", true, 4, 2, 0),
			new RawColumn("I", 16, true, 4, 2, 0), new RawColumn("J", 2000, true, 4, 2, 0),
			new RawColumn("K", 4000, true, 4, 2, 0), new DataColumn("L", true, 4, 2, 0),
			new BlobColumn("M", true, 4, 2, 0), new BridelinBlobColumn("N", true, 4, 2, 0),
			new DecimalColumn("O", true, 4, 2, 0), new ClobColumn("P", true, 4, 2, 0),
			new IdentityColumn("Q", true, 4, 2, 0), new BooleanColumn("R", true, 4, 2, 0),
			new WorkflowClobColumn("S", true, 4, 2, 0) };
		List<String> l_types = new ArrayList<String>();
		for (Column l_column : l_columns)
		{
			l_types.add(m_handler.getColumnTypeString(l_column));
		}
		// Raw columns stay RAW(n) up to 2000 bytes, and 4000 becomes LONG RAW. Timestamps map to
		// DATE, booleans to NUMBER(1,0), and a plain clob to NCLOB while the workflow clob is
		// CLOB.
		assertEquals(List.of("NVARCHAR2(40)", "VARCHAR2(10)", "NVARCHAR2(2000)", "VARCHAR2(2000)", "NVARCHAR2(2000)",
				"NUMBER", "NUMBER", "DATE", "RAW(16)", "RAW(2000)", "LONG RAW", "RAW(2000)", "BLOB", "BLOB", "NUMBER",
				"NCLOB", "NUMBER", "NUMBER(1,0)", "CLOB"), l_types);
		assertEquals(" ESCAPE N'$' ", m_handler.getUTF8EscapeClause());
		assertEquals("SUBSTR", m_handler.getSubstringOperator());
		// An anonymous subclass matches none of the known column classes, so the handler refuses
		// it.
		Column l_unknown = new Column("X", true, 4, 2, 0) {};
		assertTrue(assertThrows(IllegalArgumentException.class, () -> m_handler.getColumnTypeString(l_unknown)).getMessage().startsWith("OracleTableHandler:139"));
	}

	@Test
	public void runsTheStatementsOfEveryTableKind() throws Exception
	{
		Statement l_stmt = TestSchemas.sql(TestSchemas.newUrl(), TestSchemas.GLOBAL_USER).createStatement();
		// The parent table must exist with a primary key before any FK1 constraint can reference
		// it. Its primary key is added by hand because only the create statement is generated
		// here.
		l_stmt.execute(m_handler.getCreateStatement(new TinyTable("B2_PARENT", new Column[] { new IntColumn("ID", false, 4, 2, 0) },
				new Index[] { new PrimaryKeyConstraint("B2_PARENT_PK", "ID") }, null, null) {}));
		l_stmt.execute("ALTER TABLE B2_PARENT ADD CONSTRAINT B2_PARENT_PK PRIMARY KEY (ID)");
		for (String l_kind : new String[] { "TINY", "SMALL", "MEDIUM", "LARGE" })
		{
			SqlTable l_table = table("B2_" + l_kind);
			// getIndexes lists the primary key first, as the expected statements show, so index 0
			// is the key, 1 is U1 and 2 is N1.
			Index[] l_indexes = l_table.getIndexes();
			List<String> l_sql = new ArrayList<String>();
			l_sql.add(m_handler.getCreateStatement(l_table));
			for (Index l_index : l_indexes)
			{
				l_sql.add(m_handler.getCreateIndexStatement(l_index, l_table, ""));
			}
			for (ReferenceKeyConstraint l_constraint : l_table.getReferenceKeyConstraints())
			{
				l_sql.add(m_handler.getCreateReferenceKeyConstraintStatement(l_constraint, l_table));
			}
			l_sql.add(m_handler.getCreateValueConstraintStatement(l_table.getValueConstraints()[0], l_table));
			// Column 2 is STATE, which came with version 5.0.0, so the not-null change is asked
			// for under that version.
			l_sql.add(m_handler.getSetColumnNotNullStatement(l_table, l_table.getColumns()[2], 5, 0, 0));
			l_sql.add(m_handler.getDropStatement(l_indexes[2], l_table));
			l_sql.add("ALTER TABLE " + l_table.getName() + " RENAME TO V1_" + l_table.getName());
			// The recreated index takes the V1_ prefix on both its own name and the renamed
			// table's name.
			l_sql.add(m_handler.getCreateIndexStatement(l_indexes[2], l_table, "V1_"));
			// The primary key is renamed as a constraint, while U1 is renamed as a plain index.
			l_sql.add(m_handler.getRenameIndexStatement(l_table, l_indexes[0], "V1_"));
			l_sql.add(m_handler.getRenameIndexStatement(l_table, l_indexes[1], "V1_"));
			// The self-reference FK2 points at the primary key, so it must go before the key can
			// be dropped along with its index.
			l_sql.add("ALTER TABLE V1_" + l_table.getName() + " DROP CONSTRAINT " + l_table.getName() + "_FK2");
			l_sql.add("ALTER TABLE V1_" + l_table.getName() + " DROP PRIMARY KEY DROP INDEX");
			for (String l_statement : l_sql)
			{
				l_stmt.execute(l_statement);
			}
			if (l_kind.equals("LARGE"))
			{
				// Only the large table's statements are compared in full. Its primary key is
				// created through USING INDEX in the index tablespace, and FK1 carries ON DELETE
				// CASCADE because of its true flag.
				assertEquals(List.of(
					"CREATE TABLE B2_LARGE (ID NUMBER NOT NULL, NAME NVARCHAR2(40) NOT NULL, STATE VARCHAR2(1), PARENT_ID NUMBER, "
						+ "SELF_ID NUMBER, DATA BLOB) INITRANS 4 TABLESPACE USERS STORAGE (INITIAL 5M NEXT 100M MAXEXTENTS 150 FREELISTS 4) "
						+ "LOB (DATA) STORE AS (TABLESPACE BLOBS DISABLE STORAGE IN ROW  STORAGE (INITIAL 50M NEXT 500M PCTINCREASE 0) CHUNK 8K CACHE)",
					"ALTER TABLE B2_LARGE ADD CONSTRAINT B2_LARGE_PK PRIMARY KEY  (ID) USING INDEX ( CREATE UNIQUE INDEX B2_LARGE_PK ON B2_LARGE (ID) "
						+ "STORAGE (INITIAL 1M NEXT 25M MAXEXTENTS 150) TABLESPACE INDX)",
					"CREATE UNIQUE INDEX B2_LARGE_U1 ON B2_LARGE (NAME) STORAGE (INITIAL 1M NEXT 25M MAXEXTENTS 150) TABLESPACE INDX",
					"CREATE INDEX B2_LARGE_N1 ON B2_LARGE (STATE, ID) STORAGE (INITIAL 1M NEXT 25M MAXEXTENTS 150) TABLESPACE INDX",
					"ALTER TABLE B2_LARGE ADD CONSTRAINT B2_LARGE_FK1 FOREIGN KEY  (PARENT_ID) REFERENCES B2_PARENT ON DELETE CASCADE",
					"ALTER TABLE B2_LARGE ADD CONSTRAINT B2_LARGE_FK2 FOREIGN KEY  (SELF_ID) REFERENCES B2_LARGE (ID)",
					"ALTER TABLE B2_LARGE ADD CONSTRAINT B2_LARGE_C1 CHECK (STATE IN ('A','B'))",
					"ALTER TABLE B2_LARGE MODIFY STATE NOT NULL",
					"DROP INDEX B2_LARGE_N1",
					"ALTER TABLE B2_LARGE RENAME TO V1_B2_LARGE",
					"CREATE INDEX V1_B2_LARGE_N1 ON V1_B2_LARGE (STATE, ID) STORAGE (INITIAL 1M NEXT 25M MAXEXTENTS 150) TABLESPACE INDX",
					"ALTER TABLE V1_B2_LARGE RENAME CONSTRAINT B2_LARGE_PK TO V1_B2_LARGE_PK",
					"ALTER INDEX B2_LARGE_U1 RENAME TO V1_B2_LARGE_U1",
					"ALTER TABLE V1_B2_LARGE DROP CONSTRAINT B2_LARGE_FK2",
					"ALTER TABLE V1_B2_LARGE DROP PRIMARY KEY DROP INDEX"), l_sql);
			}
		}
		// For a tiny table, U1 is dropped as a plain DROP INDEX.
		assertEquals("DROP INDEX B2_TINY_U1", m_handler.getDropStatement(table("B2_TINY").getIndexes()[1], table("B2_TINY")));
	}

	@Test
	public void refusesUnknownKindsAndColumnsOfOtherVersions()
	{
		SqlTable l_table = table("B2_SMALL");
		// STATE came with 5.0.0, so asking to make it not null under 4.2.0 is refused.
		assertTrue(assertThrows(RuntimeException.class, () -> m_handler.getSetColumnNotNullStatement(l_table, l_table.getColumns()[2], 4, 2, 0))
				.getMessage().startsWith("OracleTableHandler:174"));
		// The anonymous subclass of SqlTable itself is none of the four kinds, so both the table
		// and its indexes are refused.
		SqlTable l_plain = new SqlTable("PLAIN", l_table.getColumns(), l_table.getIndexes(), null, null) {};
		assertTrue(assertThrows(IllegalArgumentException.class, () -> m_handler.getCreateStatement(l_plain)).getMessage().startsWith("OracleTableHandler:158"));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> m_handler.getCreateIndexStatement(l_plain.getIndexes()[1], l_plain, null))
				.getMessage().startsWith("OracleTableHandler:170"));
	}

	/**
	 * A table of the kind its name ends with; its STATE column came with version 5.0.0.
	 */
	private static SqlTable table(String p_name)
	{
		Column[] l_columns = { new IntColumn("ID", false, 4, 2, 0), new StringColumn("NAME", 40, true, false, 4, 2, 0),
			new StringColumn("STATE", 1, false, true, 5, 0, 0), new IntColumn("PARENT_ID", true, 4, 2, 0),
			new IntColumn("SELF_ID", true, 4, 2, 0), new BridelinBlobColumn("DATA", true, 4, 2, 0) };
		// N1 covers two columns. The primary key is listed last here, though getIndexes returns it
		// first.
		Index[] l_indexes = { new Index(p_name + "_U1", "NAME", true), new Index(p_name + "_N1", "STATE, ID", false),
			new PrimaryKeyConstraint(p_name + "_PK", "ID") };
		// FK1 references the parent table with the cascade flag set. FK2 refers back from SELF_ID
		// to the table's own ID without it.
		ReferenceKeyConstraint[] l_references = { new ReferenceKeyConstraint(p_name + "_FK1", "PARENT_ID", "B2_PARENT", null, true),
			new SelfReferenceKeyConstraint(p_name + "_FK2", "SELF_ID", "ID", false) };
		ValueConstraint[] l_values = { new ValueConstraint(p_name + "_C1", l_columns[2], new String[] { "A", "B" }) };
		if (p_name.endsWith("TINY")) return new TinyTable(p_name, l_columns, l_indexes, l_references, l_values) {};
		if (p_name.endsWith("SMALL")) return new SmallTable(p_name, l_columns, l_indexes, l_references, l_values) {};
		if (p_name.endsWith("MEDIUM")) return new MediumTable(p_name, l_columns, l_indexes, l_references, l_values) {};
		// Any name that ends in none of the other three kinds falls through to a large table.
		return new LargeTable(p_name, l_columns, l_indexes, l_references, l_values) {};
	}
}
