/*
 * Caches raw file bytes in memory under a string key and can write a cached buffer back out to a
 * file. The map is synchronized and access-ordered, so it keeps at most 100 entries and drops the
 * least recently used one. put loads a whole file of up to 3,000,000 bytes into a heap buffer.
 * write rewinds a buffer and writes it to a path. I/O errors are printed and otherwise ignored.
 */
package com.lanvevex.commons.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConvertCacheManager{

	private static final int MAX_FILE_SIZE=3000000;
	public static final int MAX_ENTRIES_IMAGE = 100;

	/**
	 * The true flag orders entries by access, so get also refreshes an entry; removeEldestEntry
	 * drops the least recently used entry when the 101st is added.
	 */
	private final Map<String, ByteBuffer> hmCacheImage = Collections.synchronizedMap(
			new LinkedHashMap<String, ByteBuffer>(MAX_ENTRIES_IMAGE, .75F, true) {
		private static final long serialVersionUID = 6655084746340567019L;
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return size() > MAX_ENTRIES_IMAGE;
		}
	}
	);
	
	public ByteBuffer get(String key){
		return hmCacheImage.get(key);
	}
	
	public void put(String key, File file){
		int remaining=(int)file.length();
		// Larger files are not cached, and the caller gets no signal of this.
		if (remaining>MAX_FILE_SIZE) return; 
		try {
			FileInputStream fis = new FileInputStream(file);
			FileChannel fc=fis.getChannel();
			ByteBuffer bb=ByteBuffer.allocate(remaining);
			fc.read(bb);
			hmCacheImage.put(key, bb);
			fc.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(ByteBuffer bb, String outFile) {
        try {
        	FileOutputStream fos = new FileOutputStream(outFile);
			FileChannel fc=fos.getChannel();
			// The buffer's position is left wherever the read or an earlier write stopped;
			// rewinding sends the content from byte 0.
			bb.rewind();
			fc.write(bb);
			fc.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
