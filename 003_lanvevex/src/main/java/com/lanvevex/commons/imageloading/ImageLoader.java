/*
 * Feeds thumbnail loading for a list of image paths to a fixed pool of worker threads, and keeps
 * the shared row data and the registered Qt models in step. A load call clears rows, queues and
 * models, suspends the workers and runs a loader on a new Java thread. The workers resume when
 * endLoading runs on the Qt event loop. Each added path becomes a LazyPixmap that is appended to
 * the row data and offered to one worker queue chosen by its row. Its loaded signal goes through a
 * signal mapper, which sends the row number to every model's updateRow(int). Rows can also be
 * removed, replaced, reloaded or moved up and down.
 */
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
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QSignalMapper;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QItemSelectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * ImageLoader is utility class that enables to decouple the user interface and
 * the treatment on the images that must be shown in UI. This is done by the
 * models that enables to share data between the two.
 * 
 * This class has several function: one can load, reload, remove and manage
 * image Pixmap using this class.
 */
public class ImageLoader extends QObject implements Subject, ImageLoaderReceiver {
    /**
     * Constructor
     * 
     */
    public ImageLoader() {
        // Each worker gets its own queue, runnable and thread, and all three are indexed alike.
        // The runnables are built without database access and with noCache set, so they load
        // thumbnails directly and skip the memory cache lookup. The threads start at once and poll
        // their empty queues.
        CommonConfig.instance();
        nbProcessor = CommonConfig.NB_PROCESSORS;
        memorycache = CommonConfig.instance().getMemoryCache();

        loadQueue = new ArrayList<LinkedBlockingQueue<LazyPixmap>>();
        thread = new QThread[nbProcessor];
        runnable = new ImageLoaderQueueRunnable[nbProcessor];

        for (int i = 0; i < nbProcessor; i++) {
            loadQueue.add(new LinkedBlockingQueue<LazyPixmap>());

            runnable[i] = new ImageLoaderQueueRunnable(this, loadQueue.get(i), memorycache, false, true);
            thread[i] = new QThread(runnable[i]);
            thread[i].setPriority(2);
            thread[i].start();
        }
    }

    /**
     * Constructor for testing: if true, the application exits once loading
     * has ended.
     * 
     * @param isForTesting
     */
    public ImageLoader(boolean isForTesting) {
        // Test mode makes endLoading quit the Qt application and makes removeRow print each row it
        // removes.
        this();
        this.isForTesting = isForTesting;
    }

    /**
     * Set the models that will be supplied with the data. One must register
     * each model that will contain the data supplied by the imageloader.
     * 
     * @param models
     */
    public void setModels(List<ImageLoaderModel> models) {
        // This must run before any load or clear, since resetModels, removeRow and endLoading
        // iterate this list. Every model receives each row number the mapper emits.
        this.models = models;
        for (ImageLoaderModel model : models) {
            mapper.mappedInteger.connect(model, "updateRow(int)");
        }
    }

    public void loadByDirectory(QDir directory) {
        // Dropping the grouping means a later changeGroupList or setBeginningEnd loads a null
        // group list instead of groups from an old summary.
        grouping = null;
        load(new LoadByDirectoryRunnable(this, directory));
    }

    public void loadByFilenames(List<String> filenames) {
        grouping = null;
        load(new LoadByFilenamesRunnable(this, filenames));
    }

    public void loadByGroups(List<Group> groups) {
        load(new LoadByGroupsRunnable(this, groups));
    }

    public void loadByBookmarks(List<Bookmark> bookmarks) {
        load(new LoadByBookmarksRunnable(this, bookmarks));
    }

    public void loadBySummary(MultiScaleGrouping grouping) {
        // GROUPS Loading
        Util.tic();
        // Stores the grouping and immediately loads the groups for the scale and time range
        // currently held in CommonConfig.
        this.grouping = grouping;
        Util.toc(" IndexingAPI.loadMultiScaleGrouping");
        changeGroupList();
    }

