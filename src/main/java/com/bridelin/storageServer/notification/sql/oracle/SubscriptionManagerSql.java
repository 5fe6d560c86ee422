package com.bridelin.storageServer.notification.sql.oracle;

import com.bridelin.common.InternalException;
import com.bridelin.common.api.ClassVersionCache;
import com.bridelin.common.dbConnect.JDBCConnection;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/** @see com.bridelin.storageServer.notification.sql.SubscriptionManagerSql */
public class SubscriptionManagerSql extends com.bridelin.storageServer.notification.sql.SubscriptionManagerSql
{
  static
  {
    
ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/notification/sql/oracle/SubscriptionManagerSql.java#1 $");
    
  }

  /***************************************************************************
   * <B>Oracle</B>
   * <P>
   * Add a subscriber to a subscription.
   *
   * @param p_subscriptionID unique identifier for this subscription.
   * @param p_subscriptionGroup unique identifier for the group of subscribed events 
   *                            from which this subscription was initiated.
   * @param p_internalPrincipalID the unique identifier of the directory user/group who is subscribing.
   * @param p_fileID unique identifier of the resource being subscribed to.
   * @param p_eventType event type.
   * @param p_deliveryType delivery type.
   * @param p_aggregationType aggregation type.
   * @param p_expirationDate Expiration Date.
   * @param p_webModuleId unique identifier of the webapplication/virtualserver
   * @exception com.bridelin.common.InternalException
   ***************************************************************************/
  public void addSubscription(JDBCConnection p_dbcon, int p_subscriptionID, int p_subscriptionGroup, 
                              int p_internalPrincipalID, int p_fileID, String p_eventType, String p_deliveryType, 
                              String p_aggregationType, Timestamp p_expirationDate, int p_webModuleId)
  throws InternalException
  {
    PreparedStatement l_stmt = null;

    try
    {
      try
      {
        // One anonymous PL/SQL block runs the flag update and the insert in a single call. The
        // update touches only rows whose flag is not already 'Y'. A NULL flag also compares as
        // unknown and is left unchanged.
        l_stmt = p_dbcon.prepareStatement("BEGIN "+
        "UPDATE XYF_FILES "+
        " SET HAS_SUBSCRIPTIONS = 'Y' "+
        "WHERE FILE_ID = ? "+
        "AND HAS_SUBSCRIPTIONS != 'Y'; "+
        "INSERT INTO XYF_SUBSCRIPTIONS "+
        "( SUBSCRIPTION_ID, SUBSCRIPTION_GROUP, SUBSCRIBER, FILE_ID, EVENT_TYPE,  DELIVERY_TYPE, AGGREGATION_TYPE, EXPIRATION_DATE, MODULE_ID ) "+
        "VALUES "+
        "( ?,?,?,?,?,?,?,?,? ) ; "+
        "END;");

        // Binds follow placeholder order across the whole block. The file ID is bound twice: first
        // for the UPDATE's FILE_ID, then as the fourth insert value, after the subscription, group
        // and subscriber.
        int parmIndex = 1;
        l_stmt.setInt(parmIndex++,p_fileID);
        l_stmt.setInt(parmIndex++,p_subscriptionID);
        l_stmt.setInt(parmIndex++,p_subscriptionGroup);
        l_stmt.setInt(parmIndex++,p_internalPrincipalID);
        l_stmt.setInt(parmIndex++,p_fileID);
        l_stmt.setString(parmIndex++,p_eventType);
        l_stmt.setString(parmIndex++,p_deliveryType);
        l_stmt.setString(parmIndex++,p_aggregationType);
        l_stmt.setTimestamp(parmIndex++,p_expirationDate);
        l_stmt.setInt(parmIndex++,p_webModuleId);

        l_stmt.execute();
      }finally
      {
        if(l_stmt != null)
        {
          l_stmt.close();
          l_stmt = null;
        }
      }
    }catch(SQLException l_sqe)
    {
      throw new InternalException("SubscriptionManagerSql:83",l_sqe);
    }
  }//END addSubscription


  //=============================
  // deleteAllForFile 
  //=============================
  /***************************************************************************
   * <B>Oracle</B>
   * <P>
   * Remove all subscriptions from the database for the given fileID.
   *
   * @param p_fileID the unique identifier for the resource which we are unsubscribing from.
   * @exception com.bridelin.common.InternalException
   ***************************************************************************/
  public void deleteAllForFile(JDBCConnection p_dbcon, int p_fileID) throws InternalException
  {
    PreparedStatement l_stmt = null;
    try
    {
      try
      {
        // Resets the file's flag to 'N' unconditionally and deletes every subscription row for it
        // in one PL/SQL block. A file with no subscriptions still has its flag set.
        l_stmt = p_dbcon.prepareStatement("BEGIN "+
          "UPDATE XYF_FILES   "+
          "SET HAS_SUBSCRIPTIONS = 'N' "+
          "WHERE FILE_ID = ? ; "+
          "DELETE FROM XYF_SUBSCRIPTIONS "+
          "WHERE FILE_ID = ? ; "+
          "END;");

        // The same file ID fills the UPDATE placeholder and the DELETE placeholder.
        l_stmt.setInt(1,p_fileID);
        l_stmt.setInt(2,p_fileID);

        l_stmt.execute();
      }finally
      {
        // Runs whether or not execute fails. A failure from close is wrapped by the outer catch.
        if(l_stmt != null)
        {
          l_stmt.close();
          l_stmt = null;
        }
      }//END try/finally
    }catch(SQLException e)
    {
      throw new InternalException("SubscriptionManagerSql:215",e);
    }
  }//END deleteAllForFile
}//END class
