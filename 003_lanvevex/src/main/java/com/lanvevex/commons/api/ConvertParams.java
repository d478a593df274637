/*
 * Holds the settings of one image conversion as public mutable fields that callers set directly,
 * with a few non-zero defaults from the constructor. toString joins ten of these fields with dots.
 * generateForTest fills the resize, compression, color and denoising fields with random values.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.parameters.WatermarkParameters;

import java.util.List;

public class ConvertParams {
	public boolean doReduce,doPreserve,isTransparentBackground;
	public int width,height,quality,cameraWhiteBalance;
	public float gamma;
	public double temperature,brightness;
	public List<Processing> lProcessings;
	public boolean doDenoising;
	public int denoisingLevel;
	public boolean useBrightness;
	public int timeAnimation;
	public boolean is48bits;
	public boolean onlyExtractPreview;
	public boolean doEmbedAsJPEG;
	public boolean doDpiResolution;
	
	public boolean doReducePercentoforiginal;
	public int percentoforiginal;
	
	public String watermarkURL;
	public boolean doWatermark;
	
	// ffmpeg special
	public String ffmpegParams;
	
	// scale
	public boolean doAdvancedResize,scaleDoFitIn,scaleDoFitWithColor,scaleDoCrop,scaleDoStretch,scaleDoAspectRatio;
	public int aspectRatioX,aspectRatioY,scaleCropAlign;
	public int scaleColorR,scaleColorG,scaleColorB,scaleColorA;
	
	public boolean autorotate=true;
	
	/**
	 * Only quality (90), onlyExtractPreview (true) and gamma (1.0) are set here. autorotate starts
	 * true from its declaration, and every other field keeps the Java default of false, 0 or null.
	 */
	public ConvertParams() {
		this.quality=90;
		this.onlyExtractPreview=true;
		this.gamma=1.0f;
	}
	
	public WatermarkParameters watermarkParams;
	
	public boolean boostContrast,boostColor,boostSharpness;
	
	@Override
	public String toString() {
		StringBuffer s=new StringBuffer();
		// Only ten fields are included. gamma and temperature print with their own decimal point,
		// so a new object with width 100 and height 200 gives
		// false.100.200.false.90.1.0.0.0.0.false.false.
		s.append(this.doReduce+"."+this.width+"."+this.height);
		s.append("."+this.doPreserve+"."+this.quality+"."+this.gamma);
		s.append("."+this.cameraWhiteBalance+"."+this.temperature+"."+this.useBrightness);
		s.append("."+this.doDenoising);
		return s.toString();
	}
	
	/**
	 * Ranges drawn: width and height 100 to 599, quality 0 to 99, gamma from 0 up to 1, white
	 * balance 0 to 2, temperature 2000 to 4999, denoisingLevel 100 to 999. Each boolean is set
	 * with about even odds.
	 */
	public static ConvertParams generateForTest() {
		// les paramètres de redimensionnement
		ConvertParams params=new ConvertParams();
		
		if (Math.random()>0.5) {
			params.doReduce=true;
		}
		
		params.width=100+(int)(Math.random()*500);
		params.height=100+(int)(Math.random()*500);
		
		// les paramètres de crompression
		
		if (Math.random()>0.5) {
			params.doPreserve=true;
		}
		params.quality=(int)(Math.random()*100);
		
		params.gamma=(float)(Math.random());
		params.cameraWhiteBalance=(int)(Math.random()*3);
		params.temperature=2000+(int)(Math.random()*3000);
		
		if (Math.random()>0.5) {
			params.useBrightness=true;
		}
		params.brightness=Math.random()*3;
		
		if (Math.random()>0.5) {
			params.doDenoising=true;
		}
		params.denoisingLevel=100+(int)(Math.random()*900);
		
		
		return params;
		
	}
	
	
}
