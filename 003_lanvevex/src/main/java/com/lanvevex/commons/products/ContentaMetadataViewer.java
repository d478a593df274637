/*
 * Builds the settings record for one product and installs its output formats. get fills a new
 * ProductInfo with identity strings, feature flags and language flags, then derives the
 * open-dialog filter text and the accepted extension list from five filter classes. buildFilters
 * and buildExtensions walk the same five sources in the same order, so the pattern text and the
 * list stay in step. setOutput then replaces ConvertAPI's static format arrays, so whichever
 * product's get runs last decides the output formats every ConvertAPI user sees.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;
import com.lanvevex.commons.filter.MusicFilter;
import com.lanvevex.commons.filter.RawImageFilter;
import com.lanvevex.commons.filter.VideoFilter;

import java.util.ArrayList;
import java.util.List;

public class ContentaMetadataViewer {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.itemname = "Contenta-MetadataViewer";
		info.name = "Acme Metadata Viewer";
		info.tinyurl = "acme-metadataviewer.example";
		info.filters = ContentaMetadataViewer.buildFilters();
		info.extensions = ContentaMetadataViewer.buildExtensions();
		info.needRAWProcessing = true;
		info.needRename = true;
		info.needSubfolders = true;
		info.showEffects = true;
		info.needSubfolders = true;
		info.isFreemium = false;
		info.isFree = true;
		info.needGhostscript = true;
		info.showPDF = true;
		info.showSharing = true;
		info.showTasks = true;
		info.registryDir = "ContentaMetadataviewer";
		
		info.isSpanishAvailable = true;
		info.isFrenchAvailable = true;
		info.isJapaneseAvailable = true;
		info.isGermanAvailable = true;
		info.isSwedishAvailable = true;
		info.isArabAvailable = true;
		info.isItalianAvailable = true;
		info.isPortugueseAvailable = true;
		info.isDutchAvailable = true;
		
		// Running setOutput inside get means that just asking for this product's info resets
		// ConvertAPI's shared format tables.
		ContentaMetadataViewer.setOutput();
		return info;
	}

	public static void setOutput() {
		// The two arrays are parallel: formatAppearance[i] is the label for the extension in
		// formatExt[i], so index 1 pairs "JPEG 2000" with "jp2".
		ConvertAPI.formatAppearance = new String[17];
		ConvertAPI.formatAppearance[0] = "JPEG";
		ConvertAPI.formatAppearance[1] = "JPEG 2000";
		ConvertAPI.formatAppearance[2] = "PNG";
		ConvertAPI.formatAppearance[3] = "TIFF";

		ConvertAPI.formatExt = new String[17];
		ConvertAPI.formatExt[0] = "jpg";
		ConvertAPI.formatExt[1] = "jp2";
		ConvertAPI.formatExt[2] = "png";
		ConvertAPI.formatExt[3] = "tif";
	}

	/**
	 * Appends extensions in source order: common image, JPEG 2000, RAW, video, then music. It is a
	 * plain list, so an extension that two sources both return appears twice.
	 */
	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<String>();
		String[] ext3 = FreeImageFilter.getCommonExtensions();
		for (String str : ext3) {
			ext.add(str);
		}
		String[] extjpg2000 = JPEG2000Filter.getExtensions();
		for (String str : extjpg2000) {
			ext.add(str);
		}
		String[] extraw = RawImageFilter.getExtensions();
		for (String str : extraw) {
			ext.add(str);
		}
		String[] extvideo = VideoFilter.getExtensions();
		for (String str : extvideo) {
			ext.add(str);
		}
		String[] extmusic = MusicFilter.getExtensions();
		for (String str : extmusic) {
			ext.add(str);
		}
		return ext;
	}

	/**
	 * Every pattern, including the video and music ones, goes inside a single "Photos" group. Each
	 * pattern is followed by a space, so sources giving jpg and png would yield "Photos (*.jpg
	 * *.png )".
	 */
	private static String buildFilters() {
		String filter = "";
		String[] extensions = FreeImageFilter.getCommonExtensions();
		filter += "Photos (";
		for (String ext : extensions) {
			filter += "*." + ext + " ";
		}
		
		String[] extjpg2000 = JPEG2000Filter.getExtensions();
		for (String ext : extjpg2000) {
			filter += "*." + ext + " ";
		}
		
		String[] extraw = RawImageFilter.getExtensions();
		for (String ext : extraw) {
			filter += "*." + ext + " ";
		}
		
		String[] extvideo = VideoFilter.getExtensions();
		for (String ext : extvideo) {
			filter += "*." + ext + " ";
		}
		
		String[] extmusic = MusicFilter.getExtensions();
		for (String ext : extmusic) {
			filter += "*." + ext + " ";
		}
		
		filter += ")";
		return filter;
	}
}
