/*
 * Builds a fresh ProductInfo describing the Contenta DNG Converter product: its display name,
 * input file filter and extensions, feature flags and available languages. As a side effect, get()
 * also replaces the output format lists held in static fields of ConvertAPI.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaDNGConverter {

	public static ProductInfo get() {
        ProductInfo p = new ProductInfo();
        p.name = "Contenta DNG Converter";
        p.tinyurl = "imagetool-dng.example";
        p.registryDir = "Contentadngconverter";
        p.itemname = "Contenta-DNGConverter";
        p.filters = buildFilters();
        p.extensions = buildExtensions();
        p.needRAWProcessing = true;
        p.needRename = true;
        p.needSubfolders = true;
        p.showEffects = true;
        p.showSharing = true;
        p.showPDF = true;
        p.isSpanishAvailable = true;
        p.isFrenchAvailable = true;
        p.isJapaneseAvailable = true;
        p.isGermanAvailable = true;
        p.isSwedishAvailable = true;
        p.isArabAvailable = true;
        p.isItalianAvailable = true;
        p.isPortugueseAvailable = true;
        p.isDutchAvailable = true;
        p.isRussianAvailable = true;
        p.isChineseAvailable = true;
        
        // setOutput writes static ConvertAPI fields rather than fields of p, so every call to
        // get() overwrites the output formats seen by any code reading ConvertAPI afterwards.
        setOutput();
        return p;
	}

  private static void setOutput() {
		// The two arrays pair by index, so "JPEG 2000" at index 1 maps to "jp2"; both must keep
		// the same order and the same length of eight.
		ConvertAPI.formatAppearance = new String[] { "JPEG", "JPEG 2000", "PNG", "TIFF", "GIF", "BMP", "PPM", "PDF" };
		ConvertAPI.formatExt = new String[] { "jpg", "jp2", "png", "tif", "gif", "bmp", "ppm", "pdf" };
  }

  private static String buildFilters(){
    // The pattern names the same five extensions that buildExtensions returns, so a change to one
    // should be made to both.
    String filter = "DNG (*.dng *.jpg *.jpeg *.tif *.tiff)";
    return filter; }

  private static List<String> buildExtensions(){
    List<String> l = new ArrayList<String>();
    l.add("dng");
    l.add("jpg");
    l.add("jpeg");
    l.add("tif");
    l.add("tiff");
    return l;  }
}
