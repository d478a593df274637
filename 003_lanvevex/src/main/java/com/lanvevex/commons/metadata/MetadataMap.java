/*
 * Stores extracted file metadata as Metadata entries, each keyed by a group name and a tag name
 * joined with "|||", and derives typed values from them. Entries arrive through put, either built
 * here from group, key and value or passed in ready-made under a key the caller chooses. Getters
 * look up composite keys and return an empty string, 0 or a default when an entry is missing.
 * Duration and frame rate try several candidate tags in a fixed priority order and parse the first
 * match. getDurationInSeconds builds on getDuration and falls back to file size divided by bitrate
 * when no duration tag is present.
 */
package com.lanvevex.commons.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MetadataMap implements Serializable {

	private static final long serialVersionUID = -5785188408193824242L;
	private static final String HASHSEPARATOR = "|||";

	/**
	 * Each array lists full composite keys ("group|||tag") in priority order: the readers below
	 * check earlier entries first and stop at the first one present.
	 */
	static final String arrFrameRateTags[] = {"RIFF" + HASHSEPARATOR + "Frame Rate", "RIFF" + HASHSEPARATOR + "Video Frame Rate","QuickTime" + HASHSEPARATOR + "Video Frame Rate", "MPEG" + HASHSEPARATOR + "Frame Rate"};
	static final String arrDurationTags[] = {"Composite" + HASHSEPARATOR + "Duration", "QuickTime" + HASHSEPARATOR + "Duration", "QuickTime" + HASHSEPARATOR + "Track Duration", "ASF" + HASHSEPARATOR + "Play Duration"};
	static final String arrAspectRatioTags[] = {"Composite" + HASHSEPARATOR + "Image Size"};
	static final String arrBitrateTags[] = {"MPEG" + HASHSEPARATOR + "Video Bitrate"};
	public String docid;
	public String path;
	
	/**
	 * Backing store keyed by the composite string; put(groupid, key, value) builds that key the
	 * same way get(groupid, key) does, so the two must keep using the same separator.
	 */
	private Map<String, Metadata> hm = new HashMap<String, Metadata>();
	
	public void put(String key, Metadata me) {
		hm.put(key, me);
	}
	
	public void putAll(MetadataMap map) {
		hm.putAll(map.hm);		
	}
	
	public Set<String> keySet() {
		return hm.keySet();
	}
	
	public int size() {
		return hm.size();
	}
	
	/**
	 * Copies references rather than Metadata objects, so the result shares entries with this map.
	 * Only entries whose groupid field matches are kept, which relies on put(key, me) callers
	 * having set groupid on the entry.
	 */
	public MetadataMap cloneForGroupId(String groupid) {
		MetadataMap ret = new MetadataMap();
		
		for (String key : keySet()) {
			Metadata me = get(key);
			if (groupid.equals(me.groupid)) {
				ret.put(key, me);
			}
		}
		
		return ret;
	}
	
	/**
	 * Joins every value with a trailing space, in the map's iteration order, which HashMap leaves
	 * unspecified. A null value is appended as the text "null".
	 */
	public static String convertMapToString(MetadataMap meMap) {
		StringBuffer sb = new StringBuffer(512);
		
		for (String key : meMap.keySet()) {
			Metadata me = meMap.get(key);
			sb.append(me.value);
			sb.append(" ");
		}
		
		return sb.toString();
	}


	/**
	 * Returns the creation date of the document
	 * @return creation date, or an empty string if unknown
	 */
	public String getTime() {
		Metadata me = get("XMP", "Create Date");
		if (null == me) return "";
		else return me.value;
	}
	
	public String getKeywords() {
		Metadata me = get("XMP", "Scene");
		if (null == me) return "";
		else return me.value;		
	}
	
	/**
	 * A missing entry, an empty value or text that does not parse all yield 0, so callers cannot
	 * tell "unrated" from a rating of 0.
	 */
	public double getRating() {
		Metadata me = get("XMP", "Rating");
		if (null == me) return 0;
		String rating = me.value;
		if (null == rating || rating.length() == 0) return 0;
		double dRating = 0;
		try {
			dRating = Double.valueOf(rating);
		} catch (NumberFormatException e) {}
		return dRating;
	}
	
	/**
	 * The outer loop fixes the priority: "Composite|||Duration" wins over the QuickTime tags even
	 * if both exist. An entry with a null value is skipped and the search continues; if nothing
	 * matches, the result is "".
	 */
	public String getDuration() {
		String strDuration = "";
		Metadata me;
		for (String strDurationTag : arrDurationTags) {
			for (Object keyobj : keySet()) {
				String key = (String)keyobj;
				if (strDurationTag.equals(key)) {
					me = get(key);
					if (null != me.value) {
						strDuration = me.value;
						return strDuration;
					}
				}
			}
		}
		return strDuration;
	}

	public double getDurationInSeconds() {
		double dTime = 0;
		String dur = getDuration();
		
		// No duration tag: estimate time as file size over the "MPEG|||Video Bitrate" value. If
		// several bitrate tags parsed, the last one would win. Division is on longs, so 1000 over
		// 300 gives 3.0.
		if ("".equals(dur)) {
			// Use bitrate
			long nBitrate = 0;
			long nSize = 0;
			for (String bitrate : arrBitrateTags) {
				if (null != get(bitrate)) {
    				try {
    					nBitrate = Long.valueOf(get(bitrate).value);
    				} catch (NumberFormatException e) {}
				}
			}
			// The check avoids division by zero when no bitrate tag exists or its text fails to
			// parse; a missing or unparsable file size leaves nSize 0 and the result 0.
			if (nBitrate != 0) {
				Metadata metaSize = get("File", "File Size");
				try {
					if (null != metaSize) nSize = Long.valueOf(metaSize.value);
				} catch (NumberFormatException e) {}
				dTime = nSize / nBitrate;
			}
		} else {
			// Suffix checks run before the colon split. "4.3 s" drops 2 characters to give 4.3,
			// and "4.3 s (approx)" drops the 11-character suffix to give 4.3.
			if (dur.endsWith(" s")) {
				// Duration is in 4.3 s
				dTime = parseDouble(dur.substring(0, dur.length() - 2));
			} else if (dur.endsWith(" s (approx)")) {
				// Duration is in 4.3 s (approx)
				dTime = parseDouble(dur.substring(0, dur.length() - 11));
			} else {
				// Duration is in 01:26.22 (such as mm:ss.ms or hh:mm:ss.ms)
				String[] timeString = dur.split(":");
				// "01:26.22" splits into two parts: 1*60 + 26.22 = 86.22. "1:02:03" splits into
				// three: 3600 + 120 + 3 = 3723. Any other count of parts leaves 0.
				if (timeString.length == 2) {
					dTime = parseDouble(timeString[0]) * 60 + parseDouble(timeString[1]);
				} else if (timeString.length == 3) {
					dTime = parseDouble(timeString[0]) * 60 * 60 + parseDouble(timeString[1]) * 60 + parseDouble(timeString[2]);
				}
			}
		}
		return dTime;
	}
	
	/**
	 * 30 is returned only when none of the frame rate tags are present. A tag that is present but
	 * unparsable yields 0 through parseDouble.
	 */
	public double getFrameRate() {
		double dFrameRate = 30;
		String strFrameRate = "30";//30 is our default value for Frame Rate
		Metadata me;
		for (String strFrameRateTag : arrFrameRateTags) {
			for (Object keyobj : keySet()) {
				String key = (String)keyobj;
				if (strFrameRateTag.equals(key)) {
					me = get(key);
					strFrameRate = me.value;
					// "29.97 fps" is cut at index 6 to "29.97 ". The later cut at the first "s"
					// covers values that end in a bare "s" without "fps". Double.parseDouble
					// ignores surrounding whitespace, so the trailing space gives 29.97.
					int nFirstFPS = strFrameRate.indexOf("fps");
					if (nFirstFPS > 0) {
						strFrameRate = strFrameRate.substring(0, nFirstFPS);
					}
					nFirstFPS = strFrameRate.indexOf("s");
					if (nFirstFPS > 0) {
						strFrameRate = strFrameRate.substring(0, nFirstFPS);
					}
					dFrameRate = parseDouble(strFrameRate);
					return dFrameRate;//stop there to choose the first available Frame Rate metadata
				}
			}
		}
		return parseDouble(strFrameRate);
	}

	/**
	 * Shared lenient parser: bad text prints the exception message and returns 0 instead of
	 * throwing, so every caller treats garbage as zero.
	 */
	private static double parseDouble(String dur) {
		double dTime = 0;
		try {
			dTime = Double.parseDouble(dur);
		} catch (NumberFormatException e) {
			System.out.println(e.getMessage());
		} 
		return dTime;
	}
	
	public void put(String groupid, String key, String value) {
		Metadata me = new Metadata();
		me.groupid = groupid;
		me.key = key;
		me.value = value;
		put(groupid + HASHSEPARATOR + key, me);
	}
	
	public Metadata get(String groupid, String key) {
		Metadata me = hm.get(groupid + HASHSEPARATOR + key);
		return me;
	}

	public boolean isEmpty() {
		return hm.isEmpty();
	}
	
	public Metadata get(String groupid_key) {
		Metadata me = hm.get(groupid_key);
		return me;
	}
	
	/**
	 * Same lookup as get, but returns "" for a missing key. This lets the helpers below test
	 * length() without a null check.
	 */
	public String getStr(String groupid_key) {
		Metadata me = hm.get(groupid_key);
		if (null == me) return "";
		else return me.value;
	}

	// All helpers

	public String getFileSize() {
		String sizeBytes = getStr("File|||File Size");
		return sizeBytes;
	}

	/**
	 * Prefers the File group's width and falls back to EXIF only when the File entry is missing or
	 * empty. getImageHeight uses the same order.
	 */
	public String getImageWidth() {
		String width = getStr("File|||Image Width");
		if (width.length() > 0) {
			return width;
		}
		return getStr("EXIF|||Image Width");
	}
	
	public String getImageHeight() {
		String height = getStr("File|||Image Height");
		if (height.length() > 0) {
			return height;
		}
		return getStr("EXIF|||Image Height");
	}
	
	public String getFileType() {
		return getStr("File|||File Type");
	}

	public String getID3Genre() {
		return getStr("ID3|||Genre");
	}

	public String getID3Title() {
		return getStr("ID3|||Title");
	}

	public String getID3Artist() {
		return getStr("ID3|||Artist");
	}

	public String getID3Album() {
		return getStr("ID3|||Album");
	}

	public String getID3Track() {
		return getStr("ID3|||Track");
	}

	public String getID3Year() {
		return getStr("ID3|||Year");
	}

	public String getID3Comment() {
		return getStr("ID3|||Comment");
	}

	public String getID3Copyright() {
		return getStr("ID3|||Copyright");
	}

	public String getID3URL() {
		return getStr("ID3|||URL");
	}

	public String getImagePixelFormat() {
		return getStr("EXIF|||Pixel Format");
	}
	
	public String getImageMime() {
		return getStr("File|||MIME Type");
	}
	
	public String getImageBps() {
		return getStr("EXIF|||Bits Per Sample");
	}
	
	public String getImageCameraModel() {
		return getStr("EXIF|||Camera Model Name");
	}
	
	public String getImageCameraMake() {
		return getStr("EXIF|||Make");
	}
	
	public String getImageOrientation() {
		return getStr("EXIF|||Orientation");
	}
}
