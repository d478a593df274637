/*
 * Accepts names that end in a dot plus one of a fixed set of ebook and document extensions, in any
 * letter case, and rejects null or empty names.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class EbookFilter implements FilenameFilter {

	private static final String[] ebook_extension = {"mobi", "epub", "chm", "cbz", "cbr", "djvu", "xps", "pdf", "ps", "txt", "doc", "docx"}; 
	
	public boolean accept(File dir, String name) {
		if(name == null || name.length()==0) {return false;}
		else {	
			name = name.toLowerCase();
			
			for (String extension: ebook_extension) {
				// Because of the dot prefix, "notes.txt" matches but "mytxt" does not.
				if (name.endsWith("."+extension)) {
					return true;
				}
			}

			return false;
		}
	}
	
	//Return the array containing all extensions
	public static String[] getExtensions() {
	return ebook_extension;
	}
}
