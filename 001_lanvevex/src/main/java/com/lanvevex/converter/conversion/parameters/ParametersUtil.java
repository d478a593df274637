/*
 * Turns the converter's ConvertParameters into the ConvertParams used by the conversion API. Each
 * builder makes a fresh ConvertParams, sets the watermark flag and URL, then lets convert copy the
 * settings. The image variant reuses the no-watermark builder and then rescales crop steps against
 * the loaded image's width.
 */
package com.lanvevex.converter.conversion.parameters;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.parameters.RAWParameters;
import com.lanvevex.converter.Main;
import com.trolltech.qt.gui.QImage;

import java.util.HashMap;

public class ParametersUtil {
	public static ConvertParams buildConvertParams(ConvertParameters cp) {
		ConvertParams cps = new ConvertParams();
		// Watermarking applies only when the build is not free and CommonConfig reports it
		// unregistered.
		cps.doWatermark = !Main.isFree && !CommonConfig.instance(). isRegistered();
		cps.watermarkURL = Main.info.tinyURL();
		convert (cp,cps);
		return cps;
	}

	/** Does not set watermark and transfers shortcut */
	public static ConvertParams buildConvertParamsNoWatermark(ConvertParameters cp) {
		ConvertParams cps = new ConvertParams();
		cps.doWatermark = false;
		cps.watermarkURL = Main.info.tinyURL();
		convert (cp,cps);
		return cps;
	}

	/** Does not set watermark and transfers shortcut.
	 * ALSO: We will load the image (if not null) and 
	 * modify the cropping parameters so that they fit
	 * with the image.
	 */
	public static ConvertParams buildConvertParamsNoWatermarkForImage(ConvertParameters cp, String strImage) {
		ConvertParams cps = buildConvertParamsNoWatermark(cp);
		
		// Now change crop parameters if needed
		QImage image = ImageAPI.loadImageWithNullReturn(strImage,new ConvertParams());
		// If the image fails to load, the parameters come back as built, with crop values
		// unchanged.
		if (image!=null && !image.isNull()) {
			for (Processing p: cps.lProcessings) {
				if ("crop".equals(p.getName())) {
					HashMap<String,String> hash = p.getParams();
					// Each value is parsed from a string, so a missing or non-numeric key makes
					// Integer.valueOf throw NumberFormatException.
					int x = Integer.valueOf(hash.get("x"));
					int y = Integer.valueOf(hash.get("y"));
					
					int w = Integer.valueOf(hash.get("w"));
					int h = Integer.valueOf(hash.get("h"));
					
					// The ratio is the crop width over the image width, and each value is divided
					// by it and truncated; e.g. w=200 and image width 1000 give ratio 0.2, so x=50
					// becomes 250 and w becomes 1000. A zero width gives ratio 0, and the guard
					// skips the division.
					float ratio = (float) w / image.width();
					if (ratio>0) {
						x = (int)(x / ratio);
						y = (int)(y / ratio);
						w = (int)(w / ratio);
						h = (int)(h / ratio);
					}
					
					// Now set
					hash.put("x", ""+x);
					hash.put("y", ""+y);
					hash.put("w", ""+w);
					hash.put("h", ""+h);
				}
			} 
		}
		
		
		return cps;
	}

	/**
	 * Copies fields from the basic and RAW groups and takes the processing list from
	 * processingParams; basicParams, rawParams and processingParams are all dereferenced, so none
	 * may be null.
	 */
	private static void convert(ConvertParameters cp, ConvertParams cps) {
		BasicParameters bp = cp.basicParams;
		RAWParameters rp = cp.rawParams;

		cps.is48bits = bp.is48bits;
		cps.doPreserve = bp.doPreserveMetadata;
		cps.doReduce = bp.doReduce;
		cps.autorotate = bp.autorotate;
		cps.width = bp.width;
		cps.height = bp.height;
		cps.quality = bp.quality;
		cps.gamma = bp.gamma;


		cps.useBrightness = rp.useBrightness;
		cps.brightness = rp.brightness;
		cps.cameraWhiteBalance = rp.cameraWhiteBalance;
		cps.temperature = rp.temperature;

		cps.denoisingLevel = rp.denoisingLevel;
		cps.doDenoising = rp.doDenoising;
		cps.doEmbedAsJPEG = cp.basicParams.doEmbedAsJPEG;
		cps.lProcessings = cp.processingParams.lProcessings;
		cps.timeAnimation = cp.basicParams.animationTime;
		cps.onlyExtractPreview = cp.basicParams.onlyExtractPreview;
		cps.isTransparentBackground = cp.basicParams.isTransparentBackground;

		cps.doReducePercentoforiginal = bp.doReducePercentoforiginal;
		cps.percentoforiginal = bp.percentoforiginal;

		cps.boostContrast = rp.contrastBoosting;
		cps.boostColor = rp.colorBoosting;
		cps.boostSharpness = rp.sharpnessBoosting;

		cps.ffmpegParams = bp.ffmpegParams;
	}

}
