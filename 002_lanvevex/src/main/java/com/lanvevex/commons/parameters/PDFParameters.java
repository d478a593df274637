/*
 * Serializable PDF settings holding an output string, a format string and an album flag.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class PDFParameters implements Serializable {

	private static final long serialVersionUID = -1210610721092447538L;

	public String output;
	public String format;
	public boolean doPDFAlbum;

}
