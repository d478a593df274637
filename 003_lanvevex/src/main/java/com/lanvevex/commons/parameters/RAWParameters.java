/*
 * Serializable bundle of public fields holding settings for RAW image processing, with a
 * field-by-field equality check that callers can use to tell whether any setting changed.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class RAWParameters implements Serializable {

	private static final long serialVersionUID = -2485211859088895219L;

	// camera white balance
	public int cameraWhiteBalance;
	// temperature
	public double temperature;
	// brightness
	public boolean useBrightness;
	public double brightness;
	// denoising
	public boolean doDenoising;
	public int denoisingLevel;
	public boolean colorBoosting;
	public boolean contrastBoosting;
	public boolean sharpnessBoosting;

	public RAWParameters() {

	}

	/**
	 * Equal only when all nine fields match. The doubles are compared with != rather than
	 * Double.compare, so NaN never equals itself and 0.0 equals -0.0.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RAWParameters))
			return false;
		RAWParameters other = (RAWParameters) obj;
		if (cameraWhiteBalance != other.cameraWhiteBalance)
			return false;
		if (temperature != other.temperature)
			return false;
		if (useBrightness != other.useBrightness)
			return false;
		if (brightness != other.brightness)
			return false;
		if (doDenoising != other.doDenoising)
			return false;		
		if (denoisingLevel != other.denoisingLevel)
			return false;
		if (colorBoosting != other.colorBoosting)
			return false;
		if (contrastBoosting != other.contrastBoosting)
			return false;
		if (sharpnessBoosting != other.sharpnessBoosting)
			return false;
		return true;
	}
}
