/*
 * Runs one install-and-check pass against a single Oracle database URL. It fills in the settings
 * for two schema users, installs a global schema and then a docstore schema, and writes a short
 * UTF-8 text into a BLOB row, reads it back and compares the two. It then opens a second
 * connection as the global user and obtains SQL helper objects through sqlClassLookup. With them
 * it registers two connection pools that point at the same docstore, then prints the
 * duplicate-docstore report, the database server time and one expired lock id if there is one. The
 * steps run strictly in order, and the read-back uses the row that was inserted and committed
 * earlier in the same run.
 */
package com.bridelin.example;

import com.bridelin.common.dbConnect.DBBinaryObjectStorage;
import com.bridelin.common.dbConnect.JDBCResultSetWrapper;
import com.bridelin.common.dbConnect.oracle.OracleJDBCConnection;
import com.bridelin.common.dbConnect.oracle.OracleJDBCResultSet;
import com.bridelin.common.dbConnect.sql.JDBCConnectionPoolSql;
import com.bridelin.common.sql.oracle.ParameterMasterSql;
import com.bridelin.fileSystem.sql.oracle.LockSql;
import com.bridelin.fileSystem.sql.oracle.SystemConsistencyCheckerSql;
import com.bridelin.installer.databases.oracle.OracleDocstoreSchemaInfoImpl;
import com.bridelin.installer.databases.oracle.OracleGlobalSchemaInfoImpl;
import com.bridelin.installer.install.OracleCoreDocstoreSchemaInstaller;
import com.bridelin.installer.install.OracleCoreGlobalSchemaInstaller;
import com.bridelin.installer.util.ConsoleAnnouncer;
import com.bridelin.storageServer.api.installer.InstallModel;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;

/**
 * The example: sets the Oracle back end going on the Oracle server stand-in. It installs the
 * global and a docstore schema, stores a document's bytes in a BLOB and reads them back, and
 * runs a few SQL classes looked up by name, printing what came back.
 */
