/*
 * Reads and writes tags on image files: tag hands a path list to writeTag, while readTag and
 * readOrientation pass the result of the inherited readTag to createMapFromExifToolOutput to get
 * one MetadataMap per path.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.filter.AllImageFilter;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PhotoTaggingAPI extends TaggingAPI {

	/**
	 * The first entry is what readOrientation returns when no metadata is found.
	 */
	public static String[] Orientations = 
		{"Horizontal (normal)", "Mirror horizontal", "Rotate 180", 
			"Mirror vertical", "Mirror horizontal and rotate 270 CW", "Rotate 90 CW",
			"Mirror horizontal and rotate 90 CW", "Rotate 270 CW"};

	public static boolean tag(List<String> imgPaths, MetadataMap metadataMap){

		boolean resultTagging = true;

		// An empty list skips writeTag and still returns true.
		if(imgPaths.size()>0) {

			resultTagging= resultTagging && writeTag(imgPaths, metadataMap);

		}

		return resultTagging;

	}
	
	public static String readOrientation(String imgPath) {
		List<String> imgPaths = new ArrayList<String>();
		imgPaths.add(imgPath);
		Map<String, MetadataMap> map = createMapFromExifToolOutput(imgPaths, "EXIF",
													readTag(imgPaths, "EXIF", "Orientation"));

		String orientation = Orientations[0];
		// A null map or no entry under this exact path keeps the default orientation.
		if(map!=null && map.get(imgPath)!=null) {
			MetadataMap md = map.get(imgPath);
			orientation = md.getImageOrientation();
		}
		return orientation;
	}
	
	
	
	public static Map<String, MetadataMap> readTag(List<String> imgPaths){
		return createMapFromExifToolOutput(imgPaths, "*", readTag(imgPaths, "*", "*"));		
	}

	public static boolean isTaggable(String filePath) {
		String ext = FileUtil.getExtension(filePath);
		List<String> l1 = Arrays.asList(TaggingAPI.extension_xmp);
		List<String> l2 = Arrays.asList(AllImageFilter.getExtensions());
		// The lowercased extension must appear in both extension_xmp and the image filter's list.
		return l1.contains(ext.toLowerCase()) && l2.contains(ext.toLowerCase());
	}
}
