/*
 * Holds the slideshow settings as public fields, with the slideshow off by default.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class SlideshowParameters implements Serializable {

	private static final long serialVersionUID = 1741359060158047019L;

	// slideshow parameters
	public boolean doSlideshow = false;
	public String format;
	public int delay;
	public String filename;
	public int resolution;
	public String output;

	public SlideshowParameters() {

	}

	/**
	 * Compares format null-safely, along with delay and resolution. filename is checked only when
	 * this object's filename is non-null. doSlideshow and output are not compared.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SlideshowParameters))
			return false;
		SlideshowParameters other = (SlideshowParameters) obj;
		if (format == null ? other.format != null : !format.equals(other.format))
			return false;
		if (delay != other.delay)
			return false;
		if (filename != null) {
			if (!filename.equals(other.filename))
				return false;
		}
		if (resolution != other.resolution)
			return false;
		return true;
	}
}