    public List<Group> getGroups() {
        // This needs loadBySummary to have set a grouping first. The scale and range are read from
        // CommonConfig on each call.
        int scale = CommonConfig.instance().getScale();
        long beginning = CommonConfig.instance().getBeginning();
        long end = CommonConfig.instance().getEnd();
        return grouping.getGroupAtScale(scale, beginning, end);
    }

    private void load(Runnable loader) {
        // Clearing first keeps stale queued pixmaps from being loaded. Suspending the workers
        // stops them taking anything until endLoading resumes them, and the loader itself runs off
        // the Qt thread.
        clearAll();
        for (int i = 0; i < nbProcessor; i++)
            runnable[i].suspend();

        new Thread(loader).start();
    }

    public void clearAll() {
        resetQueue();
        resetModels();
        data.init();
    }

    public synchronized void resetQueue() {
        for (int i = 0; i < nbProcessor; i++)
            loadQueue.get(i).clear();
    }

    private void resetModels() {
        for (ImageLoaderModel model : models) {
            model.resetIt();
        }
    }

    /**
     * Add items to the imageLoader given a list of paths.
     * 
     * @param paths
     */
    public void addItems(List<String> paths) {
        if (paths == null || paths.size() == 0)
            return;

        for (String path : paths) {
            // The row is the data size before the add, so paths get consecutive rows after the
            // existing ones. For example, with 5 rows the next three paths get rows 5, 6 and 7.
            int row = data.size();
            addPixmapToLoader(row, new LazyPixmap(path, row));
        }
        // Outside test mode this schedules the model reset, observer notification and worker
        // resume on the Qt event loop.
        if (!isForTesting)
            endLoading();
    }

    public void removeItems(List<String> paths) {
        if (paths == null || paths.size() == 0)
            return;
        for (String path : paths) {
            // Only the first row with a matching path is removed for each given path.
            for (int i = 0; i < data.size(); i++) {
                if (path.equals(data.fullpath(i))) {
                    // Lets remove everything that is at i
                    removeRow(i);
                    break;
                }
            }
        }
        if (isForTesting)
            endLoading();
    }

    public void removeRow(final int row) {
        if (isForTesting)
            System.out.println("removeRow " + row);
        // The row data shrinks at once on the calling thread, while the models drop the row later
        // on the Qt event loop.
        data.remove(row);
        QCoreApplication.invokeLater(new Runnable() {
            public void run() {
                for (ImageLoaderModel model : models) {
                    if (model.removeRow(row))
                        System.out.println("Did not remove the row for the mode " + row);
                }
            }
        });
    }

    public void replaceItems(List<String> oldPaths, List<String> newPaths) {
        // First test the input
        if (oldPaths == null || oldPaths.size() == 0)
            return;
        if (newPaths == null || newPaths.size() != oldPaths.size())
            return;

        for (int i = 0; i < oldPaths.size(); i++) {

            String oldpath = oldPaths.get(i);
            // Every matching row is replaced, not only the first. Removing and then inserting at
            // the same index leaves the data size unchanged, so the scan continues over valid
            // indexes. The new pixmap is queued with the same row.
            for (int row = 0; row < data.size(); row++) {
                if (oldpath.equals(data.fullpath(row))) {
                    // Found a match lets remove the row
                    removeRow(row);
                    LazyPixmap pixmap = new LazyPixmap(newPaths.get(i), row);
                    data.insert(row, pixmap);
                    addPixmapToQueue(row, pixmap);
                }
            }
        }
    }

    public void resetCache() {
        // Removing all rows, clearing the cache and re-adding the same paths reloads every
        // thumbnail. The re-added rows are numbered from the data size left after the removal.
        List<String> paths = new ArrayList<String>();
        for (int row = 0; row < data.size(); row++) {
            paths.add(data.fullpath(row));
        }
        removeItems(paths);
        memorycache.clearImageCache();
        addItems(paths);
    }

    public void resetCache(String path) {
        memorycache.resetImageCache(path);
    }

