/*
 * Holds serializable RAW-development settings as public fields. Equality compares every field by
 * value, so two separate instances with identical settings are equal.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class RAWParameters implements Serializable {

	public int cameraWhiteBalance;
	public double temperature;
	public boolean useBrightness;
	public double brightness;
	public boolean doDenoising;
	public int denoisingLevel;
	public boolean colorBoosting;
	public boolean contrastBoosting;
	public boolean sharpnessBoosting;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The instanceof test also rejects null, and it accepts subclasses.
		if (!(obj instanceof RAWParameters))
			return false;
		RAWParameters other = (RAWParameters) obj;
		if (cameraWhiteBalance != other.cameraWhiteBalance)
			return false;
		// Doubles are compared with primitive !=, so a NaN value in two distinct instances makes
		// them unequal, while 0.0 and -0.0 count as equal.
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
