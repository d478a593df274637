/*
 * Describes one converter product: get fills a ProductInfo with fixed feature and language flags,
 * a file-dialog filter string and a list of accepted input extensions, all drawn from the audio
 * and video presets. get then calls setOutput, which replaces the static output format arrays in
 * ConvertAPI, so a later call from another product overwrites them.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.AudioPresets;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;

import java.util.ArrayList;
import java.util.List;

public class ContentaAudioConverter {
	
	public static ProductInfo get() {
		ProductInfo pi = new ProductInfo();
		
		pi.name = "Lumora Audio Converter";
		pi.tinyurl = "lumora-audioconverter.example";
		pi.needRAWProcessing = false;
		pi.needRename = true;
		pi.needSubfolders = true;
		pi.showEffects = false;
		pi.isFreemium = false;
		pi.needGhostscript = false;
		pi.showPDF = false;
		pi.showSharing = false;
		pi.showTasks = false;
		pi.needMusic = true;
		pi.registryDir = "ContentaAudioConverter";
		pi.isSpanishAvailable = true;
		pi.isFrenchAvailable = true;
		pi.isGermanAvailable = true;
		pi.isSwedishAvailable = true;
		pi.isRussianAvailable = true;
		pi.isItalianAvailable = true;
		pi.isJapaneseAvailable = true;
		pi.isArabAvailable = true;
		
		pi.filters = buildFilters();
		pi.extensions = buildExtensions();

		setOutput();
		
		return pi;
	}
	
	public static void setOutput() {
		List<String> audio_formats = AudioAPI.getExtensions(AudioPresets.getAll());
	
		// Both arrays are filled from the same list in the same order, so index i in
		// formatAppearance is the uppercased display name of formatExt[i].
		ConvertAPI.formatAppearance = new String[audio_formats.size()];
		
		/* add formats */
		for (int i=0; i<audio_formats.size(); ++i)
			ConvertAPI.formatAppearance[i] = audio_formats.get(i).toUpperCase();
		
		ConvertAPI.formatExt = new String[audio_formats.size()];
		
		/* add formats */
		for (int i=0; i<audio_formats.size(); ++i)
			ConvertAPI.formatExt[i] = audio_formats.get(i);
	}

	private static List<String> buildExtensions() {
		List<String> arrayList = new ArrayList<String>();

		for (String ext : AudioAPI.getExtensions(AudioPresets.getAll()))
			arrayList.add(ext);

		for (String ext : VideoAPI.getExtensions(VideoPresets.getAll()))
			arrayList.add(ext);

		// Audio extensions come first, then video ones, then these two; duplicates between the
		// lists are kept.
		arrayList.add("m4b");
		arrayList.add("mkv");

		return arrayList;
	}
	
	private static String buildFilters() {
		List<String> audioExts = AudioAPI.getExtensions(AudioPresets.getAll());

		String filters = "Audio&Video files (";

		for (String ext : audioExts)
			filters += "*." + ext + " ";

		audioExts = VideoAPI.getExtensions(VideoPresets.getAll());

		for (String ext : audioExts)
			filters += "*." + ext + " ";

		filters += "*.m4b ";
		filters += "*.mkv ";

		// With one audio extension a and one video extension v this yields "Audio&Video files (*.a
		// *.v *.m4b *.mkv )", with a space before the closing parenthesis.
		filters = filters + ")";

		return filters;
	}

	/**
	 * Prints each video preset extension in upper case, one per line.
	 */
	public static void main(String[] args) {
		List<String> audio_formats = VideoAPI.getExtensions(VideoPresets.getAll());
		
		for (int i=0; i<audio_formats.size(); ++i)
			System.out.println(audio_formats.get(i).toUpperCase());
	}

}