    public void setCurrentVisible(List<Integer> lRowsCurrentVisible) {
        this.lRowsCurrentVisible = lRowsCurrentVisible;
    }

    public boolean isLoading() {
        // Only waiting items are counted. A pixmap that a worker has already polled and is still
        // loading is not seen, so this can return false just before the last load finishes.
        for (int i = 0; i < nbProcessor; i++) {
            if (loadQueue.get(i).size() > 0)
                return true;
        }
        return false;
    }

    public List<Integer> getRowsCurrentVisible() {
        return lRowsCurrentVisible;
    }

    public void stop() {
        for (int i = 0; i < nbProcessor; i++)
            runnable[i].stop();

    }

    private void notifyObservers() {
        for (Observer observer : observers) {
            observer.update(this);
        }
    }

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void reload(String path) {
        // Passing the same list as both old and new paths makes replaceItems swap each matching
        // row for a fresh LazyPixmap of the same file, once its cache entry is cleared.
        memorycache.clearImageCache(path);
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        replaceItems(paths, paths);
    }

    @Override
    public void endLoading() {
        // This runs later on the Qt event loop. Resetting the models makes views re-read the row
        // data. After load has suspended the workers, they resume only here, so queued pixmaps
        // wait until endLoading runs.
        QCoreApplication.invokeLater(new Runnable() {
            public void run() {
                resetModels();
                notifyObservers();
                for (int i = 0; i < nbProcessor; i++)
                    runnable[i].resume();
                if (isForTesting)
                    QApplication.exit();
            }
        });
    }

    @Override
    public void addPixmapToLoader(int row, LazyPixmap pixmap) {
        data.add(pixmap);
        addPixmapToQueue(row, pixmap);
    }

    private void addPixmapToQueue(final int j, final LazyPixmap pixmap) {
        // Ties the pixmap's loaded signal to the mapper, so it is re-emitted as the row number to
        // every model.
        pixmap.getSignalLoaded().connect(mapper, "map()");
        // Rows are spread round-robin over the workers: with 4 workers, row 6 goes to queue 2 and
        // row 7 to queue 3.
        int i = j % nbProcessor;
        // Moving the pixmap to that worker's thread gives it the thread affinity of the worker
        // that loads it.
        pixmap.moveToThread(thread[i]);
        loadQueue.get(i).offer(pixmap);
        // The pixmap-to-row mapping is registered on the Qt event loop rather than on the calling
        // thread.
        QCoreApplication.invokeLater(new Runnable() {
            public void run() {
                mapper.setMapping(pixmap, j);
            }
        });
    }

    public ImageLoaderData getData() {
        return data;
    }

    public void changeGroupList() {
        List<Group> lGroup = null;
        // Without a grouping, a null list is handed to loadByGroups.
        if (grouping != null) {
            int scale = CommonConfig.instance().getScale();
            long beginning = CommonConfig.instance().getBeginning();
            long end = CommonConfig.instance().getEnd();

            Util.tic();
            lGroup = grouping.getGroupAtScale(scale, beginning, end);
            Util.toc(" MultiScaleGrouping.getGroupAtScale");
        }
        Util.tic();
        loadByGroups(lGroup);
        Util.toc(" ImageLoader.loadByGroups");
    }

    public void setBeginningEnd(int beginning, int end) {
        List<Group> lGroup = null;
        if (grouping != null) {
            int scale = CommonConfig.instance().getScale();
            Util.tic();
            // Unlike changeGroupList, the range comes from the arguments while the scale still
            // comes from CommonConfig. The range is not stored back.
            lGroup = grouping.getGroupAtScale(scale, beginning, end);
            Util.toc(" MultiScaleGrouping.getGroupAtScale with begin and end");
        }
        Util.tic();
        loadByGroups(lGroup);
        Util.toc(" ImageLoader.loadByGroups");

    }

    public List<String> fullpaths() {
        return data.fullpaths();
    }

