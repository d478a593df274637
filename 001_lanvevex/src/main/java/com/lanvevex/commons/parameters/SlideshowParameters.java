/*
 * Holds slideshow settings as public Serializable fields, and equals tests whether two settings
 * objects agree on format, delay, filename and resolution.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class SlideshowParameters implements Serializable {

	private static final long serialVersionUID = 1741359060158047019L;

	public boolean doSlideshow;
	public String format;
	public int delay;
	public String filename;
	public String output;
	public int resolution;
	
	/** Overriding method for this object equals.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof SlideshowParameters))
			return false;
		
		SlideshowParameters sp = (SlideshowParameters)obj;
		
		if (this.format == null) {
			if (sp.format != null)
				return false;
		} else if (!this.format.equals(sp.format))
			return false;
		
		if (this.delay != sp.delay)
			return false;
		
		// When this object's filename is null the other filename is not checked, so null matches
		// any filename; doSlideshow and output never take part.
		if (this.filename != null && !this.filename.equals(sp.filename))
			return false;
		
		if (this.resolution != sp.resolution)
			return false;
		
		return true;
	}
}
