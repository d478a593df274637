/*
 * Wraps one collection item, identified by its path, with an optional color histogram and metadata
 * loaded through IndexingAPI, plus a begin/end time interval. The histogram, metadata and
 * similarity fields are transient, so only the path and the timestamps survive serialization.
 * getColorHisto then reloads the histogram from the path when it is needed. compareSimilarity and
 * compareMetadata score this doc against another.
 */
package com.lanvevex.commons.collection;

import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.api.MusicAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.metadata.MetadataMap;

import java.io.Serializable;

/**
 * Class Representing a document in the collection
 */
public class Doc implements Serializable{

	private transient ColorHisto colorHisto;
	private String path;
	private transient Double similarity;

	//metadata
	private transient MetadataMap hmMetadata;

	private long beginTimestamp;
	private long endTimestamp;

	private static final long serialVersionUID = -2189247219222598403L;

	/**
	 * The two flags let callers skip the loading; cloneIt passes false for both so that it copies
	 * only the path.
	 */
	public static Doc create(String path, boolean loadHisto, boolean loadMetadata){
		Doc doc=new Doc();
		doc.path=path;
		if (loadHisto){
			doc.colorHisto = IndexingAPI.loadColorHisto(path);
		}
		if (loadMetadata){
			doc.hmMetadata = IndexingAPI.loadMetadataFromCache(path);
		}
		return doc;
	}

	public static Doc createForVideoBrowser(String path){
		Doc doc=new Doc();
		doc.path=path;
		// Unlike create, this calls the two-argument histogram loader, with null as the second
		// argument.
		doc.colorHisto = IndexingAPI.loadColorHisto(path, null);
		return doc;
	}

	public Double getSimilarity() {
		return similarity;
	}

	public String getPath(){
		return path;
	}

	public void setSimilarity(Double similarity) {
		this.similarity = similarity;
	}

	/**
	 * Returns 1.0 as soon as this doc is a video, music or free image and the other doc is not of
	 * that same kind.
	 */
	public Double compareMetadata(Doc docToCompare){
		if (VideoAPI.isVideo(path) && !VideoAPI.isVideo(docToCompare.path)){
			return 1.0;
		}

		if (MusicAPI.isMusic(path) && !MusicAPI.isMusic(docToCompare.path)){
			return 1.0;
		}

		if (ImageAPI.isFreeImage(path) && !ImageAPI.isFreeImage(docToCompare.path)){
			return 1.0;
		}

		Double metaSim = 1 - 0.0;
		if (metaSim < 0 || metaSim > 1) System.out.println("doc metadata compare out of range");
		return metaSim; 
	}

	public Double compareSimilarity(Doc docToCompare){
		// Both histograms are loaded on demand through getColorHisto; a score outside [0,1] is
		// only printed and is still returned.
		Double colorSim = ColorHisto.compareHistograms(getColorHisto(), docToCompare.getColorHisto());
		if (colorSim < 0 || colorSim > 1) System.out.println("doc metadata compare out of range");
		return colorSim;
	}

	public ColorHisto getColorHisto(){
		// Lazy load, needed because colorHisto is null after deserialization or after create with
		// loadHisto false.
		if (colorHisto == null) colorHisto = IndexingAPI.loadColorHisto(path);
		return colorHisto;
	}

	public void setTimestamps(long beginMilis, long finalMilis){
		beginTimestamp = beginMilis;
		endTimestamp = finalMilis;
	}

	public String getTimeInterval(){
		// For example, begin 1000 and end 2500 give "1000/2500".
		return beginTimestamp + "/" + endTimestamp;
	}

	public long getFinalTime() {
		return endTimestamp;
	}

	public long getBeginTime(){
		return beginTimestamp;
	}

	public Doc cloneIt(){
		// The copy gets only the path and timestamps; its histogram loads on the first
		// getColorHisto call.
		Doc doc = Doc.create(path, false, false);
		doc.setTimestamps(getBeginTime(), getFinalTime());
		return doc;
	}

}
