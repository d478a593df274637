/*
 * Builds SQL text over a genericmetadatas table, where each row ties a document id to a group id,
 * a key and a value, and forwards counts and selects to a MetadataFacade. A criteria map of key to
 * value for one family (music, photo or video) becomes a where clause in buildSearchCriteria.
 * There, addSearchCriteria takes keys one at a time in a fixed priority, addCriteria renders each
 * as a plain first clause or as an AND docid IN subquery, and the list is reversed so that the
 * plain clause leads. The query builders share one parenthesis protocol: addSortingWhere opens an
 * IN ( subquery, the criteria text is appended, and addSortingAndPaging closes it before ORDER BY
 * and LIMIT. getCountForQuery(db, query) later cuts such a query back down to a count.
 */
package com.lanvevex.commons.metadata;

import com.lanvevex.commons.datamodel.DataBaseAPI;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.sql.QSqlDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds tag-name constants and static SQL builders; each instance also carries a MetadataFacade
 * that the instance methods forward to.
 */
public class AbstractMetadata {

    /**
     * Group ids in a fixed order; getArrGroupIds returns this same array, so a change made by one
     * caller is seen by every later caller.
     */
    private static final String[] arrGroupIds = { "File", "XMP", "IPTC", "EXIF", "ID3", "Composite", "GPS", "Jpeg2000",
	    "JFIF", "MPEG", "QuickTime", "RIFF", "Vorbis", "Photoshop", "Meta", "MakerNotes" };

    /** Commons tags */
    public static final String CONTENTAUNDEFINED = "CONTENTAUNDEFINED";
    public static final String FILE = "File";
    public static final String XMP = "XMP";
    public static final String VIDEO = "VIDEO";
    /** Music tags */
    public static final String ID3 = "ID3";
    /** photo tags */
    public static final String EXIF = "EXIF";
    public static final String GPS = "GPS";
    public static final String IPTC = "IPTC";

    /** common tags in documents */
    public static final String KEYWORD = "Scene";

    public static final String DIRECTORY = "Directory";
    public static final String COUNTER = "Counter";
    public static final String NBDIGITS = "Nbdigits";
    public static final String FILESIZE = "File Size";
    public static final String FILETYPE = "File Type";
    public static final String FILENAME = "File Name";
    public static final String TIME = "Create Date";
    public static final String RATING = "Rating";

    /** Photo tags */
    public static final String PHOTO_CREATOR = "Creator";
    public static final String PHOTO_TITLE = "Title";
    public static final String PHOTO_DESCRIPTION = "Description";
    public static final String PHOTO_LOCATION = "Location";
    public static final String PHOTO_SUBJECT = "Subject";

    /** Music tags */
    public static final String MUSIC_YEAR = "Year";
    public static final String MUSIC_GENRE = "Genre";
    /**
     * Title, Year, Genre and Creator are the same strings across the photo, music, video, author
     * and time constants, so in one HashMap keyed by these names they are a single entry; the
     * family passed to addSearchCriteria decides which group id that entry is searched under.
     */
    public static final String MUSIC_TITLE = "Title";
    public static final String MUSIC_ALBUM = "Album";
    public static final String MUSIC_ARTIST = "Artist";
    public static final String MUSIC_TRACK = "Track";
    public static final String MUSIC_COPYRIGHT = "Copyright";
    public static final String MUSIC_URL = "PublisherURL";
    public static final String MUSIC_COMMENT = "Comment";

    /** Video tags */
    public static final String VIDEO_TITLE = "Title";
    public static final String VIDEO_DIRECTOR = "Director";
    public static final String VIDEO_WRITERS = "Writers";
    public static final String VIDEO_GENRE = "Genre";
    public static final String VIDEO_PLOTOUTLINE = "PlotOutline";
    public static final String VIDEO_PLOTKEYWORDS = "PlotKeywords";
    public static final String VIDEO_CAST = "Cast";
    public static final String VIDEO_LANGUAGE = "Language";
    public static final String VIDEO_COMPANY = "Company";

    /** GPS tags */
    public static final String GPS_LONGITUDE = "Longitude";
    public static final String GPS_ALTITUDE = "Altitude";
    public static final String GPS_LATITUDE = "Latitude";

