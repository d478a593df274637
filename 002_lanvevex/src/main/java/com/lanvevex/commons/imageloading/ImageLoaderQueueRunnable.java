package com.lanvevex.commons.imageloading;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.cache.MemoryCacheManager;
import com.lanvevex.commons.datamodel.DataBaseAPI;
import com.trolltech.qt.sql.QSqlDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Runnable to load images according to the priorities on the queue.
 * The LazyPixmaps are waiting in a queue. A pixmap found in the memory cache
 * is copied, otherwise its thumbnail is loaded and added to the memory cache.
 * 
 */
public class ImageLoaderQueueRunnable implements Runnable {

    /** Connexion to the database for this thread*/
    private DataBaseAPI database = new DataBaseAPI();
    
    /** The database opened by this thread */
    private QSqlDatabase db;
    
    /** The identifier of the db */
    private String strTic;

    /**
     * Pixmaps waiting to be loaded, taken one at a time by run() and reordered by
     * reorganizeQueue().
     */
    private LinkedBlockingQueue<LazyPixmap> queue;
    
    /** The place to cache the images */
    private MemoryCacheManager memorycache;

    /** Link to know what are the rows */
    ImageLoader parent;

    /** if false the thread lives, used to kill the thread */
    private volatile boolean bIsStopped = false;
    
    /** if true, do not load pictures */
    private boolean isSuspended = false;

    /** If true, a database connection is opened in the run. */
    private boolean withDatabase;
    
    private boolean isToReorganize;
    
    public ImageLoaderQueueRunnable(ImageLoader parent, LinkedBlockingQueue<LazyPixmap> loadQueue,
    										MemoryCacheManager memorycache, boolean withDatabase) {
        this.parent = parent;
        this.queue = loadQueue;
        this.memorycache = memorycache;
        this.withDatabase = withDatabase;
    }

    public void run() {

    	// The connection is opened in the thread running this loop and disposed only after the
    	// loop ends.
    	if (withDatabase) {
        // Initialize the database
	        strTic = DataBaseAPI.generateUniqueId("ImageLoaderRunnable");
	        db = DataBaseAPI.initDatabase( strTic, false);
    	}
    	
        // bIsStopped is volatile so that a stop() called from another thread ends this loop.
        while (!bIsStopped ) {

        	// While suspended, the flag is checked every 100 ms; stop() clears it so a suspended
        	// thread can still exit.
        	try {
        		while (isSuspended) Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

            LazyPixmap lpxm = null;
            try {
            	// The timed poll lets the loop recheck the stop and suspend flags at least every
            	// 100 ms, even with an empty queue.
            	lpxm = queue.poll(100, TimeUnit.MILLISECONDS);
            	
				if (lpxm != null) {
					
	            	// The cache is keyed by fullpath: a hit is copied instead of being loaded
	            	// again.
	            	LazyPixmap pixmap = memorycache.getImageCache(lpxm.fullpath());
	            	
	        		if (pixmap != null) {
	        			lpxm.copy(pixmap);
	        		} else {
		                lpxm.loadThumbNail( CommonConfig.instance().getThumbW(), CommonConfig.instance().getThumbH());
		                // The loaded pixmap is cached so later requests for the same path are
		                // served from memory.
		                memorycache.putImageCache(lpxm.fullpath(), lpxm);
	        		}
	            }

				// Reorganize the queue so that the lines visible are first in the thread
				if (isToReorganize()) {
					reorganizeQueue();
				}
					
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        if (withDatabase) {
	        // Destroy the database.
	        DataBaseAPI.disposeDataBase( db );
	        DataBaseAPI.removeDatabase(strTic);
        }
    }

    /**
     * Resort the queue so that the LazyPixmaps on the lines visible
     * are loaded first.
     */
	private void reorganizeQueue() {
        // The flag is cleared before the work, so a request made during this pass causes another
        // pass.
        setToReorganize(false);
		List<Integer> lRowsCurrentVisible = parent.getRowsCurrentVisible();
		// Without visible rows, the queue keeps its current order.
		if (lRowsCurrentVisible == null || lRowsCurrentVisible.size() == 0) return;
		if (queue.size() > 0) {
			Object[] o = queue.toArray();
			for (Object lpxm : o) {
				if (lRowsCurrentVisible.contains( ((LazyPixmap) lpxm).row())) {
					((LazyPixmap) lpxm).setPriority(1);
				} else {
					((LazyPixmap) lpxm).setPriority(0);
				}
			}
			
			// Arrays.sort on Object[] uses LazyPixmap's own ordering, so the effect of priority 1
			// versus 0 depends on its compareTo.
			Arrays.sort(o);
			// Everything is removed and offered back in sorted order, so the queue keeps its
			// elements but changes its order.
			queue.removeAll(Arrays.asList(o));
			for (Object lpxm : o) {
				queue.offer((LazyPixmap) lpxm);
			}
		}
		
	}

    /**
     * Stop this thread.
     */
    public synchronized void stop() {
    	queue.clear();
    	memorycache.clearImageCache();
    	// The suspension is cleared so the sleep loop returns and run() can see bIsStopped.
    	isSuspended = false;
        bIsStopped = true;
    }

    /**
     * Do not load any more if suspended.
     */
    public synchronized void suspend() {
    	isSuspended = true;
    }

    public synchronized void resume() {
        isSuspended = false;
    }

	public boolean isToReorganize() {
		return isToReorganize;
	}

	public void setToReorganize(boolean isToReorganize) {
		this.isToReorganize = isToReorganize;
	}

}
