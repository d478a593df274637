package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.ErrorUtil;
import com.trolltech.qt.sql.QSqlDatabase;
import com.trolltech.qt.sql.QSqlQuery;

import org.apache.log4j.Logger;

/**
 * SQLLite specific queries go here
 */
public class DataModelSqlite extends DataModel {

	private static final String OPEN_ERROR_FOR_THE_DATABASE = "Open error for the database.";

	private static final String UNABLE_TO_OPEN_THE_DATABASE = "Unable to open the database.";

	private static final String UNABLE_TO_ESTABLISH_A_CONNECTION_WITH_THE_QT_PLUGINS_PLEASE_RESTART_YOUR_COMPUTER_IT_MAY_SOLVE_THE_PROBLEM = "Unable to establish a connection with the qt plugins. Please restart your computer, it may solve the problem.";

	private static final String DATABASE_IS_NULL = "Database is null";

	private static final Logger logger = Logger.getLogger(DataModelSqlite.class);

	protected boolean createSavedSearchesTable(QSqlQuery sqlquery) {

		boolean res = true;

		// savedsearches table
		String query = "create table IF NOT EXISTS savedsearches ";
		query += "(id INTEGER  PRIMARY KEY AUTOINCREMENT, name varchar(255), query varchar(255))";
		// Because && short-circuits, once res is false the remaining statements of this method are
		// not executed.
		res = res && sqlquery.exec(query);
		if (!sqlquery.isActive()) {
			fatalError("creating table savedsearches", sqlquery.lastError());
		}

		// The unique index means two saved searches cannot share the same query text, so inserting
		// a duplicate query fails.
		String query2 = "CREATE UNIQUE INDEX IF NOT EXISTS searches_index ON savedsearches (query)";
		res = res && sqlquery.exec(query2);
		if (!sqlquery.isActive()) {
			fatalError(query2, sqlquery.lastError());
		}

		String query3 = "CREATE INDEX IF NOT EXISTS searches_index2";
		query3 += "\tON savedsearches (name)";
		res = res && sqlquery.exec(query3);
		if (!sqlquery.isActive()) {
			fatalError(query3, sqlquery.lastError());
		}
		return res;
	}

	protected boolean createFoldersTable(QSqlQuery sqlquery) {

		boolean res = true;

		// folders table
		String query = "create table IF NOT EXISTS folders ";
		query += "(id INTEGER  PRIMARY KEY AUTOINCREMENT, path varchar(255), lastupdate varchar(20))";
		res = res && sqlquery.exec(query);
		if (!sqlquery.isActive()) {
			fatalError("creating table folders", sqlquery.lastError());
		}

		// Unique on path, so each folder path can be stored only once.
		String query2 = "CREATE UNIQUE INDEX IF NOT EXISTS folders_index";
		query2 += "\tON folders (path)";
		res = res && sqlquery.exec(query2);
		if (!sqlquery.isActive()) {
			fatalError(query2, sqlquery.lastError());
		}

		String query3 = "CREATE INDEX IF NOT EXISTS folders_index2";
		query3 += "\tON folders (lastupdate)";
		res = res && sqlquery.exec(query3);
		if (!sqlquery.isActive()) {
			fatalError(query3, sqlquery.lastError());
		}
		return res;
	}

	protected boolean createDocumentsTable(QSqlQuery sqlquery) {

		boolean res = true;

		// documents table
		String query = "create table IF NOT EXISTS documents ";
		query += "(id INTEGER  PRIMARY KEY AUTOINCREMENT, path varchar(255))";
		res = res && sqlquery.exec(query);
		if (!sqlquery.isActive()) {
			fatalError("creating table documents", sqlquery.lastError());
		}

		// This index is essential for good performance !
		String query2 = "CREATE UNIQUE INDEX IF NOT EXISTS docs_index";
		query2 += "\tON documents (path)";
		res = res && sqlquery.exec(query2);
		if (!sqlquery.isActive()) {
			fatalError("CREATE UNIQUE INDEX docs_index\tON documents (path)", sqlquery.lastError());
		}

		// This trigger is useful to clean the database when a file is deleted
		String query3 = "CREATE TRIGGER delete_metadata";
		query3 += " BEFORE DELETE ON documents ";
		query3 += " BEGIN ";
		query3 += "   DELETE FROM genericmetadatas WHERE docid = old.id; ";
		query3 += " END;";
		res = res && sqlquery.exec(query3);
		if (!sqlquery.isActive()) {
			fatalError(
					"CREATE TRIGGER delete_metadata DELETE ON documents " + " BEGIN "
							+ "   DELETE FROM genericmetadatas WHERE docid = old.id; " + " END;",
					sqlquery.lastError());
		}
		return res;
	}

