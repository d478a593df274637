/*
 * Answers queries with fixed or random rows, chosen by substring matches on the SQL text, path or
 * values. Methods return null for null input, and return null or false when the marker
 * databaseerror is found; otherwise they return canned rows. No state is shared between calls, so
 * they may come in any order.
 */
package com.lanvevex.commons.metadata;

import com.trolltech.qt.sql.QSqlDatabase;

import java.util.ArrayList;
import java.util.List;

public class MetadataMockup {



	public List<String[]> select(QSqlDatabase db, String sql) {
		// A null query returns null before db is checked, so only a non-null query with a null db
		// throws.
		if (sql==null) return null;
		if (db==null) throw new NullPointerException();
		List<String[]> arr = new ArrayList<String[]>();

		// indexOf must be above zero, so the marker at index 0 is not matched.
		if (sql.indexOf("databaseerror")>0) {
			arr=null;
			return arr;
		}
		
		// Branches are tested in order and the first match wins. A query without SELECT gives an
		// empty list; one without COUNT and without genre- after index 0 takes the plain-value
		// branch.
		if (sql.indexOf("SELECT") < 0) {
			// not a query: no rows
		} else if (  sql.indexOf("COUNT")<0 && sql.indexOf("genre-")<=0 ) {

			if (sql.indexOf("MIN")>=0) {
				arr.add(new String[]{"1990"});
				arr.add(new String[]{"2007"});
			} else if (sql.indexOf("File Type")>=0) {
				arr.add(new String[]{"AVI"});
				arr.add(new String[]{"JPG"});
				arr.add(new String[]{"MOV"});
				arr.add(new String[]{"PNG"});
			} else if (sql.indexOf("key='Genre'")>=0) {
				if (sql.indexOf("'genre1'")>=0) {
					arr.add(new String[]{"genre1"});
				} else if (sql.indexOf("'Action'")>=0) {
					// no rows
				} else if (sql.indexOf("'Comedy'")>=0) {
					arr.add(new String[]{"chalk"});
				} else if (sql.indexOf("'Drama'")>=0) {
					arr=null;
				}
			} else if (sql.indexOf("WHERE groupid='XMP' AND key='Subject'")>=0) {
				if (sql.indexOf("AND key='Location' AND value='Comedy'")>=0) {
					arr.add(new String[]{"test"});
				}
			} else {
				arr.add(new String[]{"Drama"});
				arr.add(new String[]{"Comedy"});
				arr.add(new String[]{"Theater"});
				arr.add(new String[]{"Action"});
			}
		} else if (sql.indexOf("genre-")>0) {
			if (sql.indexOf("genre-1")!=-1) {
				arr.add(new String[]{"100"});
			} else if (sql.indexOf("genre-4")!=-1) {
				arr=null;
			}

		} else if (sql.indexOf("'___ MB'")>0 || sql.indexOf("efgh")>0) {
			// Each row holds two random integers in 0..9999; for example, Math.random() returning
			// 0.12345 gives 1234.
			arr.add(new String[]{""+(int)(Math.random()*10000d),""+(int)(Math.random()*10000d)});
		} else if (sql.indexOf("'% GB'")>0 || sql.indexOf("ijkl")>0) {
			// no rows
		} else if (sql.indexOf("mnop")>0) {
			arr=null;
		} else if (sql.indexOf("SELECT COUNT(*) FROM documents ")>=0) {

			// Rating checks come before the createdate checks, so a query containing both is
			// answered by its rating. For example, rating=2 yields the two-column row
			// {"102","102"}.
			if (sql.indexOf("rating='0'")>=0 || sql.indexOf("rating=1")>=0 ) {
				arr.add(new String[]{"100"});
			} else if (sql.indexOf("rating=2")>=0) {
				arr.add(new String[]{"102","102"});
			} else if (sql.indexOf("rating=3")>=0) {
				// no rows
			} else if (sql.indexOf("rating=4")>=0) {
				arr=null;
			} else if (sql.indexOf("WHERE createdate ")>=0) {

				// createdate = null gives 100, and the LIKE prefixes 1, 2, 1969 and 1966 give
				// fixed counts. '3%' gives no rows and '4%' gives null.
				if (sql.indexOf("createdate = null")>=0) {
					arr.add(new String[]{"100"});
				} else if (sql.indexOf("WHERE createdate LIKE '1%'")>=0) {
					arr.add(new String[]{"101"});
				} else if (sql.indexOf("WHERE createdate LIKE '2%'")>=0) {
					arr.add(new String[]{"102","102"});
				} else if (sql.indexOf("WHERE createdate LIKE '3%'")>=0) {
					// no rows
				} else if (sql.indexOf("WHERE createdate LIKE '1969%'")>=0) {
					arr.add(new String[]{"0"});
				} else if (sql.indexOf("WHERE createdate LIKE '1966%'")>=0) {
					arr.add(new String[]{"1"});
				} else if (sql.indexOf("WHERE createdate LIKE '4%'")>=0) {
					arr=null;
				}
			} else if (sql.indexOf("rating=5")>=0) {
			}

		} else {
			// Any other COUNT query gets a single random count in 0..9999.
			arr.add(new String[]{""+(int)(Math.random()*10000d)});
		}

		return arr;
	}

