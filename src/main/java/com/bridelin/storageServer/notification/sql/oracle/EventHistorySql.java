package com.bridelin.storageServer.notification.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;
import com.bridelin.common.dbConnect.JDBCPreparedStatement;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.storageServer.tables.XY_NOTIFICATIONS;
import com.bridelin.util.api.ServletUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** @see com.bridelin.storageServer.notification.sql.EventHistorySql */
public class EventHistorySql extends com.bridelin.storageServer.notification.sql.EventHistorySql
{
  static
  {
    
ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/notification/sql/oracle/EventHistorySql.java#1 $");
    
  }

  /** 
    * Issue the following SQL to the database:
<blockquote><pre>
        SELECT * FROM (
        SELECT DISTINCT SUBSCRIBER_PRINCIPAL_ID,
                        DELIVERY_URL,
                        VIRTUAL_SERVER
          FROM XY_NOTIFICATIONS
         WHERE AGGREGATION_TYPE      =?
           AND NOTIFICATION_DATE    <=? 
           AND STATE                =? 
           AND BEING_HELD_BY IS NULL  
        ) WHERE ROWNUM <= ?
</pre></blockquote>
    * 
    * @param p_dbcon Connection which is used to issue the SQL
    * @param p_aggregationType Value to which XY_NOTIFICATIONS.AGGREGATION_TYPE must be equal
    * @param p_notificationState Value to which XY_NOTIFICATIONS.STATE must be equal
    * @param p_timestamp Value to which XY_NOTIFICATIONS.NOTIFICATION_DATE must be <= to
    * @return SQL results
    * @throws InternalException Thrown if an error occurs
    */
  public JDBCResultSetWrapper getMultiResourceKeys(JDBCConnection p_dbcon, String p_aggregationType, String p_notificationState, Timestamp p_timestamp) throws InternalException
  {
    //Create Statement
    PreparedStatement l_stmt = null;
    ResultSet l_rset = null;
    // On success the statement and result set stay open and are passed into the returned wrapper.
    // Only the failure path closes them here.
    try
    {
      //*** Generate SQL
      //~~~~~~~~~~~~~~~~~~
      l_stmt = p_dbcon.prepareStatement("SELECT * FROM(" +
                                           "SELECT DISTINCT "+
                                                  "SUBSCRIBER_PRINCIPAL_ID, "+
                                                  "DELIVERY_URL, "+
                                                  "VIRTUAL_SERVER "+
                                             "FROM XY_NOTIFICATIONS "+
                                            "WHERE AGGREGATION_TYPE = "+p_dbcon.getVarcharStmtParam(XY_NOTIFICATIONS.AGGREGATION_TYPE)+
                                              " AND NOTIFICATION_DATE <= ? "+
                                                    " AND STATE = "+p_dbcon.getVarcharStmtParam(XY_NOTIFICATIONS.STATE)+
        " AND BEING_HELD_BY IS NULL "+
        ") WHERE ROWNUM <= ?");

      //*** Set parms
      //~~~~~~~~~~~~~~~
      l_stmt.setString(1,p_aggregationType);
      // Indexes follow the placeholder order in the text: 1 aggregation type, 2 notification date,
      // 3 state, 4 row limit. The two getVarcharStmtParam fragments must each carry one
      // placeholder for this numbering to hold. Reordering the WHERE conditions means renumbering
      // these calls.
      l_stmt.setTimestamp(2,p_timestamp);
      l_stmt.setString(3,p_notificationState);

      // ROWNUM is applied to the outer query, after DISTINCT, so the limit counts distinct
      // (subscriber, delivery URL, virtual server) triples, not notification rows. With a limit of
      // 100, at most 100 triples come back even if thousands of rows match. Rows already held are
      // excluded by BEING_HELD_BY IS NULL.
      l_stmt.setInt(4,getKeyCountLimit());


      //*** Execute and return SQL
      //~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      l_rset = l_stmt.executeQuery();
      return p_dbcon.getJDBCResultSetWrapper(l_stmt,l_rset);
    }
    catch(SQLException l_sqe)
    {
      // Close failures are swallowed so that the SQLException from the query is the one reported.
      try
      {
        if(l_rset != null)
        {
          l_rset.close();
          l_rset = null;
        }
        if(l_stmt != null)
        {
          l_stmt.close();
          l_stmt = null;
        }
      } catch(SQLException l_sqe2){}

      throw new InternalException("EventHistorySql:142",l_sqe);
    }	
  }

