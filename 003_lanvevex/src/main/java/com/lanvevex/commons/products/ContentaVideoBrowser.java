/*
 * Configures a video product whose inputs and outputs both come from the video presets.
 * buildFilters, buildExtensions and setOutput each call
 * VideoAPI.getExtensions(VideoPresets.getAll()), so all three reflect the same preset extensions
 * as long as that list is unchanged between the calls. All seven language flags are set false, and
 * setOutput replaces ConvertAPI's shared format tables.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;

import java.util.ArrayList;
import java.util.List;

public class ContentaVideoBrowser {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Acme Video Browser";
		info.tinyurl = "acme-videobrowser.example";
		info.itemname = "Contenta-VideoBrowser";
		info.registryDir = "ContentaVideoBrowser";
		
		info.isSpanishAvailable = false;
		info.isFrenchAvailable = false;
		info.isJapaneseAvailable = false;
		info.isGermanAvailable = false;
		info.isSwedishAvailable = false;
		info.isArabAvailable = false;
		info.isItalianAvailable = false;

		
		
		info.filters = ContentaVideoBrowser.buildFilters();
		info.extensions = ContentaVideoBrowser.buildExtensions();

		setOutput();

		return info;
	}

	public static void setOutput() {
		List<String> ext = VideoAPI.getExtensions(VideoPresets.getAll());

		// Each preset extension becomes its own output format, labelled with its uppercased form,
		// so "mp4" is shown as "MP4" and saved as "mp4". An empty preset list gives zero-length
		// tables.
		ConvertAPI.formatAppearance = new String[ext.size()];
		for (int i = 0; i < ext.size(); i++) {
			ConvertAPI.formatAppearance[i] = ext.get(i).toUpperCase();
		}
		ConvertAPI.formatExt = new String[ext.size()];
		for (int i = 0; i < ext.size(); i++) {
			ConvertAPI.formatExt[i] = ext.get(i);
		}
	}

	/**
	 * Copies into a new ArrayList, so the caller gets a list separate from the one VideoAPI
	 * returned.
	 */
	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<String>();
		List<String> ext2 = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String string : ext2) {
			ext.add(string);
		}
		return ext;
	}

	/**
	 * Builds the same pattern format as the other products, for example "Video files (*.mp4 *.avi
	 * )" for two extensions.
	 */
	private static String buildFilters() {
		List<String> ext2 = VideoAPI.getExtensions(VideoPresets.getAll());
		String filters = "Video files (";
		for (String string : ext2) {
			filters += "*." + string + " ";
		}
		filters += ")";
		return filters;
	}

}
