/*
 * Writes a metadata map to video files and reads all their tags back, into one MetadataMap per
 * file, through the inherited helpers.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.filter.VideoFilter;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VideoTaggingAPI extends TaggingAPI {

	public static boolean  tag(final List<String> filelist,MetadataMap props){
		boolean blnReturn = true;
		// An empty list skips the write and still reports true.
		if (filelist.size()>0){
			blnReturn = blnReturn&& writeTag(filelist,props);
		}
		return blnReturn;
	}

	public static Map<String,MetadataMap> readTag(final List<String> filelist){
		// The "*" wildcards for both arguments request every group and tag.
		String output = readTag(filelist,"*","*");
		return createMapFromExifToolOutput(filelist,"*",output);
	}
	
	public static boolean isTaggable(String src){
		String extension = FileUtil.getExtension(src);
		List<String> lstT = Arrays.asList(TaggingAPI.extension_xmp);
		List<String> lstV = Arrays.asList(VideoFilter.getExtensions());
		// The lowercased extension must appear in both the XMP and the video extension lists.
		return lstT.contains(extension.toLowerCase()) && lstV.contains(extension.toLowerCase());

	}

}
