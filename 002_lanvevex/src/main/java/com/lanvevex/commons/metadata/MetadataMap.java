package com.lanvevex.commons.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Metadata hashed with key in format "groupid|||key".
 * Some handy methods are also provided 
 *
 */

public class MetadataMap implements Serializable {

	private static final String HASHSEPARATOR = "|||";
	static final String arrFrameRateTags[] = {"RIFF" + HASHSEPARATOR + "Frame Rate","RIFF" + HASHSEPARATOR + "Video Frame Rate","QuickTime" + HASHSEPARATOR + "Video Frame Rate","MPEG" + HASHSEPARATOR + "Frame Rate"};
	static final String arrDurationTags[] = {"Composite" + HASHSEPARATOR + "Duration","QuickTime" + HASHSEPARATOR + "Duration","QuickTime" + HASHSEPARATOR + "Track Duration","ASF" + HASHSEPARATOR + "Play Duration"};
	static final String arrAspectRatioTags[] = {"Composite" + HASHSEPARATOR + "Image Size"};
	static final String arrBitrateTags[] = {"MPEG" + HASHSEPARATOR + "Video Bitrate"};

	public String docid;
	public String path;
	
	private Map<String, Metadata> hm = new HashMap<String, Metadata>();

	public void put(String khash, Metadata m) {
		this.hm.put(khash, m);
	}
	
	public void putAll(MetadataMap oldMap) {
		this.hm.putAll(oldMap.hm);
	}
	
	public Set<String> keySet(){
		return hm.keySet();
	}
	
	public int size() {
		return hm.size();
	}

	/**
	 * insert into the new map, all metadata belonging to a specified groupid 
	 * 
	 * @param groupid groupid name
	 * @return a map of metadata belonging to this group only
	 */
	public MetadataMap cloneForGroupId(String groupid) {
		MetadataMap clonedMap_ =  new MetadataMap();
		
		// For each metadata key
		for (String key:this.keySet()) {
			Metadata entry = get(key);
			// if he belongs to the designed group insert him into the cloned Map
			if (groupid.equals(entry.groupid))
			{
				clonedMap_.put(key, entry);
			}
		}
		
		return clonedMap_;
	}

	static public String convertMapToString(MetadataMap metaMap) {
		StringBuffer buf = new StringBuffer(512);
		for (String metakey : metaMap.keySet()) {
			Metadata metadata = metaMap.get(metakey);
			buf.append(metadata.value);
			buf.append(" ");
		}		
		return buf.toString();
	}
	
	/**
	 * search the metadata map for the key "XMP.Create Date" value
	 * 
	 * @return The date, "" if key not found in metadata map
	 */
	
	public String getTime() {
		Metadata m = get("XMP", "Create Date");
		if (m==null) return "";
		else return m.value;
	}
	
	/**
	 * search the metadata map for the key "XMP.Scene" value
	 * 
	 * @return The Scene field value, "" if key not found in metadata map
	 */
	public String getKeywords() {
		Metadata m = get("XMP", "Scene");
		if (m==null) return "";
		else return m.value;
	}
	
	/**
	 * search the metadata map for the key "XMP.Rating" value
	 * 
	 * @return The rating, 0 if key not found in metadata map or not a number
	 */
	public double getRating() {
		Metadata m = get("XMP", "Rating");
		if (m==null) return 0;
		String ratingS = m.value;
		if (ratingS==null || ratingS.length()==0) return 0;
		double rating_ = 0;
		try {
			rating_ = Double.valueOf(ratingS);
		} catch (NumberFormatException nfe) {
			// nothing to do
		}
		return rating_;
	}

	/**
	 * search the metadata map for the duration value
	 * 
	 * @return The duration, return "" if not found
	 */
	public String getDuration() {
		// based on the array specified  
		for (String key : MetadataMap.arrDurationTags) {
			for (String terminalkey: this.keySet()) {
				if (!key.equals(terminalkey)) continue;
				Metadata m = get(terminalkey);
				String durationS = m.value;
				if (durationS==null) continue;	
				return durationS;
			}
		}
		return "";
	}

	private static double parseDouble(String numberS) {
		double res = 0;
		try {
			res = Double.parseDouble(numberS);
		} catch (NumberFormatException nfe) {
			System.out.println(nfe.getMessage());
		}
		return res;
	}

