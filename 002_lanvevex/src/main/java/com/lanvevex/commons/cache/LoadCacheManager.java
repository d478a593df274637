/*
 * Keeps up to 10 decoded QImage objects in a synchronized, access-ordered map that evicts the
 * least recently used one once an 11th is added. put skips null images, empty images and images
 * that are too large.
 */
package com.lanvevex.commons.cache;

import com.trolltech.qt.gui.QImage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoadCacheManager{

	private static final int MAX_FILE_SIZE=30000000;
	public static final int MAX_ENTRIES_IMAGE = 10;

	private final Map<String, QImage> hmCacheImage = Collections.synchronizedMap(
			new LinkedHashMap<String, QImage>(MAX_ENTRIES_IMAGE, .75F, true) {
		private static final long serialVersionUID = 6655084746340567019L;
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > MAX_ENTRIES_IMAGE;
		}
	}
	);
	
	public QImage get(String key){
		return hmCacheImage.get(key);
	}
	
	public void put(String key, QImage img){
		if (img == null || img.isNull()){
			return;
		}
		// The size test estimates three bytes per pixel. A 4000x3000 image gives 36,000,000 and is
		// skipped; a 3000x2000 image gives 18,000,000 and is kept.
		if (img.width()*img.height()*3 > MAX_FILE_SIZE) return;
		hmCacheImage.put(key, img);
	}
	
}