    /** Author tags */
    public static final String AUTHOR_RELATION = "Relation";
    public static final String AUTHOR_CREATOR = "Creator";
    public static final String AUTHOR_CONTACTEMAIL = "CreatorContactInfoCiEmailWork";
    public static final String AUTHOR_PUBLISHER = "Publisher";
    public static final String AUTHOR_RIGHTS = "Rights";

    /** Time details tags */
    public static final String TIME_YEAR = "Year";
    public static final String TIME_MONTH = "Month";
    public static final String TIME_DAY = "Day";

    /**
     * The *_TAGS arrays repeat the constant strings, but their order is not the search priority
     * used by addSearchCriteria; photo, for example, is searched Location, Subject, Creator,
     * Description, Title.
     */
    public static final String[] PHOTO_TAGS = { "Creator", "Title", "Description", "Location", "Subject" };
    public static final String[] MUSIC_TAGS = { "Year", "Genre", "Title", "Album", "Artist", "Track", "Copyright",
	    "Comment", "PublisherURL" };
    public static final String[] VIDEO_TAGS = { "Title", "Director", "Genre", "Writers", "PlotOutline", "PlotKeywords",
	    "Cast", "Language", "Company" };
    public static final String[] AUTHOR_TAGS = { "Relation", "Creator", "CreatorContactInfoCiEmailWork", "Publisher",
	    "Rights" };
    public static final String[] GPS_TAGS = { "Longitude", "Altitude", "Latitude" };

    public static final String HASHSEPARATOR = "|||";

    /** Stats tags */
    public static final String PHOTO_CAMERAMODEL = "Camera Model Name";
    public static final String PHOTO_EXPOSURETIME = "Exposure Time";
    public static final String PHOTO_FNUMBER = "F Number";
    public static final String PHOTO_FOCALLENGTH = "Focal Length";
    public static final String PHOTO_MAXAPERTUREVALUE = "Max Aperture Value";
    public static final String PHOTO_ISO = "ISO";
    public static final String PHOTO_LENS = "Lens";
    public static final String PHOTO_SCENETYPE = "Scene Type";
    public static final String PHOTO_SHUTTERSPEED = "Shutter Speed";
    public static final String PHOTO_IMAGESIZE = "Image Size";

    public static final String CONTENTA = "Contenta";
    public static final String PHOTO_IMAGEHEIGHT = "Image Height";
    public static final String PHOTO_IMAGEWIDTH = "Image Width";
    /**
     * Same string as PHOTO_IMAGESIZE, so both constants name one key.
     */
    public static final String PHOTO_COMPOSITEIMAGESIZE = "Image Size";
    public static final String COMPOSITE = "Composite";
    public static final String OUTPUT_FORMAT = "Output Format";

    /**
     * Chooses the priority list and group id that addSearchCriteria uses: MUSIC searches under
     * ID3, VIDEO under VIDEO and PHOTO under XMP.
     */
    public static enum FAMILY_TAGS {
	MUSIC, PHOTO, VIDEO
    }

    /**
     * Created with each instance; every non-static method below forwards to it, so test mode set
     * through setForTesting lives on this facade.
     */
    MetadataFacade facade = new MetadataFacade();

    /**
     * Build a selection list for the documents to retrieve depending on the
     * criteria contents
     */
    public static StringBuffer buildSearchCriteria(HashMap<String, String> criteria, FAMILY_TAGS family) {
	// Filled in the order keys are consumed; the clause for the last key consumed is the one
	// rendered by getFirstCriteria, because only that call sees a map of size one.
	List<String> criteriaList = new ArrayList<String>();
	// clones the global Hashmap, so that recursion works
	HashMap<String, String> hcriteria = new HashMap<String, String>();
	hcriteria.putAll(criteria);
	// Keys whose value is null, or that are in no priority list of the family, are never removed
	// and end the recursion early without a clause.
	criteriaList = AbstractMetadata.addSearchCriteria(hcriteria, criteriaList, family);
	StringBuffer sbCriteria = new StringBuffer();
	// Walking backwards puts the plain first clause ahead of the AND IN subqueries. Example for
	// MUSIC with Genre=Rock and Year=CONTENTAUNDEFINED: the list is [Genre subquery, Year plain
	// clause], so the text starts groupid='ID3' AND key='Year' and then adds AND docid IN (...
	// key='Genre' AND value = "Rock").
	for (int i = criteriaList.size() - 1; i >= 0; i--) {
	    String criterion = criteriaList.get(i);
	    sbCriteria.append(criterion);
	}
	return sbCriteria;
    }

