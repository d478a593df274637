/*
 * Queues one LazyPixmap per file name with the receiver, using each name's list position as its
 * index, then ends loading.
 */
package com.lanvevex.commons.imageloading.runnable;

import com.lanvevex.commons.imageloading.ImageLoaderReceiver;
import com.lanvevex.commons.imageloading.LazyPixmap;

import java.util.List;

public class LoadByFilenamesRunnable implements Runnable{

	private ImageLoaderReceiver receiver;
	private List<String> res;
	
	public LoadByFilenamesRunnable(ImageLoaderReceiver receiver, List<String> res){
		this.receiver=receiver;
		this.res=res;
	}
	
	@Override
	public void run(){
		if(res!=null){
			int length = res.size();
			for (int i = 0; i < length; i++) {
				String fileName = res.get(i);
				LazyPixmap pix = new LazyPixmap(fileName,i);
				receiver.addPixmapToLoader(i, pix);
			}
		}
		// Called even when the list is null or empty, so the receiver always learns loading is
		// done.
		receiver.endLoading();
	}
}
