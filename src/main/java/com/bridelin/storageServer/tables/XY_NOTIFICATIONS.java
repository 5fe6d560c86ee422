/*
 * Describes XY_NOTIFICATIONS as one shared LargeTable of twenty-two columns with NOTIFICATION_ID
 * as its primary key. Each row records an event (its date, type, virtual server and FULL_PATH),
 * the subscriber, the delivery and aggregation types, a STATE with a FAILURES count and
 * PREVIOUS_ATTEMPT, four detail arguments, and MODULE_ID and BEING_HELD_BY integers.
 * VIRTUAL_SERVER and FULL_PATH are built exactly as in XYF_URLS.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.LargeTable;
import com.bridelin.common.dbAbstract.MediumStringColumn;
import com.bridelin.common.dbAbstract.PathColumn;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XY_NOTIFICATIONS table: the notifications waiting to be delivered. */
public class XY_NOTIFICATIONS extends LargeTable
{
    public static final Column NOTIFICATION_ID = new IntColumn("NOTIFICATION_ID", false, 4, 2, 0);
    /**
     * EVENT_DATE, PREVIOUS_ATTEMPT and NOTIFICATION_DATE are the table's only TimestampColumns.
     */
    public static final Column EVENT_DATE = new TimestampColumn("EVENT_DATE", true, 4, 2, 0);
    public static final Column SUBSCRIBER_PRINCIPAL_ID = new IntColumn("SUBSCRIBER_PRINCIPAL_ID", true, 4, 2, 0);
    /**
     * SUBSCRIBER_DISPLAY_NAME and USER_DISPLAY_NAME pass true as their first flag, unlike the
     * other StringColumns of this table.
     */
    public static final Column SUBSCRIBER_DISPLAY_NAME = new StringColumn("SUBSCRIBER_DISPLAY_NAME", 200, true, true, 4, 2, 0);
    public static final Column SUBSCRIBER_LANGUAGE_CODE = new StringColumn("SUBSCRIBER_LANGUAGE_CODE", 20, false, true, 4, 2, 0);
    public static final Column VIRTUAL_SERVER = new IntColumn("VIRTUAL_SERVER", true, 4, 2, 0);
    public static final Column FULL_PATH = new PathColumn("FULL_PATH", true, true, 4, 2, 0);
    public static final Column EVENT_TYPE = new StringColumn("EVENT_TYPE", 50, false, true, 4, 2, 0);
    public static final Column DELIVERY_TYPE = new StringColumn("DELIVERY_TYPE", 50, false, true, 4, 2, 0);
    /**
     * DELIVERY_URL and the four DETAILS_ARG columns are MediumStringColumns, which take no number
     * argument, unlike the StringColumns around them.
     */
    public static final Column DELIVERY_URL = new MediumStringColumn("DELIVERY_URL", true, true, 4, 2, 0);
    public static final Column AGGREGATION_TYPE = new StringColumn("AGGREGATION_TYPE", 50, false, true, 4, 2, 0);
    public static final Column STATE = new StringColumn("STATE", 50, false, true, 4, 2, 0);
    public static final Column FAILURES = new IntColumn("FAILURES", true, 4, 2, 0);
    public static final Column USER_DISPLAY_NAME = new StringColumn("USER_DISPLAY_NAME", 200, true, true, 4, 2, 0);
    /**
     * The detail arguments are numbered 0 to 3. A fifth would need a new field and an entry after
     * DETAILS_ARG3 in the array.
     */
    public static final Column DETAILS_ARG0 = new MediumStringColumn("DETAILS_ARG0", true, true, 4, 2, 0);
    public static final Column DETAILS_ARG1 = new MediumStringColumn("DETAILS_ARG1", true, true, 4, 2, 0);
    public static final Column DETAILS_ARG2 = new MediumStringColumn("DETAILS_ARG2", true, true, 4, 2, 0);
    public static final Column DETAILS_ARG3 = new MediumStringColumn("DETAILS_ARG3", true, true, 4, 2, 0);
    public static final Column PREVIOUS_ATTEMPT = new TimestampColumn("PREVIOUS_ATTEMPT", true, 4, 2, 0);
    public static final Column NOTIFICATION_DATE = new TimestampColumn("NOTIFICATION_DATE", true, 4, 2, 0);
    public static final Column MODULE_ID = new IntColumn("MODULE_ID", true, 4, 2, 0);
    public static final Column BEING_HELD_BY = new IntColumn("BEING_HELD_BY", true, 4, 2, 0);

    private static final XY_NOTIFICATIONS m_instance = new XY_NOTIFICATIONS();

    private XY_NOTIFICATIONS()
    {
        // The array follows declaration order. Only NOTIFICATION_ID gets a constraint; no index is
        // declared on STATE, SUBSCRIBER_PRINCIPAL_ID or BEING_HELD_BY.
        super("XY_NOTIFICATIONS", new Column[] { NOTIFICATION_ID, EVENT_DATE, SUBSCRIBER_PRINCIPAL_ID,
                SUBSCRIBER_DISPLAY_NAME, SUBSCRIBER_LANGUAGE_CODE, VIRTUAL_SERVER, FULL_PATH, EVENT_TYPE,
                DELIVERY_TYPE, DELIVERY_URL, AGGREGATION_TYPE, STATE, FAILURES, USER_DISPLAY_NAME,
                DETAILS_ARG0, DETAILS_ARG1, DETAILS_ARG2, DETAILS_ARG3, PREVIOUS_ATTEMPT, NOTIFICATION_DATE,
                MODULE_ID, BEING_HELD_BY },
                new Index[] { new PrimaryKeyConstraint("XY_NOTIFICATIONS_PK", "NOTIFICATION_ID") }, null, null);
    }

    public static XY_NOTIFICATIONS getInstance()
    {
        return m_instance;
    }
}