  /** 
    * Issue the following SQL to the database:
<blockquote><pre>
        SELECT * FROM (
        SELECT DISTINCT SUBSCRIBER_PRINCIPAL_ID,
                        DELIVERY_URL,
                        VIRTUAL_SERVER
          FROM XY_NOTIFICATIONS
         WHERE AGGREGATION_TYPE      =?
           AND NOTIFICATION_DATE    <=? 
           AND STATE                =? 
           AND BEING_HELD_BY IS NULL  
        ) WHERE ROWNUM <= ?
</pre></blockquote>
    * 
    * @param p_dbcon Connection which is used to issue the SQL
    * @param p_aggregationType Value to which XY_NOTIFICATIONS.AGGREGATION_TYPE must be equal
    * @param p_notificationState Value to which XY_NOTIFICATIONS.STATE must be equal
    * @param p_timestamp Value to which XY_NOTIFICATIONS.NOTIFICATION_DATE must be <= to
    * @return SQL results
    * @throws InternalException Thrown if an error occurs
    */
  public JDBCResultSetWrapper getPerResourceKeys(JDBCConnection p_dbcon, String p_aggregationType, String p_notificationState, Timestamp p_timestamp) throws InternalException
  {
    //Create Statement
    PreparedStatement l_stmt = null;
    ResultSet l_rset = null;
    // Same query, bindings and key limit as getMultiResourceKeys. Only the error tag differs.
    try
    {
      //*** Generate SQL
      //~~~~~~~~~~~~~~~~~~
      l_stmt = p_dbcon.prepareStatement("SELECT * FROM(" +
                                           "SELECT DISTINCT "+
                                                  "SUBSCRIBER_PRINCIPAL_ID, "+
                                                  "DELIVERY_URL, "+
                                                  "VIRTUAL_SERVER "+
                                             "FROM XY_NOTIFICATIONS "+
                                            "WHERE AGGREGATION_TYPE = "+p_dbcon.getVarcharStmtParam(XY_NOTIFICATIONS.AGGREGATION_TYPE)+
                                              " AND NOTIFICATION_DATE <= ? "+
                                                    " AND STATE = "+p_dbcon.getVarcharStmtParam(XY_NOTIFICATIONS.STATE)+
        " AND BEING_HELD_BY IS NULL "+
        ") WHERE ROWNUM <= ?");

      //*** Set parms
      //~~~~~~~~~~~~~~~
      l_stmt.setString(1,p_aggregationType);
      l_stmt.setTimestamp(2,p_timestamp);
      l_stmt.setString(3,p_notificationState);

      l_stmt.setInt(4,getKeyCountLimit());

      //*** Execute and return SQL
      //~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      l_rset = l_stmt.executeQuery();
      return p_dbcon.getJDBCResultSetWrapper(l_stmt,l_rset);
    }
    catch(SQLException l_sqe)
    {
      try
      {
        // Close failures are swallowed so that the SQLException from the query is the one
        // reported.
        if(l_rset != null)
        {
          l_rset.close();
          l_rset = null;
        }
        if(l_stmt != null)
        {
          l_stmt.close();
          l_stmt = null;
        }
      } catch(SQLException l_sqe2){}

      throw new InternalException("EventHistorySql:185",l_sqe);
    }	
  }

