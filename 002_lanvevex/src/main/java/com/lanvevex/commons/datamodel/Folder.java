/*
 * Maps rows of the folders table (path, lastupdate) to a small value object and runs inserts,
 * deletes, updates and lookups through DataBaseAPI. Each instance method forwards to a static twin
 * that takes the Folder explicitly. insert and delete build index-aligned key and value lists from
 * the non-null fields, so a null field is left out of the insert or out of the delete match.
 * insert stores the returned id on the object, and the instance updateLastUpdate builds its where
 * clause from that id, so insert has to come first.
 */
package com.lanvevex.commons.datamodel;

import com.trolltech.qt.sql.QSqlDatabase;

import java.util.ArrayList;
import java.util.List;

public class Folder {

	/**
	 * Null until insert assigns the value returned by the database layer.
	 */
	String id;
	String path;
	String lastupdate;

	public Folder(String p) {
		super();
		path = p;
	}

	public Folder(String p, String u) {
		super();
		path = p;
		lastupdate = u;
	}

	public String getPath() {
		return path;
	}

	public String getLastupdate() {
		return lastupdate;
	}

	public String insert(DataBaseAPI dbApi, QSqlDatabase database) {
		return insert(dbApi, database, this);
	}

	/**
	 * @param database
	 *            , folder
	 */
	public static String insert(DataBaseAPI dbApi, QSqlDatabase database, Folder meta) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		addValues(meta, keys, values);
		meta.id = dbApi.insert(database, "folders", keys, values);
		return meta.id;
	}

	public boolean delete(DataBaseAPI dbApi, QSqlDatabase database) {
		return delete(dbApi, database, this);
	}

	public static boolean delete(DataBaseAPI dbApi, QSqlDatabase database, Folder metadata) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		addValues(metadata, keys, values);

		// Matches on every non-null field. For example, new Folder("/a") deletes rows whose path
		// is "/a", whatever their lastupdate.
		return dbApi.delete(database, "folders", keys, values);
	}

	/**
	 * @param meta
	 * @param keys
	 * @param values
	 */
	private static void addValues(Folder meta, List<String> keys, List<String> values) {

		// A key and its value are always added together, so both lists keep the same order and
		// length.
		if (meta.getPath() != null) {
			keys.add("path");
			values.add(meta.getPath());
		}

		if (meta.getLastupdate() != null) {
			keys.add("lastupdate");
			values.add(meta.getLastupdate());
		}
	}

	/**
	 * 
	 * @param database
	 * @return null for error, or a list containing the paths
	 */
	public static List<String> selectPaths(DataBaseAPI dbApi, QSqlDatabase database) {
		return dbApi.selectOneColumn(database, "SELECT path FROM folders");
	}

	/**
	 * lastupdate of the folder that fits the given path
	 * 
	 * @param database
	 * @return the lastupdate value, or an empty string if none was found
	 */
	public static String selectLastUpdateForFolder(DataBaseAPI dbApi, QSqlDatabase database, String path) {
		String newPath = DataBaseAPI.makeSQLiteCompatible(path);

		// LIKE treats % and _ in the path as wildcards, and SQLite's LIKE ignores ASCII case by
		// default, so more than one row can match. Only the first row's value is used.
		List<String> selectOneColumn = dbApi.selectOneColumn(database,
				"SELECT lastupdate FROM folders WHERE path LIKE \"" + newPath + "\"");
		// A null result, no rows, or a null or empty first value all give "".
		if (selectOneColumn == null || selectOneColumn.size() == 0 || selectOneColumn.get(0) == null
				|| selectOneColumn.get(0).length() == 0) {
			return "";
		} else {
			return selectOneColumn.get(0);
		}
	}

	public boolean updateLastUpdate(DataBaseAPI dbApi, QSqlDatabase database, String lastupdate) {
		return updateLastUpdate(dbApi, database, lastupdate, "id = " + id);
	}

	/**
	 * @param database
	 * @param lastupdate
	 * @param where
	 */
	public static boolean updateLastUpdate(DataBaseAPI dbApi, QSqlDatabase database, String lastupdate, String where) {
		List<String> keys = new ArrayList<String>();
		keys.add("lastupdate");

		List<String> values = new ArrayList<String>();
		values.add(lastupdate);

		return dbApi.update(database, "folders", keys, values, where);
	}

	/**
	 * return true if a folder in database corresponds to this path
	 */
	public static boolean isPathInDb(DataBaseAPI dbApi, QSqlDatabase database, String path) {

		String newPath = DataBaseAPI.makeSQLiteCompatible(path);

		// A path containing % is matched as a LIKE pattern, for example "/music/%" matches every
		// folder under /music. Any other path needs an exact match.
		String operator = (newPath.indexOf("%")) >= 0 ? "  LIKE \"" : "  = \"";
		String query = "SELECT " + "id FROM folders WHERE path" + operator + newPath + "\"";

		List<String> selectOneColumn = dbApi.selectOneColumn(database, query);
		// True when at least one matching id comes back.
		return (selectOneColumn.size() > 0);
	}

}
