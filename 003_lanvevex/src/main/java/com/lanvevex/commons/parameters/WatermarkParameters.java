/*
 * Holds the watermark settings behind getters and setters and flattens them into a Processing
 * named "watermark". textorimage chooses between two kinds of watermark and defaults to true. One
 * kind is text, drawn with a font, an RGB colour, a placement and a transparency; the other is an
 * image file. Strings default to empty and numbers to 0, including scale and preview width.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;
import java.util.HashMap;

public class WatermarkParameters implements Serializable {
	private static final long serialVersionUID = 3854830266757901250L;
	
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * directly without going through the accessors.
	 */
	boolean doWatermark = false;
	String text = "";
	String font = "";
	int color_r = 0;
	int color_g = 0;
	int color_b = 0;
	int placement = 0;
	int transparency = 0;

	boolean textorimage = true;
	String imagefile = "";
	private int scale;
	private int previewwidth;

	public WatermarkParameters() {
	}

	public boolean isDoWatermark() {
		return doWatermark;
	}

	public void setDoWatermark(boolean doWatermark) {
		this.doWatermark = doWatermark;
	}

	public String getText() {
		return text;
	}

	public void setText(String txt) {
		this.text = txt;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String fnt) {
		this.font = fnt;
	}

	public int getColor_r() {
		return color_r;
	}

	public void setColor_r(int color_r) {
		this.color_r = color_r;
	}

	public int getColor_g() {
		return color_g;
	}

	public void setColor_g(int color_g) {
		this.color_g = color_g;
	}

	public int getColor_b() {
		return color_b;
	}

	public void setColor_b(int color_b) {
		this.color_b = color_b;
	}

	public int getPlacement() {
		return placement;
	}

	public void setPlacement(int placement) {
		this.placement = placement;
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public boolean isTextorimage() {
		return textorimage;
	}

	public void setTextorimage(boolean textorimage) {
		this.textorimage = textorimage;
	}

	public String getImagefile() {
		return imagefile;
	}

	public void setImagefile(String imagefile) {
		this.imagefile = imagefile;
	}

	/**
	 * Writes every field, scale and preview width included, as a string. Numbers are converted by
	 * concatenation (color_r 200 becomes "200") and booleans become "true" or "false". A string
	 * field that was set to null is stored as a null value. Each call builds a fresh map, and the
	 * step gets index -1 instead of the 0 used for metadata steps.
	 */
	public Processing asProcessing() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doWatermark", ""+ doWatermark);
		params.put("text", text);
		params.put("font", font);
		params.put("color_r", ""+color_r);
		params.put("color_g", ""+color_g);
		params.put("color_b", ""+color_b);
		params.put("placement", ""+placement);
		params.put("transparency", ""+ transparency);
		params.put("textorimage", "" + textorimage);
		params.put("imagefile", imagefile);
		params.put("scale", "" + scale);
		params.put("previewwidth", "" + previewwidth);
		
		
		Processing p = new Processing("watermark", null, -1);
		p.setParams(params);
		
		return p;
	}
	
	public void setPreviewWidth(int previewwidth) {
		this.previewwidth = previewwidth;
	}

	public int getPreviewWidth() {
		return previewwidth;
	}

	public void setScale(int scale) {
		this.scale = scale;
		
	}
	
	public int getScale(){
		return scale;
	}

}
