/*
 * Builds a ProductInfo for one product setup: display and identifying strings, a file-dialog
 * filter, accepted input extensions, feature flags and language flags. Calling get() also has a
 * side effect. Its setOutput step replaces the static ConvertAPI.formatAppearance and formatExt
 * arrays with seven output formats, so the last product whose get() runs decides the shared output
 * list. The two arrays are parallel: the format named at index i uses the file extension at index
 * i.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

public class ContentaMultipageTIFF {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Acme Multipage TIFF";
		info.tinyurl = "acme-multipagetiff.example";
		info.itemname = "Contenta-MultipageTIFF";
		info.registryDir = "Contentamultipagetiff";
		info.filters = ContentaMultipageTIFF.buildFilters();
		info.extensions = ContentaMultipageTIFF.buildExtensions();
		info.needRAWProcessing = false;
		info.needRename = false;
		info.needSubfolders = false;
		info.isSpanishAvailable = true;
		info.isFrenchAvailable = true;
		info.isJapaneseAvailable = true;
		info.isGermanAvailable = true;
		info.isSwedishAvailable = true;
		info.isArabAvailable = true;
		info.isItalianAvailable = true;
		info.isPortugueseAvailable = true;
		info.isDutchAvailable = true;
		ContentaMultipageTIFF.setOutput();
		return info;
	}

	/**
	 * Each call allocates new arrays instead of editing the old ones, so any reference to the
	 * previous arrays still sees the old contents. Both arrays must stay the same length and
	 * order; for example, index 1 pairs "JPEG 2000" with "jp2".
	 */
	private static void setOutput() {
		String[] formats = { "JPEG", "JPEG 2000", "PNG", "TIFF", "GIF", "BMP",
				"PPM" };
		String[] ext = { "jpg", "jp2", "png", "tif", "gif", "bmp", "ppm" };

		ConvertAPI.formatAppearance = new String[7];
		ConvertAPI.formatAppearance[0] = formats[0];
		ConvertAPI.formatAppearance[1] = formats[1];
		ConvertAPI.formatAppearance[2] = formats[2];
		ConvertAPI.formatAppearance[3] = formats[3];
		ConvertAPI.formatAppearance[4] = formats[4];
		ConvertAPI.formatAppearance[5] = formats[5];
		ConvertAPI.formatAppearance[6] = formats[6];

		ConvertAPI.formatExt = new String[7];
		ConvertAPI.formatExt[0] = ext[0];
		ConvertAPI.formatExt[1] = ext[1];
		ConvertAPI.formatExt[2] = ext[2];
		ConvertAPI.formatExt[3] = ext[3];
		ConvertAPI.formatExt[4] = ext[4];
		ConvertAPI.formatExt[5] = ext[5];
		ConvertAPI.formatExt[6] = ext[6];
	}

	private static String buildFilters() {
		return "Photos (*.jpg *.jpeg *.jp2 *.j2k *.png *.tiff *.tif *.gif *.bmp *.ppm)";
	}

	/**
	 * Entries are lower case with no leading dot. Two spellings each of JPEG, JPEG 2000 and TIFF
	 * are listed so that either is accepted, matching the patterns in buildFilters.
	 */
	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<String>();
		ext.add("jpg");
		ext.add("jpeg");
		ext.add("jp2");
		ext.add("j2k");
		ext.add("png");
		ext.add("tiff");
		ext.add("tif");
		ext.add("gif");
		ext.add("bmp");
		ext.add("ppm");
		return ext;
	}
}
