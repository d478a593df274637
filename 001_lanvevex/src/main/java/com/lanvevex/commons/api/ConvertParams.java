/*
 * Mutable holder of image and video conversion settings, exposed as public fields with no
 * validation; generateForTest fills a subset with random values, and toString joins a subset into
 * a dot-separated string.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.parameters.Processing;

import java.util.List;

/**
 * Conversion parameters.
 * 
 */
public class ConvertParams {

  public boolean doReduce;
  public int width;
  public int height;
  public boolean doPreserve;
  /**
   * Defaults to 90 but generateForTest overwrites it with 0 to 99.
   */
  public int quality = 90;
  public float gamma = 1.0f;
  public int cameraWhiteBalance;
  public double temperature;
  public boolean useBrightness;
  public double brightness;
  public int denoisingLevel;
  public boolean doDenoising;
  
  public boolean autorotate = false;
  public boolean doReducePercentoforiginal = false;
  public int percentoforiginal;
  public String watermarkURL ;
  public boolean doEmbedAsJPEG;
  public boolean doWatermark;
  
  public int timeAnimation;
  public boolean is48bits;
  
  public boolean onlyExtractPreview ;
  public boolean isTransparentBackground;
  
  public boolean boostContrast;
 
  public boolean boostColor;
  
  public boolean boostSharpness;
  
  public String ffmpegParams ; 
  
  public List<Processing> lProcessings;
  /**
   * A static factory method useful for testing purpose.
   * 
   * @return a fake ConvertParams object
   */
  public static ConvertParams generateForTest() {
    ConvertParams res = new ConvertParams();
    
    // Each boolean flag becomes true with roughly even odds; the String and list fields stay null.
    if (Math.random() > 0.5) {
        res.doReduce = true;
    }
    
    // The cast truncates 500 times random to 0 to 499, so width and height fall between 100 and
    // 599.
    res.width = 100 + (int) (500 * Math.random());
    res.height = 100 + (int) (500 * Math.random());
    if (Math.random() > 0.5) {
        res.doPreserve = true;
    }
    
    res.quality = (int) (100 * Math.random());
    res.gamma = (float) (Math.random());
    
    res.cameraWhiteBalance = (int) (3 * Math.random());
    // Truncated before adding, so temperature holds a whole number from 2000 to 4999.
    res.temperature = 2000 + (int) (3000 * Math.random());
    
    if (Math.random() > 0.5) {
        res.useBrightness = true;
    }
    res.brightness = 3 * Math.random();
    
    if (Math.random() > 0.5) {
        res.doDenoising = true;
    }
    res.denoisingLevel = 100 + (int) (900 * Math.random());
    
    return res;
}

  public String toString() {
      StringBuffer resBuf = new StringBuffer();

      // Fields from brightness onward, except doDenoising, are left out; a new object prints
      // "false.0.0.false.90.1.0.0.0.0.false.false".
      resBuf.append(doReduce + "." + width + "." + height);
      resBuf.append("." + doPreserve + "." + quality + "." + gamma);
      resBuf.append("." + cameraWhiteBalance + "." + temperature + "."
                + useBrightness);
      resBuf.append("." + doDenoising);
      return resBuf.toString();
  }
}
