/*
 * Caches query results keyed by their SQL text and caches LazyPixmap images keyed by node. The two
 * query maps are static, so every instance shares them. The image map belongs to each instance.
 * All three are synchronized, access-ordered and evict the least recently used entry. Results are
 * cached only when small. refreshMetadata empties all three maps, whatever list is passed to it.
 */
package com.lanvevex.commons.cache;

import com.lanvevex.commons.imageloading.LazyPixmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryCacheManager{

	private static final int MAX_RES_CACHED = 10000;
	private static final int MAX_ENTRIES = 2500;
	public static final int MAX_ENTRIES_IMAGE = 2000;

	/**
	 * Static, so clearDataBase on any instance empties it for all instances; it holds at most 2500
	 * queries.
	 */
	private static final Map<String, List<String[]>> hmCacheSelect = Collections.synchronizedMap(
			new LinkedHashMap<String, List<String[]>>(MAX_ENTRIES, .75F, true) {
		private static final long serialVersionUID = -5531155091027124806L;
		protected boolean removeEldestEntry(Map.Entry<String, List<String[]>> eldest) {
			return size() > MAX_ENTRIES;
		}
	}
	);
	private static final Map<String, List<String>> hmCacheSelectOneColumn = 
		Collections.synchronizedMap(new LinkedHashMap<String, List<String>>(MAX_ENTRIES, .75F, true) {
		private static final long serialVersionUID = 4874131680976462044L;
		protected boolean removeEldestEntry(java.util.Map.Entry<String, List<String>> eldest) {
			return size() > MAX_ENTRIES;
		}
	});
	private final Map<String, LazyPixmap> hmCacheImage = Collections.synchronizedMap(
			new LinkedHashMap<String, LazyPixmap>(MAX_ENTRIES_IMAGE, .75F, true) {
		private static final long serialVersionUID = 6655084746340567019L;
		protected boolean removeEldestEntry(Map.Entry<String, LazyPixmap> eldest) {
			return size() > MAX_ENTRIES_IMAGE;
		}
		// An explicit remove disposes the pixmap once it is out of the map. It always returns
		// null, because the local is nulled after disposal.
		@Override
		public LazyPixmap remove(Object key) {
			LazyPixmap image = get(key);
			super.remove(key);
			if (image != null){
				image.disposeMe();
				image = null;
			}
			return image;
		}
	}
	);
	
	public void clearDataBase(){
		hmCacheSelect.clear();
		hmCacheSelectOneColumn.clear();
	}
	
	public List<String> getSelectOneColumn(String sql){
		return hmCacheSelectOneColumn.get(sql);
	}
	
	public List<String[]> getSelect(String sql){
		return hmCacheSelect.get(sql);
	}
	
	public void putSelectOneColumn(String sql, List<String> res){
		// The limit counts rows: 9,999 rows are cached, 10,000 are not.
		if (res.size() < MAX_RES_CACHED)
			hmCacheSelectOneColumn.put(sql, res);
	}
	
	public void putSelect(String sql, int nbFields, List<String[]> res){
		// The limit counts cells, rows times fields: 2000 rows of 5 fields is 10,000 and is not
		// cached, while 1999 rows give 9,995 and are cached.
		if (res.size()*nbFields < MAX_RES_CACHED)
			hmCacheSelect.put(sql, res);
	}

	public void clearImageCache() {
		hmCacheImage.clear();
	}

	public void resetImageCache(String iNode) {
		
	}

	public LazyPixmap getImageCache(String iNode) {
		return hmCacheImage.get(iNode);
	}

	public void putImageCache(String iNode, LazyPixmap img) {
		hmCacheImage.put(iNode, img);
	}

	public void refreshMetadata(List<String> imagesToRefresh) {
		hmCacheSelect.clear();
		hmCacheSelectOneColumn.clear();
		hmCacheImage.clear();
	}

	public void clearImageCache(String iNode) {
		// Stores a null value rather than removing the key, so getImageCache returns null as it
		// would for an absent key. The null entry still counts toward the 2000 limit, and the
		// replaced pixmap does not pass through the disposing remove.
		hmCacheImage.put(iNode, null);
	}

	public void clearImageCache(List<String> arrayList) {
		for(String iNode: arrayList){
			hmCacheImage.put(iNode, null);
		}
	}

}
