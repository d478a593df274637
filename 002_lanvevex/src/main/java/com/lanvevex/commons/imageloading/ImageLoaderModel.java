package com.lanvevex.commons.imageloading;

/**
 * Link to a gui to redraw.
 * 
 */
public interface ImageLoaderModel {
	
	public void resetIt();

	public void updateRow(int row);

	/**
	 * Removes a row from the model.
	 * @param row
	 * @return the result of the removal in the model
	 */
	public boolean removeRow(int row);
}