	/**
	 * search the metadata map for video duration in double 
	 * The duration can be set as:
	 * {duration in seconds} s
	 * {duration in seconds} s (approx)
	 * {minutes}:{seconds}
	 * {hours}:{minutes}:{seconds}
	 * Without a duration, it is estimated from the file size and the video bitrate.
	 * 
	 * @return The duration, in seconds | 0 if not found
	 */
	public double getDurationInSeconds() {
		String duration = getDuration();
		if (!"".equals(duration)) {
			if (duration.endsWith(" s")) {
				duration = duration.substring(0, duration.length() - 2);
				double double_ = parseDouble(duration);
				return double_;
			}
			if (duration.endsWith(" s (approx)")) {
				duration = duration.substring(0, duration.length() - 11);
				double double_ = parseDouble(duration);
				return double_;
			}
			String[] arr = duration.split(":");
			if (arr.length == 2) {
				double double_ = parseDouble(arr[0])*60 + parseDouble(arr[1]);
				return double_;
			}
			if (arr.length == 3) {
				double double_ = parseDouble(arr[0])*60*60 + parseDouble(arr[1])*60 + parseDouble(arr[2]);
				return double_;
			}
		} else {
			long bitrate_ = 0;
			for (String key : MetadataMap.arrBitrateTags) {
				if (get(key)!=null) {
					try {
						bitrate_ = Long.valueOf(get(key).value);
					} catch (NumberFormatException nfe) {
						// nothing to do
					}
				}
			}
			if (bitrate_!=0) {
				Metadata m = get("File","File Size");
				long filesize_ = 0;
				try {
					if (m != null) filesize_ = Long.valueOf(m.value);
				} catch (NumberFormatException nfe) {
					// nothing to do
				}
				return filesize_/bitrate_;
			}
		}
				
		return 0;
	}
	
	/**
	 * search the metadata map for frame rate in double 
	 * The frame rate value may be followed by "fps" or "s"
	 * 
	 * @return The frame rate, 30 if not found
	 */
	public double getFrameRate() {
		String frameRate = "30";
		// based on the array specified 
		for (String key : MetadataMap.arrFrameRateTags) {
			for (String terminalkey: this.keySet()) {
				if (!key.equals(terminalkey)) continue;
				Metadata m = get(terminalkey);
				frameRate = m.value;
				int i = frameRate.indexOf("fps");
				if (i>0) frameRate = frameRate.substring(0,i);
				i = frameRate.indexOf("s");
				if (i>0) frameRate = frameRate.substring(0,i);
				return parseDouble(frameRate);
			}
		}
		return parseDouble(frameRate);
	}	
	
	public void put(String groupid, String key, String value) {
		Metadata mf = new Metadata();
		mf.groupid = groupid;
		mf.key = key;
		mf.value = value;

		String khash = groupid+HASHSEPARATOR+key;
		this.put(khash, mf);
	}

	public Metadata get(String groupid, String key) {
		String khash = groupid+HASHSEPARATOR+key;
		Metadata m = this.hm.get(khash);
		return m;
	}
	
	public boolean isEmpty() {
		return hm.isEmpty();
	}

	/**
	 * key is full name group|||key 
	 * 
	 * @param khash full key
	 * @return the metadata, null if not found
	 */
	public Metadata get(String khash) {
		Metadata m = this.hm.get(khash);
		return m;
	}
	
	public String getStr(String khash) {
		Metadata m = this.get(khash);
		if(m != null) {
			return m.value;
		} else {
			return "";
		}
	}

	//File metadata directory
	
	public String getFileSize(){  		
		return getStr("File"+HASHSEPARATOR+"File Size");
	}  

	public String getImageWidth(){  

		return getStr("File"+HASHSEPARATOR+"Image Width"); 
	}  

	public String getImageHeight(){  
		return getStr("File"+HASHSEPARATOR+"Image Height"); 
	}  

	public String getFileType(){  
		return getStr("File"+HASHSEPARATOR+"File Type"); 
	}  

	//Id3 metadata directory
	
	public String getID3Genre(){ 
		return getStr("ID3"+HASHSEPARATOR+"Genre");
	}  

	public String getID3Title(){  
		return getStr("ID3"+HASHSEPARATOR+"Title"); 
	}  

	public String getID3Artist(){  
		return getStr("ID3"+HASHSEPARATOR+"Artist");
	}  

	public String getID3Album(){  
		return getStr("ID3"+HASHSEPARATOR+"Album"); 
	}  

	public String getID3Track(){  
		return getStr("ID3"+HASHSEPARATOR+"Track"); 
	}  

	public String getID3Year(){  
		return getStr("ID3"+HASHSEPARATOR+"Year");
	}  

	public String getID3Comment(){		 
		return getStr("ID3"+HASHSEPARATOR+"Comment"); 
	}  

	public String getID3Copyright(){  			
		return getStr("ID3"+HASHSEPARATOR+"Copyright"); 
	}  

	public String getID3URL() {
		return getStr("ID3"+HASHSEPARATOR+"URL"); 
	}
	
}
