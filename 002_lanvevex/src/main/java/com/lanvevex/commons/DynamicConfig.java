/*
 * Keeps one shared list of selected paths and a map of metadata per picture, both reached through
 * the lazily created instance(). Picture keys have backslashes turned into forward slashes on both
 * put and get, so either spelling of a path finds the same entry.
 */
package com.lanvevex.commons;

import com.lanvevex.commons.metadata.MetadataMap;
import com.trolltech.qt.core.QSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicConfig {

	private static DynamicConfig config;

	/** true while the tags of the selection are being read */
	public static volatile boolean isMetadataLoading = false;
	
	List<String> lPaths = new ArrayList<String>();
	
	Map<String, MetadataMap> hmMetadatas = Collections.synchronizedMap(new HashMap<String, MetadataMap>());
	
	public DynamicConfig(){
	
	}
	public static DynamicConfig instance(){
		if(config == null){
			config = new DynamicConfig();
		}
		return config;
	}
	public List<String> getPaths() {
		return lPaths;
	}

	/** sizes of the selected images: none is known here */
	public List<QSize> getImageSizes() {
		return Collections.emptyList();
	}

	public void setPaths(List<String> lPaths) {
		this.lPaths = lPaths;
	}
	
	public void addMetadatas(String picture, MetadataMap metadatas) {
		// A path like dir\pic.jpg is stored under dir/pic.jpg.
		picture = picture.replaceAll("\\\\", "/");
		hmMetadatas.put(picture, metadatas);
	}
	
	public MetadataMap getMetadatas(String picture) {
		picture = picture.replaceAll("\\\\", "/");
		return hmMetadatas.get(picture);
	}
	
	public List<String> addPaths(List<String> list) {
		List<String> listAdded = new ArrayList<String>();
		// The list is copied first, so a list handed to setPaths is not changed in place.
		lPaths = new ArrayList<String>(lPaths);
		for (String string : list) {
			// A path repeated in the input is added only once, since its first copy joins lPaths
			// before the next check.
			if (!lPaths.contains(string)) {
				lPaths.add(string);
				listAdded.add(string);
			}
		}
		return listAdded;
	}
}
