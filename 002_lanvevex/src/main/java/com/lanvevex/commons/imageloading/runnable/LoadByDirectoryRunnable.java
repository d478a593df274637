/*
 * Queues one LazyPixmap for each file in a directory with the receiver, numbered in the order the
 * QDirIterator returns them, then ends loading.
 */
package com.lanvevex.commons.imageloading.runnable;

import com.lanvevex.commons.imageloading.ImageLoaderReceiver;
import com.lanvevex.commons.imageloading.LazyPixmap;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QDirIterator;

public class LoadByDirectoryRunnable implements Runnable{

	private QDir directory;
	private ImageLoaderReceiver receiver;

	public LoadByDirectoryRunnable(ImageLoaderReceiver receiver, QDir directory){
		this.receiver=receiver;
		this.directory=directory;
	}

	@Override
	public void run(){
		if(directory!=null){
			int i=0;

			// Only plain files pass, without dot entries or subdirectories; with no Subdirectories
			// flag the iterator does not recurse.
			QDir.Filters filters =buildFilters();
			QDirIterator dirIterator = new QDirIterator(directory.absolutePath(), filters);

			while(dirIterator.hasNext()){
				String nextEntry = (String) dirIterator.next();
				LazyPixmap pix = new LazyPixmap(nextEntry,i);
				pix.setPriority(0);
				receiver.addPixmapToLoader(i, pix);
				i++;
			}
		}
		// Runs even for a null directory, so endLoading is never skipped.
		receiver.endLoading();
	}

	private QDir.Filters buildFilters(){
		QDir.Filters flts = new QDir.Filters();
		flts.set(QDir.Filter.NoDotAndDotDot);
		flts.set(QDir.Filter.Files);
		return flts;
	}

}
