/*
 * Builds the description of a THM image converter product. get() fills a new ProductInfo with its
 * name, file-dialog filter, accepted input extensions, feature flags and language availability,
 * then calls setOutput before returning. setOutput replaces the static output-format tables in
 * ConvertAPI, so each call to get() also changes what any other code reading those tables sees.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaTHMConverter
{
	public static ProductInfo get()
	{
		ProductInfo product = new ProductInfo();
		
		product.name = "Contenta THM Converter";
		product.tinyurl = "sample-app5.example";
		product.registryDir = "Contentathmconverter";
		product.itemname = "Contenta-THMConverter";
		product.filters = buildFilters();
		product.extensions = buildExtensions();
		product.needRAWProcessing = true;
		product.needRename = true;
		product.needSubfolders = true;
		product.showEffects = true;
		product.showSharing = true;
		product.showPDF = true;
		product.isSpanishAvailable = true;
		product.isFrenchAvailable = true;
		product.isJapaneseAvailable = true;
		product.isGermanAvailable = true;
		product.isSwedishAvailable = true;
		product.isArabAvailable = true;
		product.isItalianAvailable = true;
		product.isPortugueseAvailable = true;
		product.isDutchAvailable = true;
		product.isRussianAvailable = true;
		product.isChineseAvailable = true;
		
		setOutput();

		return product;
	}

	private static void setOutput()
	{
		ConvertAPI.formatAppearance = new String[8];
		ConvertAPI.formatAppearance[0] = "JPEG";
		ConvertAPI.formatAppearance[1] = "JPEG 2000";
		ConvertAPI.formatAppearance[2] = "PNG";
		ConvertAPI.formatAppearance[3] = "TIFF";
		ConvertAPI.formatAppearance[4] = "GIF";
		ConvertAPI.formatAppearance[5] = "BMP";
		ConvertAPI.formatAppearance[6] = "PPM";
		ConvertAPI.formatAppearance[7] = "PDF";
		
		// This array is index-aligned with formatAppearance: entry 1 pairs "JPEG 2000" with "jp2".
		// Adding a format means growing both arrays and filling the same index in each.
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
	 * The filter names the same five extensions that buildExtensions returns, so the two must be
	 * edited together.
	 */
	private static String buildFilters()
	{		
		return "THM (*.thm *.jpg *.jpeg *.tif *.tiff)";
	}

	private static List<String> buildExtensions()
	{
		// Extensions are stored lowercase and without a leading dot.
		List<String> extensions = new ArrayList<String>();
		extensions.add("thm");
		extensions.add("jpg");
		extensions.add("jpeg");
		extensions.add("tif");
		extensions.add("tiff");
		
		return extensions;
	}
}
