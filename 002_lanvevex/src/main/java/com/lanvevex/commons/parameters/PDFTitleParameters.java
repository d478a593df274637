/*
 * Serializable PDF title settings; doTitle starts false, and modeTitle and titleFilename stay
 * unset.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class PDFTitleParameters implements Serializable {

	private static final long serialVersionUID = -1210610345032447538L;
	public boolean doTitle = false;
	public int modeTitle;
	public String titleFilename;

}
