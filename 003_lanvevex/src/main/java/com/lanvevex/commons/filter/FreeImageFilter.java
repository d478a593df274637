/*
 * Matches file names against one full list of image extensions and splits that list into common,
 * rare and remaining groups. accept compares the lowercased name with every entry of extension.
 * The three group methods walk the same list and test membership in commonExt and rareExt. So each
 * group keeps the order of extension and holds only entries that are present there.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreeImageFilter implements FilenameFilter {

	static final String[] commonExt = {"jpg", "jpeg", "png", "gif", "tiff", "tif", "bmp"};
	
	/**
	 * An entry here is grouped only if it also appears in extension. iff is in both lists, so it
	 * counts as rare.
	 */
	static final String[] rareExt = {
										"koa", "g3", "iff", "cut", "dds", "sgi", "ras",
										"pict", "pct", "pictclipping"
									};
	
	private static final String[] extension = {"jpg", "jpeg", "png", "gif", "tiff", "tif", "bmp",
			"psd", "iff", "pcx", "pbm", "pcd", "pgm", "ppm", "pnm", "tga", "targa", "wbmp",
			"xbm", "xpm", "ico", "jng", "mng", "koa", "g3", "cut", "dds", "sgi", "ras",
			"pict", "pct", "pictclipping"
			}; 
	
	public boolean accept(File dir, String name) {
		
		if(name == null || name.length()==0) {return false;}
		else {	
			name = name.toLowerCase();
			
			for (String ext: extension) {
				if (name.endsWith("."+ext)) {
					return true;
				}
			}

			return false;
		}
	}
	
	//Return the array containing all extensions
	public static String[] getExtensions() {
		// Returns the shared static array itself, so changing one of its elements changes what
		// accept matches.
		return extension;
	}
	
	//Return common extensions
	public static String[] getCommonExtensions() {
		// The result follows the order of extension: jpg, jpeg, png, gif, tiff, tif, bmp.
		List<String> extensionList 	= new ArrayList<String>();
		List<String> common 		= Arrays.asList(commonExt);
		String[] extensionArray 	= getExtensions();
		for(String ext : extensionArray) {
			ext = ext.toLowerCase();
			if(common.contains(ext))
				extensionList.add(ext);
		}
		String[] res = extensionList.toArray(new String[0]);
		return res;
	}
	
	/**
	 * Collects every entry that is in neither group, for example psd, pcx and tga, while jpg and
	 * koa are left out.
	 */
	public static String[] getNotCommonExtensions() {
		List<String> extensionList 	= new ArrayList<String>();
		List<String> common 		= Arrays.asList(commonExt);
		List<String> rare      		= Arrays.asList(rareExt);
		
		String[] extensionArray 	= getExtensions();
		for(String ext : extensionArray) {
			ext = ext.toLowerCase();
			if(!common.contains(ext) && !rare.contains(ext))
				extensionList.add(ext);
		}
		String[] res = extensionList.toArray(new String[0]);
		return res;

	}
	
	/**
	 * iff comes first because it precedes koa in extension, followed by koa, g3, cut and the rest.
	 */
	public static String[] getRareExtensions() {
		List<String> extensionList 	= new ArrayList<String>();
		List<String> rare      		= Arrays.asList(rareExt);
		
		String[] extensionArray 	= getExtensions();
		for(String ext : extensionArray) {
			ext = ext.toLowerCase();
			if(rare.contains(ext))
				extensionList.add(ext);
		}
		String[] res = extensionList.toArray(new String[0]);
		return res;

	}
	
	
	
}
