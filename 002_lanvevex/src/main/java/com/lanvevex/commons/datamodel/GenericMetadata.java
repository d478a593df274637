package com.lanvevex.commons.datamodel;

import com.trolltech.qt.sql.QSqlDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * This class supports querying, insertion and deletion from the database for
 * tags
 */
public class GenericMetadata {

	private String id;

	private String docid;
	private String groupid;
	private String key;
	private String value;

	public GenericMetadata(String docid, String groupid, String key) {
		super();
		this.docid = docid;
		this.groupid = groupid;
		this.key = key;
	}

	public GenericMetadata(String docid, String groupid, String key, String value) {
		super();
		this.docid = docid;
		this.groupid = groupid;
		this.key = key;
		this.value = value;
	}

	public GenericMetadata(String docid) {
		super();
		this.docid = docid;
	}

	public String getDocid() {
		return docid;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param database
	 *            , metadata
	 */
	public static String insert(DataBaseAPI dbApi, QSqlDatabase database, GenericMetadata meta) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		// Only non-null fields become columns. The database supplies defaults for the rest.
		if (meta.getDocid() != null) {
			keys.add("docid");
			values.add(meta.getDocid());
		}

		if (meta.getGroupid() != null) {
			keys.add("groupid");
			values.add(meta.getGroupid());
		}

		if (meta.getKey() != null) {
			keys.add("key");
			values.add(meta.getKey());
		}

		if (meta.getValue() != null) {
			keys.add("value");
			values.add(meta.getValue());
		}

		// The returned id is kept on meta, so a later call sees it.
		meta.id = dbApi.insert(database, "genericmetadatas", keys, values);
		return meta.id;
	}

	/**
	 * 
	 * @param dbApi
	 * @param database
	 * @param newValue
	 *            , metadata(only docid,groupid,key)
	 */
	public static boolean updateValue(DataBaseAPI dbApi, QSqlDatabase database, String newValue, GenericMetadata meta) {
		boolean res = false;

		// data verification and insertion if not found
		String where = " docid='" + String.valueOf(meta.getDocid()).replace("'", "''") + "' AND groupid='"
				+ String.valueOf(meta.getGroupid()).replace("'", "''") + "' AND key='"
				+ String.valueOf(meta.getKey()).replace("'", "''") + "'";
		List<String> tagsIdResults = dbApi.selectOneColumn(database,
				"SELECT" + " id FROM genericmetadatas" + " WHERE " + where);
		// One matching row means update its value in place; none means insert a new row; more than
		// one leaves the table untouched and returns false.
		if (tagsIdResults.size() == 0) {

			// The new value is written into meta before inserting, so the caller's object keeps it
			// afterwards.
			meta.setValue(newValue);
			String insertResult = insert(dbApi, database, meta);
			res = insertResult != null;

		} else if (tagsIdResults.size() == 1) {

			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();

			keys.add("value");
			values.add(newValue);

			res = dbApi.update(database, "genericmetadatas", keys, values, where);
		} else {
			// if we get here, the database is broken
			System.out.println(
					"updateValue detected that the database is not correct! It has more than one metadata for the condition "
							+ where);
		}
		return res;
	}

	/**
	 * 
	 * @param dbApi
	 * @param database
	 * @param newValue
	 */
	public boolean updateValue(DataBaseAPI dbApi, QSqlDatabase database, String newValue) {
		return updateValue(dbApi, database, newValue, this);
	}

	public String insert(DataBaseAPI dbApi, QSqlDatabase database) {
		return insert(dbApi, database, this);
	}

	/**
	 * Deletes all metadatas having the docid of this object
	 * 
	 * @param database
	 */
	public boolean deleteForDocid(DataBaseAPI dbApi, QSqlDatabase database) {
		List<String> keys = new ArrayList<String>();
		keys.add("docid");

		List<String> values = new ArrayList<String>();
		// This matches on this object's docid alone, whatever its groupid and key are.
		values.add(docid);

		return dbApi.delete(database, "genericmetadatas", keys, values);
	}

	/**
	 * This adds the metadatas from sourceDocId to targetDocid
	 * 
	 * @param dbApi
	 * @param database
	 * @param sourceDocId
	 * @param targetDocid
	 */
	public static boolean copyTo(DataBaseAPI dbApi, QSqlDatabase database, String sourceDocId, String targetDocid) {
		boolean res = false;

		String sql = "INSERT INTO genericmetadatas (groupid, key, value) SELECT groupid, key, value FROM genericmetadatas WHERE docid = "
				+ sourceDocId;

		// copy from source
		if (dbApi.exec(database, sql)) {
			// The rows copied in the first step carry no docid, and this step gives every row
			// whose docid is null the target docid. It must run after the copy.
			sql = "UPDATE genericmetadatas SET docid='" + targetDocid + "' WHERE docid ISNULL";

			// add docId
			res = dbApi.exec(database, sql);
		}
		return res;
	}

	/**
	 * get a list with all data having a docid in List<String> docids
	 * 
	 * @param dbApi
	 * @param database
	 * @param docids
	 */
	public static List<String[]> selectByDocid(DataBaseAPI dbApi, QSqlDatabase database, List<String> docids) {
		String sql = "SELECT * from genericmetadatas WHERE (";
		int index = 0;
		// The ids are joined with OR. For example, ["a","b"] yields docid = "a"  OR docid = "b".
		for (String docid : docids) {
			sql += "docid = \"" + docid + "\" ";
			if (index < (docids.size() - 1)) {
				sql += " OR ";
			}
			index++;
		}
		sql += ")";

		return dbApi.select(database, sql);

	}
}
