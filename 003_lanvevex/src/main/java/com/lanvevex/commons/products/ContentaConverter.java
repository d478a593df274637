/*
 * Describes a general image converter product. get fills a ProductInfo with feature flags (RAW
 * processing, effects, PDF, sharing, tasks, freemium) and language flags. It builds the input
 * extension list from the image filter classes plus fixed extra types, and uses a catch-all filter
 * label instead of listing extensions. setOutput then overwrites the shared ConvertAPI output
 * tables with a fixed set of 18 formats, so calling get changes the global output choices for
 * whatever runs afterward.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;
import com.lanvevex.commons.filter.RawImageFilter;
import com.lanvevex.commons.filter.WEBPFilter;

import java.util.ArrayList;
import java.util.List;

public class ContentaConverter {
	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Contenta Converter";
		info.itemname = "Contenta-Converter";
		info.tinyurl = "contenta-converter.com";
		info.trialpayURL = "http://www.trialpay.com/productpage/?c=YOUR_MERCHANT_ID&tid=YOUR_TID";
		// Neither builder reads info, so building these before the flags are set has no effect on
		// their result.
		info.filters = buildFilters();
		info.extensions = buildExtensions();
		info.needRAWProcessing = true;
		info.needRename = true;
		info.needSubfolders = true;
		info.showEffects = true;
		info.needSubfolders = true;
		info.isFreemium = true;
		info.needGhostscript = true;
		info.showPDF = true;
		info.showSharing = true;
		info.showTasks = true;
		info.registryDir = "ContentaConverter";
		info.isSpanishAvailable=true;
		info.isFrenchAvailable=true;
		info.isJapaneseAvailable=true;
		info.isGermanAvailable=true;
		info.isSwedishAvailable=true;
		info.isArabAvailable=false;
		info.isItalianAvailable=true;
		info.isPortugueseAvailable=true;
		info.isDutchAvailable=true;
		info.isRussianAvailable=true;
		info.isChineseAvailable=true;
		// Runs last so the shared output tables match this product once get returns.
		ContentaConverter.setOutput();
		return info;
	}

	/**
	 * formatAppearance and formatExt are parallel arrays: the label at index i names the extension
	 * at the same index. For example, index 8 pairs "TARGA" with "tga", and index 1 pairs "JPEG
	 * 2000" with "jp2". Adding or reordering a format means growing both arrays and writing both
	 * slots at the same index.
	 */
	public static void setOutput() {
		ConvertAPI.formatAppearance = new String[18];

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
		ConvertAPI.formatAppearance[17] = "WEBP";

		ConvertAPI.formatExt = new String[18];
		ConvertAPI.formatExt[0] = "jpg";
		ConvertAPI.formatExt[1] = "jp2";
		ConvertAPI.formatExt[2] = "png";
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
		ConvertAPI.formatExt[17] = "webp";

	}

	/**
	 * Input order is common FreeImage types, JPEG 2000, WebP, less common and rare FreeImage
	 * types, RAW types, then vector and document types and hand-listed extras. Entries are
	 * appended as returned with no deduplication, so a type returned by two sources appears twice.
	 */
	private static List<String> buildExtensions() {
		List<String> list = new ArrayList<String>();

		String[] ext = FreeImageFilter.getCommonExtensions();
		for (String ss : ext)
			list.add(ss);

		String[] ext0 = JPEG2000Filter.getExtensions();
		for (String ss : ext0)
			list.add(ss);

		String[] ext1 = WEBPFilter.getExtensions();
		for (String ss : ext1)
			list.add(ss);

		String[] ext2 = FreeImageFilter.getNotCommonExtensions();
		for (String ss : ext2)
			list.add(ss);

		String[] ext3 = FreeImageFilter.getRareExtensions();
		for (String ss : ext3)
			list.add(ss);

		String[] ext4 = RawImageFilter.getExtensions();
		for (String ss : ext4)
			list.add(ss);

		// Vector and document inputs, matching the SVG, PS, EPS and PDF entries of the output
		// table.
		list.add("svg");
		list.add("ps");
		list.add("eps");
		list.add("pdf");

		// Extra accepted names added by hand, including the suffix variants jpg_large and
		// jpg-large.
		list.add("qrp");
		list.add("wmf");
		list.add("emf");
		list.add("emz");
		list.add("mpo");
		list.add("jps");
		list.add("pns");
		list.add("jpf");
		list.add("jpx");
		list.add("pct");
		list.add("pict");
		list.add("pictclipping");
		list.add("jpg_large");
		list.add("jpg-large");
		
		return list;
	}

	/**
	 * Unlike the other products, the dialog filter lists no extensions and shows all files.
	 */
	private static String buildFilters() {
		return "Photos (*.*)";
	}
}
