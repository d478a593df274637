/*
 * Accepts names ending in a dot and one of jpg, jpeg, bmp or png, ignoring case and the directory.
 * Null or empty names are rejected.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class QtImageFilter implements FilenameFilter {

	static final String[] extension = new String[] { "jpg", "jpeg", "bmp", "png" };
	
	public boolean accept(File dir, String name) {
		
		boolean res = false;
		
		if (name != null && name.length() != 0) {

			name = name.toLowerCase();
			
			for (int i = 0; i < extension.length; i++)
				if (name.endsWith("." + extension[i])) {

					res = true;
					break;
				}		
		}

		return res;
	}
	
	public static String[] getExtensions(){
		
		return extension;
	}
	
}
