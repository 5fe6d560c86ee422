/*
 * Describes XY_FILE_SYSTEMS as one shared TinyTable of eighteen columns with FILE_SYSTEM_ID as its
 * primary key. The columns cover a NAME and TYPE, a database login, the JDBC driver and URL,
 * connection pool sizes and timings, two storage locations, two day counts, a DISPLAY_NAME and a
 * FILTER_CLASS. The constructor's array lists all eighteen fields in declaration order.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TinyTable;

/** The XY_FILE_SYSTEMS table: the registered docstores and their connection pools. */
public class XY_FILE_SYSTEMS extends TinyTable
{
    public static final Column FILE_SYSTEM_ID = new IntColumn("FILE_SYSTEM_ID", false, 4, 2, 0);
    public static final Column NAME = new StringColumn("NAME", 200, false, true, 4, 2, 0);
    public static final Column TYPE = new StringColumn("TYPE", 50, false, true, 4, 2, 0);
    /**
     * The login columns DB_USERNAME and DB_PASSWORD are declared like the other plain
     * StringColumns of this table.
     */
    public static final Column DB_USERNAME = new StringColumn("DB_USERNAME", 100, false, true, 4, 2, 0);
    public static final Column DB_PASSWORD = new StringColumn("DB_PASSWORD", 100, false, true, 4, 2, 0);
    public static final Column DATABASE_TYPE = new StringColumn("DATABASE_TYPE", 50, false, true, 4, 2, 0);
    /**
     * The driver class name and the connection URL are stored as text, in the form the standard
     * JDBC API takes them.
     */
    public static final Column JDBC_DRIVER_CLASS_NAME = new StringColumn("JDBC_DRIVER_CLASS_NAME", 200, false, true, 4, 2, 0);
    public static final Column JDBC_CONNECTION_URL = new StringColumn("JDBC_CONNECTION_URL", 500, false, true, 4, 2, 0);
    public static final Column CONNECTION_EXPIRATION = new IntColumn("CONNECTION_EXPIRATION", true, 4, 2, 0);
    /**
     * Nothing declared here requires MIN_CONNECTIONS to be at most MAX_CONNECTIONS.
     */
    public static final Column MAX_CONNECTIONS = new IntColumn("MAX_CONNECTIONS", true, 4, 2, 0);
    public static final Column MIN_CONNECTIONS = new IntColumn("MIN_CONNECTIONS", true, 4, 2, 0);
    public static final Column CONNECTION_DEAD_SECONDS = new IntColumn("CONNECTION_DEAD_SECONDS", true, 4, 2, 0);
    /**
     * STORAGE_LOCATION and TEMPORARY_STORAGE_LOCATION are IntColumns, not PathColumns.
     */
    public static final Column STORAGE_LOCATION = new IntColumn("STORAGE_LOCATION", true, 4, 2, 0);
    public static final Column TEMPORARY_STORAGE_LOCATION = new IntColumn("TEMPORARY_STORAGE_LOCATION", true, 4, 2, 0);
    public static final Column TEMPORARY_DELETE_DAYS = new IntColumn("TEMPORARY_DELETE_DAYS", true, 4, 2, 0);
    public static final Column SYSTEM_DELETE_AUDIT_DAYS = new IntColumn("SYSTEM_DELETE_AUDIT_DAYS", true, 4, 2, 0);
    /**
     * DISPLAY_NAME is the only StringColumn in this table that passes true as its first flag; the
     * others pass false.
     */
    public static final Column DISPLAY_NAME = new StringColumn("DISPLAY_NAME", 200, true, true, 4, 2, 0);
    public static final Column FILTER_CLASS = new StringColumn("FILTER_CLASS", 200, false, true, 4, 2, 0);

    private static final XY_FILE_SYSTEMS m_instance = new XY_FILE_SYSTEMS();

    private XY_FILE_SYSTEMS()
    {
        // The base class receives only the columns in this array. A new column therefore needs
        // both a field and an entry here.
        super("XY_FILE_SYSTEMS", new Column[] { FILE_SYSTEM_ID, NAME, TYPE, DB_USERNAME, DB_PASSWORD,
                DATABASE_TYPE, JDBC_DRIVER_CLASS_NAME, JDBC_CONNECTION_URL, CONNECTION_EXPIRATION,
                MAX_CONNECTIONS, MIN_CONNECTIONS, CONNECTION_DEAD_SECONDS, STORAGE_LOCATION,
                TEMPORARY_STORAGE_LOCATION, TEMPORARY_DELETE_DAYS, SYSTEM_DELETE_AUDIT_DAYS, DISPLAY_NAME,
                FILTER_CLASS },
                new Index[] { new PrimaryKeyConstraint("XY_FILE_SYSTEMS_PK", "FILE_SYSTEM_ID") }, null, null);
    }

    public static XY_FILE_SYSTEMS getInstance()
    {
        return m_instance;
    }
}
