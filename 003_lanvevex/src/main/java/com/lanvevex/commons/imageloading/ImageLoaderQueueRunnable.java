/*
 * Worker loop that takes LazyPixmaps from one blocking queue and loads their thumbnails at the
 * size held in CommonConfig, either directly or through the memory cache. It can be suspended,
 * resumed and stopped from other threads. On request, it re-sorts its queue so that pixmaps whose
 * rows are currently visible in the owning ImageLoader get priority.
 */
package com.lanvevex.commons.imageloading;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.cache.MemoryCacheManager;
import com.lanvevex.commons.datamodel.DataBaseAPI;
import com.trolltech.qt.sql.QSqlDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ImageLoaderQueueRunnable implements Runnable {
    ImageLoader parent;
    private LinkedBlockingQueue<LazyPixmap> queue;
    /**
     * Volatile, so a stop made from another thread is seen by the loop.
     */
    private volatile boolean bIsStopped = false;
    private boolean isSuspended = false;
    private String strTic;
    private boolean withDatabase;

    private QSqlDatabase db;
    private DataBaseAPI database = new DataBaseAPI();
    private MemoryCacheManager memorycache;
    private boolean isToReorganize;
    private boolean noCache = false;

    public ImageLoaderQueueRunnable(ImageLoader parent, LinkedBlockingQueue<LazyPixmap> queue,
            MemoryCacheManager memorycache, boolean withDatabase, boolean noCache) {
        this.parent = parent;
        this.queue = queue;
        this.memorycache = memorycache;
        this.withDatabase = withDatabase;
        this.noCache = noCache;
    }

    @Override
    public void run() {
        // With a database, each worker opens a connection under a unique name and releases it once
        // the loop ends.
        if (withDatabase) {
            strTic = database.generateUniqueId("ImageLoaderRunnable");
            db = database.initDatabase(strTic, false);
        }
        while (!bIsStopped) {
            try {
                // While suspended, the worker checks the flag every 100 ms instead of taking work.
                // Stop clears the flag so this wait ends.
                while (isSuspended) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            // Ready to take something in the queue for loading
            String strPath = null;
            try {
                // The timed poll lets the loop recheck the stop flag at least every 100 ms even
                // when the queue stays empty.
                LazyPixmap pixmap = queue.poll(100, TimeUnit.MILLISECONDS);
                if (pixmap != null) {
                    if (noCache) {
                        pixmap.loadThumbNail(CommonConfig.instance().getThumbW(), CommonConfig.instance().getThumbH());
                    } else {
                        // On a cache hit the cached thumbnail is copied into this pixmap. On a
                        // miss it is loaded and stored under its full path.
                        LazyPixmap cache = memorycache.getImageCache(pixmap.fullpath());
                        if (cache != null) {
                            pixmap.copy(cache);
                        } else {
                            pixmap.loadThumbNail(CommonConfig.instance().getThumbW(), CommonConfig.instance()
                                    .getThumbH());
                            memorycache.putImageCache(pixmap.fullpath(), pixmap);
                        }
                    }
                }
                // Lets check if something changed on the ImageLoader side and
                // reorganize the queue
                if (isToReorganize()) {
                    reorganizeQueue();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (withDatabase) {
            database.disposeDataBase(db);
            database.removeDatabase(strTic);
        }
    }

    private void reorganizeQueue() {
        // The flag is cleared first so that one request causes one re-sort.
        setToReorganize(false);
        // Give the currently visible rows priority in the queue
        List<Integer> lRows = parent.getRowsCurrentVisible();
        if (lRows == null || lRows.size() == 0)
            return;
        // Lets use the trick to sort the BlockingQueue with an array;
        if (queue.size() > 0) {
            // A blocking queue cannot be sorted in place, so its contents are copied and given
            // priority 1 for visible rows and 0 otherwise. The copy is sorted by the pixmaps' own
            // ordering, then the items are removed and offered again in that order.
            Object[] array = queue.toArray();
            for (Object pixmap : array) {
                if (lRows.contains(((LazyPixmap) pixmap).row()))
                    ((LazyPixmap) pixmap).setPriority(1);
                else
                    ((LazyPixmap) pixmap).setPriority(0);
            }
            Arrays.sort(array); // Sort the array
            queue.removeAll(Arrays.asList(array)); // Remove the sorted items, but reference is still held
            for (Object item : array)
                queue.offer((LazyPixmap) item);
        }

    }

    public synchronized void stop() {
        // Stopping drops all waiting pixmaps and empties the whole shared memory cache. It then
        // lifts any suspension so the loop can see the stop flag and end.
        queue.clear();
        memorycache.clearImageCache();
        isSuspended = false;
        bIsStopped = true;
    }

    public synchronized void suspend() {
        isSuspended = true;
    }

    public synchronized void resume() {
        isSuspended = false;
    }

    /**
     * Checked after each poll. Nothing in this class sets it to true; it is set from outside
     * through setToReorganize.
     */
    public boolean isToReorganize() {
        return isToReorganize;
    }

    public void setToReorganize(boolean isToReorganize) {
        this.isToReorganize = isToReorganize;
    }

}
