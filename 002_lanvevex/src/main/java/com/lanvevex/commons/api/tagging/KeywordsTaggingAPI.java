package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.util.MetadataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class is the wrapper for all exiftool command to read and write metadata
 * only for "XMP:Scene" tag.
 * 
 */
public class KeywordsTaggingAPI extends TaggingAPI {

	/**
	 * Read Keywords.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @return a Map containing a key value pair absolute paths of a file (media
	 *         files) and its keywords as key and values respectively.
	 */
	public static Map<String/* Filepath */, List<String>/* Keywords */> readTag(List<String> filepaths) {
		Map<String/* Filepath */, List<String>/* Keywords */> ret = new HashMap<String, List<String>>();
		String tag = readTag(filepaths, "XMP", "Scene");
		if (filepaths.size() == 1) {
			String filepath = filepaths.get(0);
			ret.put(filepath, convertToList(tag));
		} else {
			List<Properties> metadatas = MetadataUtil.parseMetadatasMany(tag, "XMP");
			for (Properties metadata : metadatas) {
				String filepath = metadata.getProperty("Contenta|||FileName");
				String scene = metadata.getProperty("XMP|||Scene");
				ret.put(filepath, convertToList(scene));
			}
		}
		return ret;
	}

	/**
	 * Add Keywords.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @pararm keyword is a string that contain the keyword to add.
	 * @return true if tag operation succeeded, otherwise false.
	 */
	public static boolean add(List<String> filepaths, String keyword) {
		return addTag(filepaths, "XMP", "Scene", keyword);
	}

	/**
	 * Change Keywords.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @pararm oldKeyword is a string that contain existing keyword in metadata
	 *         to replace.
	 * @pararm newKeyword is a string that contain replacement keyword in
	 *         metadata.
	 * @return true if tag operation succeeded, otherwise false.
	 */
	public static boolean change(List<String> filepaths, String oldKeyword, String newKeyword) {
		return changeTag(filepaths, "XMP", "Scene", oldKeyword, newKeyword);
	}

	/**
	 * Delete Keywords.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @pararm keyword is a string that contain keyword in metadata to delete.
	 * @return true if tag operation succeeded, otherwise false.
	 */
	public static boolean delete(List<String> filepaths, String keyword) {
		return deleteTag(filepaths, "XMP", "Scene", keyword);
	}

	/**
	 * Write Keywords.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute paths of
	 *         a files (media files).
	 * @pararm keyword is a string to tag to a file.
	 * @return true if tag operation succeeded, otherwise false.
	 */
	public static boolean tag(List<String> filepaths, String keyword) {
		return writeTag(filepaths, "XMP", "Scene", keyword);
	}
}
