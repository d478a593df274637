/*
 * Static and instance helpers that run SQL on Qt SQL connections obtained from a DataModel
 * backend, with a query-result cache in front of reads. Most operations come in two overloads. One
 * takes a table name, opens a fresh connection with a random name, passes it to the overload that
 * takes an open QSqlDatabase, and then closes, disposes and removes that connection. Builder
 * methods assemble DELETE, INSERT OR IGNORE, REPLACE and UPDATE statements with ? placeholders,
 * which the callers bind in column order. select and selectOneColumn look up the memory cache by
 * exact query text, and the insert, replace, update and delete paths clear the database cache so
 * that later reads go back to the database. Problems are reported through ErrorUtil by the error
 * helpers rather than thrown.
 */
package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.cache.MemoryCacheManager;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.commons.util.TextUtil;
import com.trolltech.qt.sql.QSqlDatabase;
import com.trolltech.qt.sql.QSqlError;
import com.trolltech.qt.sql.QSqlQuery;
import com.trolltech.qt.sql.QSqlRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DataBaseAPI {
	/**
	 * Single shared backend that every static and instance method here uses for connections, table
	 * creation and the in-memory genericmetadatas table.
	 */
	private static DataModel datamodel = new DataModelSqlite(); 
	
	private static final Logger logger = Logger.getLogger(DataBaseAPI.class);
	
	private static final String END_OF_LINE = "\n";

	private static final Pattern escaper = Pattern.compile("([\"'])");
	
	/**
	 * Cache reference taken per instance; instance methods read and clear through it, while static
	 * deleteTable has no instance and fetches the cache from CommonConfig directly.
	 */
	private MemoryCacheManager memorycache=CommonConfig.instance().getMemoryCache();

	
	private static Random random=new Random();
	
	
	/**
	 * Asks the backend for a connection under the given name and opens it; an open failure or a
	 * reported open error is passed to ErrorUtil.fatalError, and the database object is then
	 * returned.
	 */
	public static QSqlDatabase initDatabase(String connectionName, boolean defaultConnection){
		QSqlDatabase db =datamodel.initDatabase(connectionName, defaultConnection);
		if(!db.open()){
			ErrorUtil.fatalError(logger, "Database error", "Unable to open the database.");
			
		}
		if(db.isOpenError()){
			ErrorUtil.fatalError(logger, "Database error","Open error for the database.");
		}
		
		return db;
	}

	/**
	 * Builds the schema on a throwaway connection: backend initTables runs with a forward-only
	 * query, then the query and connection are disposed before the name is removed; it passes
	 * false as the default-connection flag and returns true once these steps finish.
	 */
	public boolean createConnection(boolean defaultConnection) {
		String uniqueDatabaseConnectionName = generateUniqueId("DataBaseSqlLite.createConnection");
		QSqlDatabase db =initDatabase(uniqueDatabaseConnectionName, false);
		
		QSqlQuery query = new QSqlQuery( db);
		query.setForwardOnly(true);

		datamodel.initTables(db,query);
		disposeDataBase(db,query);
		
		// Removal comes after close and dispose so Qt no longer holds the connection handle when
		// its name is unregistered.
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);

		return true;
	}

	// Connection names get a random suffix so each operation uses its own connection
	public static String generateUniqueId(String origin) {
		// nextInt(100000000) gives 0 to 99999999, so a name looks like DataBaseSqlLite.insert4821.
		return origin + Long.toString(random.nextInt(100000000));
	}

	public static void removeDatabase(String databaseName) {
		QSqlDatabase.removeDatabase(databaseName);
	}

	/**
	 * Empties the five application tables one at a time, each through deleteTable on its own
	 * connection, which also clears the memory cache each time.
	 */
	public static void resetDataBase() {
		deleteTable(DataModel.DOCUMENTS);
		deleteTable(DataModel.GENERICMETADATAS);
		deleteTable(DataModel.TAGSPERGROUP);
		deleteTable(DataModel.FOLDERS);
		deleteTable(DataModel.SAVEDSEARCHES);
	}
	
	/**
	 * Releases the result set and then frees the native query object; the query must not be used
	 * after this call.
	 */
	public static void disposeQuery(QSqlQuery query){
		query.clear();
		query.dispose();
	}

	/**
	 * Disposes the query before closing its connection, then frees the native database object;
	 * callers still remove the connection name themselves.
	 */
	public static void disposeDataBase(QSqlDatabase db, QSqlQuery query) {
		disposeQuery(query);
		db.close();
		db.dispose();
	}

	public static void disposeDataBase(QSqlDatabase db) {
		db.close();
		db.dispose();
	}

	public static void deleteTable(String tableName) {
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.deleteTable");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		deleteTable(db,tableName);
		disposeDataBase(db);
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
	}
	
	/**
	 * Removes every row but keeps the table; the statement's result is not checked, and the cache
	 * is cleared in either case.
	 */
	public static void deleteTable(QSqlDatabase db,String tableName) {
		QSqlQuery query = new QSqlQuery(db);
		query.exec("DELETE FROM " + tableName);
		CommonConfig.instance().getMemoryCache().clearDataBase();
		disposeQuery(query);
	}
	

	/**
	 * Only null lists stop early with false; a size mismatch or an invalid connection is reported,
	 * and the statement is still prepared and run.
	 */
	protected synchronized boolean delete(QSqlDatabase db, String tableName, List<String> whereCols, List<String> whereValues) {

		if ((whereCols == null) || (whereValues == null)) {
			error("Impossible to insert: cols or values is null");
			return false;
		} else if (whereCols.size() != whereValues.size()) {
			error("Impossible to insert: cols and values do not have the same size");
		}

		if (!db.isValid()) {
			error("delete: db is not valid ");
		}
	
		QSqlQuery query = new QSqlQuery(db);
		String queryString = createDeleteQuery(tableName, whereCols, whereValues);
		query.prepare(queryString);
		for (int i = 0; i < whereCols.size(); i++) {
			// Each bound value goes through makeSQLiteCompatible, the same transformation
			// createDeleteQuery applied when it chose = or LIKE, so the operator and the bound
			// text agree.
			query.addBindValue(DataBaseAPI.makeSQLiteCompatible(whereValues.get(i)));
		}
		query.exec();
		// isActive is true only after a successful exec, so it serves as the result.
		boolean ret = query.isActive();
		if (!ret) {
			error(queryString);
		}
		// Cache is cleared whether or not the delete succeeded.
		clearCache();
		disposeQuery(query);
		
		return ret;
	}

	private void clearCache() {
		memorycache.clearDataBase();
	}
	
		
	/**
	 * Wrapper that uses one connection per call: it opens a uniquely named connection, runs the
	 * synchronized overload, then tears the connection down and removes its name.
	 */
	protected boolean delete(String tableName, List<String> whereCols, List<String> whereValues) {
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.delete");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		boolean ret=delete(db,tableName,whereCols, whereValues);
		disposeDataBase(db) ;
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
		return ret;
	}

	/**
	 * Runs raw SQL with no bound values; only a null query returns false before execution, and
	 * otherwise the result is the query's active state.
	 */
	protected boolean exec(QSqlDatabase db,String query) {
		if (query==null) {
			error("Impossible to exec: query is null");
			return false;
		}
		if(query.length()==0) {
			error("Impossible to exec: query is empty");
		}
		if (!db.isValid()) {
			error("Impossible to exec: db is not valid ");
		}
		
		QSqlQuery q = new QSqlQuery(db);
		
		q.exec(query);
		boolean ret = q.isActive();
		if (!ret) {
			error(query);
		}
		disposeQuery(q);
		return ret;
	}
	
	/**
	 * Builds one condition per column, joined by AND, and uses LIKE when the converted value
	 * contains %. Example: cols [name, path] with values [a'b, x]; a'b becomes a%b, giving DELETE
	 * FROM t WHERE name  LIKE ? AND path  = ?. An empty value becomes null and keeps = ?.
	 */
	protected String createDeleteQuery(String tableName, List<String> whereCols, List<String> whereValues) {
		StringBuffer query = new StringBuffer();
		query.append("DELETE FROM ");
		query.append(tableName);
		query.append(" WHERE ");
		int size = whereCols.size();
		int i = 0;
		for (i = 0; i < size; i++) {
			String condition="  = ?";
			
			String value=DataBaseAPI.makeSQLiteCompatible(whereValues.get(i));
			
			if(value!=null && value.indexOf("%")>=0){
				condition="  LIKE ?";
			}
			
			query.append(whereCols.get(i) + condition);
			if (i < size - 1) {
				query.append(" AND ");
			}
		}
		
		return query.toString();
	}

	/**
	 * Synchronized wrapper that uses one connection per call around the insert overload that takes
	 * a connection; it returns that overload's id or null.
	 */
	protected synchronized String insert(String tableName, List<String> cols, List<String> values) {
		String insertId = null;
		
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.insert");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		
		insertId=insert(db,tableName, cols, values);
		
		disposeDataBase(db);
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
		
		return insertId;
	}
	
	protected String insert(QSqlDatabase db, String tableName, List<String> cols, List<String> values) {
		if ((cols == null) || (values == null)) {
			error("Impossible to insert: cols or values is null");
			return null;
		} else if (cols.size() != values.size()) {
			error("Impossible to insert: cols and values do not have the same size");
			return null;
		}

		if (!db.isValid()) {
			error("insert: db is not valid ");
		}

		boolean ret=false;
		
		// INSERT OR IGNORE skips a row that conflicts with a unique constraint instead of raising
		// an error.
		String queryString = createInsertQuery(tableName, cols);
		QSqlQuery q = new QSqlQuery(db);
		q.setForwardOnly(true);
		q.prepare(queryString);
		
		for (int i = 0; i < cols.size(); i++) {
			// Values are bound unchanged, in the same order as cols.
			q.addBindValue(values.get(i));
		}
		ret = q.exec();
		
		String insertId=null;
		// An id is returned only when exec succeeded, the query is active and lastInsertId is
		// non-null; otherwise the first failing condition, checked in the order inactive, false,
		// no id, is logged and null is returned.
		if (ret && q.isActive() && q.lastInsertId()!=null) {
			insertId=q.lastInsertId().toString();
		} else {
			if (!q.isActive()) {
				error("insert is not active",q.lastError());
		    } else if(!ret){
		    	error("insert returns false",q.lastError());
		    } else {
		    	error("insert has no last insert id",q.lastError());
		    }
		}
		// Cache is cleared even when no row was inserted.
		clearCache();
		
		disposeQuery(q);
		return insertId;
	}
	
	/**
	 * Wrapper that uses one connection per call around the replace overload that takes a
	 * connection.
	 */
	protected String replace(String tableName, List<String> cols, List<String> values) {
		String replaceId = null;
		
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.replace");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		
		replaceId=replace(db,tableName,cols,values);
		
		disposeDataBase(db);
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
		
		return replaceId;
	}

	protected synchronized String replace( QSqlDatabase db,String tableName, List<String> cols, List<String> values) {
		String ret = null;
		if ((cols == null) || (values == null)) {
			error("Impossible to replace: cols or values is null");
			return null;
		} else if (cols.size() != values.size()) {
			error("Impossible to replace: cols and values do not have the same size");
			return null;
		}

		if (!db.isValid()) {
			error("replace: db is not valid ");
		}


		QSqlQuery q = new QSqlQuery(db);
		
		// REPLACE INTO deletes any row that conflicts on a unique key and inserts the new one, so
		// the id returned is that of the new row.
		q.prepare(createReplaceQuery(tableName, cols));
		for (int i = 0; i < cols.size(); i++) {
			q.addBindValue(values.get(i));
		}
		boolean resQuery = q.exec();
		// Same success test and the same order of error checks as insert.
		if (resQuery && q.isActive() && q.lastInsertId()!=null) {
			ret=q.lastInsertId().toString();
		} else {
			if (!q.isActive()) {
				error("replace is not active",q.lastError());
		    } else if(!resQuery){
		    	error("replace returns false",q.lastError());
		    } else {
		    	error("replace has no last insert id",q.lastError());
		    }
		}
		clearCache();
		disposeQuery(q);
		return ret;
	}

	
	/**
	 * Example: table t with cols [a, b] yields INSERT OR IGNORE INTO t ( a,b )  VALUES ( ?,? ).
	 */
	protected String createInsertQuery(String tableName, List<String> cols) {

		int size = cols.size();
		StringBuffer query = new StringBuffer();
		query.append("INSERT OR IGNORE INTO ");
		createInsertReplaceQuery(tableName, cols, size, query);
		return query.toString();
	}

	protected String createReplaceQuery(String tableName, List<String> cols) {
		int size = cols.size();
		StringBuffer query = new StringBuffer();
		query.append("REPLACE INTO ");
		createInsertReplaceQuery(tableName, cols, size, query);
		return query.toString();
	}

	/**
	 * Appends the column list and one placeholder per column; the first loop stops at size - 1,
	 * which leaves i pointing at the last column. At least one column is needed: with an empty
	 * list, cols.get(0) throws IndexOutOfBoundsException.
	 */
	protected void createInsertReplaceQuery(String tableName, List<String> cols, int size, StringBuffer query) {
		int i;

		query.append(tableName);
		query.append(" ( ");

		for (i = 0; i < size - 1; i++) {
			query.append(cols.get(i));
			query.append(",");
		}

		query.append(cols.get(i));
		query.append(" )  VALUES ( ");
		for (i = 0; i < size - 1; i++) {
			query.append("?,");
		}
		query.append("? )");
	}

	

	/**
	 * Rejects null lists, an empty values list and mismatched sizes with false; the where text is
	 * appended verbatim by createUpdateQuery, so nothing inside it is bound.
	 */
	protected synchronized boolean update(QSqlDatabase db, String tableName, List<String> cols, List<String> values,
			String where) {
		if ((cols == null) || (values == null)) {
			error("Impossible to update: cols or values is null");
			return false;
		} else if (values.size()==0) {
			error("nothing to update: values are empty");
			return false;
		} else if (cols.size() != values.size()) {
			error("Impossible to update: cols and values do not have the same size");
			return false;
		}

		if (!db.isValid()) {
			error("update: db is not valid ");
		}
		QSqlQuery query = new QSqlQuery(db);
		String st = createUpdateQuery(tableName, cols, values, where);
		query.prepare(st);
		for (int i = 0; i < cols.size(); i++) {
			// String.valueOf turns a null entry into the text null rather than SQL NULL.
			query.addBindValue(String.valueOf(values.get(i)));
		}
		boolean resQuery=query.exec();
		
		boolean ret=false;
		// Each branch disposes the query itself; ret becomes true only when the query is active
		// and exec returned true.
		if (!query.isActive()) {
			error("update is not active",query.lastError());
	    	disposeQuery(query);
		} else if(!resQuery){
			error("update returns false",query.lastError());
			disposeQuery(query);
	    } else {
	    disposeQuery(query);
	    ret=true;
	    }
		
		clearCache();
		
		return ret;
	}

	/**
	 * Wrapper that uses one connection per call around the synchronized update overload.
	 */
	protected boolean update(String tableName, List<String> cols, List<String> values, String where) {
		boolean b=false;
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.update");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		
		b=update(db,tableName,cols,values,where);
		disposeDataBase(db);
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
		return b;
	}

	/**
	 * Example: cols [title, size] with where id=3 gives UPDATE t SET  title=?,size=? WHERE id=3.
	 */
	protected String createUpdateQuery(String tableName, List<String> cols, List<String> whereValues, String where) {
		int size = cols.size();
		int i = 0;
		StringBuffer query = new StringBuffer();
		query.append("UPDATE ");
		query.append(tableName);
		query.append(" SET  ");
		for (i = 0; i < size; i++) {
			query.append(cols.get(i) + "=?");
			if (i < size - 1) {
				query.append(",");
			}
		}
		query.append(" WHERE ");
		query.append(where);
		return query.toString();
	}

	/**
	 * A cached list for this exact query text is returned at once without touching the database;
	 * otherwise the first column of every row is collected as strings and the list is cached under
	 * the same text.
	 */
	public synchronized List<String> selectOneColumn( QSqlDatabase db,String queryString) {
		List<String> data=memorycache.getSelectOneColumn(queryString);
		if(data!=null){
			return data;
		}
		
		data=new ArrayList<String>();

		if (!db.isValid()) {
			error("db is not valid " + queryString);
		}
		
		
		QSqlQuery q = new QSqlQuery(db);
		q.setForwardOnly(true);
		q.exec(queryString);
		if (!q.isActive()) {
			// Execution still continues after this report; next() then yields no rows, so an empty
			// list is cached.
			error("selectOneColumn is not active " + queryString,q.lastError());
		}
		while (q.next()) {
			data.add(q.value(0).toString());
		}
		disposeQuery(q);
		memorycache.putSelectOneColumn(queryString, data);
		
		return data;
	}
	
	/**
	 * Wrapper that uses one connection per call around the synchronized overload, so a cache hit
	 * still opens and closes a connection.
	 */
	public List<String> selectOneColumn(String query) {
		List<String> data=new ArrayList<String>();
		
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.selectOneColumn");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		
		data=selectOneColumn(db,query);
		
		disposeDataBase(db);
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
		
		return data;
	}
	
	/**
	 * Same as selectOneColumn, but keeps every column: each row becomes a String array sized from
	 * the record's field count.
	 */
	public synchronized List<String[]> select(QSqlDatabase db,String queryString) {
		List<String[]> data=memorycache.getSelect(queryString);
		
		if(data!=null){
			return data;
		}
		
		data=new ArrayList<String[]>();

		if (!db.isValid()) {
			error("db is not valid " + queryString);
		}
		
		QSqlQuery q = new QSqlQuery(db);
		q.setForwardOnly(true);
		q.exec(queryString);
		if (!q.isActive()) {
			error("select is not active " + queryString,q.lastError());
		}
		int i=0;
		String[] line=null;
		// rows holds the column count of the last row read and is passed to putSelect; it stays 1
		// when the result has no rows.
		int rows=1;
		while (q.next()) {
			QSqlRecord rec = q.record();
			rows=rec.count();
			line=new String[rows];
			
			for (i=0;i<rows;i++) {
				line[i]=q.value(i).toString();
			}
			data.add(line);
		}
		disposeQuery(q);
		memorycache.putSelect(queryString, rows, data);
		
		return data;
	}
	
	/**
	 * Wrapper that uses one connection per call around the synchronized select overload.
	 */
	protected List<String[]> select(String query){
		List<String[]> data=new ArrayList<String[]>();
		String uniqueDatabaseConnectionName = generateUniqueId( "DataBaseSqlLite.select");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		
		data=select(db,query);
		
		disposeDataBase(db);
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
		
		return data;
	}

	
	// Replaces quote characters with the % wildcard; null for null or empty input
	public static String makeSQLiteCompatible(String queryString) {
		if (queryString == null || queryString.length() == 0) {
			return null;
		}

		Matcher matcher = escaper.matcher(queryString);

		// Example: O'Brien becomes O%Brien, which createDeleteQuery then matches with LIKE.
		return matcher.replaceAll("%");
	}

	
	
	/**
	 * Writes every row with its columns separated by a comma and a tab, so row [1, abc] becomes 1,
	 * tab, abc and a newline, to a file named after the table with a .dump suffix.
	 */
	public void dump(String tableName)  throws IOException{
		List<String[]> list=select("SELECT * FROM "+tableName);
		StringBuffer sb=new StringBuffer();
		String sep="\t";
		for(int i=0;i<list.size();i++){
			String[] strings=list.get(i);
			int t;
			for(t=0;t<strings.length-1;t++){
				sb.append(strings[t]+","+sep);
			}
			sb.append(strings[t]+END_OF_LINE);
		}
	        TextUtil.saveTextFile(sb.toString(), "C:/"+tableName+".dump");
	}
	
	
	
	/**
	 * Runs SQLite ANALYZE on its own connection to refresh the query planner's statistics, then
	 * closes, disposes and removes that connection.
	 */
	public static void analyze(){
		String uniqueDatabaseConnectionName = generateUniqueId( "AnalyzeTask");
		QSqlDatabase db=initDatabase(uniqueDatabaseConnectionName, false);
		db.exec("ANALYZE");
	
		db.close();
		db.dispose();
		QSqlDatabase.removeDatabase(uniqueDatabaseConnectionName);
	}
	
	protected static void fatalError(String msg, QSqlError error) {
		// Joins the database text and the driver text on separate lines for the report.
		ErrorUtil.fatalError(logger, msg,(error.databaseText() + "\n" + error.driverText()));
		
	}

	protected static void error(String msg, QSqlError error) {
		// Same joined database and driver text as fatalError, but reported as a non-fatal error.
		ErrorUtil.error(logger, msg,(error.databaseText() + "\n" + error.driverText()));
	}

	protected static void error(String title, String message) {
		ErrorUtil.error(logger,title,message);
	}
	
	protected static void error(String message) {
		// All single-message errors share this fixed title.
		ErrorUtil.error(logger,"Contenta - database error",message);
	}
	
	public static void errorhandling(QSqlQuery query)
	  {
	    QSqlError error = query.lastError();
	    // Reports only when at least one of the two texts is non-empty, so a query with no error
	    // logs nothing.
	    if (((error.databaseText() != null) && (error.databaseText().length() > 0)) || ((error.driverText() != null) && (error.driverText().length() > 0))){
	      ErrorUtil.error(logger, "Database error", (error.databaseText() + "\n" + error.driverText()));
	    }
	  }
	
	public void createInMemoryGenericmetadatasTable(QSqlDatabase db){
		// Delegates to the backend, which acts on the connection the caller passes.
		datamodel.createInMemoryGenericmetadatasTable(db);
	}
	public void removeInMemoryGenericmetadatasTable(QSqlDatabase db){
		datamodel.removeInMemoryGenericmetadatasTable(db);
	}

	
	
}
