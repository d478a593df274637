/*
 * Sets up a RAW-oriented product whose inputs are RawImageFilter's extensions plus four JPEG and
 * TIFF ones, and whose outputs are eight fixed formats. get fills identity, feature and language
 * flags and builds the filter text and extension list, which name the same inputs in the same
 * order. setOutput runs last in get and replaces whatever format tables another product's get
 * installed earlier in ConvertAPI.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.RawImageFilter;

import java.util.ArrayList;
import java.util.List;

public class ContentaRAWConverter {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Acme RAW Converter";
		info.tinyurl = "acme-rawconverter.example";
		info.registryDir = "Contentarawconverter";
		info.filters = ContentaRAWConverter.buildFilters();
		info.extensions = ContentaRAWConverter.buildExtensions();
		info.itemname = "Contenta-RAWConverter";

		info.showSharing = true;
		info.needRAWProcessing = true;
		info.needRename = true;
		info.needSubfolders = true;
		info.showEffects = true;

		info.showPDF = true;
		info.isSpanishAvailable = true;
		info.isFrenchAvailable = true;
		info.isJapaneseAvailable = true;
		info.isGermanAvailable = true;
		info.isSwedishAvailable = true;
		info.isArabAvailable = true;
		info.isItalianAvailable = true;
		info.isPortugueseAvailable = true;
		info.isDutchAvailable = true;
		info.isRussianAvailable = true;
		info.isChineseAvailable = true;
		ContentaRAWConverter.setOutput();
		return info;
	}

	private static void setOutput() {

		// Both arrays are sized 8 and indexed in parallel, so formatExt[i] is the extension for
		// the label in formatAppearance[i]. Adding a format means enlarging both arrays and
		// filling the same index in each.
		ConvertAPI.formatAppearance = new String[8];
		ConvertAPI.formatAppearance[0] = "JPEG";
		ConvertAPI.formatAppearance[1] = "JPEG 2000";
		ConvertAPI.formatAppearance[2] = "PNG";
		ConvertAPI.formatAppearance[3] = "TIFF";
		ConvertAPI.formatAppearance[4] = "GIF";
		ConvertAPI.formatAppearance[5] = "BMP";
		ConvertAPI.formatAppearance[6] = "PPM";
		ConvertAPI.formatAppearance[7] = "PDF";

		ConvertAPI.formatExt = new String[8];
		ConvertAPI.formatExt[0] = "jpg";
		ConvertAPI.formatExt[1] = "jp2";
		ConvertAPI.formatExt[2] = "png";
		ConvertAPI.formatExt[3] = "tif";
		ConvertAPI.formatExt[4] = "gif";
		ConvertAPI.formatExt[5] = "bmp";
		ConvertAPI.formatExt[6] = "ppm";
		ConvertAPI.formatExt[7] = "pdf";
	}


	/**
	 * If RawImageFilter returned cr2 and nef, the result would be "RAW (*.cr2 *.nef  *.jpg *.jpeg
	 * *.tif *.tiff)". The appended literal starts with its own space, after the space the loop
	 * leaves.
	 */
	private static String buildFilters() {
		String[] ext = RawImageFilter.getExtensions();
		String filter = "RAW (";
		for (String string : ext) {
			filter += "*." + string + " ";
		}
		filter += " *.jpg *.jpeg *.tif *.tiff)";
		return filter;
	}

	/**
	 * Lists the RAW extensions first, then jpg, jpeg, tif and tiff. These are the same names the
	 * filter text shows, without the "*." prefix.
	 */
	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<String>();
		String[] ext2 = RawImageFilter.getExtensions();
		for (String string : ext2) {
			ext.add(string);
		}
		ext.add("jpg");
		ext.add("jpeg");
		ext.add("tif");
		ext.add("tiff");
		return ext;
	}

}