  /** 
    * Issue the following SQL to the database:
<blockquote><pre>
        UPDATE XY_NOTIFICATIONS 
           SET STATE                   =?
             , PREVIOUS_ATTEMPT        =?
             , BEING_HELD_BY           =?
         WHERE AGGREGATION_TYPE        =?
           AND STATE                   =?
           AND BEING_HELD_BY IS NULL
           AND NOTIFICATION_DATE      <=? 
           AND SUBSCRIBER_PRINCIPAL_ID =? ; if p_subscriberPrincipalID != -1
           AND DELIVERY_URL            =? ; if p_deliveryURL != null
           AND VIRTUAL_SERVER          =? ; if p_resourceVirtualServer != 0
           AND FULL_PATH               =? ; if p_resourceFullPath != null
           AND ROWNUM                 <=?
</pre></blockquote>
        <b>AND</b> issue the following statement:
<blockquote><pre>
        SELECT NOTIFICATION_ID, 
               EVENT_DATE, 
               SUBSCRIBER_PRINCIPAL_ID,
               SUBSCRIBER_DISPLAY_NAME, 
               SUBSCRIBER_LANGUAGE_CODE, 
               VIRTUAL_SERVER,
               FULL_PATH, 
               EVENT_TYPE, 
               DELIVERY_TYPE, 
               DELIVERY_URL,
               AGGREGATION_TYPE, 
               STATE, 
               FAILURES,
               USER_DISPLAY_NAME,
               DETAILS_ARG0, 
               DETAILS_ARG1, 
               DETAILS_ARG2,
               DETAILS_ARG3,
               PREVIOUS_ATTEMPT,
               NOTIFICATION_DATE, 
               MODULE_ID
          FROM XY_NOTIFICATIONS 
         WHERE BEING_HELD_BY = ?  
         ORDER BY SUBSCRIBER_PRINCIPAL_ID, ; if p_subscriberPrincipalID == -1
                  DELIVERY_URL           , ; if p_deliveryURL == null
                  VIRTUAL_SERVER         , ; if p_resourceVirtualServer == 0
                  FULL_PATH              , ; if p_resourceFullPath == null
                  EVENT_DATE ASC
</pre></blockquote>
    * 
    * @param p_dbcon Connection which is used to issue the SQL
    * @param p_aggregationType Value to which XY_NOTIFICATIONS.AGGREGATION_TYPE must be equal
    * @param p_notificationState Value to which XY_NOTIFICATIONS.STATE must be equal
    * @param p_subscriberPrincipalID Value to which XY_NOTIFICATIONS.SUBSCRIBER_PRINCIPAL_ID must be equal. If p_subscriberPrincipalID == -1 then this test is suppressed
    * @param p_deliveryURL Value to which XY_NOTIFICATIONS.DELIVERY_URL must be equal. If p_deliveryURL == null then this test is suppressed
    * @param p_resourceVirtualServer Value to which XY_NOTIFICATIONS.VIRTUAL_SERVER must be equal. If p_resourceVirtualServer == 0 then this test is suppressed
    * @param p_resourceFullPath Value to which XY_NOTIFICATIONS.FULL_PATH must be equal. If p_resourceFullPath == null then this test is suppressed
    * @param p_nextState Value to which XY_NOTIFICATIONS.STATE will be set
    * @param p_beingHeldBy Value to which XY_NOTIFICATIONS.BEING_HELD_BY will be set
    * @param p_timestamp Value to which XY_NOTIFICATIONS.NOTIFICATION_DATE must be <= to
    * @return SQL results
    * @throws InternalException Thrown if an error occurs
    */
  public JDBCResultSetWrapper getSortedNotifications(JDBCConnection p_dbcon, String p_aggregationType, String p_notificationState, int p_subscriberPrincipalID, String p_deliveryURL, int p_resourceVirtualServer, String p_resourceFullPath
                                                    ,String p_nextState, int p_beingHeldBy, Timestamp p_timestamp) throws InternalException
  {
    JDBCResultSetWrapper l_result = null;
    JDBCPreparedStatement l_stmt = null;
    ResultSet l_rset = null;
    // Taken once, so every row claimed by this call gets the same PREVIOUS_ATTEMPT value.
    Timestamp l_now = ServletUtil.getGMT();

    //Mark the next batch as held
    try
    {
      // Two steps, in this order. The UPDATE first claims matching rows by setting BEING_HELD_BY,
      // and only rows with BEING_HELD_BY still null are eligible, so a row already held is not
      // claimed again. The SELECT then reads back by holder id alone. It therefore returns every
      // row held by p_beingHeldBy, including rows claimed earlier under the same id and not yet
      // released.
      try
      {
        //*** Generate SQL
        l_stmt = (JDBCPreparedStatement) p_dbcon.prepareStatement("UPDATE XY_NOTIFICATIONS "+
                                                                   "  SET STATE             = ? "+
                                                                   "    , PREVIOUS_ATTEMPT  = ? "+
                                                                   "    , BEING_HELD_BY     = ? "+
        "WHERE AGGREGATION_TYPE  = "+p_dbcon.getVarcharStmtParam(XY_NOTIFICATIONS.AGGREGATION_TYPE)+" "  +
        " AND STATE             = "+p_dbcon.getVarcharStmtParam(XY_NOTIFICATIONS.STATE)+" " +
        " AND BEING_HELD_BY IS NULL "+
        "  AND NOTIFICATION_DATE <= ? " +
   (p_subscriberPrincipalID == -1 ? ""                              : "  AND SUBSCRIBER_PRINCIPAL_ID  = ? ") +
   (p_deliveryURL           == null ? ""                            : "  AND DELIVERY_URL             = ? ") +
   (p_resourceVirtualServer == 0 ? ""                               : "  AND VIRTUAL_SERVER           = ? ") +
   (p_resourceFullPath      == null ? ""                            : "  AND FULL_PATH                = ? ") +
   " AND ROWNUM <= ?");

        //*** Update parms
        l_stmt.setString(1,p_nextState);
        l_stmt.setTimestamp(2,l_now);
        l_stmt.setInt(3,p_beingHeldBy);
        l_stmt.setString(4,p_aggregationType);
        l_stmt.setString(5,p_notificationState);
        l_stmt.setTimestamp(6,p_timestamp);
        // Optional filters are bound from index 7 in the same order they appear in the SQL. The
        // sentinels -1, null and 0 drop both the condition and its bind. With only a delivery URL
        // given, the URL goes to 7 and the limit to 8. With all four given, the limit goes to 11.
        int i = 7;
        if(p_subscriberPrincipalID != -1)
          l_stmt.setInt(i++,p_subscriberPrincipalID);
        if(p_deliveryURL           != null )
          l_stmt.setUTF8String(i++,p_deliveryURL);
        if(p_resourceVirtualServer != 0 )
          l_stmt.setInt(i++,p_resourceVirtualServer);
        if(p_resourceFullPath      != null )
          l_stmt.setUTF8String(i++,p_resourceFullPath);
        // The ROWNUM condition sits in a single-level UPDATE, so it caps how many rows one call
        // claims. Which rows get claimed is not ordered.
        l_stmt.setInt(i++,getRecordCountLimit());

        //*** Execute
        l_stmt.executeUpdate();
      } finally {
        // The statement is closed whether or not the update fails. A failure from close itself is
        // wrapped by the catch below like any other SQLException.
        if(l_stmt != null)
        {
          l_stmt.close();
          l_stmt = null;
        }
      }//END try/finally stmt executeUpdate
    } catch(SQLException l_sqe)
    {
      throw new InternalException("EventHistorySql:419",l_sqe);
    }//END try catch update held batch

    //Retrieve the held batch
    try
    {
      //*** Generate SQL
      l_stmt = (JDBCPreparedStatement) p_dbcon.prepareStatement("SELECT  NOTIFICATION_ID, EVENT_DATE, SUBSCRIBER_PRINCIPAL_ID, "+
                                                                       " SUBSCRIBER_DISPLAY_NAME, SUBSCRIBER_LANGUAGE_CODE, VIRTUAL_SERVER, "+
                                                                       " FULL_PATH, EVENT_TYPE, DELIVERY_TYPE, DELIVERY_URL, "+
                                                                       " AGGREGATION_TYPE, STATE, FAILURES, USER_DISPLAY_NAME, "+
                                                                       " DETAILS_ARG0, DETAILS_ARG1, DETAILS_ARG2, DETAILS_ARG3, "+
                                                                       " PREVIOUS_ATTEMPT, NOTIFICATION_DATE, MODULE_ID "+
                                                                  "FROM XY_NOTIFICATIONS "+
                                                                 "WHERE BEING_HELD_BY = ?  "+
                                             " ORDER BY "+(p_subscriberPrincipalID == -1 ? " SUBSCRIBER_PRINCIPAL_ID, " : "") +
   (p_deliveryURL           == null ? " DELIVERY_URL           , " : "") +
   (p_resourceVirtualServer == 0 ? " VIRTUAL_SERVER         , " : "") +
   (p_resourceFullPath      == null ? " FULL_PATH              , " : "") +
   "  EVENT_DATE ASC "+
                                  "");

      //*** Update parms
      l_stmt.setInt(1,p_beingHeldBy);

      //*** Execute and return SQL
      l_rset = l_stmt.executeQuery();

      // The ORDER BY lists only the columns left unfiltered in the update, then EVENT_DATE. Rows
      // therefore arrive grouped by whatever varies, oldest event first. With only the subscriber
      // fixed, the order is DELIVERY_URL, VIRTUAL_SERVER, FULL_PATH, EVENT_DATE. The statement and
      // result set stay open inside the returned wrapper.
      l_result = p_dbcon.getJDBCResultSetWrapper(l_stmt,l_rset);
    }
    catch(SQLException l_sqe)
    {
      // The claiming UPDATE has already executed by the time this fails. Whether those rows stay
      // held depends on the connection's transaction.
      try
      {
        if(l_rset != null)
        {
          l_rset.close();
          l_rset = null;
        }
        if(l_stmt != null)
        {
          l_stmt.close();
          l_stmt = null;
        }
      } catch(SQLException l_sqe2){}

      throw new InternalException("EventHistorySql:193",l_sqe);
    }	

    return l_result;
  }
}