	protected boolean createGenericmetadatasTable(QSqlQuery sqlquery) {
		boolean res = true;

		// genericmetadatas table
		String query = "create table IF NOT EXISTS genericmetadatas ";
		query += "(id INTEGER  PRIMARY KEY AUTOINCREMENT, docid int, groupid varchar(255), key varchar(255), value varchar(255))";
		res = res && sqlquery.exec(query);
		if (!sqlquery.isActive()) {
			fatalError("creating table genericmetadatas", sqlquery.lastError());
		}

		// This index is essential for good performance !
		String query2 = "CREATE INDEX IF NOT EXISTS docid_index ON genericmetadatas (docid, groupid, key)";
		res = res && sqlquery.exec(query2);
		if (!sqlquery.isActive()) {
			fatalError("CREATE INDEX docid_index ON genericmetadatas", sqlquery.lastError());
		}
		return res;
	}

	protected boolean createTagsPerGroupTable(QSqlQuery sqlquery) {
		boolean res = true;

		// table
		String query = "create table IF NOT EXISTS tagspergroup ";
		query += "(id  INTEGER PRIMARY KEY AUTOINCREMENT, groupid varchar(255), tag varchar(255), writable varchar(10))";
		res = res && sqlquery.exec(query);
		if (!sqlquery.isActive()) {
			fatalError("Impossible to create table tagspergroup", sqlquery.lastError());
		}

		// index
		String query2 = "CREATE INDEX IF NOT EXISTS groupid_index ON tagspergroup (groupid)";
		res = res && sqlquery.exec(query2);
		if (!sqlquery.isActive()) {
			fatalError("Impossible to create index for table tagspergroup ", sqlquery.lastError());
		}
		return res;
	}

	@Override
	protected boolean initTables(QSqlDatabase database, QSqlQuery sqlquery) {
		boolean res = true;

		// sqlite_master holds one row per schema object, and type='table' keeps only tables, so
		// column 0 of each row is a table name.
		res = res && sqlquery.exec("SELECT name FROM sqlite_master WHERE type='table'");

		boolean hasDocumentsTable = false, hasGenericTable = false, hasTagsPerGroupTable = false, hasFoldersTable = false,
				hasSavedSearchesTable = false;
		// Sets a flag for each of the five expected tables found, so only the absent ones are
		// created below.
		while (sqlquery.next()) {
			String tmp = sqlquery.value(0).toString();
			if ("documents".equals(tmp)) {
				hasDocumentsTable = true;
			}
			if ("genericmetadatas".equals(tmp)) {
				hasGenericTable = true;
			}
			if ("tagspergroup".equals(tmp)) {
				hasTagsPerGroupTable = true;
			}
			if ("folders".equals(tmp)) {
				hasFoldersTable = true;
			}
			if ("savedsearches".equals(tmp)) {
				hasSavedSearchesTable = true;
			}
		}

		setupPragmas(sqlquery);

		// The tagspergroup rows are seeded only when the table is first created, and inside one
		// transaction so that all of populateTagsPerGroup's statements commit together.
		if (!hasTagsPerGroupTable) {
			createTagsPerGroupTable(sqlquery);
			database.transaction();
			populateTagsPerGroup(sqlquery);
			database.commit();
		}
		// genericmetadatas is created before documents so the delete_metadata trigger refers to an
		// existing table.
		if (!hasGenericTable) {
			res = res && createGenericmetadatasTable(sqlquery);
		}
		if (!hasFoldersTable) {
			res = res && createFoldersTable(sqlquery);
		}
		if (!hasDocumentsTable) {
			res = res && createDocumentsTable(sqlquery);
		}
		if (!hasSavedSearchesTable) {
			res = res && createSavedSearchesTable(sqlquery);
		}
		return res;
	}

