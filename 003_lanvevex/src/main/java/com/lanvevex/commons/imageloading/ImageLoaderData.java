/*
 * Holds an ordered list of LazyPixmap entries addressed by row, with lookups by row or full path.
 * The list stays null until init, add or insert creates it, and readers treat null as empty.
 */
package com.lanvevex.commons.imageloading;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderData {

    public ImageLoaderData() {
    }

    public int size() {
        if (pixmaps == null)
            return 0;
        return pixmaps.size();
    }

    public List<String> fullpaths() {
        List<String> fullpaths = new ArrayList<String>();
        if (pixmaps == null)
            return fullpaths;
        for (int i = 0; i < size(); i++) {
            fullpaths.add(pixmaps.get(i).fullpath());
        }
        return fullpaths;
    }

    public LazyPixmap pixmap(int row) {
        if (pixmaps == null)
            return null;
        if (row >= pixmaps.size())
            return null;
        return pixmaps.get(row);
    }

    public String fullpath(int row) {
        if (pixmaps == null)
            return "";
        if (row >= pixmaps.size())
            return "";
        return pixmaps.get(row).fullpath();
    }

    /**
     * Replaces any existing list, so calling it again drops every stored pixmap.
     */
    protected void init() {
        this.pixmaps = new ArrayList<LazyPixmap>();
    }

    protected void remove(int row) {
        if (pixmaps == null)
            return;
        if (row >= pixmaps.size())
            return;
        // Later rows shift down by one, so row numbers found earlier go stale.
        pixmaps.remove(row);

    }

    protected void insert(int row, LazyPixmap pixmap) {
        if (pixmaps == null)
            this.init();
        // A row equal to the size appends: with three entries, row 3 adds a fourth, and row 4 is
        // silently ignored.
        if (row > pixmaps.size())
            return;
        pixmaps.add(row, pixmap);
    }

    protected void add(LazyPixmap pixmap) {
        if (pixmaps == null)
            this.init();
        pixmaps.add(pixmap);
    }

    /**
     * Returns the first match, so duplicate paths resolve to the lowest row; -1 means null or
     * absent.
     */
    public int findrow(String fullpath) {
        if (fullpath == null)
            return -1;
        for (int i = 0; i < size(); i++) {
            if (fullpath.equals(pixmaps.get(i).fullpath()))
                return i;
        }
        return -1;
    }

    private List<LazyPixmap> pixmaps = null;
}
