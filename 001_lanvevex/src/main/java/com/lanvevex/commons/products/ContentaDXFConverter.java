/*
 * Builds the ProductInfo profile for the DXF converter: its name, link, registry folder, language
 * flags and input filter. Accepted input is the svg, jpg and jpeg list below, and the dialog
 * filter text names the same three. get() also calls setOutput, which overwrites ConvertAPI's
 * static output arrays with seven raster formats.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

public class ContentaDXFConverter {

	public static ProductInfo get() {
		ProductInfo pi = new ProductInfo();

		pi.name = "Lumora DXF Converter";
		pi.tinyurl = "lumora-dxfconverter.example";
		
		pi.registryDir = "Contentadxfconverter";
		
		pi.filters = buildFilters();
		pi.extensions = buildExtensions();
			
		pi.needRAWProcessing = false;
		pi.needRename = false;
		pi.needSubfolders = false;
		pi.isSpanishAvailable = true;
		pi.isFrenchAvailable = true;
		pi.isJapaneseAvailable = true;
		pi.isGermanAvailable = true;
		pi.isSwedishAvailable = true;
		pi.isArabAvailable = true;
		pi.isItalianAvailable = true;
		pi.isPortugueseAvailable = true;
		pi.isDutchAvailable = true;
		pi.showSharing = true;

		// Overwrites the global ConvertAPI arrays, so the output formats shown follow whichever
		// profile ran last.
		setOutput();

		return pi;
	}
	
	/**
	 * Both arrays must keep seven entries in matching order, because index i of one pairs with
	 * index i of the other.
	 */
	private static void setOutput() {
		ConvertAPI.formatAppearance = new String[7];

		ConvertAPI.formatAppearance[0] = "JPEG";
		ConvertAPI.formatAppearance[1] = "JPEG 2000";
		ConvertAPI.formatAppearance[2] = "PNG";
		ConvertAPI.formatAppearance[3] = "TIFF";
		ConvertAPI.formatAppearance[4] = "GIF";
		ConvertAPI.formatAppearance[5] = "BMP";
		ConvertAPI.formatAppearance[6] = "PPM";

		ConvertAPI.formatExt = new String[7];

		ConvertAPI.formatExt[0] = "jpg";
		ConvertAPI.formatExt[1] = "jp2";
		ConvertAPI.formatExt[2] = "png";
		ConvertAPI.formatExt[3] = "tif";
		ConvertAPI.formatExt[4] = "gif";
		ConvertAPI.formatExt[5] = "bmp";
		ConvertAPI.formatExt[6] = "ppm";
	}

	/**
	 * Must list the same three extensions that buildExtensions returns, or the dialog and the
	 * extension check will disagree.
	 */
	private static String buildFilters() {
		String filters = "SVG (*.svg *.jpg *.jpeg)";
		return filters;
	}

	private static List<String> buildExtensions() {
		List<String> ret = new ArrayList<String>();

		ret.add("svg");
		ret.add("jpg");
		ret.add("jpeg");
		
		return ret;
	}

}
