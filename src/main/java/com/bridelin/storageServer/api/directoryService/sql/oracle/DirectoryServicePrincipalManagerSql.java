/*
 * Oracle-specific SQL for the directory service principal manager, which caps how many rows a
 * query returns by way of Oracle's ROWNUM pseudo-column.
 */
package com.bridelin.storageServer.api.directoryService.sql.oracle;

import com.bridelin.common.api.ClassVersionCache;

/** @see com.bridelin.storageServer.api.directoryService.sql.DirectoryServicePrincipalManagerSql */
public class DirectoryServicePrincipalManagerSql extends com.bridelin.storageServer.api.directoryService.sql.DirectoryServicePrincipalManagerSql
{
  static
  {
    
ClassVersionCache.addClass("$Id: //BRIDELIN/EDM/releases/7.2.96/wfs/src/com/bridelin/storageServer/api/directoryService/sql/oracle/DirectoryServicePrincipalManagerSql.java#1 $");
    
  }



  /**
   * Returns a filter fragment such as " AND ROWNUM <= 50 " for 50; the leading AND means it must
   * follow an existing WHERE condition.
   */
  protected String getMaxResultsSql(int p_maxResults)
  {
    StringBuffer oracleSql = new StringBuffer();
    oracleSql.append(" AND ROWNUM <= ")
             .append(p_maxResults)
             .append(" ");

    return oracleSql.toString();
  }
}
