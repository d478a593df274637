/*
 * Holds the options for one image conversion job as public fields that callers set directly, with
 * quality starting at 90, gamma at 1.0 and percentoforiginal at 50. equals decides whether two
 * option sets match by comparing a subset of fields, stopping at the first difference.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class BasicParameters implements Serializable {

	private static final long serialVersionUID = -1210610721092447538L;
	
	public boolean doReduce;
	public int width;
	public int height;
	public int quality = 90;
	public float gamma = 1.0F;
	public String format;
	public String directory;
	public boolean doConvert;
	public boolean doPreserveMetadata;
	public boolean doEmbedAsJPEG;
	public boolean doSingleMultipage;
	public boolean isAnimated;
	public int animationTime;
	public boolean is48bits;
	public boolean onlyExtractPreview;
	public boolean doManyMultipage;
	public boolean isTransparentBackground;
	public String ffmpegParams;
	
	public boolean autorotate;
	public boolean doSimpleImage;
	public int percentoforiginal = 50;
	public boolean doReducePercentoforiginal;
	
	/** Overriding method for this object equals.
	 */
	public boolean equals(Object obj) {
		// Only doReduce, width, height, quality, gamma, doConvert, doPreserveMetadata,
		// doSingleMultipage, is48bits, format and directory are compared, so changing any other
		// field leaves two objects equal.
		if (this == obj)
			return true;
		
		if (!(obj instanceof BasicParameters))
			return false;
		
		BasicParameters bp = (BasicParameters)obj;
		
		if (this.doReduce != bp.doReduce)
			return false;
		
		if (this.width != bp.width)
			return false;
		
		if (this.height != bp.height)
			return false;
		
		if (this.quality != bp.quality)
			return false;
		
		// gamma is compared as a plain float, so a NaN gamma never matches another object's NaN
		// gamma.
		if (this.gamma != bp.gamma)
			return false;
		
		if (this.doConvert != bp.doConvert)
			return false;
		
		if (this.doPreserveMetadata != bp.doPreserveMetadata)
			return false;
		
		if (this.doSingleMultipage != bp.doSingleMultipage)
			return false;
		
		if (this.is48bits != bp.is48bits)
			return false;
		
		// Two null strings count as equal, but a null on only one side does not.
		if (this.format == null) {
			if (bp.format != null)
				return false;
		} else if (!this.format.equals(bp.format))
			return false;
		
		if (this.directory == null) {
			if (bp.directory != null)
				return false;
		} else if (!this.directory.equals(bp.directory))
			return false;
		
		return true;
	}
}
