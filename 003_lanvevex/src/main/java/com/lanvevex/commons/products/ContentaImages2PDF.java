/*
 * Sets up an images-to-PDF product. get fills a ProductInfo with its feature and language flags,
 * turns off the basic, RAW, rename and subfolder options, and builds input lists from the
 * FreeImage and JPEG 2000 filters. setConvertOutput then cuts the shared ConvertAPI output tables
 * down to a single PDF entry, replacing whatever another product set.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;

import java.util.ArrayList;
import java.util.List;

public class ContentaImages2PDF {
	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Contenta Images2PDF";
		info.tinyurl = "contenta-images2pdf.com";
		info.registryDir = "Contentaimages2pdf";
		info.itemname = "Contenta-Images2PDF";
		info.filters = buildFilters();
		info.extensions = buildExtensions();
		info.needBasic = false;
		info.needRAWProcessing = false;
		info.needRename = false;
		info.needSubfolders = false;
		info.showEffects = true;
		info.showPDF = true;
		info.showSharing=true;

		info.isSpanishAvailable=true;
		info.isFrenchAvailable=true;
		info.isJapaneseAvailable=true;
		info.isGermanAvailable=true;
		info.isSwedishAvailable=true;
		info.isArabAvailable=true;
		info.isItalianAvailable=true;
		info.isPortugueseAvailable=true;
		info.isDutchAvailable=true;
		info.isRussianAvailable=true;
		info.isChineseAvailable=true;		
		
		ContentaImages2PDF.setConvertOutput();

		return info;
	}

	/**
	 * Both arrays have length one, so index 0 is the only valid position, pairing label "PDF" with
	 * extension "pdf".
	 */
	public static void setConvertOutput() {
		ConvertAPI.formatAppearance = new String[1];
		ConvertAPI.formatAppearance[0] = "PDF";
		ConvertAPI.formatExt = new String[1];
		ConvertAPI.formatExt[0] = "pdf";
	}

	/**
	 * Each extension adds "*.ext " and the text closes with ")". For example, sources [a] and [b]
	 * give "Photos (*.a *.b )".
	 */
	private static String buildFilters() {
		List<String> exts = new ArrayList<String>();
		
		String[] larexts = FreeImageFilter.getCommonExtensions();
		String ext = "Photos (";
		for (String ex : larexts)
			ext = ext + "*." + ex + " ";

		String[] exts0 = JPEG2000Filter.getExtensions();
		for (String s : exts0) {
			// sid is left out
			if(!"sid".equals(s)) 
				ext = ext + "*." + s + " ";
		}
		
		String[] exts5 = FreeImageFilter.getNotCommonExtensions();
		for (String s : exts5)
			ext = ext + "*." + s + " ";

		String[] exts6 = FreeImageFilter.getRareExtensions();
		for (String s : exts6)
			ext = ext + "*." + s + " ";

		return ext + ")";
	}

	/**
	 * Must stay in step with buildFilters: same sources, same order, same exclusion. Changing one
	 * without the other makes the dialog show types this list rejects, or the reverse.
	 */
	private static List<String> buildExtensions() {
		List<String> list = new ArrayList<String>();

		String[] ext = FreeImageFilter.getCommonExtensions();
		for (String ss : ext)
			list.add(ss);

		String[] exts01 = JPEG2000Filter.getExtensions();
		for (String ss : exts01) {
			// sid is left out
			if(!"sid".equals(ss)) {
				list.add(ss);
			}
			
		}

		String[] ext5 = FreeImageFilter.getNotCommonExtensions();
		for (String ss : ext5)
			list.add(ss);

		String[] ext6 = FreeImageFilter.getRareExtensions();
		for (String ss : ext6)
			list.add(ss);

		return list;
	}
}
