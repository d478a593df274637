/*
 * Holds the basic image conversion settings as public mutable fields that callers read and write
 * directly, and is serializable so a set of choices can be stored and restored. Defaults are
 * quality 90, gamma 1, 50 percent of original and 300 dpi. Every other field starts at Java's
 * zero, false or null. Equality is defined over only some of the fields.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class BasicParameters implements Serializable {

	private static final long serialVersionUID = -1210610721092447538L;

	// basic parameters
	public int width;
	public int height;
	public boolean doReduce;
	public int quality = 90;
	public float gamma = 1;
	public boolean doConvert;
	public String format;
	public String directory;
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
	public boolean doDpiResolution;
	public int dpiresolution = 300;
	public int widthHeightUnit;
	// scaling options
	public boolean doAdvancedResize;
	public boolean scaleDoFitWithColor;
	public boolean scaleDoFitIn;
	public boolean scaleDoCrop;
	public boolean scaleDoStretch;
	public boolean scaleDoAspectRatio;
	public int aspectRatioX;
	public int aspectRatioY;
	public int scaleCropAlign;
	public int scaleColorR;
	public int scaleColorG;
	public int scaleColorB;
	public int scaleColorA;	

	public BasicParameters() {

	}

	/**
	 * Two instances are equal when doReduce, width, height, quality, gamma, doConvert,
	 * doPreserveMetadata, doSingleMultipage and is48bits match, and format and directory are
	 * either both null or equal strings. Every other field, such as the scaling options or the dpi
	 * settings, is ignored, so objects that differ only there compare equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof BasicParameters))
			return false;
		BasicParameters other = (BasicParameters) obj;
		if (doReduce != other.doReduce)
			return false;
		if (width != other.width)
			return false;
		if (height != other.height)
			return false;
		if (quality != other.quality)
			return false;
		if (gamma != other.gamma)
			return false;
		if (doConvert != other.doConvert)
			return false;
		if (doPreserveMetadata != other.doPreserveMetadata)
			return false;
		if (doSingleMultipage != other.doSingleMultipage)
			return false;
		if (is48bits != other.is48bits)
			return false;
		// Two null formats count as equal; one null and one set do not.
		if (format == null) {
			if (other.format != null)
				return false;
		} else if (!format.equals(other.format))
			return false;
		if (directory == null) {
			if (other.directory != null)
				return false;
		} else if (!directory.equals(other.directory))
			return false;
		return true;
	}
}
