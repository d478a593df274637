package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.filter.AllImageFilter;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class is the wrapper for all exiftool command to read and write all
 * metadata to supported image files.
 * 
 */
public class PhotoTaggingAPI extends TaggingAPI {

	/**
	 * Write EXIF, IPTC and XMP metadata.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @pararm metadatas is a metadata map that contain the values to write.
	 * @return true if tag operation succeeded, otherwise false.
	 */
	public static boolean tag(List<String> filepaths, MetadataMap metadatas) {
		boolean ret = true;
		if (filepaths.size() > 0) {
			ret = ret && writeTag(filepaths, metadatas);
		}
		return ret;
	}

	/**
	 * Reads all metadata on images and returns it as "MetadataMap" instances.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @return a map containing a key value pair, that key is a file path of his
	 *         metadata, and value a metadata map that contains list of key
	 *         value.
	 */
	public static Map<String, MetadataMap> readTag(List<String> filepaths) {
		return createMapFromExifToolOutput(filepaths, "*", readTag(filepaths, "*", "*"));
	}

	/**
	 * Check if a file can be tag by extension, checked against the supported
	 * XMP extensions and the extensions accepted by the image filter.
	 * 
	 * @param filepath
	 *            ({@link String}) an absolute path of a file to check.
	 * @return true if file extension is supported, otherwise false.
	 */
	public static boolean isTaggable(String filepath) {
		String ext = FileUtil.getExtension(filepath);
		return Arrays.asList(extension_xmp).contains(ext.toLowerCase())
				&& Arrays.asList(AllImageFilter.getExtensions()).contains(ext.toLowerCase());
	}
}
