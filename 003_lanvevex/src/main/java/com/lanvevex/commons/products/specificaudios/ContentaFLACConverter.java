/*
 * Describes the audio converter product as a ProductInfo with fixed feature and language flags,
 * plus extension lists and a file filter built from the audio and video preset lists. Calling get
 * also overwrites the shared ConvertAPI output-format arrays through setOutput, so the conversion
 * choices follow whichever product last ran get.
 */
package com.lanvevex.commons.products.specificaudios;

import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.AudioPresets;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaFLACConverter {
	/**
	 * Besides building the returned object, this call writes static ConvertAPI state as a side
	 * effect.
	 */
	public static ProductInfo get() {
		ProductInfo pi = new ProductInfo();
		pi.name="Contenta FLAC Converter";
		pi.tinyurl="audio-tool-two.example";
		pi.itemname="Contenta-FLACConverter";
		pi.needRAWProcessing = false;
		pi.needRename = true;
		pi.needSubfolders = true;
		pi.showEffects = false;
		pi.isFreemium = false;
		pi.needGhostscript = false;
		pi.showPDF = false;
		pi.showSharing = false;
		pi.showTasks = false;
		pi.needMusic=true;
		pi.registryDir = "ContentaFLACConverter";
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
	/**
	 * Fills two parallel arrays of the same length, so index i names one audio format in both: for
	 * example "flac" is stored as "FLAC" for display and "flac" as the extension.
	 */
	public static void setOutput() {
		List<String> list = AudioAPI.getExtensions(AudioPresets.getAll());
		ConvertAPI.formatAppearance = new String[list.size()];
		for (int i = 0; i<list.size(); i++) ConvertAPI.formatAppearance[i] = list.get(i).toUpperCase();
		ConvertAPI.formatExt = new String[list.size()];
		for (int i = 0; i<list.size(); i++) ConvertAPI.formatExt[i] = list.get(i);
	}
	/**
	 * Audio extensions come first, then video ones; duplicates are kept.
	 */
	private static List<String> buildExtensions() {
		List<String> extensions = new ArrayList<String>();
		for (String ext: AudioAPI.getExtensions(AudioPresets.getAll())) extensions.add(ext);
		for (String ext: VideoAPI.getExtensions(VideoPresets.getAll())) extensions.add(ext);
		return extensions;
	}
	/**
	 * With audio ["mp3"] and video ["mp4"] this yields "Audio&Video files (*.mp3 *.mp4 *.mkv )".
	 */
	private static String buildFilters() {
		List<String> audioValues = AudioAPI.getExtensions(AudioPresets.getAll());
		String filters = "Audio&Video files (";
		for (String f: audioValues) filters = filters + "*." + f + " ";
		List<String> videoValues = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String f: videoValues) filters = filters + "*." + f + " ";
		filters = filters + "*.mkv ";
		filters = filters + ")";
		return filters;
	}
	
	/**
	 * Prints each video extension in upper case, one per line.
	 */
	public static void main(String[] args) {
		List<String> list = VideoAPI.getExtensions(VideoPresets.getAll());
		for (int i = 0; i<list.size(); i++) System.out.println(list.get(i).toUpperCase());
	}
}
