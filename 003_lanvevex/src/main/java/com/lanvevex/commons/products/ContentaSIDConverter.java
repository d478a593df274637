/*
 * Sets up a product that reads only MrSID images and writes one of eight formats. get fills
 * identity, feature and language flags and attaches a one-entry filter and extension list, then
 * calls setOutput. setOutput copies two parallel local arrays into ConvertAPI's shared static
 * tables, giving the same eight label and extension pairs, in the same order, as the RAW
 * converter's setOutput.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

public class ContentaSIDConverter {

	public static ProductInfo get() {

		ProductInfo info = new ProductInfo();
		info.name = "Acme SID Converter";
		info.tinyurl = "acme-sidconverter.example";
		info.registryDir = "Contentasidconverter";
		info.itemname = "Contenta-SIDConverter";
		info.filters = ContentaSIDConverter.buildFilters();
		info.extensions = ContentaSIDConverter.buildExtensions();
		info.needRAWProcessing = false;
		info.needRename = true;
		info.showEffects = true;
		info.showPDF = false;
		info.needSubfolders = true;
		
		info.isSpanishAvailable = true;
		info.isFrenchAvailable = true;
		info.isJapaneseAvailable = true;
		info.isGermanAvailable = true;
		info.isSwedishAvailable = true;
		info.isArabAvailable = true;
		info.isItalianAvailable = true;
		info.isPortugueseAvailable = true;
		info.isDutchAvailable = true;
		info.showSharing = true;
		info.isRussianAvailable = true;
		info.isChineseAvailable = true;
		ContentaSIDConverter.setOutput();
		return info;
	}

	private static void setOutput() {
		// formats[i] and ext[i] form one pair, and the index-by-index copies below keep that
		// pairing in ConvertAPI. A new format needs an entry in both arrays, a copy line for each,
		// and larger target arrays.
		String[] formats = { "JPEG", "JPEG 2000", "PNG", "TIFF", "GIF", "BMP",
				"PPM", "PDF" };
		String[] ext = { "jpg", "jp2", "png", "tif", "gif", "bmp", "ppm", "pdf" };

		ConvertAPI.formatAppearance = new String[8];
		ConvertAPI.formatAppearance[0] = formats[0];
		ConvertAPI.formatAppearance[1] = formats[1];
		ConvertAPI.formatAppearance[2] = formats[2];
		ConvertAPI.formatAppearance[3] = formats[3];
		ConvertAPI.formatAppearance[4] = formats[4];
		ConvertAPI.formatAppearance[5] = formats[5];
		ConvertAPI.formatAppearance[6] = formats[6];
		ConvertAPI.formatAppearance[7] = formats[7];

		ConvertAPI.formatExt = new String[8];
		ConvertAPI.formatExt[0] = ext[0];
		ConvertAPI.formatExt[1] = ext[1];
		ConvertAPI.formatExt[2] = ext[2];
		ConvertAPI.formatExt[3] = ext[3];
		ConvertAPI.formatExt[4] = ext[4];
		ConvertAPI.formatExt[5] = ext[5];
		ConvertAPI.formatExt[6] = ext[6];
		ConvertAPI.formatExt[7] = ext[7];

	}

	/**
	 * This text must agree with buildExtensions: the "*.sid" pattern here matches the single "sid"
	 * entry there.
	 */
	private static String buildFilters() {
		return "MrSID (*.sid)";
	}

	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<>();
		ext.add("sid");
		return ext;
	}

}
