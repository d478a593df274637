/*
 * Reads and writes metadata tags of media files through an external ExifTool call. Each write
 * turns a tag change into an argument list such as "-XMP:Title=value", puts -overwrite_original
 * first and the paths last, and counts it as a success only when the call returns 0. Reads go
 * through readTag; when there are several files it uses robustExifTool, which asks for packets of
 * paths and falls back to one file at a time if a packet fails. The text output is split into
 * per-file blocks, parsed line by line into MetadataMap objects and filled with empty defaults.
 * readAllTag chains these steps, and every parsed map is also registered with DynamicConfig.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.CommonConfig;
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

public class TaggingAPI {

	/**
	 * Ends each per-file block that robustExifTool writes and that parseMetadatasMany looks for.
	 * It is eight '=' long, so it also contains the seven-'=' header marker, which
	 * parseMetadatasMany has to skip.
	 */
	static final String STR_SEPARATOR2 = "========";
	/**
	 * Default packet size for multi-file reads. robustExifTool doubles it when more than 60 paths
	 * are given, so 100 paths are read in packets of 60.
	 */
	static final int intSizePackets = 30;

	public static final String ID3 = "ID3";
	public static final String XMP = "XMP";
	/**
	 * Tag under XMP that addContentaTags fills with the first time value it finds.
	 */
	public static final String TIME = "Create Date";
	public static final String KEYWORDS = "Scene";
	public static final String RATING = "Rating";

	/*
	 * error code which allow other processes to know what happened
	 */
	public enum ErrorCode {
		/**
		 * Each constant overrides toString to return a user-facing message, so printing a code
		 * shows that text and not the constant's name.
		 */
		OK {
			public String toString(){
				return "No errors occured.";}},
				NOT_LOADABLE_INPUT{
					public String toString(){
						return "Could not load the input image.";}},
						NOT_LOADABLE_RAW{
							public String toString(){
								return "Could not load the RAW image.";}},
								ERROR_WHILE_LABELING{
									public String toString(){
										return "Could not annotate the image.";}},
										COULD_NOT_CREATE_TEMP{
											public String toString(){
												return "Could not create temp folder. \nNo disk space?";}},
												CANNOT_OVERWRITE{
													public String toString(){
														return "The file already exists in the output directory. \nCannot overwrite.";}},
														CANNOT_READ{
															public String toString(){
																return "Could not read the source file.";}},
																CANNOT_WRITE{
																	public String toString(){
																		return "Could not write to the destination file.";}},
																		COULD_NOT_CREATE_DIR{
																			public String toString(){
																				return "Could not create the output directory.";}},
																				INTERRUPTED{
																					public String toString(){
																						return "Operations aborted.";}};
	}

	/**
	 * Splits on commas and trims each piece, so "a, b" gives [a, b]. A null input gives an empty
	 * list, while "" gives a list holding one empty string.
	 */
	protected static List<String> convertToList(String paths){
		List<String> lst = new ArrayList<String>();
		if (paths != null) {
			String[] pathsArr = paths.split(",");
			for (String path : pathsArr) {
				lst.add(path.trim());
			}
		}
		return lst;
	}


	public static boolean changeTag(List<String> paths, String section0, String tag0, String val0, String val1){
		// Both steps always run, so val1 is still added even when deleting val0 failed; the result
		// is true only if both succeed.
		boolean blnDeleted = deleteTag(paths, section0, tag0, val0);
		boolean blnAdded = addTag(paths, section0, tag0,val1);
		return blnDeleted && blnAdded;
	}


	public static boolean deleteTag(List<String> paths, String section0, String tag0, String val0){
		tag0 = tag0.trim(); 
		// Spaces are removed from the tag name, so "Create Date" becomes "CreateDate". The section
		// is not trimmed here, unlike in writeTag.
		tag0 = tag0.replaceAll(" ", "");
		// "-=" removes val0 from the tag's values.
		List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + section0 + ":" + tag0 + "-=" + val0));
		args.addAll(paths);
		return 0 == ExternalAPI.executeExifTool(args);

	}


	public static boolean addTag(List<String> paths, String section0, String tag0, String val0){
		tag0 = tag0.trim(); 
		tag0 = tag0.replaceAll(" ", "");
		// "+=" adds val0 to the tag's values instead of replacing them.
		List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + section0 + ":" + tag0 + "+=" + val0));
		args.addAll(paths);
		return 0 == ExternalAPI.executeExifTool(args);
	}

	public static boolean writeTag(List<String> paths, String section0, String tag0, String val0){

		section0 = section0.trim();
		tag0 = tag0.trim(); 
		tag0 = tag0.replaceAll(" ", "");
		val0 = val0.trim();

		// Plain "=" replaces the tag's value. Section, tag and value were all trimmed first.
		List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + section0 + ":" + tag0 + "=" + val0));
		args.addAll(paths);
		return 0 == ExternalAPI.executeExifTool(args);
	}

	public static boolean writeTag(List<String> paths, MetadataMap params){
		List<String> args = createParamsStr(params);
		// The option is inserted in front so it comes before the tag assignments. With no values
		// set, the call gets only the option and the paths.
		args.add(0, "-overwrite_original");
		args.addAll(paths);
		return 0 == ExternalAPI.executeExifTool(args);
	}

	/*
	 * a single file is read directly, several files are read in packets
	 */
	public static String readTag(List<String> paths, String group, String tag){

		// Stays empty when the single-file read throws; the exception message is only printed. An
		// empty path list goes to robustExifTool, which returns "".
		String str = "";
		if (paths.size() == 1) {
			String file = paths.get(0);
			try {
				str = ExternalAPI.readFromExifTool(group, tag, "\"" + file + "\"");
			} catch (ExifToolException e){
				System.out.println(e.message);
			}
		}else {
			str = robustExifTool(paths, group, tag);
		}
		return str;
	}


	/*
	 * it tries to get the data of a packet of files but if there is a problem then it asks again one by one for each file of the packet
	 */
	private static String robustExifTool(List<String> paths, String group, String tag) {

		StringBuffer sb = new StringBuffer();
		List<String> pathsTODO = new ArrayList<String>();
		pathsTODO.addAll(paths);

		List<String> pathsDONE = new ArrayList<String>();
		// With more than 60 paths the packet size is doubled to 60. It drops back to 30 after the
		// first failed packet.
		int intSizePacketsTMP = TaggingAPI.intSizePackets;
		if(paths.size()>TaggingAPI.intSizePackets*2) {
			intSizePacketsTMP = TaggingAPI.intSizePackets*2;
		}
		while (pathsTODO.size()>0){
			pathsDONE.clear();
			StringBuffer pathStr = new StringBuffer();
			if (pathsTODO.size() > 1) {
				if (pathsTODO.size() >= intSizePacketsTMP) {
					// Goes through the indices backwards so that remove(i) never shifts an index
					// still to be visited. As a result the packet's paths appear in reverse order
					// in pathStr.
					for (int i = intSizePacketsTMP-1; i>=0; i--) {
						addToRobustPathList(pathsTODO, pathsDONE, pathStr, i);
						// A path is removed even when the extension filter skipped it, so files
						// with unsupported extensions are dropped and never retried.
						pathsTODO.remove(i);
					}			
				} else {
					for (int i = pathsTODO.size()-1; i>=0; i--) {
						addToRobustPathList(pathsTODO, pathsDONE, pathStr, i);
						pathsTODO.remove(i);
					}
				}
				try {
					sb.append(ExternalAPI.readFromExifTool(group, tag, pathStr.toString()));
				} catch (ExifToolException e){
					intSizePacketsTMP = 30;

					// Retries only the paths that were actually sent. Each one is framed with a
					// "======= path" header line and the separator, so parseMetadatasMany can
					// split the output.
					for (String path : pathsDONE) {
						try {
							sb.append("======= " + path +"\r\n");
							sb.append(ExternalAPI.readFromExifTool(group, tag, "\"" + path + "\""));
							sb.append(STR_SEPARATOR2+"\r\n");
						} catch (ExifToolException e2){
							System.out.println(e2.message);
						}
					}
				}
			} else {
				// a lone remaining file is read on its own, with its own header
				addToRobustPathList(pathsTODO, pathsDONE, pathStr, 0);
				pathsTODO.remove(0);
				// pathsDONE is empty if the last file had an unsupported extension, and then
				// nothing is appended.
				for (String path : pathsDONE) {
					try {
						sb.append("======= " + path +"\r\n");
						sb.append(ExternalAPI.readFromExifTool(group, tag, "\"" + path + "\""));
						sb.append(STR_SEPARATOR2+"\r\n");
					} catch (ExifToolException e){
						System.out.println(e.message);
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Appends the path in quotes, with a leading space, to sb and records it in pathsDONE, unless
	 * the lowercased path's extension is in unknown_exiftool; "IMG.TGA" is therefore skipped.
	 */
	private static void addToRobustPathList(List<String> pathsTODO, List<String> pathsDONE, StringBuffer sb, int i) {
		List<String> unknowns = Arrays.asList(unknown_exiftool);
		String type = pathsTODO.get(i);
		if (!unknowns.contains(FileUtil.getExtension(type.toLowerCase()))) {
			sb.append(" \"");
			sb.append(type);
			sb.append("\"");
			pathsDONE.add(type);
		}
	}

	/**
	 * Each path is put in front of the string, so [a, b] gives "\"b\" \"a\" ": reversed order with
	 * a trailing space.
	 */
	public static String createPathStr(List<String> paths) {
		String str = "";

		for (String path : paths) {
			String pathStr = TaggingAPI.createPathStr(path);
			str = pathStr + " " + str;
		}
		return str;
	}

	public static String createPathStr(String path) {
		return "\"" + path + "\"";
	}

	protected static void error(String error){
		System.out.println(error);
	}


	/**
	 * Extensions that addToRobustPathList leaves out of multi-file reads.
	 */
	public static final String[] unknown_exiftool = {
		"pcx", "xpm", "tga"
	};

	public static final String[] extension_xmp = {
		"jpg","jp2","tiff","tif","png","miff","ps","pdf","psd","dng"
	};

	public static final String[] extension_id3 = {
		"mp3", "aiff", "ogg", "flac", "ape"
	};



	/**
	 * True only for an entry that exists with a non-null, non-empty value.
	 */
	protected static boolean hasValue(MetadataMap data, String section, String tag){
		Metadata col = data.get(section, tag);
		if (col == null|| col.value == null || col.value.length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Emits "-XMP:tag=value" for photo and video tags and "-ID3:tag=value" for music tags,
	 * skipping any tag with no value.
	 */
	protected static List<String> createParamsStr(MetadataMap data){
		List<String> params = new ArrayList<String>();
		for (String val : AbstractMetadata.PHOTO_TAGS) {
			if (hasValue(data, XMP, val)) {
				params.add("-"+XMP+":"+val+"=" + data.get(XMP,val).value);
			}
		}

		for (String val : AbstractMetadata.VIDEO_TAGS) {
			if (hasValue(data, XMP, val)) {
				params.add("-"+XMP+":"+val+"=" + data.get(XMP,val).value);
			}
		}

		for (String val : AbstractMetadata.MUSIC_TAGS) {
			if (hasValue(data, ID3, val)) {
				params.add("-"+ID3+":"+val+"=" + data.get(ID3,val).value);
			}
		}
		return params;

	}

	protected static Map<String,MetadataMap> createMapFromExifToolOutput(List<String> paths, String section, String strin){
		Map<String,MetadataMap> data = new HashMap<String,MetadataMap>();
		// Null or empty output gives an empty map, even when paths were requested.
		if (strin == null || strin.length()==0) {
			return data;
		} else if (paths.size() == 1) {
			for (String path : paths) {

				// Backslashes become forward slashes so the key matches the data.path set by
				// parseMetadataOneFile.
				path = path.replaceAll("\\\\", "/");

				MetadataMap tmp = TaggingAPI.parseMetadataOneFile(strin, section, path);
				data.put(path, tmp);
				DynamicConfig.instance().addMetadatas(path, tmp);
			}
		} else {
			List<MetadataMap> newMap = parseMetadatasMany(strin, section);
			for (MetadataMap map : newMap) {
				data.put(map.path, map);
				DynamicConfig.instance().addMetadatas(map.path, map);
			}
			/*
			 * is there a metadata map for each original?
			 */
			for (String path : paths) {
				path = path.replaceAll("\\\\", "/");
				MetadataMap map = data.get(path);
				if (map == null) {
					map = new MetadataMap();
					map.path = path;
					data.put(map.path, map);
				}			
			}
		}

		return data;
	}

	public static MetadataMap parseMetadataOneFile(String str, String defaultSection, String path){

		if(str == null) {
			return null;
		}
		MetadataMap data = new MetadataMap();
		StringTokenizer tokenizer1 = new StringTokenizer(str,"\r\n");
		String section = defaultSection;
		while(tokenizer1.hasMoreTokens()){

			String strLine = tokenizer1.nextToken();
			// A line such as "---- EXIF ----" switches the section for the lines that follow to
			// the trimmed text between the markers, here "EXIF".
			if ((strLine.indexOf("----")==0)) {

				String strNew = strLine.substring(4);
				int end = strNew.indexOf("----");
				section =strNew.substring(0,end);
				section = section.trim();
			} else {
				// Splits on ':' and joins the remaining tokens back with ':', so a value that
				// contains colons survives. "Create Date : 2010:01:02 10:00" gives term1 "Create
				// Date" and term2 "2010:01:02 10:00".
				StringTokenizer tokenizer2 = new StringTokenizer(strLine,":");
				String term1 ="";
				String term2 ="";
				if (tokenizer2.hasMoreTokens()) {
					term1 = tokenizer2.nextToken();
				}
				while (tokenizer2.hasMoreTokens()) {
					term2 = term2+tokenizer2.nextToken();
					if (tokenizer2.hasMoreTokens()) {
						term2 = term2+":";
					}
				}
				term1=term1.trim();
				term2=term2.trim();
				// Lines without a name or without a value are dropped.
				if (term2.length()>0 && term1.length()>0) {
					data.put(section, term1, term2);
				}
			}
		}

		data.path = path.replaceAll("\\\\", "/");
		return addContentaTags(path, data);

	}

	/*
	 * adds the file name and empty defaults for the tags of the file's media type
	 */
	private static MetadataMap addContentaTags(String path, MetadataMap data) {
		// Stores the normalised path as the tag FileName in section "Contenta".
		data.put("Contenta", "FileName", path.replaceAll("\\\\", "/"));

		// setDefaultEmptyString only fills tags that are missing, so values already parsed are
		// kept.
		if (ImageAPI.isImage(path)) {
			data =setDefaultEmptyString(data, XMP, "Creator");
			data =setDefaultEmptyString(data, XMP, "Description");
			data =setDefaultEmptyString(data, XMP, "Location");
			data =setDefaultEmptyString(data, XMP, "Subject");
			data =setDefaultEmptyString(data, XMP, "Title");
		}

		if (MusicAPI.isMusic(path)) {
			data =setDefaultEmptyString(data, ID3, "Album");
			data =setDefaultEmptyString(data, ID3, "Artist");
			data =setDefaultEmptyString(data, ID3, "Genre");
			data =setDefaultEmptyString(data, ID3, "Title");
			data =setDefaultEmptyString(data, ID3, "Track");
			data =setDefaultEmptyString(data, ID3, "Year");
		}
		if (VideoAPI.isVideo(path)) {
			data =setDefaultEmptyString(data, "VIDEO", "Cast");
			data =setDefaultEmptyString(data, "VIDEO", "Company");
			data =setDefaultEmptyString(data, "VIDEO", "Director");
			data =setDefaultEmptyString(data, "VIDEO", "Genre");
			data =setDefaultEmptyString(data, "VIDEO", "Language");
			data =setDefaultEmptyString(data, "VIDEO", "PlotKeywords");
			data =setDefaultEmptyString(data, "VIDEO", "PlotOutline");
			data =setDefaultEmptyString(data, "VIDEO", "Title");
			data =setDefaultEmptyString(data, "VIDEO", "Writers");
		}

		/*
		 * add an empty string to keywords and a zero string to rating
		 */

		if(data.get(XMP, "Keywords") == null) {
			data.put(XMP, "Keywords", "");
		}

		if(data.get(XMP, RATING) == null) {
			data.put(XMP, RATING, "0");
		}

		/*
		 * a general time which is taken from the first source that has one
		 */
		List<String> times = new ArrayList<String>();
		// Single-key lookups use the "SECTION|||Tag" form. The list order sets the priority, from
		// XMP down to the file's modification time.
		times.add("XMP|||Create Date");
		times.add("EXIF|||Create Date");
		times.add("ID3|||Year");
		times.add("File|||File Modification Date/Time");
		// Copies the first non-empty value into XMP Create Date and stops. If none is found, that
		// tag is left as it was.
		for (String time : times) {
			Metadata val = data.get(time);
			if (val != null && val.value!=null && val.value.length() >0) {
				data.put(XMP, TIME, val.value);
				break;
			}
		}

		return data;
	}

	/**
	 * Unlike hasValue, an existing empty value counts as set and is left alone.
	 */
	private static MetadataMap setDefaultEmptyString(MetadataMap data, String section, String tag) {
		Metadata col = data.get(section, tag);
		if (col == null|| col.value == null) {
			data.put(section, tag, "");
		}
		return data;
	}

	public static List<MetadataMap> parseMetadatasMany(String str, String defaultSection){

		List<MetadataMap> mapLst = new ArrayList<MetadataMap>();

		if(str == null) {
			return mapLst;
		}

		String subStr = str;
		int x = 0;
		int y = 0;

		// Each pass takes one block that starts with a header "======= path" line; subStr then
		// continues from the separator.
		while (x>=0) {
			x = subStr.indexOf("=======");
			int y0 = subStr.indexOf("\r\n",8);
			if (y0 < 0)
				break;
			String subStr2 = subStr.substring(y0+1);

			// After a block, subStr begins with the separator. Its "=======" is found at x=0 and
			// its line break at y0=8, so x+8<y0 fails and the separator line is skipped without
			// producing a map.
			if (x>=0 && x+8<y0) {
				// x+8 skips the seven '=' marker and the space after it.
				String path = subStr.substring(x+8,y0);
				path = path.trim();
				y= subStr2.indexOf(STR_SEPARATOR2);
				MetadataMap data0 = null;
				// A block with no separator after it is the last one, and the loop ends.
				if (y == -1) {
					data0 = parseMetadataOneFile(subStr.substring(y0), defaultSection, path);
					subStr2 = "";
					x = -1;
				} else {
					data0 = parseMetadataOneFile(subStr.substring(y0, y0+y).trim(), defaultSection, path);
					subStr2 = subStr2.substring(y);
				}
				mapLst.add(data0);
			}
			subStr = subStr2;
		} 
		return mapLst;
	}

	public static Map<String,MetadataMap> readAllTag(List<String> paths) {
		System.out.println(CommonConfig.instance().getInstallDir());
		// "*" for both group and tag asks for every tag of every file.
		String str = readTag(paths,"*","*");
		return createMapFromExifToolOutput(paths,"*",str);
	}

}