	private void setupPragmas(QSqlQuery sqlquery) {

		// Setup so db is faster

		// synchronous = normal -> instead of full
		String query = "PRAGMA synchronous = NORMAL";
		// NORMAL syncs to disk less often than FULL, trading some durability on power loss for
		// faster writes.
		sqlquery.exec(query);

		// auto_vacuum = 0
		query = "PRAGMA auto_vacuum = 0";
		sqlquery.exec(query);

		// cache_size = 32000
		query = "PRAGMA cache_size = 32000";
		// A positive cache_size is a page count, so SQLite may keep up to 32000 pages in memory.
		sqlquery.exec(query);

		// temporary tables and indices kept in memory
		query = "PRAGMA temp_store = MEMORY";
		sqlquery.exec(query);

	}

	@Override
	public boolean createInMemoryGenericmetadatasTable(QSqlDatabase database) {
		boolean res = true;
		// ATTACH with ':memory:' adds a fresh, empty in-memory database to this connection under
		// the schema name inmem, and the returned query object is reused for the statements below.
		QSqlQuery sqlquery = database.exec("ATTACH DATABASE ':memory:' as inmem");

		// genericmetadatas table
		String query = "create  table IF NOT EXISTS inmem.genericmetadatas ";
		// docid defaults to -1 when an insert gives no value for it.
		query += "(id INTEGER  PRIMARY KEY AUTOINCREMENT, docid int DEFAULT '-1', groupid varchar(255), key varchar(255), value varchar(255))";
		res = res && sqlquery.exec(query);
		if (!sqlquery.isActive()) {
			fatalError("creating table inmem.genericmetadatas", sqlquery.lastError());
		}

		// This index is essential for good performance !
		String query2 = "CREATE INDEX IF NOT EXISTS inmem.docid_index ON genericmetadatas (docid, groupid, key)";
		res = res && sqlquery.exec(query2);
		if (!sqlquery.isActive()) {
			fatalError("CREATE INDEX docid_index ON inmem.genericmetadatas", sqlquery.lastError());
		}

		return res;
	}

	@Override
	public boolean removeInMemoryGenericmetadatasTable(QSqlDatabase database) {
		boolean res = true;

		// drop table
		QSqlQuery sqlquery = database.exec("DROP TABLE inmem.genericmetadatas");
		res = res && sqlquery.isActive();

		// detach
		sqlquery = database.exec("DETACH inmem");
		res = res && sqlquery.isActive();

		return res;
	}

	@Override
	public QSqlDatabase initDatabase(String dbe, boolean inMemory) {
		// Registers a connection under the name dbe, so different names give independent
		// connections.
		QSqlDatabase database = QSqlDatabase.addDatabase("QSQLITE", dbe);
		QSqlDatabase result = database;

		if (result == null) {
			// That may happen if the qSqlLite libs can't be found anymore by
			// the JVM
			ErrorUtil.fatalError(logger, "Database error", DATABASE_IS_NULL);
		}

		// Load the database
		if (!result.isValid()) {
			// That may happen if the qSqlLite libs can't be found anymore by
			// the JVM
			ErrorUtil.fatalError(logger, "Database error",
					UNABLE_TO_ESTABLISH_A_CONNECTION_WITH_THE_QT_PLUGINS_PLEASE_RESTART_YOUR_COMPUTER_IT_MAY_SOLVE_THE_PROBLEM);
		}

		// In memory ?
		if (inMemory) {
			// Each connection opened on ':memory:' gets its own empty database, which disappears
			// when that connection closes.
			result.setDatabaseName(":memory:");
		} else {
			result.setDatabaseName(CommonConfig.instance().tempFolder() + "/contenta.db");
		}

		// Wait if the database is locked
		result.setConnectOptions("QSQLITE_BUSY_TIMEOUT=5000");

		if (!result.open()) {
			// After a failed open, the busy-timeout option is reset to the default.
			result.setConnectOptions();

			ErrorUtil.fatalError(logger, "Database error", UNABLE_TO_OPEN_THE_DATABASE);
		}

		// Checked separately from the return value of open(), so an open error recorded by the
		// driver is also reported.
		if (result.isOpenError()) {
			ErrorUtil.fatalError(logger, "Database error", OPEN_ERROR_FOR_THE_DATABASE);
		}
		return result;
	}
}
