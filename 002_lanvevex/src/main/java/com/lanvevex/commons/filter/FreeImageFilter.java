/*
 * Accepts file names by extension against a fixed image list and splits that list into common,
 * rare and remaining groups. Each grouping method walks the main list in order and tests every
 * entry against the commonExt and rareExt arrays. So the groups keep the main list's order and
 * only hold entries that the main list contains.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FreeImageFilter implements FilenameFilter {

	/**
	 * A common or rare entry that is missing from extension never shows up in any grouped result.
	 */
	static final String[] commonExt = new String[] { "jpg", "jpeg", "png", "gif", "tiff", "tif", "bmp" };
	static final String[] rareExt = new String[] { "koa", "g3", "iff", "cut", "dds", "sgi", "ras" };
	private static final String[] extension = new String[] { "jpg", "jpeg", "png", "gif", "tiff", "tif", "bmp",
			"psd", "iff", "pcx", "pbm", "pcd",
			"pgm", "ppm", "pnm", "tga", "targa", "wbmp", "xbm", "xpm", "ico", "jng", "mng", "koa", "g3", "cut",
			"dds", "sgi", "ras" };

	/*
	 * Extensions not added to the list: - "shg" (pgh (Portable Graphics Stream Pro III) -
	 * "ttf" (True Type Font) - "otf" (OpenType Font)
	 */

	public boolean accept(File dir, String name) {

		boolean res = false;

		if (name != null && name.length() != 0) {

			name = name.toLowerCase();

			// The leading dot stops a name like "scrapng" from matching "png", and the loop stops
			// at the first hit.
			for (int i = 0; i < extension.length; i++)
				if (name.endsWith("." + extension[i])) {

					res = true;
					break;
				}
		}

		return res;
	}

	public static String[] getExtensions() {

		return extension;
	}

	public static String[] getCommonExtensions() {

		List<String> res = new ArrayList<String>();
		List<String> common = Arrays.asList(commonExt);
		String[] exts = getExtensions();
		String temp;
		for (int i = 0; i < exts.length; i++) {
			temp = exts[i].toLowerCase();
			if (common.contains(temp)) {
				res.add(temp);
			}
		}
		return res.toArray(new String[0]);
	}

	public static String[] getNotCommonExtensions() {

		List<String> res = new ArrayList<String>();
		List<String> common = Arrays.asList(commonExt);
		List<String> rare = Arrays.asList(rareExt);
		String[] exts = getExtensions();
		String temp;
		for (int i = 0; i < exts.length; i++) {
			temp = exts[i].toLowerCase();
			// Anything in neither group lands here: "iff" is in rareExt and so is left out, while
			// "psd" is kept.
			if (!common.contains(temp) && !rare.contains(temp)) {
				res.add(temp);
			}
		}
		return res.toArray(new String[0]);
	}

	public static String[] getRareExtensions() {

		List<String> res = new ArrayList<String>();
		List<String> rare = Arrays.asList(rareExt);
		String[] exts = getExtensions();
		String temp;
		for (int i = 0; i < exts.length; i++) {
			temp = exts[i].toLowerCase();
			if (rare.contains(temp)) {
				res.add(temp);
			}
		}
		return res.toArray(new String[0]);
	}
}
