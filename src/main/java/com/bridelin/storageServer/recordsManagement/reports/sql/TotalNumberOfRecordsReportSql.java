package com.bridelin.storageServer.recordsManagement.reports.sql;

/**
 * The generic SQL of TotalNumberOfRecordsReport; the database-specific subclass overrides it.
 */
public class TotalNumberOfRecordsReportSql
{
}
