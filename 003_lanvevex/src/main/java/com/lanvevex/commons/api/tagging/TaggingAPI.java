/*
 * Reads and writes file tags by handing exiftool argument lists or quoted path strings to
 * ExternalAPI, and turns exiftool's text output into MetadataMap objects keyed by normalized path.
 * Each write method builds its tag arguments, puts "-overwrite_original" first, appends the paths,
 * and counts exit code 0 as success. Reading flows from readAllTag to readTag, which picks a
 * single-file call or the batching robustExifTool. The text then goes to
 * createMapFromExifToolOutput, which splits it per file, parses each block and registers each
 * parsed map in DynamicConfig. DynamicConfig.isMetadataLoading is raised only for the duration of
 * readAllTag.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.MusicAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.metadata.AbstractMetadata;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/*
 * reads and writes file attributes to files, using the ExifTool. Creates a Map of Metadatas object from exiftool output
 */

public class TaggingAPI {
	/**
	 * Eight equals signs: written after each file's output when robustExifTool falls back to one
	 * file per call, and its length (8) is the header offset parseMetadatasMany skips to find a
	 * file name.
	 */
	static final String STR_SEPARATOR2 = "========";
	static final int intSizePackets = 30;

	public static final String ID3 = "ID3";
	public static final String XMP = "XMP";
	/**
	 * Same tag name that addContentaTags fills from the first available time tag.
	 */
	public static final String TIME = "Create Date";
	public static final String KEYWORDS = "Scene";
	public static final String RATING = "Rating";
	private static final Logger logger = Logger.getLogger(TaggingAPI.class);

	/**
	 * Each constant overrides toString to return a message for display rather than the constant
	 * name.
	 */
	public static enum ErrorCode {
		OK {
			public String toString() {
				return "No errors occured.";
			}
		}, NOT_LOADABLE_INPUT {
			public String toString() {
				return "Could not load the input image.";
			}
		}, NOT_LOADABLE_RAW {
			public String toString() {
				return "Could not load the RAW image.";
			}
		}, ERROR_WHILE_LABELING {
			public String toString() {
				return "Could not annotate the image.";
			}
		}, COULD_NOT_CREATE_TEMP {
			public String toString() {
				return "Could not create temp folder. \nNo disk space?";
			}
		}, CANNOT_OVERWRITE {
			public String toString() {
				return "The file already exists in the output directory. \nCannot overwrite.";
			}
		}, CANNOT_READ {
			public String toString() {
				return "Could not read the source file.";
			}
		}, CANNOT_WRITE {
			public String toString() {
				return "Could not write to the destination file.";
			}
		}, COULD_NOT_CREATE_DIR {
			public String toString() {
				return "Could not create the output directory.";
			}
		}, INTERRUPTED {
			public String toString() {
				return "Operations aborted.";
			}
		}
	};

	// these extensions are not recognized by exiftool
	public static final String[] unknown_exiftool = { "pcx", "xpm", "tga" };

	// extensions for XMP tags
	public static final String[] extension_xmp = { "jpg", "jp2", "tiff", "tif", "png", "miff", "ps", "pdf", "psd", "dng" };

	// extensions for ID3 tags
	public static final String[] extension_id3 = { "mp3", "aiff", "ogg", "flac", "ape" };

	/**
	 * paths String separator=","
	 * 
	 * @param paths
	 * @return
	 */
	protected static List<String> convertToList(String paths) {
		// Splits on commas and trims each part, so "a.jpg, b.jpg" gives [a.jpg, b.jpg]; null gives
		// an empty list, while an empty string gives a list holding one empty string.
		List<String> myList = new ArrayList<String>();
		if (paths != null) {
			String[] path = paths.split(",");
			for (String pth : path)
				myList.add(pth.trim());
		}
		return myList;
	}

	/**
	 * deletes the old value of a tag and adds the new one
	 * 
	 * @param paths
	 * @param namespace
	 * @param tag
	 * @param oldValue
	 * @param newValue
	 * @return
	 */
	public static boolean changeTag(List<String> paths, String namespace, String tag, String oldValue,
			String newValue) {
		// Both calls are made before the && so the add runs even if the delete fails; these are
		// two separate exiftool runs, and the result is true only if both exit with 0.
		boolean deleted = deleteTag(paths, namespace, tag, oldValue);
		boolean added = addTag(paths, namespace, tag, newValue);
		return deleted && added;
	}