    public List<QModelIndex> moveDown(QAbstractItemModel model, QItemSelectionModel selectionModel) {
        List<QModelIndex> lIndexesDone = new ArrayList<QModelIndex>();
        if (selectionModel.selection().indexes() == null)
            return lIndexesDone;
        if (data.size() == 0)
            return lIndexesDone;

        List<QModelIndex> lTmp = new ArrayList<QModelIndex>();
        lTmp.addAll(selectionModel.selectedIndexes());
        if (lTmp == null || lTmp.size() == 0)
            return lIndexesDone;

        // Rows are moved from the bottom up so that one move does not disturb the next. With rows
        // 2 and 3 selected, row 3 moves to 4 first and then row 2 moves to 3, so the two stay
        // together.
        Collections.sort(lTmp, new Comparator<QModelIndex>() {
            public int compare(QModelIndex a, QModelIndex b) {
                return b.row() - a.row();
            }
        });
        for (QModelIndex index : lTmp) {
            int nRowSrc = index.row();
            int nRowDst = nRowSrc + 1;
            // The last row cannot move down and is left out of the result. Only the row data
            // changes here; the returned indexes at the new rows are for the caller to update the
            // selection and views.
            if (nRowDst < data.size()) {
                // Performing Action on data
                LazyPixmap pixmap = data.pixmap(nRowSrc);
                data.remove(nRowSrc);
                data.insert(nRowDst, pixmap);
                lIndexesDone.add(model.index(nRowDst, 0));
            }
        }
        return lIndexesDone;
    }

    public List<QModelIndex> moveUp(QAbstractItemModel model, QItemSelectionModel selectionModel) {
        List<QModelIndex> lIndexesDone = new ArrayList<QModelIndex>();
        if (selectionModel.selection().indexes() == null)
            return lIndexesDone;
        if (data.size() == 0)
            return lIndexesDone;

        List<QModelIndex> lTmp = new ArrayList<QModelIndex>();
        lTmp.addAll(selectionModel.selectedIndexes());
        if (lTmp == null || lTmp.size() == 0)
            return lIndexesDone;

        // Selection order is kept here. A row already at 0 stays where it is and is left out of
        // the result.
        for (QModelIndex index : lTmp) {
            int nRowSrc = index.row();
            int nRowDst = nRowSrc - 1;
            if (nRowDst >= 0) {
                // Performing Action on data
                LazyPixmap pixmap = data.pixmap(nRowSrc);
                data.remove(nRowSrc);
                data.insert(nRowDst, pixmap);
                lIndexesDone.add(model.index(nRowDst, 0));
            }
        }
        return lIndexesDone;
    }

    public void addByFilenames(List<String> filenames) {
        // Unlike loadByFilenames, nothing is cleared and the workers are not suspended, so the new
        // files are appended to the current rows.
        grouping = null;
        LoadByFilenamesRunnable loader = new LoadByFilenamesRunnable(this, filenames);
        new Thread(loader).start();
    }

    /**
     * A Vector, so adding and removing observers is synchronized.
     */
    private List<Observer> observers = new Vector<Observer>();
    /**
     * Turns each pixmap's loaded signal into mappedInteger carrying the pixmap's row.
     */
    private final QSignalMapper mapper = new QSignalMapper();

    /**
     * One queue per worker; index i pairs with thread[i] and runnable[i].
     */
    private ArrayList<LinkedBlockingQueue<LazyPixmap>> loadQueue;

    private QThread[] thread;
    private ImageLoaderQueueRunnable[] runnable;
    /**
     * Read by the workers to give visible rows priority when they reorganize their queues.
     */
    private List<Integer> lRowsCurrentVisible;
    private MemoryCacheManager memorycache;
    private final int nbProcessor;

    /**
     * Package-visible. All models here are reset together and receive every row update.
     */
    List<ImageLoaderModel> models;

    private MultiScaleGrouping grouping;

    private ImageLoaderData data = new ImageLoaderData();

    private boolean isForTesting = false;
}
