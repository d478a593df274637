/*
 * Totals the byte sizes of all files under each root folder, keyed by root path, using Qt
 * directory listing. run walks a snapshot of the root list on the calling thread, and addPath also
 * starts a low-priority thread for the new root. Each walk adds every file's length to its root's
 * total, then recurses into subfolders until the cancel flag is set.
 */
package com.lanvevex.commons.util;

import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QDirIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateSizeFoldersRunnable implements Runnable {

	private Map<String, Long> hmSize = Collections.synchronizedMap(new HashMap<String, Long>());
	private List<String> lpaths;
	private boolean isCanceled = false;

	public EstimateSizeFoldersRunnable(List<String> lpaths) {
		this.lpaths = lpaths;
	}

	public void addPath(final String path) {
		lpaths.add(path);
		Thread t = new Thread(new Runnable() {
			public void run() {
				walkFolder(path, path);
			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void removePath(String path) {
		hmSize.remove(path);
		lpaths.remove(path);
	}

	public void run() {
		// Iterating a copy keeps paths added or removed during the walk from disturbing this loop.
		List<String> lCopy = new ArrayList<String>();
		lCopy.addAll(lpaths);
		for (String path : lCopy) {
			walkFolder(path, path);
		}
	}

	// Recursively adds the sizes of all files below path to the total kept for rootPath
	private void walkFolder(String path, String rootPath) {
		if (path == null || path.length() == 0) {
			return;
		}

		if (isCanceled) {
			return;
		}

		QDir.Filters dirFilter = new QDir.Filters();
		dirFilter.set(QDir.Filter.Dirs);
		dirFilter.set(QDir.Filter.NoDotAndDotDot);
		QDir.Filters fileFilter = new QDir.Filters();
		fileFilter.set(QDir.Filter.Files);
		fileFilter.set(QDir.Filter.NoDotAndDotDot);

		QDir dir = new QDir(path);
		QDirIterator dit = new QDirIterator(path, fileFilter);
		while (dit.hasNext()) {
			String nextFile = dit.next();
			File file = new File(nextFile);
			long add = file.length();
			// Holding the lock across get and put keeps concurrent walks of one root from losing
			// additions.
			synchronized (hmSize) {
				if (hmSize.get(rootPath) != null) {
					add += hmSize.get(rootPath);
				}
				hmSize.put(rootPath, add);
			}
		}
		for (String subDir : dir.entryList(dirFilter)) {
			walkFolder(path + "/" + subDir, rootPath);
		}
	}

	public long getSize(String path) {
		Long size = hmSize.get(path);
		// A root with no files yet also reads as 0.
		if (size == null)
			return 0;
		return size;
	}

	public void cancel() {
		isCanceled = true;
	}

	public void setNotCanceled() {
		isCanceled = false;
	}
}
