/*
 * Callbacks that BasicPage uses to reach its host, plus mode codes 0 to 3 that select its stacked
 * format choosers.
 */
package com.lanvevex.commons.ui.commonpages;

public interface ConvertInterface {
	public void estimateFilesSize();
	public void loadPreviewSelected();
	public void formatChanged(String format);
	public int getMode();
	
	public static final int IMAGE = 0;
	public static final int AUDIO = 1;
	public static final int VIDEO = 2;
	public static final int EBOOK = 3;
}
