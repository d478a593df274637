/*
 * Video segment pairing a color histogram, loaded from a file path by create, with begin and end
 * timestamps; cloneIt copies both.
 */
package com.lanvevex.commons.collection;

import com.lanvevex.commons.api.IndexingAPI;

import java.io.Serializable;

public class VideoSegment implements Serializable{
	
	/**
	 * Java serialization skips transient fields, so a deserialized segment keeps only its
	 * timestamps and these read as null.
	 */
	private transient ColorHisto colorHisto;
	private transient Double similarity;
	private transient String path;
	private long beginTimestamp;
	private long endTimestamp;

	private static final long serialVersionUID = -2189247219222598403L;
	
	public static VideoSegment create(String path){
		VideoSegment s=new VideoSegment();
		s.path=path;
		s.colorHisto=IndexingAPI.loadColorHisto(path, null);
		return s;
	}

	public Double getSimilarity() {
		return similarity;
	}

	public ColorHisto getColorHisto() {
		return colorHisto;
	}
	
	public String getPath(){
		return this.path;
	}
	
	public void setTimestamps(long begin,long end){
		this.beginTimestamp=begin;
		this.endTimestamp=end;
	}
	
	public String getTimeInterval(){
		// Example: begin 100 and end 250 give "100/250".
		return this.beginTimestamp+"/"+this.endTimestamp;
	}
	
	public long getFinalTime(){
		return this.endTimestamp;
	}
	
	public long getBeginTime(){
		return this.beginTimestamp;
	}
	
	public VideoSegment cloneIt(){
		VideoSegment s=new VideoSegment();
		s.path=this.path;
		// The copy shares this histogram object rather than a new one; similarity is not copied.
		s.colorHisto=this.colorHisto;
		s.setTimestamps(this.getBeginTime(), this.getFinalTime());
		return s;
	}
}
