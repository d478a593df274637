/*
 * Builds the ProductInfo for a product whose single output format is EPS, and replaces
 * ConvertAPI's static output arrays with that one entry. get sets the input filter and the
 * extension list from the common, JPEG 2000, less common and rare image sources, leaving out raw
 * extensions. It also turns off raw processing, renaming and subfolders.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;

import java.util.ArrayList;
import java.util.List;

public class ContentaImages2EPS {

	public static ProductInfo get(){
		ProductInfo pi = new ProductInfo();
		
		pi.name = "Contenta Images2EPS";
		pi.tinyurl = "app-six.example";
		pi.registryDir = "Contentaimages2eps";
		pi.filters = buildFilters();
		pi.extensions = buildExtensions();
		
		pi.needRAWProcessing = false;
		pi.needRename = false;
		pi.needSubfolders = false;
		
		pi.showSharing = true;
		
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
		
		// Called last so the output arrays reflect this product; both arrays get length 1, so
		// index 0 pairs EPS with eps.
		setConvertOutput();

		return pi;
	}
	
	public static void setConvertOutput(){
		ConvertAPI.formatAppearance = new String[1];
		ConvertAPI.formatAppearance[0] = "EPS";
		
		ConvertAPI.formatExt = new String[1];
		ConvertAPI.formatExt[0] = "eps";
	}
	
	/**
	 * Uses the same four sources in the same order as buildExtensions; for example, sources
	 * yielding jpg and png give "Photos (*.jpg *.png )".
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
		filters += ")";
		return filters;
	}
	
	/**
	 * Returns a new mutable list on each call, holding the four sources' entries in order with
	 * duplicates kept.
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

		return lExt;
	}
}
