package com.lanvevex.commons.imageloading;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.cache.MemoryCacheManager;
import com.lanvevex.commons.collection.Bookmark;
import com.lanvevex.commons.collection.Group;
import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.lanvevex.commons.imageloading.runnable.LoadByBookmarksRunnable;
import com.lanvevex.commons.imageloading.runnable.LoadByDirectoryRunnable;
import com.lanvevex.commons.imageloading.runnable.LoadByFilenamesRunnable;
import com.lanvevex.commons.imageloading.runnable.LoadByGroupsRunnable;
import com.lanvevex.commons.observer.Observer;
import com.lanvevex.commons.observer.Subject;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.QThread;
import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QSignalMapper;
import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p>
 * Manages all the Runnable loading pixmaps in threads. Centralizes in the
 * memorycache all pixmaps loaded. Notifies the observers when the loading is done.
 * </p>
 * <p>
 * How to use it :
 * </p>
 * <ul style="list-style-type: square; padding-left: 25px;">
 * <li>Either call 'loadByDirectory', with a QDir. This method starts by
 * clearing the queues.</li>
 * <li>Or call 'addItems' to add items to the queues, with an absolute path list.</li>
 * <li>The models set by 'setModels' are told through the mapper which row
 * has been loaded.</li>
 * <li>All the ImageLoader objects share the memorycache of the config object
 * through the config singleton object.</li>
 * </ul>
 */
