/*
 * Holds a saved search's name and query, and stores, lists and deletes rows of the savedsearches
 * table through a new DataBaseAPI made for each call. Inserting collects only the non-null fields
 * as column/value pairs and hands them to DataBaseAPI.insert. The returned string becomes the
 * object's id, so getId returns null until insert has run.
 */
package com.lanvevex.commons.datamodel;

import java.util.ArrayList;
import java.util.List;

public class SavedSearch {
    private String id;
    private String name;
    private String query;

    public SavedSearch(String name, String query) {
        this.name = name;
        this.query = query;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuery() {
        return query;
    }

    public String insert() {
        return insert(this);
    }

    /**
     * The value returned by the database layer is written into item.id as well as returned.
     */
    public static String insert(SavedSearch item) {
        String res;
        ArrayList<String> rows = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        addValues(item, rows, values);
        DataBaseAPI dataBaseAPI = new DataBaseAPI();
        res = dataBaseAPI.insert("savedsearches", rows, values);
        item.id = res;
        return res;
    }

    /**
     * Columns and values are appended in step, so rows[i] names the column for values[i]. A null
     * field is left out entirely: a search with only a name gives rows [name] and values [that
     * name].
     */
    private static void addValues(SavedSearch item, List<String> rows, List<String> values) {
        if (item.getName() != null) {
            rows.add("name");
            values.add(item.getName());
        }
        if (item.getQuery() != null) {
            rows.add("query");
            values.add(item.getQuery());
        }
    }

    public static List<String[]> selectAll() {
        DataBaseAPI dataBaseAPI = new DataBaseAPI();
        return dataBaseAPI.select("SELECT * FROM savedsearches");
    }

    /**
     * The where text is appended unchanged after WHERE, so it must be a complete SQL condition.
     */
    public static List<String[]> select(String where) {
        DataBaseAPI dataBaseAPI = new DataBaseAPI();
        return dataBaseAPI.select("SELECT * FROM savedsearches WHERE "+where);
    }

    public static boolean deleteFromQuery(String queryToDelete) {
        DataBaseAPI dataBaseAPI = new DataBaseAPI();
        List<String> where = new ArrayList<>();
        List<String> whereValues = new ArrayList<>();
        where.add("query");
        whereValues.add(queryToDelete);
        return dataBaseAPI.delete("savedsearches", where, whereValues);
    }
}
