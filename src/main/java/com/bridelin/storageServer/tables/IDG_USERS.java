/*
 * Describes the twelve-column IDG_USERS table as one shared MediumTable keyed on PRINCIPAL_ID.
 * Each column is a public constant that other code can use to name it, and the constructor passes
 * all twelve, in declaration order, plus the primary key, to the superclass.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PathColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.RawColumn;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The IDG_USERS table: the users. */
public class IDG_USERS extends MediumTable
{
    public static final Column PRINCIPAL_ID = new IntColumn("PRINCIPAL_ID", false, 4, 2, 0);
    public static final Column USER_AUTHENTICATOR = new RawColumn("USER_AUTHENTICATOR", 200, true, 4, 2, 0);
    public static final Column USERNAME = new StringColumn("USERNAME", 300, false, true, 4, 2, 0);
    public static final Column DISPLAY_NAME = new StringColumn("DISPLAY_NAME", 200, true, true, 4, 2, 0);
    /**
     * HOME_DIRECTORY is paired with HOME_DIRECTORY_VIRTUAL_SERVER, the same
     * path-plus-virtual-server pairing that XYF_BANDWIDTH_USAGE uses for DIRECTORY.
     */
    public static final Column HOME_DIRECTORY = new PathColumn("HOME_DIRECTORY", true, true, 4, 2, 0);
    public static final Column HOME_DIRECTORY_VIRTUAL_SERVER = new IntColumn("HOME_DIRECTORY_VIRTUAL_SERVER", true, 4, 2, 0);
    public static final Column DATE_TIME_FORMAT_MASK = new IntColumn("DATE_TIME_FORMAT_MASK", true, 4, 2, 0);
    public static final Column TIMEZONE_ID = new StringColumn("TIMEZONE_ID", 100, false, true, 4, 2, 0);
    public static final Column LANGUAGE_CODE = new StringColumn("LANGUAGE_CODE", 20, false, true, 4, 2, 0);
    public static final Column EMAIL = new StringColumn("EMAIL", 200, false, true, 4, 2, 0);
    public static final Column LAST_UPDATE_DATE = new TimestampColumn("LAST_UPDATE_DATE", true, 4, 2, 0);
    public static final Column USER_SERVER = new IntColumn("USER_SERVER", true, 4, 2, 0);

    /**
     * Declared after all twelve columns because static initializers run top to bottom; placed
     * earlier, the constructor would see null constants.
     */
    private static final IDG_USERS m_instance = new IDG_USERS();

    private IDG_USERS()
    {
        // Adding a column needs both a new constant above and an entry in this array; a constant
        // left out of the array is not part of the table passed to the superclass.
        super("IDG_USERS", new Column[] { PRINCIPAL_ID, USER_AUTHENTICATOR, USERNAME, DISPLAY_NAME,
                HOME_DIRECTORY, HOME_DIRECTORY_VIRTUAL_SERVER, DATE_TIME_FORMAT_MASK, TIMEZONE_ID,
                LANGUAGE_CODE, EMAIL, LAST_UPDATE_DATE, USER_SERVER },
                new Index[] { new PrimaryKeyConstraint("IDG_USERS_PK", "PRINCIPAL_ID") }, null, null);
    }

    /**
     * Returns the instance built at class initialization.
     */
    public static IDG_USERS getInstance()
    {
        return m_instance;
    }
}
