/*
 * Serializable bag of image output settings held in public mutable fields, with quality starting
 * at 75 and gamma at 1. equals compares only doReduce, width, height, quality, gamma, doConvert,
 * doPreserveMetadata, doMultipage, is48bits, format and directory. It ignores doEmbedAsJPEG,
 * animationTime, onlyExtractPreview, doManyMultipage, isTransparentBackground and ffmpegParams.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class BasicParameters implements Serializable {

	private static final long serialVersionUID = -1210610721092447538L;

	public int quality = 75;
	public String format;
	public boolean doReduce;
	public int width;
	public int height;
	public float gamma = 1;
	public boolean doConvert;
	public boolean doEmbedAsJPEG;
	public boolean doMultipage;
	public int animationTime;
	public boolean doPreserveMetadata;
	public boolean is48bits;
	public boolean onlyExtractPreview;
	public String directory;
	public boolean doManyMultipage;
	public boolean isTransparentBackground;
	public String ffmpegParams;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof rejects null and lets a subclass instance compare equal when the checked
		// fields match.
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
		if (doMultipage != other.doMultipage)
			return false;
		if (is48bits != other.is48bits)
			return false;
		// A null format matches only another null format; otherwise String.equals decides, and
		// directory follows the same rule.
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
