/*
 * Builds the ProductInfo for a product whose only output is PDF, and writes that single format
 * into ConvertAPI's static arrays. get builds the input filter and the extension list from the
 * common, JPEG 2000, less common and rare image sources. The basic, raw, rename and subfolder
 * options are off, and effects, PDF and sharing are on.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;

import java.util.ArrayList;
import java.util.List;

public class ContentaImages2PDF {

	public static ProductInfo get(){
		ProductInfo pi = new ProductInfo();
		
		pi.name = "Contenta Images2PDF";
		pi.tinyurl = "app-seven.example";
		pi.registryDir = "Contentaimages2pdf";
		pi.filters = buildFilters();
		pi.extensions = buildExtensions();
		
		pi.needBasic = false;
		pi.needRAWProcessing = false;
		pi.needRename = false;
		pi.needSubfolders = false;
		pi.showEffects = true;
		pi.showPDF = true;
		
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
		
		setConvertOutput();

		return pi;
	}
	
	/**
	 * Replaces any formats set earlier by another product; the one-element arrays pair PDF with
	 * pdf at index 0.
	 */
	public static void setConvertOutput(){
		ConvertAPI.formatAppearance = new String[1];
		ConvertAPI.formatAppearance[0] = "PDF";
		
		ConvertAPI.formatExt = new String[1];
		ConvertAPI.formatExt[0] = "pdf";
	}
	
	private static String buildFilters() {
		List<String> lFilters = new ArrayList<String>();
		
		String filters = "Photos (";
		for (String ext : FreeImageFilter.getCommonExtensions())
			filters += "*." + ext + " ";
		// The extension sid is dropped here and also in buildExtensions, so the two results list
		// the same set; removing the check from only one would make them disagree.
		for (String ext : JPEG2000Filter.getExtensions()){
			if("sid".equals(ext)) continue;
			filters += "*." + ext + " ";
		}
		for (String ext : FreeImageFilter.getNotCommonExtensions())
			filters += "*." + ext + " ";
		for (String ext : FreeImageFilter.getRareExtensions())
			filters += "*." + ext + " ";
		filters += ")";
		return filters;
	}
	
	/**
	 * For example, if the JPEG 2000 source returned jp2 and sid, only jp2 would be added, between
	 * the common and the less common entries.
	 */
	private static List<String> buildExtensions() {
		List<String> lExt = new ArrayList<String>();
		
		String[] availableCommonExtensions = FreeImageFilter.getCommonExtensions();
		for (String s : availableCommonExtensions)
			lExt.add(s);
		String[] availableJp2Extensions = JPEG2000Filter.getExtensions();
		for (String s : availableJp2Extensions){
			if("sid".equals(s)) continue;
			lExt.add(s);
		}
		String[] availableNotCommonExtensions = FreeImageFilter.getNotCommonExtensions();
		for (String s : availableNotCommonExtensions)
			lExt.add(s);
		String[] availableRareExtensions = FreeImageFilter.getRareExtensions();
		for (String s : availableRareExtensions)
			lExt.add(s);
		
		return lExt;
	}
}
