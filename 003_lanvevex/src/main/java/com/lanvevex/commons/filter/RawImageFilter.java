/*
 * Accepts file names whose lowercased form ends in a dot followed by one of the listed camera raw
 * extensions, and rejects null or empty names.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class RawImageFilter implements FilenameFilter {
	
	private static final String[] raw_extension = {"mrw", "crw", "cr2", "orf", "dcr", "arw", "dng", "3fr", "erf",
	    "kdc", "sr2", "raf", "x3f", "nef", "pef", "raw", "drf", "mef", "mos", "ptx", "srf",
		"thm", "nrw", "rw2", "rwl", "srw"
	}; 
	
	public boolean accept(File dir, String name) {
		if(name == null || name.length() == 0) {
			return false;
		} else {	
			name = name.toLowerCase();
			
			for (String ext: raw_extension) {
				// The comparison uses the lowercased name, so "IMG.CR2" matches the entry cr2.
				if (name.endsWith("." + ext)) {
					return true;
				}
			}

			return false;
		}
	}
	
	//Return the array containing all extensions
	public static String[] getExtensions() {
		return raw_extension;
	}
}
