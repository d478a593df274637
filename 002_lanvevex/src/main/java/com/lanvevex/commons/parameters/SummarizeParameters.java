/*
 * A plain holder of public fields for a summary output: format, scale, output type, destination
 * names and directory, thumbnail size, and the image and page layout settings.
 */
package com.lanvevex.commons.parameters;

public class SummarizeParameters {

	public static final int OneImage = 0;
	public static final int ManyImages = 1;
	public static final int ManyPages = 2;
	
	public String format;
	public int scale;
	// one of OneImage, ManyImages, ManyPages
	public int outputType;
	public String destImage;
	public String destPrefix;
	
	public String outputdir;
	
	// size of the thumbnails
	public int widthThumbnail;
	public int heightThumbnail;
	
	public ImageLayoutParameters imageLayoutParams;
	
	public PageLayoutParameters pagesLayoutParams;
}
