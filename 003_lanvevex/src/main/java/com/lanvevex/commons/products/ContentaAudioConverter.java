/*
 * Builds the settings record for an audio conversion product and, as a side effect, replaces the
 * shared output-format tables in ConvertAPI. get fills a fresh ProductInfo with feature and
 * language flags. It derives both the input extension list and a file-dialog filter string from
 * the audio and video preset lists plus m4b and mkv. It then calls setOutput, so only audio preset
 * extensions are offered as outputs. The static tables are overwritten on each call, so the
 * product whose get runs last decides the output choices.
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
		ProductInfo info = new ProductInfo();
		info.name = "Contenta Audio Converter";
		info.tinyurl = "contenta-audioconverter.com";
		info.itemname = "Contenta-AudioConverter";
		info.needRAWProcessing = false;
		info.needRename = true;
		info.needSubfolders = true;
		info.showEffects = false;
		info.isFreemium = false;
		info.needGhostscript = false;
		info.showPDF = false;
		info.showSharing = false;
		info.showTasks = false;
		info.needMusic = true;
		info.registryDir = "ContentaAudioConverter";
		info.isSpanishAvailable=true;
		info.isFrenchAvailable=true;
		info.isGermanAvailable=true;
		info.isSwedishAvailable=true;
		info.isRussianAvailable=true;
		info.isItalianAvailable=true;
		info.isJapaneseAvailable=true;
		info.isArabAvailable=true;
		info.filters = buildFilters();
		
		info.extensions = buildExtensions();
		
		ContentaAudioConverter.setOutput();
		
		return info;
	}

	/**
	 * Fills two parallel arrays of equal length: index i holds the uppercased label in
	 * formatAppearance and the raw extension in formatExt, so an entry "abc" gives label "ABC" and
	 * extension "abc".
	 */
	public static void setOutput() {
		List<String> p = AudioAPI.getExtensions(AudioPresets.getAll());
		ConvertAPI.formatAppearance = new String[p.size()];
		for (int i = 0; i < p.size(); i++) {
			ConvertAPI.formatAppearance[i] = p.get(i).toUpperCase();
		}

		ConvertAPI.formatExt = new String[p.size()];
		for (int i = 0; i < p.size(); i++) {
			ConvertAPI.formatExt[i] = p.get(i);
		}
	}
	
	/**
	 * Order is audio presets, then video presets, then m4b and mkv. Nothing is deduplicated, so an
	 * extension in both preset lists appears twice.
	 */
	private static List<String> buildExtensions(){
		List<String> extensions = new ArrayList<String>();
		
		List<String> all = AudioAPI.getExtensions(AudioPresets.getAll());
		for (String s : all) {
			extensions.add(s);
		}
		
		List<String> allV = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String s : allV) {
			extensions.add(s);
		}
		
		extensions.add("m4b");
		extensions.add("mkv");
		
		return extensions;
	}

	/**
	 * Same sources and order as buildExtensions, each written as "*.ext " inside one label. Lists
	 * [a] and [b] give "Audio&Video files (*.a *.b *.m4b *.mkv )", with a space before the closing
	 * parenthesis.
	 */
	private static String buildFilters(){
		String filters = "";
		
		List<String> all = AudioAPI.getExtensions(AudioPresets.getAll());
		filters += "Audio&Video files (";
		for (String s : all){
			filters += "*."+s+ " ";
		}
		
		List<String> allV = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String s : allV){
			filters += "*."+s+ " ";
		}
		
		filters += "*.m4b ";
		filters += "*.mkv ";
		
		filters += ")";
		
		return filters;
	}

	/**
	 * Prints each video preset extension in uppercase, one per line, without touching ProductInfo
	 * or ConvertAPI.
	 */
	public static void main(String args[]) {
		
		List<String> p1 = VideoAPI.getExtensions(VideoPresets.getAll());
		for (int i = 0; i < p1.size(); i++) {
			System.out.println(p1.get(i).toUpperCase());
		}
	}
}
