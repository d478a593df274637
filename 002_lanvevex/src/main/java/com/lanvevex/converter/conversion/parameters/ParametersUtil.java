/*
 * Turns the ConvertParameters held by the converter into the ConvertParams object that the
 * conversion API takes. Each public builder creates a ConvertParams, sets the watermark fields,
 * then calls the shared private convert step to copy the basic, RAW, processing and ffmpeg
 * settings across. The image variant also rescales any crop processing so that its coordinates
 * match the pixel width of an image loaded from disk.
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

    /**
     * Build ConvertParams with a watermark (if the software is in trial mode)
     */
    @SuppressWarnings("unchecked")
    public static ConvertParams buildConvertParams(ConvertParameters parameters) {

        ConvertParams cp = new ConvertParams();
	    // A watermark is requested only when the build is not free and the configuration is not
	    // registered; the URL is filled in either way.
	    cp.doWatermark = !Main.isFree	&& !CommonConfig.instance().isRegistered();
        cp.watermarkURL = Main.info.tinyURL();

        convert(parameters, cp);
        return cp;
    }

    /**
     * Build ConvertParams without watermark, with ignoring CommonConfig.instance().isRegistered()
     */
    public static ConvertParams buildConvertParamsNoWatermark(ConvertParameters parameters){

        ConvertParams cp = new ConvertParams();
        cp.doWatermark = false;
        cp.watermarkURL = Main.info.tinyURL();

        convert(parameters, cp);
        return cp;
    }

    /**
     * Built ConvertParams using ParametersUtil#buildConvertParamsNoWatermark and with crop processing scaled
     * relatively to the image loaded from param imagePath
     */
    public static ConvertParams buildConvertParamsNoWatermarkForImage(ConvertParameters parameters, String imagePath){

        // Starts from the unwatermarked parameters; if the image cannot be loaded, these are
        // returned with no crop rescaling.
        ConvertParams cp = buildConvertParamsNoWatermark(parameters);

        QImage qImage = ImageAPI.loadImageWithNullReturn(imagePath, new ConvertParams());
        if(qImage==null || qImage.isNull())
            return cp;

        for(Processing p : cp.lProcessings){
            // Only entries named crop are touched; x, y, w and h must parse as integers, or
            // Integer.valueOf throws and the exception reaches the caller.
            if("crop".equals(p.getName())){
                HashMap<String, String> params = p.getParams();
                int x = Integer.valueOf(params.get("x"));
                int y = Integer.valueOf(params.get("y"));
                int w = Integer.valueOf(params.get("w"));
                int h = Integer.valueOf(params.get("h"));
                // The factor is crop width over image width: w=800 on a 400-pixel-wide image gives
                // f=2.0, so x=100 becomes 50 and w becomes 400. A zero crop width gives f=0 and
                // leaves the values as they are, and each division truncates back to int.
                float f = (float)w / qImage.width();
                if(f>0){
                    x /= f;
                    y /= f;
                    w /= f;
                    h /= f;
                }
                // The scaled values are written back as decimal strings into the same map they
                // were read from.
                params.put("x", "" + x);
                params.put("y", "" + y);
                params.put("w", "" + w);
                params.put("h", "" + h);
            }
        }

        return cp;
    }

	private static void convert(ConvertParameters parameters, ConvertParams cp){

        BasicParameters bp = parameters.basicParams;
        RAWParameters rp = parameters.rawParams;

        cp.is48bits = bp.is48bits;
        cp.doPreserve = bp.doPreserveMetadata;
        cp.doReduce = bp.doReduce;

        cp.width = bp.width;
        cp.height = bp.height;

        cp.quality = bp.quality;
        cp.gamma = bp.gamma;
        cp.useBrightness = rp.useBrightness;
        cp.brightness = rp.brightness;
        cp.cameraWhiteBalance = rp.cameraWhiteBalance;
        cp.temperature = rp.temperature;
        cp.denoisingLevel = rp.denoisingLevel;
        cp.doDenoising = rp.doDenoising;

        cp.doEmbedAsJPEG = parameters.basicParams.doEmbedAsJPEG;
        // Assigned by reference, so cp and parameters.processingParams share one processing list.
        cp.lProcessings = parameters.processingParams.lProcessings;
       
        cp.timeAnimation = parameters.basicParams.animationTime;
        cp.onlyExtractPreview = parameters.basicParams.onlyExtractPreview;
        cp.isTransparentBackground = parameters.basicParams.isTransparentBackground;

        cp.boostContrast = rp.contrastBoosting;
        cp.boostColor = rp.colorBoosting;
        cp.boostSharpness = rp.sharpnessBoosting;

        cp.ffmpegParams = bp.ffmpegParams;
	}
}