	public List<String> getDocIdFromPath(String objectPath) {
		if (objectPath==null) return null;
		List<String> arr = new ArrayList<String>();

		if (objectPath.indexOf("databaseerror")>0) {
			arr=null;
			return arr;
		}
		
		// The id is a random integer in 0..9999, converted to a string.
		arr.add(""+(int)(Math.random()*10000d));

		return arr;
	}

	/**
	 * Returns a random id string in 0..9999, or null when values is null or contains the exact
	 * element databaseerror. tableName and fields are not read.
	 */
	public String replace(String tableName, List<String> fields, List<String> values) {

		if (values==null) return null;
		List<String> vect = new ArrayList<String>();

		if (values.contains("databaseerror")) {
			vect=null;
			return null;
		}

		vect.add(""+(int)(Math.random()*10000d));

		return vect.get(0);
	}

	public List<String> selectOneColumn(QSqlDatabase db, String sql) {
		if (sql==null) return null;
		if (db==null) throw new NullPointerException();

		List<String> arr = new ArrayList<String>();

		if (sql.indexOf("databaseerror")>0) {
			arr=null;
		} else if (sql.indexOf("WHERE groupid='XMP' AND key='Location'")>=0) {
			arr.add("SAMPLE");
		} else {
			arr.add("Drama");
			arr.add("Comedy");
			arr.add("Theater");
			arr.add("Action");
		}

		return arr;
	}

	/**
	 * @param tableName
	 * @param fields
	 * @param values
	 * @param condition
	 * @return false if values is null or contains "databaseerror", true otherwise
	 */
	public boolean update(String tableName, List<String> fields, List<String> values, String condition) {
		if (values==null) return false;

		List<String> vect = new ArrayList<String>();

		if (values.contains("databaseerror")) {
			vect=null;
			return false;
		}

		return true;
	}

	/**
	 * Path-like markers pick the answer. rating/is/null yields a list holding a null element,
	 * which differs from the empty string returned for rating/is/empty.
	 */
	public List<String> selectOneColumn(String sql) {
		if (sql==null) return null;

		List<String> arr = new ArrayList<String>();

		if (sql.indexOf("databaseerror")>0) {
			arr=null;
		} else if (sql.indexOf("lres/size/is/one")>=0) {
			arr.add("1");
		} else if (sql.indexOf("lres/size/not/one")>=0) {
			arr.add("1");
			arr.add("2");
		} else if (sql.indexOf("rating/is/empty")>=0) {
			arr.add("");
		} else if (sql.indexOf("rating/is/null")>=0) {
			arr.add(null);
		} else if (sql.indexOf("' '")>=0) {
			arr.add("");
		} else {
			arr.add("Drama");
			arr.add("Comedy");
			arr.add("Theater");
			arr.add("Action");
		}

		return arr;
	}

	/**
	 * These counts are constants that ignore db, so the three totals add up to 1150.
	 */
	public int getTotalNumberPhotos(QSqlDatabase db) {
		return 1000;
	}

	public int getTotalNumberVideos(QSqlDatabase db) {
		return 50;
	}

	public int getTotalNumberMusics(QSqlDatabase db) {
		return 100;
	}
}
