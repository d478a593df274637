/*
 * Builds the ProductInfo for a video setup whose output formats and accepted inputs both come from
 * the extensions VideoAPI reports for all VideoPresets. get() turns renaming and subfolders on,
 * and turns effects, PDF, sharing, tasks and Ghostscript off. It then builds the filter string and
 * extension list and calls setOutput to refill the static ConvertAPI arrays. Four extra extensions
 * are appended to the inputs but never to the outputs.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;

import java.util.ArrayList;
import java.util.List;

public class ContentaVideoConverter {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Acme Video Converter";
		info.tinyurl = "acme-videoconverter.example";
		info.itemname = "Contenta-VideoConverter";
		info.needRAWProcessing = false;
		info.needRename = true;
		info.needSubfolders = true;
		info.showEffects = false;
		info.isFreemium = false;
		info.needGhostscript = false;
		info.showPDF = false;
		info.showSharing = false;
		info.showTasks = false;
		info.registryDir = "ContentaVideoConverter";
		
		info.isSpanishAvailable = true;
		info.isFrenchAvailable = true;
		info.isGermanAvailable = true;
		info.isSwedishAvailable = true;
		info.isRussianAvailable = true;
		info.isItalianAvailable = true;
		info.isJapaneseAvailable = true;
		info.isArabAvailable = true;

		info.filters = ContentaVideoConverter.buildFilters();
		info.extensions = ContentaVideoConverter.buildExtensions();

		setOutput();

		return info;
	}

	/**
	 * Public, unlike the other products' setOutput, so callers can refresh the output arrays
	 * without rebuilding ProductInfo. Both arrays get one slot per preset extension, in the same
	 * order. The display name is the upper-cased extension, so "mp4" gives "MP4". An empty
	 * extension list yields two empty arrays.
	 */
	public static void setOutput() {
		List<String> ext = VideoAPI.getExtensions(VideoPresets.getAll());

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
	 * Copies the preset extensions first, then appends the four extras. Nothing removes
	 * duplicates, so an extra that a preset also reports appears twice.
	 */
	private static List<String> buildExtensions() {
		List<String> ext = new ArrayList<String>();
		List<String> ext2 = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String string : ext2) {
			ext.add(string);
		}
		ext.add("mkv");
		ext.add("mts");
		ext.add("m2ts");
		ext.add("m2t");
		return ext;
	}

	/**
	 * Covers the same entries as buildExtensions, in the same order, as "*.ext " patterns. With
	 * presets mp4 and avi, it returns "Video files (*.mp4 *.avi *.mkv *.mts *.m2ts *.m2t )".
	 */
	private static String buildFilters() {
		List<String> ext2 = VideoAPI.getExtensions(VideoPresets.getAll());
		String filters = "Video files (";
		for (String string : ext2) {
			filters += "*." + string + " ";
		}
		// Manually adding some extensions
		filters += "*.mkv ";
		filters += "*.mts ";
		filters += "*.m2ts ";
		filters += "*.m2t ";
		filters += ")";
		return filters;
	}

}
