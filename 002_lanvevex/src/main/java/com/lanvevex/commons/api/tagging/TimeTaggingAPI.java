/*
 * Writes and reads one XMP time value for lists of files through the inherited writeTag and
 * readTag, returning each file's value keyed by its path.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TimeTaggingAPI extends TaggingAPI {
	
	public static boolean  tag(final List<String> nameLst, String strDate){
		boolean blnReturn = true;
		// An empty list skips the write and still reports true.
		if (nameLst.size()>0){
				blnReturn = blnReturn&& writeTag(nameLst,XMP,TIME,strDate);

			}
			return blnReturn;
		
	}
	
	
	public static Map<String,String> readTag(final List<String> paths) {

		Map<String,String> data = new HashMap<String,String>();
		String str = readTag(paths,XMP,TIME);

		// With one path the result is keyed by the requested path; otherwise each parsed file
		// block is keyed by its own Contenta|||FileName value.
		if (paths.size() == 1) {
			String path = paths.get(0);
			String date = MetadataUtil.parseMetadataOneFile(str, XMP, path).getProperty(XMP + "|||" + TIME);
			data.put(path,date);
		} else {
			for (Properties props : MetadataUtil.parseMetadatasMany(str,XMP)) {
				String path = props.getProperty("Contenta|||FileName");
				
				data.put(path,props.getProperty(XMP + "|||" + TIME));
			}
		}
		return data;
	}
	
	public static boolean isTaggable(String src){
		String extension = FileUtil.getExtension(src);
		List<String> lst = Arrays.asList(TaggingAPI.extension_xmp);
		// Lowercasing the extension makes the match ignore case against extension_xmp entries.
		return lst.contains(extension.toLowerCase());
	}

		
}
