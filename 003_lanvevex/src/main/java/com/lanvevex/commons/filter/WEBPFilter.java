/*
 * Accepts file names ending in ".webp" in any letter case and rejects null or empty names.
 * getExtensions returns the single-entry array itself.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class WEBPFilter implements FilenameFilter {

	private static final String[] extension = { "webp" };

	public boolean accept(File dir, String name) {
		if (name == null || name.length() == 0) {
			return false;
		} else {
			name = name.toLowerCase();

			for (String ext : extension) {
				if (name.endsWith("." + ext)) {
					return true;
				}
			}

			return false;
		}

	}

	// Return the array containing all extensions
	public static String[] getExtensions() {
		return extension;
	}

}
