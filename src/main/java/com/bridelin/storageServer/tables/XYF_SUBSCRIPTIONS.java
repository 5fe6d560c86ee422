/*
 * Describes the nine-column XYF_SUBSCRIPTIONS table as one shared MediumTable keyed on
 * SUBSCRIPTION_ID. Beside the ids of group, subscriber, file and module, it has three
 * StringColumns for the event, delivery and aggregation types and an EXPIRATION_DATE timestamp.
 */
package com.bridelin.storageServer.tables;

import com.bridelin.common.dbAbstract.Column;
import com.bridelin.common.dbAbstract.Index;
import com.bridelin.common.dbAbstract.IntColumn;
import com.bridelin.common.dbAbstract.MediumTable;
import com.bridelin.common.dbAbstract.PrimaryKeyConstraint;
import com.bridelin.common.dbAbstract.StringColumn;
import com.bridelin.common.dbAbstract.TimestampColumn;

/** The XYF_SUBSCRIPTIONS table: the subscriptions to the events of files. */
public class XYF_SUBSCRIPTIONS extends MediumTable
{
    public static final Column SUBSCRIPTION_ID = new IntColumn("SUBSCRIPTION_ID", false, 4, 2, 0);
    public static final Column SUBSCRIPTION_GROUP = new IntColumn("SUBSCRIPTION_GROUP", true, 4, 2, 0);
    public static final Column SUBSCRIBER = new IntColumn("SUBSCRIBER", true, 4, 2, 0);
    public static final Column FILE_ID = new IntColumn("FILE_ID", true, 4, 2, 0);
    /**
     * The three type columns share one declaration apart from their names, each with 50 as its
     * number argument.
     */
    public static final Column EVENT_TYPE = new StringColumn("EVENT_TYPE", 50, false, true, 4, 2, 0);
    public static final Column DELIVERY_TYPE = new StringColumn("DELIVERY_TYPE", 50, false, true, 4, 2, 0);
    public static final Column AGGREGATION_TYPE = new StringColumn("AGGREGATION_TYPE", 50, false, true, 4, 2, 0);
    public static final Column EXPIRATION_DATE = new TimestampColumn("EXPIRATION_DATE", true, 4, 2, 0);
    public static final Column MODULE_ID = new IntColumn("MODULE_ID", true, 4, 2, 0);

    /**
     * Declared after all nine columns so that the constructor does not read them before they are
     * set.
     */
    private static final XYF_SUBSCRIPTIONS m_instance = new XYF_SUBSCRIPTIONS();

    private XYF_SUBSCRIPTIONS()
    {
        // A column added above must also go into this array to be part of the definition passed to
        // the superclass.
        super("XYF_SUBSCRIPTIONS", new Column[] { SUBSCRIPTION_ID, SUBSCRIPTION_GROUP, SUBSCRIBER, FILE_ID,
                EVENT_TYPE, DELIVERY_TYPE, AGGREGATION_TYPE, EXPIRATION_DATE, MODULE_ID },
                new Index[] { new PrimaryKeyConstraint("XYF_SUBSCRIPTIONS_PK", "SUBSCRIPTION_ID") }, null, null);
    }

    public static XYF_SUBSCRIPTIONS getInstance()
    {
        return m_instance;
    }
}
