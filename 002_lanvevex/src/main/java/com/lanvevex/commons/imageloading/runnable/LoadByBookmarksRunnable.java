/*
 * Turns a list of bookmarks into LazyPixmaps and queues each with the receiver, then tells the
 * receiver loading is finished.
 */
package com.lanvevex.commons.imageloading.runnable;

import com.lanvevex.commons.collection.Bookmark;
import com.lanvevex.commons.imageloading.ImageLoaderReceiver;
import com.lanvevex.commons.imageloading.LazyPixmap;

import java.util.List;

public class LoadByBookmarksRunnable implements Runnable{

	private List<Bookmark> bookmarks;
	private ImageLoaderReceiver receiver;

	public LoadByBookmarksRunnable(ImageLoaderReceiver receiver, List<Bookmark> bookmarks){
		this.receiver=receiver;
		this.bookmarks=bookmarks;
	}

	@Override
	public void run(){
		if(bookmarks!=null){
			int length = bookmarks.size();
			for (int i = 0; i < length; i++) {
				// The same index i is given to the pixmap and to addPixmapToLoader, so bookmark i
				// fills slot i.
				LazyPixmap pix = new LazyPixmap(bookmarks.get(i),i);
				receiver.addPixmapToLoader(i, pix);
			}					
		}
		receiver.endLoading();
	}
}
