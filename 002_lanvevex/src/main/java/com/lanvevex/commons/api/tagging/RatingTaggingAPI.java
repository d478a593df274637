package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class is the wrapper for all exiftool command to read and write Rating
 * metadata in supported image files.
 * 
 */
public class RatingTaggingAPI extends TaggingAPI {

	/**
	 * Write Rating metadata to supported media files.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @return true if tag operation succeeded, otherwise false.
	 */
	public static boolean tag(List<String> filepaths, Integer rating) {
		boolean ret = true;
		if (filepaths.size() > 0) {
			ret = ret && writeTag(filepaths, "XMP", "Rating", rating.toString());
		}
		return ret;
	}

	/**
	 * Read Rating metadata from supported media files.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute paths of
	 *         a files (media files).
	 * @return a Map containing a key value pair absolute paths of a file (media
	 *         files) and its rating metadata as key and values respectively.
	 */
	public static Map<String/* Filepath */, Integer/* Rating value */> readTag(List<String> filepaths) {
		Map<String/* Filepath */, Integer/* Rating value */> ret = new HashMap<String, Integer>();
		String tag = readTag(filepaths, "XMP", "Rating");
		if (filepaths.size() == 1) {
			String filepath = filepaths.get(0);
			Properties metadata = MetadataUtil.parseMetadataOneFile(tag, "XMP", filepath);
			String rating = metadata.getProperty("XMP|||Rating");
			setRating(ret, rating, filepath);
		} else {
			List<Properties> metadatas = MetadataUtil.parseMetadatasMany(tag, "XMP");
			for (Properties metadata : metadatas) {
				String filepath = metadata.getProperty("Contenta|||FileName");
				String rating = metadata.getProperty("XMP|||Rating");
				setRating(ret, rating, filepath);
			}
			for (String filepath : filepaths) {
				if (ret.get(filepath) == null) {
					setRating(ret, "0", filepath);
				}
			}

		}
		return ret;
	}

	private static void setRating(Map<String, Integer> ret, String rating, String filepath) {
		int ratingNum = 0;
		try {
			ratingNum = Integer.valueOf(rating);
		} catch (NumberFormatException e) {
			// missing or invalid rating counts as 0
		}
		ret.put(filepath, ratingNum);
	}

	/**
	 * Check if a file can be tag by extension, checked against the supported
	 * XMP extensions.
	 * 
	 * @param filepath
	 *            ({@link String}) an absolute path of a file to check.
	 * @return true if file extension is supported, otherwise false.
	 */
	public static boolean isTaggable(String filepath) {
		String ext = FileUtil.getExtension(filepath);
		return Arrays.asList(extension_xmp).contains(ext.toLowerCase());
	}

}
