package com.lanvevex.commons.imageloading;

import java.util.ArrayList;
import java.util.List;

/**
 * Reusable data for any ImageLoaderModel
 *
 */
public class ImageLoaderData {
	
	/** All the pixmaps */
	private List<LazyPixmap> pixmaps = null;
	
	/**
	 * @return the number of pixmaps so far
	 */
	public int size() {
		// The list is created only on the first insert or add, so a null list counts as empty here
		// and in every reader below.
		if (pixmaps == null) return 0;
		return pixmaps.size();
	}

	/** @return the fullpaths in this model */
	public List<String> fullpaths() {
		List<String> l = new ArrayList<String>();		
		if (pixmaps == null) return l;
		
		for (int i=0; i<size(); ++i) {
			l.add(pixmaps.get(i).fullpath());
		}
		
		return l;
	}

	/**
	 * @param row
	 * @return the pixmap at a row.
	 */
	public LazyPixmap pixmap(int row) {
		if (pixmaps == null || row >= pixmaps.size()) return null;
		
		return pixmaps.get(row) ;
	}

	/** Return the fullpath for a row */
	public String fullpath(int row) {
		// A row past the end gives an empty string, not null, so callers can use the result
		// directly.
		if (pixmaps == null || row >= pixmaps.size()) return "";
		
		return pixmaps.get(row).fullpath();
	}
	
	/** Init the pixmaps */
	protected void init() {
		pixmaps = new ArrayList<LazyPixmap>();
	}

	/**
	 * Remove the row at row in the data.
	 * @param row
	 */
	protected void remove(int row) {
		if (pixmaps == null || row >= pixmaps.size()) return;
		
		pixmaps.remove(row);
	}

	/**
	 * Insert the pixmap at row in the data.
	 */
	protected void insert(int row, final LazyPixmap pixmap) {
		if (pixmaps == null) init();
		
		// A row equal to size() appends; a larger row makes List.add throw
		// IndexOutOfBoundsException.
		pixmaps.add(row, pixmap);
	}

	/**
	 * Append the pixmap at the end of the data.
	 */
	protected void add(final LazyPixmap pixmap) {
		if (pixmaps == null) init();
		
		pixmaps.add(pixmap);
	}


}
