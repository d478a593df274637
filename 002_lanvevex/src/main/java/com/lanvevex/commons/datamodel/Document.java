package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.sql.QSqlDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Document {

	private int id;
	private String path;

	public Document(String path) {
		super();
		this.path = path;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Sets a new path for the document with the given id
	 */
	public static void updatePath(DataBaseAPI dbApi, QSqlDatabase database, String id, String newPath) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		keys.clear();
		keys.add("path");

		values.clear();
		values.add(newPath);
		dbApi.update(database, "documents", keys, values, " id=" + id);
	}

	/**
	 * @param database
	 *            , path
	 * @return the new id from the DB
	 */
	public static String insert(DataBaseAPI dbApi, QSqlDatabase database, String docPath) {
		return new Document(docPath).insert(dbApi, database);
	}

	public static String insert(DataBaseAPI dbApi, QSqlDatabase database, Document document) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		keys.add("path");
		values.add(document.getPath());

		String id = dbApi.insert(database, "documents", keys, values);
		if (id == null) {
			throw new NullPointerException("Document.insert");
		}
		document.id = Integer.valueOf(id);
		return id;
	}

	public String insert(DataBaseAPI dbApi, QSqlDatabase database) {
		return insert(dbApi, database, this);
	}

	/**
	 * 
	 * @param database
	 * @return null for error, or a list of String[2] (for id and path)
	 */
	public static List<String[]> selectAll(DataBaseAPI dbApi, QSqlDatabase database) {
		return dbApi.select(database, "SELECT id,path FROM documents");
	}

	/**
	 * Deletes the cached files of the document and its database entry
	 * 
	 * @param dbApi
	 * @param database
	 * @param docid
	 * @param pathToDelete
	 */
	public static boolean delete(DataBaseAPI dbApi, QSqlDatabase database, String docid, String pathToDelete) {
		deleteAllCached(pathToDelete);

		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		keys.add("id");
		values.add(docid);

		return dbApi.delete(database, "documents", keys, values);
	}

	public boolean delete(DataBaseAPI dbApi, QSqlDatabase database) {
		return delete(dbApi, database, id + "", path);
	}

	private static void deleteAllCached(String path) {
		List<String> pathList = buildCachedListFromPath(path);
		for (String p : pathList) {
			FileUtil.deleteAllRecursively(new File(p));
		}
	}

	private static List<String> buildCachedListFromPath(String path) {
		List<String> result = new ArrayList<String>();

		result.add(IndexingAPI.getThumbnameFromFilename(path));
		result.add(IndexingAPI.getMetadataFilename(path));
		result.add(IndexingAPI.getHistoFilename(path));
		result.add(IndexingAPI.getVideoDirFromFilename(path));

		return result;
	}

	// ------------------------------------------------------------------
	// Request methods, to get information on the indexed content
	// ------------------------------------------------------------------

	/**
	 * return a list of (all) doc ID in database that correspond to this path
	 */
	public static List<String> getDocIdFromPath(QSqlDatabase database, String path) {
		DataBaseAPI dbApi = new DataBaseAPI();
		String newPath = DataBaseAPI.makeSQLiteCompatible(path);

		StringBuffer query = new StringBuffer();
		query.append("SELECT id FROM documents ");
		query.append("WHERE path LIKE ");
		query.append("\"" + newPath + "%\"");// the % also matches everything
												// below the path

		return dbApi.selectOneColumn(database, query.toString());
	}

	/**
	 * return a list of (all) doc ID with their path in database that
	 * correspond to this path
	 */
	public static List<String[]> getDocIdWithPathFromPath(QSqlDatabase database, String path) {
		DataBaseAPI dbApi = new DataBaseAPI();
		String newPath = DataBaseAPI.makeSQLiteCompatible(path);

		StringBuffer query = new StringBuffer();
		query.append("SELECT id, path FROM documents ");
		query.append("WHERE path LIKE ");
		query.append("\"" + newPath + "%\"");// the % also matches everything
												// below the path

		return dbApi.select(database, query.toString());
	}

	/**
	 * return a list of (all) doc ID in database that correspond to this path
	 */
	public static List<String> getDocIdFromPath(String path) {
		new DataBaseAPI();
		String connectionName = null;

		connectionName = DataBaseAPI.generateUniqueId("DataBaseSqlLite.getDocIdFromPath");
		QSqlDatabase database = DataBaseAPI.initDatabase(connectionName, false);

		List<String> result = getDocIdFromPath(database, path);
		// dispose, close and delete the db connection
		DataBaseAPI.disposeDataBase(database);
		QSqlDatabase.removeDatabase(connectionName);
		return result;
	}

	public static int getDocCount(final DataBaseAPI dbApi, final QSqlDatabase database) {
		String result = null;

		List<String[]> list = dbApi.select(database, "SELECT COUNT(*) FROM documents");

		if (list != null && list.size() > 0 && list.get(0).length == 1) {
			result = list.get(0)[0];
		} else {
			result = "-1";
			DataBaseAPI.error("Error while database.getDocCount()");
		}
		return Integer.valueOf(result);
	}

	/**
	 * 
	 * @param database
	 * @return null for error, or a list of list of 2 string : for id and path
	 */
	public static List<String[]> findFromPath(DataBaseAPI dbApi, QSqlDatabase database, String path) {
		String newPath = DataBaseAPI.makeSQLiteCompatible(path);

		String operator = (newPath.indexOf("%")) >= 0 ? "  LIKE " : "  = ";
		String query = "SELECT " + "id,path FROM documents WHERE path" + operator + "\"" + newPath + "\"";

		return dbApi.select(database, query);
	}

	/**
	 * 
	 * @param database
	 * @return null for error, or a list of String[2] (for id and path)
	 */
	public static List<String[]> findAllSubDirFromPath(DataBaseAPI dbApi, QSqlDatabase database, String path) {

		String newPath = DataBaseAPI.makeSQLiteCompatible(path);

		return dbApi.select(database, "SELECT id,path FROM documents WHERE path LIKE '" + newPath + "%'");
	}

	/*
	 * This returns a query to make a count of the files having one of the
	 * extension from the list
	 */
	protected static String prepareCountByFileType(final String[] extensions) {

		StringBuffer query = new StringBuffer();
		query.append("SELECT COUNT(*) FROM documents, genericmetadatas");
		query.append(" WHERE documents.id=genericmetadatas.docid AND genericmetadatas.groupid='File'");
		query.append(" AND genericmetadatas.key='File Type'");
		query.append(" AND (");

		for (int i = 0; i < extensions.length; i++) {
			String s = extensions[i].toUpperCase();
			query.append("genericmetadatas.value='" + s + "'");
			if (i < extensions.length - 1) {
				query.append(" OR ");
			}
		}

		query.append(")");
		return query.toString();
	}
}
