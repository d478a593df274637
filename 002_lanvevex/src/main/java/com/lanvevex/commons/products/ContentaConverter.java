/*
 * Builds the ProductInfo for an image conversion product with raw, PDF, sharing and task features
 * enabled, and installs its seventeen output formats into ConvertAPI's static arrays. get computes
 * the input filter text and the extension list from the filter classes before setting the flags.
 * It calls setOutput last, so a later product setup call replaces these formats. buildFilters and
 * buildExtensions walk the same sources in the same order, which keeps the dialog text and the
 * accepted list aligned.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;
import com.lanvevex.commons.filter.RawImageFilter;

import java.util.ArrayList;
import java.util.List;

public class ContentaConverter {

	public static ProductInfo get() {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta Converter";
		pi.price1 = "29.90";
		pi.tinyurl= "app-two.example";
		pi.trialpayURL = "http://www.trialpay.com/productpage/?c=YOUR_MERCHANT_ID&tid=YOUR_PRODUCT_ID";
		
		pi.filters = buildFilters();
		pi.extensions = buildExtensions();

		pi.needRAWProcessing = true;
		pi.needRename = true;
		pi.needSubfolders = true;
		pi.showEffects = true;
		pi.needSubfolders = true;
		pi.isFreemium = true;

		pi.needGhostscript = true;
		pi.showPDF = true;
		pi.showSharing = true;
		pi.showTasks = true;

		pi.registryDir = "ContentaConverter";
		pi.isSpanishAvailable = true;
		pi.isFrenchAvailable = true;
		pi.isJapaneseAvailable = true;
		pi.isGermanAvailable = true;
		pi.isSwedishAvailable = true;
		pi.isArabAvailable = true;
		pi.isItalianAvailable = true;
		pi.isPortugueseAvailable = true;
		pi.isDutchAvailable = true;
		pi.isRussianAvailable = true;
		
		setOutput();

		return pi;
	}
	
	public static void setOutput(){
		// formatAppearance and formatExt are parallel: position i in one must describe the same
		// format as position i in the other. For example, index 8 pairs TARGA with tga, so any new
		// format must go in at the same index in both arrays, and both sizes of 17 must change
		// together.
		ConvertAPI.formatAppearance = new String[17];
		ConvertAPI.formatAppearance[0] = "JPEG";
		ConvertAPI.formatAppearance[1] = "JPEG 2000";
		ConvertAPI.formatAppearance[2] = "PNG";
		ConvertAPI.formatAppearance[3] = "TIFF";
		ConvertAPI.formatAppearance[4] = "GIF";
		ConvertAPI.formatAppearance[5] = "BMP";
		ConvertAPI.formatAppearance[6] = "WBMP";
		ConvertAPI.formatAppearance[7] = "ICO";
		ConvertAPI.formatAppearance[8] = "TARGA";
		ConvertAPI.formatAppearance[9] = "PPM";
		ConvertAPI.formatAppearance[10] = "PGM";
		ConvertAPI.formatAppearance[11] = "PBM";
		ConvertAPI.formatAppearance[12] = "XPM";
		ConvertAPI.formatAppearance[13] = "SVG";
		ConvertAPI.formatAppearance[14] = "EPS";
		ConvertAPI.formatAppearance[15] = "PS";
		ConvertAPI.formatAppearance[16] = "PDF";
		
		ConvertAPI.formatExt = new String[17];
		ConvertAPI.formatExt[0] = "jpg";
		ConvertAPI.formatExt[1] = "jp2";
		ConvertAPI.formatExt[2] = "png";
		ConvertAPI.formatExt[3] = "tif";
		ConvertAPI.formatExt[4] = "gif";
		ConvertAPI.formatExt[5] = "bmp";
		ConvertAPI.formatExt[6] = "wbmp";
		ConvertAPI.formatExt[7] = "ico";
		ConvertAPI.formatExt[8] = "tga";
		ConvertAPI.formatExt[9] = "ppm";
		ConvertAPI.formatExt[10] = "pgm";
		ConvertAPI.formatExt[11] = "pbm";
		ConvertAPI.formatExt[12] = "xpm";
		ConvertAPI.formatExt[13] = "svg";
		ConvertAPI.formatExt[14] = "eps";
		ConvertAPI.formatExt[15] = "ps";
		ConvertAPI.formatExt[16] = "pdf";		
	}

	/**
	 * Concatenates extensions in a fixed order: common, JPEG 2000, less common, rare and raw, then
	 * the four types svg, ps, eps and pdf. Duplicates across sources are kept as they come.
	 */
	private static List<String> buildExtensions() {
		List<String> lExt = new ArrayList<String>();
		
		String[] availableCommonExtensions = FreeImageFilter.getCommonExtensions();
		for (String s : availableCommonExtensions)
			lExt.add(s);
		String[] availableJp2Extensions = JPEG2000Filter.getExtensions();
		for (String s : availableJp2Extensions)
			lExt.add(s);
		String[] availableNotCommonExtensions = FreeImageFilter.getNotCommonExtensions();
		for (String s : availableNotCommonExtensions)
			lExt.add(s);
		String[] availableRareExtensions = FreeImageFilter.getRareExtensions();
		for (String s : availableRareExtensions)
			lExt.add(s);
		String[] availableRAWExtensions = RawImageFilter.getExtensions();
		for (String s : availableRAWExtensions)
			lExt.add(s);

		lExt.add("svg");
		
		lExt.add("ps");
		lExt.add("eps");
		lExt.add("pdf");
		
		return lExt;
	}

	/**
	 * Produces one group label whose wildcard patterns follow the same order as buildExtensions,
	 * so adding a source to one method without the other leaves the filter text and the accepted
	 * list different.
	 */
	private static String buildFilters() {
		String filters = "Photos (";
		for (String ext : FreeImageFilter.getCommonExtensions())
			filters += "*." + ext + " ";
		for (String ext : JPEG2000Filter.getExtensions())
			filters += "*." + ext + " ";
		for (String ext : FreeImageFilter.getNotCommonExtensions())
			filters += "*." + ext + " ";
		for (String ext : FreeImageFilter.getRareExtensions())
			filters += "*." + ext + " ";
		for (String ext : RawImageFilter.getExtensions())
			filters += "*." + ext + " ";
		filters += "*.svg ";
		filters += "*.ps ";
		filters += "*.eps ";
		filters += "*.pdf ";
		filters += ")";
		return filters;
	}
}