    /**
     * Create the where query for basic selection.
     */
    protected static List<String> addSearchCriteria(HashMap<String, String> criteria, List<String> originalCriteria,
	    FAMILY_TAGS family) {
	// Base case of the recursion; an empty map from the caller also lands here and returns the
	// list unchanged.
	if (criteria.isEmpty())
	    return originalCriteria;
	// Compared at the end: if this pass consumed no key, the recursion stops instead of looping on
	// keys it cannot handle.
	int sizeBefore = criteria.size();
	boolean anyDefined = false; // only undefined values left: taken one by one below
	// A null value also counts as defined here, since it differs from CONTENTAUNDEFINED.
	for (String value : criteria.values())
	    anyDefined |= !CONTENTAUNDEFINED.equals(value);

	if (FAMILY_TAGS.MUSIC.equals(family)) {
	    // While more than one key is left and some value is defined, only a key with a real value
	    // (neither null nor CONTENTAUNDEFINED) is taken, so keys set to CONTENTAUNDEFINED are kept
	    // for last and one of them can end up as the plain first clause.
	    if (criteria.size() > 1 && anyDefined) {
		if (criteria.get(MUSIC_GENRE) != null && !CONTENTAUNDEFINED.equals(criteria.get(MUSIC_GENRE))) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_GENRE);
		} else if (criteria.get(MUSIC_YEAR) != null && !CONTENTAUNDEFINED.equals(criteria.get(MUSIC_YEAR))) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_YEAR);
		} else if (criteria.get(MUSIC_ARTIST) != null && !CONTENTAUNDEFINED.equals(criteria.get(MUSIC_ARTIST))) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_ARTIST);
		} else if (criteria.get(MUSIC_ALBUM) != null && !CONTENTAUNDEFINED.equals(criteria.get(MUSIC_ALBUM))) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_ALBUM);
		} else if (criteria.get(MUSIC_TITLE) != null && !CONTENTAUNDEFINED.equals(criteria.get(MUSIC_TITLE))) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_TITLE);
		} else if (criteria.get(MUSIC_TRACK) != null && !CONTENTAUNDEFINED.equals(criteria.get(MUSIC_TRACK))) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_TRACK);
		}
	    } else {
		// With one key left, or only undefined values, the first non-null key in the same priority
		// is taken, whatever its value.
		if (criteria.get(MUSIC_GENRE) != null) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_GENRE);
		} else if (criteria.get(MUSIC_YEAR) != null) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_YEAR);
		} else if (criteria.get(MUSIC_ARTIST) != null) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_ARTIST);
		} else if (criteria.get(MUSIC_ALBUM) != null) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_ALBUM);
		} else if (criteria.get(MUSIC_TITLE) != null) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_TITLE);
		} else if (criteria.get(MUSIC_TRACK) != null) {
		    addCriteria(criteria, originalCriteria, ID3, MUSIC_TRACK);
		}
	    }
	} else if (FAMILY_TAGS.VIDEO.equals(family)) {
	    // Same two-phase choice as for music, with the priority Genre, Language, Company, Title,
	    // Director, Cast, PlotKeywords, PlotOutline, Writers under group VIDEO.
	    if (criteria.size() > 1 && anyDefined) {
		if (criteria.get(VIDEO_GENRE) != null && !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_GENRE))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_GENRE);
		} else if (criteria.get(VIDEO_LANGUAGE) != null
			&& !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_LANGUAGE))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_LANGUAGE);
		} else if (criteria.get(VIDEO_COMPANY) != null
			&& !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_COMPANY))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_COMPANY);
		} else if (criteria.get(VIDEO_TITLE) != null && !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_TITLE))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_TITLE);
		} else if (criteria.get(VIDEO_DIRECTOR) != null
			&& !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_DIRECTOR))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_DIRECTOR);
		} else if (criteria.get(VIDEO_CAST) != null && !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_CAST))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_CAST);
		} else if (criteria.get(VIDEO_PLOTKEYWORDS) != null
			&& !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_PLOTKEYWORDS))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_PLOTKEYWORDS);
		} else if (criteria.get(VIDEO_PLOTOUTLINE) != null
			&& !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_PLOTOUTLINE))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_PLOTOUTLINE);
		} else if (criteria.get(VIDEO_WRITERS) != null && !CONTENTAUNDEFINED.equals(criteria.get(VIDEO_WRITERS))) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_WRITERS);
		}
	    } else {
		if (criteria.get(VIDEO_GENRE) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_GENRE);
		} else if (criteria.get(VIDEO_LANGUAGE) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_LANGUAGE);
		} else if (criteria.get(VIDEO_COMPANY) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_COMPANY);
		} else if (criteria.get(VIDEO_TITLE) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_TITLE);
		} else if (criteria.get(VIDEO_DIRECTOR) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_DIRECTOR);
		} else if (criteria.get(VIDEO_CAST) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_CAST);
		} else if (criteria.get(VIDEO_PLOTKEYWORDS) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_PLOTKEYWORDS);
		} else if (criteria.get(VIDEO_PLOTOUTLINE) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_PLOTOUTLINE);
		} else if (criteria.get(VIDEO_WRITERS) != null) {
		    addCriteria(criteria, originalCriteria, VIDEO, VIDEO_WRITERS);
		}
	    }
	} else if (FAMILY_TAGS.PHOTO.equals(family)) {
	    // Same two-phase choice, with the priority Location, Subject, Creator, Description, Title
	    // under group XMP.
	    if (criteria.size() > 1 && anyDefined) {
		if (criteria.get(PHOTO_LOCATION) != null && !CONTENTAUNDEFINED.equals(criteria.get(PHOTO_LOCATION))) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_LOCATION);
		} else if (criteria.get(PHOTO_SUBJECT) != null && !CONTENTAUNDEFINED.equals(criteria.get(PHOTO_SUBJECT))) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_SUBJECT);
		} else if (criteria.get(PHOTO_CREATOR) != null && !CONTENTAUNDEFINED.equals(criteria.get(PHOTO_CREATOR))) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_CREATOR);
		} else if (criteria.get(PHOTO_DESCRIPTION) != null
			&& !CONTENTAUNDEFINED.equals(criteria.get(PHOTO_DESCRIPTION))) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_DESCRIPTION);
		} else if (criteria.get(PHOTO_TITLE) != null && !CONTENTAUNDEFINED.equals(criteria.get(PHOTO_TITLE))) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_TITLE);
		}
	    } else {
		if (criteria.get(PHOTO_LOCATION) != null) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_LOCATION);
		} else if (criteria.get(PHOTO_SUBJECT) != null) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_SUBJECT);
		} else if (criteria.get(PHOTO_CREATOR) != null) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_CREATOR);
		} else if (criteria.get(PHOTO_DESCRIPTION) != null) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_DESCRIPTION);
		} else if (criteria.get(PHOTO_TITLE) != null) {
		    addCriteria(criteria, originalCriteria, XMP, PHOTO_TITLE);
		}
	    }
	}

	// Nothing consumed, for example when the only keys left are outside the family's list or hold
	// null; those keys produce no clause.
	if (criteria.size() == sizeBefore)
	    return originalCriteria;
	// Each pass removes exactly one key, so the depth of the recursion is at most the number of
	// keys in the map.
	return addSearchCriteria(criteria, originalCriteria, family);

    }

    /**
     * Add a search criteria
     * 
     * @param criteria
     * @param originalCriteria
     * @param groupId
     * @param key
     */
    protected static void addCriteria(HashMap<String, String> criteria, List<String> originalCriteria, String groupId,
	    String key) {
	// The map size decides the form: only the last remaining key becomes the plain clause that
	// opens the where text, and every earlier key becomes an AND docid IN subquery.
	String searchCriteria = criteria.get(key);
	if (criteria.size() == 1) {
	    originalCriteria.add(getFirstCriteria(groupId, key, searchCriteria));
	} else {
	    originalCriteria.add(getOtherCriteria(groupId, key, searchCriteria));
	}
	// Removing the key is what lets addSearchCriteria detect progress and end its recursion.
	criteria.remove(key);
    }

    /**
     * Returns the matching where clause for the first criteria to add
     * 
     * @param groupId
     * @param key
     * @param value
     * @return
     */
    protected static String getFirstCriteria(String groupId, String key, String value) {
	// A null or empty value matches rows for the key whose value is empty or SQL NULL.
	if (value == null || value.length() == 0)
	    // if first criteria is empty, considers its an empty or null string
	    return " genericmetadatas.groupid='" + groupId + "' AND genericmetadatas.key='" + key
		    + "' AND (genericmetadatas.value='' OR genericmetadatas.value ISNULL)  ";

	// Here the document only has to have the key, with any value.
	if (CONTENTAUNDEFINED.equals(value)) {
	    // searches all documents which has this key attribute defined
	    return " genericmetadatas.groupid='" + groupId + "' AND genericmetadatas.key='" + key + "' ";
	}
	// From here on the value is placed between double quotes, and the converted value, not the
	// input, is the one tested for %.
	value = DataBaseAPI.makeSQLiteCompatible(value);
	String selectOp;
	// A % anywhere switches to LIKE: "Ro%" gives value LIKE "Ro%", while "Rock" gives value =
	// "Rock".
	if (value.indexOf("%") >= 0) {
	    selectOp = "  LIKE \"";
	} else {
	    selectOp = "  = \"";
	}
	return " genericmetadatas.groupid='" + groupId + "' AND genericmetadatas.key='" + key
		+ "' AND genericmetadatas.value" + selectOp + value + "\" ";
    }

    /**
     * Returns the matching where clause for others than the first criteria to
     * add
     * 
     * @param groupId
     * @param key
     * @param value
     * @return
     */
    protected static String getOtherCriteria(String groupId, String key, String value) {
	// Same three cases as getFirstCriteria, but each one is wrapped in a subquery over document
	// ids, so every clause added narrows the outer rows to documents that also carry this key and
	// value.
	if (value == null || value.length() == 0)
	    return " AND genericmetadatas.docid IN " + "(SELECT DISTINCT genericmetadatas.docid FROM genericmetadatas "
		    + "WHERE " + "genericmetadatas.groupid='" + groupId + "' " + " AND genericmetadatas.key='" + key
		    + "' AND (genericmetadatas.value='' OR genericmetadatas.value ISNULL))";

	if (CONTENTAUNDEFINED.equals(value))
	    return " AND genericmetadatas.docid IN " + "(SELECT DISTINCT genericmetadatas.docid FROM genericmetadatas "
		    + "WHERE " + "genericmetadatas.groupid='" + groupId + "' " + " AND genericmetadatas.key='" + key + "')";

	value = DataBaseAPI.makeSQLiteCompatible(value);
	String selectOp;
	if (value.indexOf("%") >= 0) {
	    selectOp = "  LIKE \"";
	} else {
	    selectOp = "  = \"";
	}
	return " AND genericmetadatas.docid IN " + "(SELECT DISTINCT genericmetadatas.docid FROM genericmetadatas "
		+ "WHERE " + "genericmetadatas.groupid='" + groupId + "' " + " AND genericmetadatas.key='" + key + "' "
		+ "AND genericmetadatas.value" + selectOp + value + "\") ";
    }

    protected static boolean hasValue(MetadataMap metadataMap, String groupId, String field) {
	// True only when the map has an entry for this group and field and that entry's value is
	// non-null; an entry whose value is null counts as having no value.
	if (metadataMap.get(groupId, field) != null && metadataMap.get(groupId, field).value != null) {
	    return true;
	}
	return false;
    }

    /**
     * deletes the _original file of an image, to be sure not to take changes in
     * count
     * 
     * @param filePath
     */
    protected static void deleteOriginals(String filePath) {
	// Only the file named filePath plus the _original suffix is touched; the result of delete is
	// not checked, so a failed deletion goes unnoticed.
	File file = new File(filePath + "_original");
	if (file.exists())
	    file.delete();
    }

    public static String[] getArrGroupIds() {
	return arrGroupIds;
    }

    /**
     * Add an "order by" to the query, based on the filename, and optional paging
     * 
     * @param whereQuery
     * @param groupNum
     * @param groupSize
     * @param ascending
     * @param addPaging
     * @param addSorting
     * @return
     */
    protected static String addSortingAndPaging(StringBuffer whereQuery, int groupNum, int groupSize, boolean ascending,
	    boolean addPaging, boolean addSorting) {

	String sqlQuery = "";
	// Closes the IN ( subquery opened by addSortingWhere, so the where text must have been started
	// there for the parentheses to balance. The caller's buffer itself is appended to.
	whereQuery.append(") ");
	if (addSorting) {
	    // addOrderBy sorts on genericmetadatas.value of the outer rows, whatever tag is passed.
	    whereQuery = addOrderBy(whereQuery, AbstractMetadata.FILE + "." + AbstractMetadata.FILENAME, ascending); // order by filename
	}
	if (addPaging) {
	    // groupNum is a zero-based page index: groupNum 2 with groupSize 50 gives LIMIT 100, 50.
	    // The product uses int arithmetic, so very large values wrap around.
	    whereQuery.append(" LIMIT " + groupNum * groupSize + ", " + groupSize);
	}

	sqlQuery = whereQuery.toString();
	return sqlQuery;
    }

    private static StringBuffer addOrderBy(StringBuffer sqlQuery, String tag, boolean ascending) {
	sqlQuery.toString();
	// Ascending needs no keyword because SQL sorts ascending by default; only descending order
	// adds DESC.
	sqlQuery.append(" ORDER BY ");
	sqlQuery.append(" genericmetadatas.value ");
	if (!ascending)
	    sqlQuery.append(" DESC ");
	return sqlQuery;
    }

    protected static String createPathStr(List<String> tabFiles) {
	String pathStr = "";
	Iterator<String> itTabFiles = tabFiles.iterator();
	while (itTabFiles.hasNext()) {
	    String file = "\"" + itTabFiles.next() + "\"";
	    // Each path is quoted and put in front of the text built so far, so ["a","b"] gives "b"
	    // "a" with a trailing space, and an empty list gives an empty string.
	    pathStr = file + " " + pathStr;
	}
	return pathStr;
    }

    /**
     * read a metadata tag
     * 
     * @param filePath
     * @param key
     * @param groupid
     * @return
     */
    public static String readTag(String filePath, String key, String groupid) {
	// @todo implementation
	String tagId = null;
	return tagId;
    }

    /**
     * Returns the Number of documents matching this query
     */
    public static int getCountForQuery(QSqlDatabase db, String query) {
	// extract the matching documents part of the query
	String sqlSelect = "SELECT COUNT(DISTINCT genericmetadatas.docid) FROM ";
	int pos = 0;
	// This marker is the tail of the text addSortingWhere appends, so everything after it is the
	// inner document-id subquery: its table, its WHERE and criteria, and the closing text added by
	// addSortingAndPaging.
	String sqlWhere = "IN (SELECT DISTINCT docid FROM";
	int len = sqlWhere.length();
	String queryMatchPart = "";
	// Without the marker only a message is printed, and the count query is just the SELECT prefix
	// with nothing after FROM.
	if (query.indexOf(sqlWhere) > -1) {
	    queryMatchPart = query.substring(query.indexOf(sqlWhere) + len);
	} else
	    System.out.println("pattern not found");

	String sqlCount = sqlSelect + queryMatchPart;
	// A trailing " AND genericmetadatas.docid ) " is cut away, from its first occurrence to the
	// end.
	if (sqlCount.endsWith(" AND genericmetadatas.docid ) ")) {
	    sqlCount = sqlCount.substring(0, sqlCount.indexOf(" AND genericmetadatas.docid ) "));
	}
	// Drops the outer close and the tail. Where "))" occurs, text is kept up to and including its
	// first parenthesis; otherwise text before the last ")" is kept. Example: ...key='Year'))
	// ORDER BY genericmetadatas.value LIMIT 0, 50 becomes ...key='Year').
	pos = sqlCount.lastIndexOf("))");
	if (pos > 0) {
	    sqlCount = sqlCount.substring(0, pos + 1);
	} else {
	    pos = sqlCount.lastIndexOf(")");
	    if (pos > 0) {
		sqlCount = sqlCount.substring(0, pos);
	    }
	}

	// Removes any ORDER BY still left after the parenthesis cuts.
	pos = sqlCount.lastIndexOf("ORDER BY");
	if (pos > 0) {
	    sqlCount = sqlCount.substring(0, pos);
	}

	// Util.tic and Util.toc bracket the database call, with the final count SQL as the label.
	Util.tic();
	DataBaseAPI dbAPI = new DataBaseAPI();
	List<String> counts = dbAPI.selectOneColumn(db, sqlCount);
	Util.toc("getCountForQuery: " + sqlCount);
	// The first row's single column holds the count, and text that is not a number makes
	// Integer.valueOf throw NumberFormatException. A null or empty result prints the SQL and gives
	// 0.
	if (counts != null && counts.size() > 0) {
	    return Integer.valueOf(counts.get(0));
	} else {
	    System.out.println("Error getCountForQuery " + sqlCount);
	    return 0;
	}

    }

    /**
     * Gets the query listing the distinct values for a specific search
     * 
     * @param criteria
     * @param family
     * @return
     */
    public static String getDistinctListForQuery(HashMap<String, String> criteria, FAMILY_TAGS family) {
	StringBuffer sqlSelect = new StringBuffer();
	// The distinct values come from the rows matched by the leading plain clause, that is the key
	// that buildSearchCriteria rendered first; the subqueries only limit which documents those
	// rows belong to. An empty map leaves nothing after WHERE.
	sqlSelect.append("SELECT DISTINCT genericmetadatas.value");
	sqlSelect.append(" FROM ");
	sqlSelect.append(" genericmetadatas WHERE ");
	// creates the list of documents to fetch
	sqlSelect.append(buildSearchCriteria(criteria, family));

	return sqlSelect.toString();
    }

    /**
     * Returns the query counting the documents having the specified criteria
     * 
     * @param criteria
     * @param family
     * @return
     */

    public static String getCountForQuery(HashMap<String, String> criteria, FAMILY_TAGS family) {
	StringBuffer sqlQuery = new StringBuffer();
	// Counts documents, not rows: a document with several matching rows for the leading key counts
	// once.
	sqlQuery.append("SELECT COUNT(DISTINCT genericmetadatas.docid)");
	sqlQuery.append(" FROM ");
	sqlQuery.append("genericmetadatas WHERE ");
	// creates the list of documents to fetch
	sqlQuery.append(buildSearchCriteria(criteria, family));
	return sqlQuery.toString();
    }

    /**
     * Add a where and order statements
     * 
     * @param query
     * @param groupId
     * @param fldList
     * @return
     */
    protected static StringBuffer addSortingWhere(StringBuffer query, String groupId, String fldList) {
	// Group and key conditions come first, each ending in AND, so the join appended next completes
	// them.
	query = addWhereOrder(query, groupId, fldList);
	// The caller's query must name documents in its FROM for this join to resolve. The IN ( is
	// left open: the caller appends criteria and addSortingAndPaging closes it, and
	// getCountForQuery(db, query) finds this subquery again by its text.
	query.append("  genericmetadatas.docid=documents.id AND genericmetadatas.docid IN (");
	query.append("SELECT DISTINCT docid FROM genericmetadatas WHERE  ");
	return query;
    }

    private static StringBuffer addWhereOrder(StringBuffer sqlQuery, String groupId, String fldList) {
	// A null or empty group id or key is left out, not matched as empty.
	if (groupId != null && groupId.length() > 0) {
	    sqlQuery.append("genericmetadatas.groupid='");
	    sqlQuery.append(groupId);
	    sqlQuery.append("' AND ");
	}
	if (fldList != null && fldList.length() > 0) {
	    sqlQuery.append("genericmetadatas.key='");
	    // fldList is used as a single key value and compared with =.
	    sqlQuery.append(fldList);
	    sqlQuery.append("' AND ");
	}
	return sqlQuery;
    }

    /**
     * This and the methods below forward to the facade, so they act with its state, including test
     * mode.
     */
    public int getPhotoCount(QSqlDatabase db) {
	return facade.getPhotoCount(db);
    }

    public int getVideoCount(QSqlDatabase db) {
	return facade.getVideoCount(db);
    }

    public int getMusicCount(QSqlDatabase db) {
	return facade.getMusicCount(db);
    }

    protected List<String[]> select(QSqlDatabase db, String query) {
	return facade.select(db, query);
    }

    /**
     * This overload takes no database and leaves that choice to the facade.
     */
    protected List<String> getDocIdFromPath(String filePath) {
	return facade.getDocIdFromPath(filePath);
    }

    protected List<String> getDocIdFromPath(QSqlDatabase db, String filePath) {
	return facade.getDocIdFromPath(db, filePath);
    }

    protected List<String> selectOneColumn(QSqlDatabase db, String query) {
	return facade.selectOneColumn(db, query);
    }

    /**
     * Sets if test mode is on or off.
     * 
     * @param _forTest
     */
    public void setForTesting(boolean _forTest) {
	// Stored on the facade, so it applies to later facade calls made through this instance.
	facade.setForTest(_forTest);
    }

    protected boolean isForTest() {
	return facade.isForTest();
    }

    protected static void error(String s) {
	// Errors go to standard output only; nothing is thrown or returned.
	System.out.println(s);
    }

}
