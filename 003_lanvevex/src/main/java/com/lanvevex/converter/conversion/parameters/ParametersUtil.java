/*
 * Turns the stored job settings into the ConvertParams object used by the image API. The three
 * public builders differ only in the watermark flag and, in the image variant, a crop rescale. All
 * of them copy the same fields through convert.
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
	public static ConvertParams buildConvertParams( ConvertParameters params ) {
		ConvertParams cp       = new ConvertParams();
        // The watermark is on only when the build is not free and the config reports no
        // registration; the URL is set in every case.
        cp.doWatermark         = !Main.isFree && !CommonConfig.instance().isRegistered();
        cp.watermarkURL        = Main.info.tinyURL();
        convert( params, cp );
        return cp;
	}
	
	public static ConvertParams buildConvertParamsNoWatermark( ConvertParameters params ) {
		ConvertParams cp       = new ConvertParams();
        cp.doWatermark         = false;
        cp.watermarkURL        = Main.info.tinyURL();
        convert( params, cp );
        return cp;
	}

	/**
	 * Loads the image with default ConvertParams to learn its width. If it loads, the processing
	 * list must be non-null, and each "crop" step must carry integer "x", "y", "w" and "h"
	 * strings, or Integer.valueOf throws. The list is the same one held by params, so its
	 * Processing objects are shared, not copied.
	 */
	public static ConvertParams buildConvertParamsNoWatermarkForImage( ConvertParameters params, String imageFileName ) {

		ConvertParams convertParams = ParametersUtil.buildConvertParamsNoWatermark( params );

		QImage image = ImageAPI.loadImageWithNullReturn( imageFileName, new ConvertParams() );
		if ( image != null && !image.isNull() ) {

			for ( Processing processing: convertParams.lProcessings ) {
				if ( "crop".equals( processing.getName() ) ) {
					HashMap<String,String> params2 = processing.getParams();
					int cropped_x = Integer.valueOf( params2.get( "x" ) );
					int cropped_y = Integer.valueOf( params2.get( "y" ) );
					int cropped_width = Integer.valueOf( params2.get( "w" ) );
					int cropped_height = Integer.valueOf( params2.get( "h" ) );

					// Scale the crop rectangle relative to the loaded image width
					float fd = (float)cropped_width / image.width();
					// Example: x=50, y=20, w=400, h=300 on an image 1600 wide gives fd=0.25, so
					// the values become 200, 80, 1600 and 1200. A stored width of zero or less
					// skips the scaling and writes the values back unchanged.
					if ( fd > 0 ) {
						cropped_x = (int)(cropped_x/fd);
						cropped_y = (int)(cropped_y/fd);
						cropped_width = (int)(cropped_width/fd);
						cropped_height = (int)(cropped_height/fd);
					}
					// Values are stored back as decimal strings, after the int casts truncate
					// toward zero.
					params2.put( "x", ""+cropped_x );
					params2.put( "y", ""+cropped_y );
					params2.put( "w", ""+cropped_width );
					params2.put( "h", ""+cropped_height );
				}
			}
		}
		return convertParams;
	}
        
        /**
         * Copies the fields one by one, renaming some, such as doPreserveMetadata to doPreserve
         * and contrastBoosting to boostContrast. The processing list and watermarkParams are
         * passed by reference, so changes made through params reach the source object.
         */
        private static void convert( ConvertParameters parameters, ConvertParams params ) {
        	BasicParameters bp = parameters.basicParams;
        	RAWParameters rp   = parameters.rawParams;

        	params.is48bits            = bp.is48bits;
            params.doDpiResolution     = bp.doDpiResolution;
            params.doPreserve          = bp.doPreserveMetadata;
            params.doReduce            = bp.doReduce;
            params.autorotate          = bp.autorotate;
            params.width               = bp.width;
            params.height              = bp.height;
            params.quality             = bp.quality;
            params.gamma               = bp.gamma;
            params.useBrightness       = rp.useBrightness;
            params.brightness          = rp.brightness;
            params.cameraWhiteBalance  = rp.cameraWhiteBalance;
            params.temperature         = rp.temperature;
            params.denoisingLevel      = rp.denoisingLevel;
            params.doDenoising         = rp.doDenoising;
            // bp and parameters.basicParams are the same object, so both spellings read the same
            // settings.
            params.doEmbedAsJPEG       = parameters.basicParams.doEmbedAsJPEG;
            params.lProcessings        = parameters.processingParams.lProcessings;
            params.watermarkParams     = parameters.watermarkParams;
            params.timeAnimation       = parameters.basicParams.animationTime;
            params.onlyExtractPreview  = parameters.basicParams.onlyExtractPreview;
            params.isTransparentBackground = parameters.basicParams.isTransparentBackground;
            params.doReducePercentoforiginal = bp.doReducePercentoforiginal;
            params.percentoforiginal   = bp.percentoforiginal;
            params.boostContrast       = rp.contrastBoosting;
            params.boostColor          = rp.colorBoosting;
            params.boostSharpness      = rp.sharpnessBoosting;
            params.ffmpegParams        = bp.ffmpegParams;
            params.scaleDoFitWithColor = bp.scaleDoFitWithColor;
            params.scaleDoFitIn        = bp.scaleDoFitIn;
            params.scaleDoCrop         = bp.scaleDoCrop;
            params.scaleDoStretch      = bp.scaleDoStretch;
            params.doAdvancedResize    = bp.doAdvancedResize;
            params.scaleDoAspectRatio  = bp.scaleDoAspectRatio;
            params.aspectRatioX        = bp.aspectRatioX;
            params.aspectRatioY        = bp.aspectRatioY;
            params.scaleCropAlign      = bp.scaleCropAlign;
            params.scaleColorR         = bp.scaleColorR;
            params.scaleColorG         = bp.scaleColorG;
            params.scaleColorB         = bp.scaleColorB;
            params.scaleColorA         = bp.scaleColorA;
        }
}
