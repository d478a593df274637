/*
 * Holds the options for one conversion as public mutable fields, defaulting quality to 90 and
 * gamma to 1.0. generateForTest fills a subset of them with random values, and toString joins a
 * similar subset into a dot-separated text.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.parameters.Processing;

import java.util.List;

public class ConvertParams
{
    public boolean doWatermark;
    public boolean doReduce;
    public int width, height;
    public boolean doPreserve;
    public int quality = 90;
    public float gamma = 1.0f;
    public int cameraWhiteBalance;
    public double temperature;
    public boolean useBrightness;
    public double brightness;
    public int denoisingLevel;
    public boolean doDenoising;
    public String watermarkURL;
    public boolean doEmbedAsJPEG;
    public List<Processing> lProcessings;
    public int timeAnimation;
    public boolean is48bits;
    public boolean onlyExtractPreview;
    public boolean isTransparentBackground;
    public boolean boostContrast;
    public boolean boostColor;
    public boolean boostSharpness;
    public String ffmpegParams;

    /**
     * Each boolean is set with probability one half, and untouched fields keep Java defaults, so
     * the watermark, list and string fields stay false or null; width, for example, becomes 100
     * plus 0 to 499.
     */
    public static ConvertParams generateForTest()
    {
        ConvertParams pa = new ConvertParams();
        if (Math.random()>0.5)
            pa.doReduce = true;
        pa.width = 100 + (int)(500*Math.random());
        pa.height = 100 + (int)(500*Math.random());
        if (Math.random()>0.5)
            pa.doPreserve = true;
        pa.quality = (int)(100*Math.random());
        // Gamma lands in 0 up to but excluding 1, never the 1.0 default.
        pa.gamma = (float)Math.random();
        pa.cameraWhiteBalance = (int)(3*Math.random());
        pa.temperature = 2000 + (int)(3000*Math.random());
        if (Math.random()>0.5)
            pa.useBrightness = true;
        pa.brightness = 3*Math.random();
        if (Math.random()>0.5)
            pa.doDenoising = true;
        pa.denoisingLevel = 100 + (int)(900*Math.random());
        return pa;
    }

    @Override
    public String toString()
    {
        // Brightness and denoisingLevel are left out; with defaults and a 100 by 200 size this
        // yields false.100.200.false.90.1.0.0.0.0.false.false.
        StringBuffer sb = new StringBuffer();
        sb.append(doReduce+"." + width + "." + height);
        sb.append("."+doPreserve+"."+ quality+ "." + gamma);
        sb.append("."+cameraWhiteBalance+"."+ temperature+ "." + useBrightness);
        sb.append("."+doDenoising);
        return sb.toString();
    }
 }
