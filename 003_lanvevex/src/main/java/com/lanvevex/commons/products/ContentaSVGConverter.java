/*
 * Builds the ProductInfo for a setup that accepts only .svg input and offers the same seven output
 * formats as the multipage TIFF product. get() fills identity strings, flags, the filter and the
 * extension list, and sets eleven language flags and sharing to true. Before returning, it calls
 * setOutput, which overwrites the static ConvertAPI format arrays shared by every product class.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

public class ContentaSVGConverter {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Acme SVG Converter";
		info.tinyurl = "acme-svgconverter.example";
		info.itemname = "Contenta-SVGConverter";
		info.registryDir = "Contentasvgconverter";
		info.filters = ContentaSVGConverter.buildFilters();
		info.extensions = ContentaSVGConverter.buildExtensions();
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
		info.isRussianAvailable = true;
		info.isChineseAvailable = true;
		// Flags not assigned here keep the defaults ProductInfo gives them.
		info.showSharing = true;

		ContentaSVGConverter.setOutput();
		return info;
	}

	/**
	 * Replaces ConvertAPI.formatAppearance and formatExt with new seven-element parallel arrays.
	 * Because these fields are static, this list stays in effect until another product's setOutput
	 * runs.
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
		return "SVG (*.svg)";
	}

	/**
	 * The single entry "svg" has no leading dot, unlike the "*.svg" pattern in buildFilters.
	 */
	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<String>();
		ext.add("svg");
		return ext;
	}

}