public class ImageLoader extends QObject implements Subject,
		ImageLoaderReceiver {

	/** The instances of all the Observer for this object */
	private List<Observer> observers = new Vector<Observer>();

	/**
	 * The mapper links a model to an image.
	 */
	private final QSignalMapper mapper = new QSignalMapper();

	/** The queues of LazyPixmap to load, one per thread. */
	private ArrayList<LinkedBlockingQueue<LazyPixmap>> loadQueue;
	
	private QThread[] thread;
	
	/** All the runnable for the threads*/
	private ImageLoaderQueueRunnable[] runnable;
	
	private List<Integer> lRowsCurrentVisible;
	
	private MemoryCacheManager memorycache;
	
	private final int nbProcessor;

	List<ImageLoaderModel> models;
	
	private MultiScaleGrouping grouping;
	
	private ImageLoaderData data = new ImageLoaderData();
	
	private boolean isForTesting = false;
	
	public ImageLoader() {
		super();
		
		CommonConfig.instance();
		nbProcessor = CommonConfig.NB_PROCESSORS;
		
		memorycache = CommonConfig.instance().getMemoryCache();
		loadQueue = new ArrayList<LinkedBlockingQueue<LazyPixmap>>();
		thread = new QThread[nbProcessor];
		runnable = new ImageLoaderQueueRunnable[nbProcessor];
		
		for (int i=0; i< nbProcessor; ++i) {
			loadQueue.add(new LinkedBlockingQueue<LazyPixmap>());
			runnable[i] = new ImageLoaderQueueRunnable(this, loadQueue.get(i), memorycache, false);
			thread[i] = new QThread(runnable[i]);
			thread[i].setPriority(2);
			thread[i].start();
		}
	}
	
	public ImageLoader(boolean isForTesting) {
		this();
		this.isForTesting = isForTesting;
	}

	/**
	 * Add a list a model, the mapping is created here.
	 * @param models
	 */
	public void setModels(List<ImageLoaderModel> models) {
		this.models = models;
		for (ImageLoaderModel model : models) {
			mapper.mappedInteger.connect(model, "updateRow(int)");
		}
	}


	/**
	 * Loads all the items for a directory : a Runnable is created, and all the
	 * pixmaps are added.
	 * @param directory
	 */
	public void loadByDirectory(QDir directory) {
		grouping = null;
		load(new LoadByDirectoryRunnable(this, directory));
	}
	
	public void loadByFilenames(List<String> filenames) {
		grouping = null;
		load(new LoadByFilenamesRunnable(this, filenames));
	}
	
	/**
	 * Loads the items of a list of groups.
	 */
	public void loadByGroups(List<Group> groups) {
		load(new LoadByGroupsRunnable(this, groups));
	}

	public void loadByBookmarks(List<Bookmark> l) {
		load(new LoadByBookmarksRunnable(this, l));
	}
	
	public void loadBySummary(MultiScaleGrouping grouping) {
		Util.tic();
		this.grouping = grouping;
		Util.toc(" IndexingAPI.loadMultiScaleGrouping");
		changeGroupList();
	}

	public List<Group> getGroups() {
		int intScale = CommonConfig.instance().getScale();
		long intBeginning = CommonConfig.instance().getBeginning();
		long intEnd = CommonConfig.instance().getEnd();
		return grouping.getGroupAtScale(intScale, intBeginning, intEnd);		
	}
	
	/**
	 * Loads a runnable.
	 */
	private void load(Runnable runnable) {
		resetQueue();
		resetModels();
		data.init();
		
		for (int i=0; i< nbProcessor; ++i) {
			this.runnable[i].suspend();
		}

		new Thread(runnable).start();
	}
	
	/**
	 * Empty all the queues.
	 */
	public synchronized void resetQueue() {
		for (int i=0; i<nbProcessor; ++i) {
			loadQueue.get(i).clear();
		}
	}
	
	/** Reset all the models */
	private void resetModels() {
		for (ImageLoaderModel model : models) {
			model.resetIt();
		}
	}

	
	/**
	 * Adds the items at the end of the data.
	 * @param fullpaths the absolute paths to load.
	 */
	public void addItems(final List<String> fullpaths) {
		if ( (fullpaths == null) || (fullpaths.size() == 0) ) {
			return;
		}
		for (String path : fullpaths) {
			int row = data.size();
			addPixmapToLoader( row, new LazyPixmap( path, row ));
		}
		if (!isForTesting) {
			endLoading();
		}
	}

	/**
	 * Remove all the items in the data for the desired fullpaths
	 * @param fullpaths
	 */
	public void removeItems(final List<String> fullpaths) {
		if ( (fullpaths == null) || (fullpaths.size() == 0) ) {
			return;
		}
		
		for (String fullpath : fullpaths) {
			for (int i=0; i<data.size(); ++i) {
				if (fullpath.equals(data.fullpath(i))) {
					removeRow(i);
					break;
				}
			}
		}
		
		if (isForTesting) {
			endLoading();
		}
	}

	/**
	 * Remove the data at a row.
	 * @param row
	 */
	private void removeRow(final int row) {
		if (isForTesting) {
			System.out.println("removeRow " + row);
		}
		data.remove(row);
		QCoreApplication.invokeLater( new Runnable() { public void run() {
			for (ImageLoaderModel model : models) {
				if (model.removeRow(row)) {
					System.out.println("Did not remove the row for the mode " + row);
				}
			}
		} } );
	}

	/**
	 * Replaces a list of files in the imageloader.
	 * Creates and add a LazyLoaded item to the loader, then update data and inform the model.
	 * @param fullpaths the list of the full paths to replace
	 * @param fullPathsNewFilenames the new full paths
	 */
	public void replaceItems(List<String> fullpaths, List<String> fullPathsNewFilenames) {
		if ( (fullpaths == null) || (fullpaths.size() == 0) ||
				(fullPathsNewFilenames == null) || (fullPathsNewFilenames.size() != fullpaths.size() ) ) {
			return;
		}
		
		for (int i=0; i<fullpaths.size(); ++i) {
			String fullpath = fullpaths.get(i);
			for (int row=0; row<data.size(); ++row) {
				if (fullpath.equals(data.fullpath(row))) {
					removeRow(row);
					LazyPixmap pixmap = new LazyPixmap( fullPathsNewFilenames.get(i), row );
					data.insert(row, pixmap);
					addPixmapToQueue(row, pixmap);
				}
			}
		}
	}
	
	/** Reset the memory cache by reloading all the full paths. */
	public void resetCache() {
		List<String> fullpaths = new ArrayList<String>();
		for (int i=0; i<data.size(); ++i) {
			fullpaths.add(data.fullpath(i));
		}
		
		removeItems(fullpaths);
		memorycache.clearImageCache();
		addItems(fullpaths);
	}
	
	/**
	 * Resets the cached image of a full path.
	 */
	public void resetCache(String fullpath) {
		memorycache.resetImageCache(fullpath);
	}
	
	/**
	 * Set a list to know which items are actually visible.
	 * @param lRowsCurrentVisible
	 */
	public void setCurrentVisible(List<Integer> lRowsCurrentVisible) {
		this.lRowsCurrentVisible = lRowsCurrentVisible;
	}

	/**
	 * @return true while a queue still holds pixmaps to load.
	 */
	public boolean isLoading() {
		for (int i=0; i<nbProcessor; ++i) {
			if (loadQueue.get(i).size() > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	
	public List<Integer> getRowsCurrentVisible() {
		return lRowsCurrentVisible;
	}

	public void stop() {
		for (int i=0; i<nbProcessor; ++i) {
			runnable[i].stop();
		}		
	}
	
	// -------------------------------------------------------------------------
	// Observer pattern
	
	/**
	 * Calls the method update of all the observers
	 */
	private void notifyObservers() {
		for (Observer observer : observers) {
			observer.update(this);
		}	
	}	
	
	/** necessary implementation for a Subject */
	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	/** necessary implementation for a Subject */
	public void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	/** Clears the cached image of a full path and loads it again */
	public void reload(String fullpath) {
		memorycache.clearImageCache(fullpath);
		List<String> l = new ArrayList<String>();
		l.add(fullpath);
		replaceItems(l, l);
	}

	// -------------------------------------------------------------------------
	// Implementation of the ImageLoaderReceiver pattern
	
	/**
	 * The loading of the fullpaths is done: resets the models, notifies the
	 * observers and resumes the suspended loading threads.
	 */
	public void endLoading() {
	    QCoreApplication.invokeLater(new Runnable() { public void run() {
	        resetModels();
	        notifyObservers();
	        
	        for (int i=0; i< nbProcessor; ++i) {
	            runnable[i].resume();
	        }
	        if (isForTesting) {
	            QApplication.exit();
	        }
	    } } );
	}
	
	/**
	 * Adds a LazyPixmap to the data and to a loading queue.
	 */
	public void addPixmapToLoader(int row, LazyPixmap pixmap) {
		data.add(pixmap);
		addPixmapToQueue(row, pixmap);
	}
	
	/**
	 * Connect the signal to the mapper so that the pixmap can
	 * tell that it is loaded.
	 * The pixmap is added to the thread here.
	 * @param lazypixmap
	 */
	private void addPixmapToQueue(int row, final LazyPixmap lazypixmap) {
		// Feedback to the mapper saying that image is ready
		lazypixmap.getSignalLoaded().connect(mapper, "map()");
		int queueIndex = row % nbProcessor;
		lazypixmap.moveToThread(thread[queueIndex]);
		loadQueue.get(queueIndex).offer(lazypixmap);
	    
		final int rowF = row;
	    QCoreApplication.invokeLater( new Runnable() { public void run() {
	        mapper.setMapping(lazypixmap, rowF);
		} } );
	}


	/**
	 * @return the data
	 */
	public ImageLoaderData getData() {
		return data;
	}

	public void changeGroupList() {
		List<Group> l = null;
		if (grouping != null) {
			int intScale = CommonConfig.instance().getScale();
			long intBeginning = CommonConfig.instance().getBeginning();
			long intEnd = CommonConfig.instance().getEnd();
			Util.tic();
			l = grouping.getGroupAtScale(intScale, intBeginning, intEnd);
			Util.toc(" MultiScaleGrouping.getGroupAtScale");
		}
		Util.tic();
		loadByGroups(l);
		Util.toc(" ImageLoader.loadByGroups");
	}
	
	public void setBeginningEnd(int beginning, int end) {
		List<Group> l = null;
		if (grouping != null) {
			int intScale = CommonConfig.instance().getScale();
			Util.tic();
			l = grouping.getGroupAtScale(intScale, beginning, end);
			Util.toc(" MultiScaleGrouping.getGroupAtScale with begin and end");
		}
		Util.tic();
		loadByGroups(l);
		Util.toc(" ImageLoader.loadByGroups");
	}


}