public class Example
{
	/**
	 * Any exception from a step propagates out of main and ends the run at that step.
	 */
	public static void main(String[] p_args) throws Exception
	{
		String l_url = "jdbc:oracle:thin:@//localhost:1521/EXAMPLE";
		// The one install model, with its console announcer, is shared by both schema infos built
		// below.
		InstallModel l_model = new InstallModel(new ConsoleAnnouncer());
		OracleGlobalSchemaInfoImpl l_global = new OracleGlobalSchemaInfoImpl(l_model);
		settings(l_global, l_url, "GLOBAL");
		l_global.validateReadyToInstall();
		new OracleCoreGlobalSchemaInstaller(l_global).install();
		// The docstore info is given the global info, so the global info is configured and
		// installed before this one is built.
		OracleDocstoreSchemaInfoImpl l_docstore = new OracleDocstoreSchemaInfoImpl(l_model, l_global);
		settings(l_docstore, l_url, "DOCSTORE");
		new OracleCoreDocstoreSchemaInstaller(l_docstore).install();
		System.out.println("Installed the global schema (GLOBAL) and a docstore schema (DOCSTORE) at " + l_url);

		// Works as the docstore user for the BLOB round trip and for the lock query at the end.
		OracleJDBCConnection l_dbcon = new OracleJDBCConnection("docstore", 1, l_url, "DOCSTORE", PASSWORD);
		// Row 1 is inserted with an empty BLOB so that its DATA locator exists before bytes are
		// written into it.
		PreparedStatement l_stmt = l_dbcon.prepareStatement("INSERT INTO XYF_BLOBS (BLOB_ID, DATA) VALUES (?, EMPTY_BLOB())");
		l_stmt.setInt(1, 1);
		l_stmt.executeUpdate();
		byte[] l_document = "Hello from the Bridelin document server.".getBytes("UTF-8");
		// Locates the BLOB of row 1 through the Oracle result set; see blob below.
		DBBinaryObjectStorage l_blob = blob(l_dbcon);
		l_blob.openBinaryObjectForWrite(1);
		// Writes the whole array starting at zero-based position 0.
		l_blob.putBytes(0, l_document);
		// Commits before reading back, so the read sees the stored bytes from a fresh query.
		l_dbcon.commit();
		// Fetches a new storage object rather than reusing the one that was written through.
		l_blob = blob(l_dbcon);
		ByteArrayOutputStream l_out = new ByteArrayOutputStream();
		// Asks for at most getSize() bytes from position 0, which is the whole content.
		l_blob.getBytes(0, l_out, l_blob.getSize());
		// Prints the text and whether its bytes match the written array exactly.
		System.out.println("Read back " + l_blob.getSize() + " bytes: " + new String(l_out.toByteArray(), "UTF-8")
				+ (Arrays.equals(l_document, l_out.toByteArray()) ? " (same)" : " (DIFFERENT)"));

		OracleJDBCConnection l_globalCon = new OracleJDBCConnection("global", 2, l_url, "GLOBAL", PASSWORD);
		// Lookup turns com.bridelin.common.dbConnect.JDBCConnectionPool into
		// com.bridelin.common.dbConnect.sql.JDBCConnectionPoolSql; if that class were absent, the
		// lookup would return null and the call below would throw NullPointerException.
		JDBCConnectionPoolSql l_pools = (JDBCConnectionPoolSql)l_globalCon.sqlClassLookup("com.bridelin.common.dbConnect.JDBCConnectionPool");
		// Registers two pools, docstore0 and docstore1, that name the same schema user and URL, so
		// one docstore appears twice for the duplicate check below.
		for (int i = 0; i < 2; i++)
		{
			l_pools.createJDBCConnectionPool(l_globalCon, "docstore" + i, "docstore", "DOCSTORE", "", "oracle", "oracle.jdbc.OracleDriver",
					l_url, 600, 10, 1, 60, 1, 2, 7, 30, "Docstore " + i, null);
		}
		l_globalCon.commit();
		SystemConsistencyCheckerSql l_checker = (SystemConsistencyCheckerSql)l_globalCon.sqlClassLookup("com.bridelin.fileSystem.SystemConsistencyChecker");
		System.out.println("Docstore registered twice: " + Arrays.toString(l_checker.getDuplicateDocStoresInfo(l_globalCon)));

		ParameterMasterSql l_parameters = (ParameterMasterSql)l_globalCon.sqlClassLookup("com.bridelin.common.ParameterMaster");
		JDBCResultSetWrapper l_time = l_parameters.getCurrentTimeFromDatabaseServer(l_globalCon);
		// Moves to the first row before reading column 1 as a timestamp.
		l_time.getResultSet().next();
		System.out.println("Database server time: " + l_time.getResultSet().getTimestamp(1));
		// Closing the wrapper is the caller's job, as getJDBCResultSetWrapper states.
		l_time.close();

		LockSql l_locks = (LockSql)l_dbcon.sqlClassLookup("com.bridelin.fileSystem.Lock");
		// The current time is passed as the reference point for expiry.
		JDBCResultSetWrapper l_expired = l_locks.getExpiredLock(l_dbcon, new Timestamp(System.currentTimeMillis()));
		// Prints column 1 of the first row, or none when the result is empty.
		System.out.println("An expired lock: " + (l_expired.getResultSet().next() ? "" + l_expired.getResultSet().getInt(1) : "none"));
		l_expired.close();
		// Commits the docstore connection's transaction before main returns.
		l_dbcon.commit();
	}

	/**
	 * Sets the URL and the three credential settings of one schema info; the global info and the
	 * docstore info both go through here.
	 */
	private static void settings(com.bridelin.installer.databases.oracle.OracleDatabaseInfoImpl p_info, String p_url, String p_user)
	{
		p_info.setJDBCURL(p_url);
		p_info.getUsername().setValue(p_user);
		p_info.getPassword().setValue(PASSWORD);
		p_info.getSystemPassword().setValue("manager");
	}

	/**
	 * Expects row 1 to exist, since next() is called without checking its result. The cast to
	 * OracleJDBCResultSet throws ClassCastException unless the connection's statements return that
	 * type.
	 */
	private static DBBinaryObjectStorage blob(OracleJDBCConnection p_dbcon) throws Exception
	{
		PreparedStatement l_stmt = p_dbcon.prepareStatement("SELECT DATA FROM XYF_BLOBS WHERE BLOB_ID = 1");
		ResultSet l_rset = l_stmt.executeQuery();
		l_rset.next();
		return ((OracleJDBCResultSet)l_rset).getDBBinaryObjectStorage(1);
	}

	/**
	 * The one password shared by both schema users and both connections.
	 */
	private static final String PASSWORD = "secret";
}