	/**
	 * Removes one value from a list-type tag using exiftool's "-=" form; the whole assignment is a
	 * single argument, so spaces in the value need no quoting.
	 */
	public static boolean deleteTag(List<String> paths, String namespace, String tag, String value) {
		// Tag names lose all spaces, so "Create Date" becomes "CreateDate" in the written
		// argument.
		tag = tag.trim().replaceAll(" ", "");
		List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + namespace + ":" + tag + "-=" + value));
		args.addAll(paths);
		int errCode = ExternalAPI.executeExifTool(args);
		return errCode == 0;
	}

	/**
	 * Appends one value to a list-type tag with exiftool's "+=" form, leaving existing values in
	 * place.
	 */
	public static boolean addTag(List<String> paths, String namespace, String tag, String value) {
		tag = tag.trim().replaceAll(" ", "");
		List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + namespace + ":" + tag + "+=" + value));
		args.addAll(paths);
		int errCode = ExternalAPI.executeExifTool(args);
		return errCode == 0;
	}

	/**
	 * Replaces the tag value with "="; unlike addTag and deleteTag it also trims the namespace and
	 * the value.
	 */
	public static boolean writeTag(List<String> paths, String namespace, String tag, String value) {
		namespace = namespace.trim();
		tag = tag.trim().replaceAll(" ", "");
		value = value.trim();
		List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + namespace + ":" + tag + "=" + value));
		args.addAll(paths);
		int errCode = ExternalAPI.executeExifTool(args);
		return errCode == 0;
	}

	/**
	 * Writes every non-empty photo, video and music tag from the map in one exiftool run; an empty
	 * map yields only the option and the paths.
	 */
	public static boolean writeTag(List<String> paths, MetadataMap metadata) {
		List<String> args = createParamsStr(metadata);
		// The option is inserted at index 0 so it comes before the tag assignments built by
		// createParamsStr.
		args.add(0, "-overwrite_original");
		args.addAll(paths);
		int errCode = ExternalAPI.executeExifTool(args);
		return errCode == 0;
	}

	/**
	 * Returns "" when the single-file read throws ExifToolException, which is only logged and
	 * printed here.
	 */
	public static String readTag(List<String> paths, String namespace, String tag) {
		String output = "";
		// One path is passed quoted straight to exiftool; an empty list goes to robustExifTool,
		// whose loop never runs, so the result is "".
		if (paths.size() == 1) {
			String path = paths.get(0);
			try {
				logger.debug("TaggingAPI readFromExifTool start");
				output = ExternalAPI.readFromExifTool(namespace, tag, "\"" + path + "\"");
			}
			catch (ExifToolException e) {
				logger.debug("TaggingAPI readTag:" + e.message);
				System.out.println(e.message);
			}
		}
		else {
			logger.debug("TaggingAPI robustExifTool start");
			output = robustExifTool(paths, namespace, tag);
		}
		return output;
	}

	/**
	 * makes exiftool calls more robust. do not process unknown extensions. single try - if error then try with individual filenames
	 * 
	 * @param paths
	 * @param namespace
	 * @param tag
	 * @return
	 */
	private static String robustExifTool(List<String> paths, String namespace, String tag) {
		// Output accumulates across batches in the order the batches are read; a batch that reads
		// without error is appended exactly as returned.
		StringBuffer output = new StringBuffer();
		List<String> xlist = new ArrayList<String>();
		xlist.addAll(paths);
		int intSIZE = 30;
		List<String> list = new ArrayList<String>();
		StringBuffer pathes = new StringBuffer();
		// Batches hold 30 paths, or 60 when there are more than 60; with 70 paths the batches are
		// 60 and then 10.
		if (paths.size() > intSIZE * 2)
			intSIZE = 60;
		while (xlist.size() > 0) {
			logger.debug("TaggingAPI robustExifTool " + xlist.size());
			list.clear();
			pathes = new StringBuffer();
			// Indices run from high to low so that removing index i never shifts the lower indices
			// still to be visited; as a result, list and pathes hold each batch in reverse order.
			if (xlist.size() >= intSIZE) {
				for (int i = intSIZE - 1; i >= 0; i--) {
					addToRobustPathList(xlist, list, pathes, i);
					xlist.remove(i);
				}
			}
			else {
				for (int i = xlist.size() - 1; i >= 0; i--) {
					addToRobustPathList(xlist, list, pathes, i);
					xlist.remove(i);
				}
			}
			try {
				output.append(ExternalAPI.readFromExifTool(namespace, tag, pathes.toString()));
			}
			catch (ExifToolException e) {
				// After any batch failure, the remaining batches drop back to 30 paths.
				intSIZE = 30;
				// one by one
				for (String path : list) {
					try {
						// Each file's output is wrapped as "======= path", its lines, then
						// "========", so parseMetadatasMany can still split it per file; a file
						// that fails on its own is logged and left out.
						output.append("======= " + path + "\r\n");
						output.append(ExternalAPI.readFromExifTool(namespace, tag, "\"" + path + "\""));
						output.append(STR_SEPARATOR2 + "\r\n");
					}
					catch (ExifToolException f) {
						System.out.println(f.message);
						logger.debug("TaggingAPI robustExifTool " + f.message);
					}
				}
			}
		}
		return output.toString();
	}

	/**
	 * Paths with an extension in unknown_exiftool are skipped here, but the caller still removes
	 * them from xlist, so they are never read.
	 */
	private static void addToRobustPathList(List<String> xlist, List<String> list, StringBuffer pathes, int i) {
		List<String> unknown = Arrays.asList(unknown_exiftool);
		String path = xlist.get(i);
		// only known formats are processed
		if (!unknown.contains(FileUtil.getExtension(path.toLowerCase()))) {
			pathes.append(" \"");
			pathes.append(path);
			pathes.append("\"");
			list.add(path);
		}
	}

	/**
	 * converts a list of file paths into a string used for exiftool operations.
	 * 
	 * @param paths
	 *  file paths
	 * @return exiftool formatted file paths
	 */
	public static String createPathStr(List<String> paths) {
		String pathStr = "";
		for (String path : paths) {
			// Each path is put in front of the previous ones, so [a, b] gives "\"b\" \"a\" "
			// (reverse order, trailing space).
			pathStr = createPathStr(path) + " " + pathStr;
		}
		return pathStr;
	}

	public static String createPathStr(String path) {
		return "\"" + path + "\"";
	}

	protected static void error(String errorStr) {
		System.out.println(errorStr);
	}

	/**
	 * False for a missing entry, a null value or an empty string, so createParamsStr never writes
	 * empty assignments.
	 */
	protected static boolean hasValue(MetadataMap map, String group, String tag) {
		Metadata value = map.get(group, tag);
		return value != null && value.value != null && value.value.length() > 0;
	}

	/**
	 * builds the exiftool write parameters for photo, video and music tags
	 * 
	 * @param map
	 * @return
	 */
	protected static List<String> createParamsStr(MetadataMap map) {
		// Tag names from the property lists are used unchanged (spaces are not stripped as in
		// addTag), and each value is put after "=" as is.
		List<String> params = new ArrayList<String>();
		for (String propName : AbstractMetadata.PHOTO_TAGS) {
			if (hasValue(map, "XMP", propName)) {
				params.add("-XMP:" + propName + "=" + map.get("XMP", propName).value);
			}
		}

		for (String propName : AbstractMetadata.VIDEO_TAGS) {
			if (hasValue(map, "XMP", propName)) {
				params.add("-XMP:" + propName + "=" + map.get("XMP", propName).value);
			}
		}

		// Music tags are read from and written to the ID3 group; photo and video tags use XMP.
		for (String propName : AbstractMetadata.MUSIC_TAGS) {
			if (hasValue(map, "ID3", propName)) {
				params.add("-ID3:" + propName + "=" + map.get("ID3", propName).value);
			}
		}
		return params;
	}

	/**
	 * creates Metadatas object from ExifTool readTag() output
	 * 
	 * @param paths
	 * @param namespace
	 * @param output
	 * @return
	 */
	protected static Map<String, MetadataMap> createMapFromExifToolOutput(List<String> paths, String namespace, String output) {
		Map<String, MetadataMap> mapMetadatas = new HashMap<String, MetadataMap>();
		// Null or empty output gives an empty map, with no placeholder entries even for several
		// paths.
		if (output == null || output.length() == 0)
			return mapMetadatas;
		// For one path the whole output belongs to that file, keyed with backslashes turned into
		// forward slashes.
		if (paths.size() == 1) {
			for (String path : paths) {
				path = path.replaceAll("\\\\", "/");
				MetadataMap metadata = parseMetadataOneFile(output, namespace, path);
				mapMetadatas.put(path, metadata);
				DynamicConfig.instance().addMetadatas(path, metadata);
			}
		}
		else {
			// Keys come from metadata.path, which parseMetadataOneFile already normalized, so they
			// match the normalized input paths below.
			List<MetadataMap> listMetadatas = parseMetadatasMany(output, namespace);
			for (MetadataMap metadata : listMetadatas) {
				mapMetadatas.put(metadata.path, metadata);
				DynamicConfig.instance().addMetadatas(metadata.path, metadata);
			}
			// paths without parsed output get an empty map
			for (String path : paths) {
				path = path.replaceAll("\\\\", "/");
				if (mapMetadatas.get(path) == null) {
					// These placeholders carry only the path: they are not added to DynamicConfig
					// and get none of the default tags from addContentaTags.
					MetadataMap metadata = new MetadataMap();
					metadata.path = path;
					mapMetadatas.put(metadata.path, metadata);
				}
			}
		}
		return mapMetadatas;
	}

	/**
	 * The tag argument is the starting group name, used until a group header line appears; returns
	 * null for null output.
	 */
	public static MetadataMap parseMetadataOneFile(String output, String tag, String path) {
		if (output == null)
			return null;
		MetadataMap metadatas = new MetadataMap();
		String namespace = tag;
		StringTokenizer st;

		// Both CR and LF are delimiters and empty tokens are dropped, so CRLF line ends and blank
		// lines add nothing.
		st = new StringTokenizer(output, "\r\n");
		while (st.hasMoreTokens()) {
			// a line like '---- Group ----' starts a new namespace
			String tokenLine = st.nextToken();
			// "---- EXIF ----" trims to " EXIF ----", and the text before the next "----" gives
			// the group "EXIF" for the lines that follow.
			if (tokenLine.indexOf("----") == 0) {
				tokenLine = tokenLine.substring(4);
				namespace = tokenLine.substring(0, tokenLine.indexOf("----")).trim();
			}
			else {
				// Only the first colon separates name and value; later parts are rejoined with
				// ":", so "Create Date : 2010:01:02 10:00" keeps the value "2010:01:02 10:00".
				StringTokenizer st2 = new StringTokenizer(tokenLine, ":");
				String id = "";
				if (st2.hasMoreTokens())
					id = st2.nextToken();
				String value = "";
				while (st2.hasMoreTokens()) {
					value += st2.nextToken();
					if (st2.hasMoreTokens())
						value += ":";
				}
				id = id.trim();
				value = value.trim();
				// Lines lacking either a name or a value after trimming are not stored.
				if (value.length() > 0 && id.length() > 0) {
					metadatas.put(namespace, id, value);
				}
			}
		}

		// The path is normalized again here because parseMetadatasMany passes the raw name taken
		// from the header line.
		metadatas.path = path.replaceAll("\\\\", "/");
		return addContentaTags(path, metadatas);
	}

	private static MetadataMap addContentaTags(String path, MetadataMap metadata) {
		// The file name is stored under the Contenta group for every parsed file, before any
		// type-specific defaults.
		metadata.put("Contenta", "FileName", path.replaceAll("\\\\", "/"));
		// missing default tags are set to empty
		if (ImageAPI.isImage(path)) {
			metadata = setDefaultEmptyString(metadata, "XMP", "Creator");
			metadata = setDefaultEmptyString(metadata, "XMP", "Description");
			metadata = setDefaultEmptyString(metadata, "XMP", "Location");
			metadata = setDefaultEmptyString(metadata, "XMP", "Subject");
			metadata = setDefaultEmptyString(metadata, "XMP", "Title");
		}
		if (MusicAPI.isMusic(path)) {
			metadata = setDefaultEmptyString(metadata, "ID3", "Album");
			metadata = setDefaultEmptyString(metadata, "ID3", "Artist");
			metadata = setDefaultEmptyString(metadata, "ID3", "Genre");
			metadata = setDefaultEmptyString(metadata, "ID3", "Title");
			metadata = setDefaultEmptyString(metadata, "ID3", "Track");
			metadata = setDefaultEmptyString(metadata, "ID3", "Year");
		}
		if (VideoAPI.isVideo(path)) {
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Cast");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Company");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Director");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Genre");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Language");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "PlotKeywords");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "PlotOutline");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Title");
			metadata = setDefaultEmptyString(metadata, "VIDEO", "Writers");
		}
		// Keywords default to empty and Rating to "0" only when absent, whatever the file type.
		if (metadata.get("XMP", "Keywords") == null) {
			metadata.put("XMP", "Keywords", "");
		}
		if (metadata.get("XMP", RATING) == null) {
			metadata.put("XMP", RATING, "0");
		}
		// the first available time tag becomes the XMP create date
		List<String> times = new ArrayList<String>();
		// Keys use the combined "group|||tag" form; the list is searched in order and the first
		// non-empty value is copied, so an existing XMP Create Date is kept and the file
		// modification time is the last resort.
		times.add("XMP|||Create Date");
		times.add("EXIF|||Create Date");
		times.add("ID3|||Year");
		times.add("File|||File Modification Date/Time");
		for (String fullTag : times) {
			Metadata time = metadata.get(fullTag);
			if (time != null && time.value != null && time.value.length() > 0) {
				metadata.put("XMP", "Create Date", time.value);
				break;
			}
		}
		return metadata;
	}

	/**
	 * Fills only a missing entry or a null value; an existing empty string is left alone.
	 */
	private static MetadataMap setDefaultEmptyString(MetadataMap metadata, String namespace, String tag) {
		Metadata value = metadata.get(namespace, tag);
		if (value == null || value.value == null) {
			metadata.put(namespace, tag, "");
		}
		return metadata;
	}

	/**
	 * creates a list of Metadatas from one big exif output separated by a string
	 * 
	 * @param output
	 * @param tag
	 * @return
	 */
	public static List<MetadataMap> parseMetadatasMany(String output, String tag) {
		// Each pass removes one file block from the front of str; a leading separator line with no
		// name after it is skipped without producing a map.
		List<MetadataMap> metadatas = new ArrayList<MetadataMap>();
		if (output == null)
			return metadatas;
		String str = output;
		int intBegin = 0;
		int intFile = 0;
		while (intBegin >= 0) {
			logger.debug("TaggingAPI parseMetadatasMany " + intBegin);
			// Seven equals signs match both the eight-sign separator and the "======= " header
			// written by robustExifTool.
			intBegin = str.indexOf("=======");
			// Searching from index 8 skips the header's own equals signs, so intFile marks the end
			// of the header line.
			intFile = str.indexOf("\r\n", STR_SEPARATOR2.length());
			if (intFile < 0)
				break;
			MetadataMap metadata;
			String path = str.substring(intFile + 1);
			if (intBegin >= 0 && intBegin + STR_SEPARATOR2.length() < intFile) {
				String file = str.substring(intBegin + STR_SEPARATOR2.length(), intFile).trim();
				int intEnd = path.indexOf(STR_SEPARATOR2);
				// With no later separator, the rest of the output is the last file's block, and
				// intBegin = -1 ends the loop.
				if (intEnd == -1) {
					metadata = parseMetadataOneFile(str.substring(intFile), tag, file);
					path = "";
					intBegin = -1;
				}
				else {
					// intEnd is counted from intFile + 1, so this substring stops one character
					// before the separator; trim removes the line breaks anyway.
					metadata = parseMetadataOneFile(str.substring(intFile, intFile + intEnd).trim(), tag, file);
					path = path.substring(intEnd);
				}
				metadatas.add(metadata);
			}
			// The remainder begins at the next separator, which the next pass skips as a nameless
			// line.
			str = path;
		}
		return metadatas;
	}

	/**
	 * returns a non-sorted list of ID3, XMP and file tag properties (model) of a file in the 'metadata' format
	 * 
	 * @param paths
	 * @return
	 */
	public static Map<String, MetadataMap> readAllTag(List<String> paths) {
		// Always called with both namespace and tag set to "*", so every group and tag exiftool
		// reports is read; the loading flag stays true while the read and the parse run.
		DynamicConfig.isMetadataLoading = true;
		System.out.println("DynamicConfig.isMetadataLoading = true");

		logger.debug("TaggingAPI readTag start");
		String output = TaggingAPI.readTag(paths, "*", "*");
		logger.debug("TaggingAPI createMapFromExifToolOutput start");
		Map<String, MetadataMap> listMetadatas = TaggingAPI.createMapFromExifToolOutput(paths, "*", output);

		DynamicConfig.isMetadataLoading = false;
		System.out.println("DynamicConfig.isMetadataLoading = false");
		return listMetadatas;
	}

}
