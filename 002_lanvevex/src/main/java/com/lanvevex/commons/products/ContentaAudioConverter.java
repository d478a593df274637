/*
 * Builds the ProductInfo for an audio conversion product and, as a side effect, sets the shared
 * static output format arrays of ConvertAPI. get sets the flags, the input filter string and the
 * input extension list, then calls setOutput, which overwrites ConvertAPI.formatAppearance and
 * ConvertAPI.formatExt from the audio presets. Inputs accept both audio and video extensions,
 * while outputs are audio only. Because those arrays are static, whichever product setup runs last
 * decides the output choices.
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

	public static ProductInfo get(){
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta Audio Converter";
		pi.tinyurl= "app-one.example";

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

		pi.price1 = "29.90";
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

	public static void setOutput(){
		List<String> lExt = AudioAPI.getExtensions(AudioPresets.getAll());
		// Both arrays are filled from the same list, so index i names the same format in each: an
		// extension such as "ogg" becomes "OGG" in formatAppearance and stays "ogg" in formatExt
		// at the same index.
		ConvertAPI.formatAppearance = new String[lExt.size()];
		for (int i = 0; i < lExt.size(); i++)
			ConvertAPI.formatAppearance[i] = lExt.get(i).toUpperCase();

		ConvertAPI.formatExt = new String[lExt.size()];
		for (int i = 0; i < lExt.size(); i++)
			ConvertAPI.formatExt[i] = lExt.get(i);
	}

	private static List<String> buildExtensions() {
		List<String> lExt = new ArrayList<String>();

		List<String> lAudioExt = AudioAPI.getExtensions(AudioPresets.getAll());
		for (String s : lAudioExt)
			lExt.add(s);

		List<String> lVideoExt = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String s : lVideoExt)
			lExt.add(s);
	 
		return lExt;
	}
	
	private static String buildFilters(){
		List<String> lAudioExt = AudioAPI.getExtensions(AudioPresets.getAll());
		
		// Yields the label followed by space-separated wildcards, audio first and then video; for
		// example, extensions a and b give "Audio&Video files (*.a *.b )", with a trailing space
		// before the parenthesis.
		String filters = "Audio&Video files (";
		for (String s : lAudioExt)
			filters += "*."+s+" ";
		List<String> lVideoExt = VideoAPI.getExtensions(VideoPresets.getAll());
		for (String s : lVideoExt)
			filters += "*."+s+" ";
		filters += ")";
		
		return filters;
	}
	
	/**
	 * Prints each video preset extension in upper case, one per line; it leaves ConvertAPI
	 * untouched.
	 */
	public static void main(String[] args){
		List<String> l = VideoAPI.getExtensions(VideoPresets.getAll());
		for(int i=0; i<l.size(); i++){
			System.out.println(l.get(i).toUpperCase());
		}
	}
}
