/*
 * Holds the PDF title options as public fields: a flag that is off by default, a mode number and a
 * file name.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class PDFTitleParameters implements Serializable {

	private static final long serialVersionUID = -2831108097767241159L;

	// title parameters
	public boolean doTitle = false;
	public int modeTitle;
	public String titleFilename;

	public PDFTitleParameters() {
		
	}
	
}
