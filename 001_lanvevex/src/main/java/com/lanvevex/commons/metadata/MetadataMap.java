/*
 * Stores file metadata entries under composite "group|||tag" keys and derives display values such
 * as duration, frame rate and rating from them. put(groupid, key, value) builds the composite key,
 * and get(groupid, key) rebuilds it the same way, so the two always agree on the separator.
 * Duration and frame rate come from fixed tag lists scanned in priority order, and the first
 * matching entry wins. Most getters return "" or 0.0 when a tag is absent.
 */
package com.lanvevex.commons.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MetadataMap implements Serializable {

	private static final long serialVersionUID = -5785188408193824242L;

	/**
	 * Joins a group and a tag into one map key; the tag arrays below spell "|||" literally, so
	 * changing this constant means editing them too.
	 */
	private static final String HASHSEPARATOR = "|||";

	// TIP: FrameRate
	static final String[] arrFrameRateTags = new String[] { "RIFF|||Frame Rate",
			"RIFF|||Video Frame Rate", "QuickTime|||Video Frame Rate",
			"MPEG|||Frame Rate" };

	// TIP: Duration
	static final String[] arrDurationTags = new String[] {
			"Composite|||Duration", "QuickTime|||Duration",
			"QuickTime|||Track Duration", "ASF|||Play Duration" };

	// TIP: AspectRatio
	static final String[] arrAspectRatioTags = new String[] { "Composite|||Image Size", };

	// TIP: Bitrate
	static final String[] arrBitrateTags = new String[] {
			"MPEG|||Video Bitrate",
	};

	public String docid;
	public String path;

	/**
	 * Maps each composite key to its entry; a key that is put twice keeps only the later entry.
	 */
	private Map<String, Metadata> hm;

	public MetadataMap() {
		this.hm = new HashMap<String, Metadata>();
	}

	public void put(String key, Metadata metadata) {
		this.hm.put(key, metadata);
	}

	public void putAll(MetadataMap metadataMap) {
		this.hm.putAll(metadataMap.hm);
	}

	public Set<String> keySet() {
		return this.hm.keySet();
	}

	public int size() {
		return this.hm.size();
	}

	/**
	 * Keeps only entries whose groupid equals aGroupId, and the new map holds the same Metadata
	 * objects. A null aGroupId throws NullPointerException on the first entry.
	 */
	public MetadataMap cloneForGroupId(String aGroupId) {
		MetadataMap ret = new MetadataMap();
		for (String key : this.keySet()) {
			Metadata metadata = this.get(key);
			if (aGroupId.equals(metadata.groupid))
				ret.put(key, metadata);
		}
		return ret;
	}

	/**
	 * Appends each value plus a space in HashMap iteration order, so the order of words is not
	 * fixed; a null value is written as "null".
	 */
	public static String convertMapToString(MetadataMap aMetadataMap) {
		StringBuffer sb = new StringBuffer(512);
		for (String key : aMetadataMap.keySet()) {
			sb.append(aMetadataMap.get(key).value + " ");
		}

		return sb.toString();
	}

	public String getTime() {
		Metadata metadata = this.get("XMP", "Create Date");
		return (metadata == null) ? "" : metadata.value;
	}

	public String getKeywords() {
		Metadata metadata = this.get("XMP", "Scene");
		return (metadata == null) ? "" : metadata.value;
	}

	/**
	 * Gives 0.0 for a missing, empty or unparsable rating; "4" gives 4.0.
	 */
	public double getRating() {
		Metadata metadata = this.get("XMP", "Rating");
		if (metadata == null)
			return 0.0;
		
		String strRating = metadata.value;
		if (strRating == null || strRating.length() == 0)
			return 0.0;
		
		double ret = 0.0;
		try {
			ret = Double.valueOf(strRating);
		} catch (NumberFormatException e) {
			// empty
		}
		return ret;
	}

	/**
	 * The outer loop sets the priority, so Composite|||Duration beats QuickTime|||Duration when
	 * both exist. An entry with a null value is skipped and the next tag is tried.
	 */
	public String getDuration() {
		String ret = "";
		for (String key1 : arrDurationTags) {
			for (String key : this.keySet()) {
				if (key1.equals(key)) {
					Metadata metadata = this.get(key);
					if (metadata.value != null)
						return metadata.value;
				}
			}
		}
		return ret;
	}

	public double getDurationInSeconds() {
		String strDuration = this.getDuration();
		double ret = 0.0;

		// Worked cases: "12.5 s" gives 12.5; "3.2 s (approx)" drops its 11-character suffix and
		// gives 3.2; "2:30" gives 150; "1:02:03" gives 3723. Any other shape stays 0.0.
		if (!"".equals(strDuration)) {
			if (strDuration.endsWith(" s")) {
				ret = parseDouble(strDuration.substring(0,
						strDuration.length() - 2));
			} else if (strDuration.endsWith(" s (approx)")) {
				ret = parseDouble(strDuration.substring(0,
						strDuration.length() - 11));
			} else {
				String[] arrDuration = strDuration.split(":");
				if (arrDuration.length == 2) {
					double min = parseDouble(arrDuration[0]);
					double sec = parseDouble(arrDuration[1]);

					ret = min * 60 + sec;
				} else if (arrDuration.length == 3) {
					double hour = parseDouble(arrDuration[0]);
					double min = parseDouble(arrDuration[1]);
					double sec = parseDouble(arrDuration[2]);

					ret = hour * 60 * 60 + min * 60 + sec;
				}
			}
		} else {
			// With no duration tag, duration is estimated from file size and bitrate; if several
			// bitrate tags parse, the last one is used.
			long bitrate = 0;
			long filesize = 0;
			for (String bitrateTag : arrBitrateTags)
				if (this.get(bitrateTag) != null)
					try {
						bitrate = Long.valueOf(this.get(bitrateTag).value);
					} catch (NumberFormatException e) {
					}

			Metadata metadata = null;
			if (bitrate != 0) {
				metadata = this.get("File", "File Size");
				try {
					if (metadata != null) filesize = Long.valueOf(metadata.value);
				} catch (NumberFormatException e) {
					// empty
				}
				// This is integer division of longs, so fractions are dropped: a size of 1000000
				// with a bitrate of 300000 gives 3.0.
				ret = filesize / bitrate;	
			}
			
		}

		return ret;
	}

	/**
	 * Falls back to 30 when no frame-rate tag exists. It cuts at "fps", then at the first "s", so
	 * "29.97 fps" becomes "29.97 ", which Double.parseDouble trims to 29.97. A suffix at index 0
	 * is not cut.
	 */
	public double getFrameRate() {
		// default
		String strFR = "30";

		for (String key1 : arrFrameRateTags)
			for (String key : this.keySet()) {
				if (key1.equals(key)) {
					strFR = this.get(key).value;
					int fpsIndex = strFR.indexOf("fps");
					if (fpsIndex > 0)
						strFR = strFR.substring(0, fpsIndex);
					int sIndex = strFR.indexOf("s");
					if (sIndex > 0)
						strFR = strFR.substring(0, sIndex);

					return parseDouble(strFR);
				}
			}

		return parseDouble(strFR);
	}

	/**
	 * Prints the parse message and returns 0.0 for unparsable text; a null string throws
	 * NullPointerException instead.
	 */
	private static double parseDouble(String s) {
		double ret = 0.0;

		try {
			ret = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			System.out.println(e.getMessage());
		}

		return ret;
	}

	public void put(String groupid, String key, String value) {
		Metadata metadata = new Metadata();
		metadata.groupid = groupid;
		metadata.key = key;
		metadata.value = value;
		this.put(groupid + HASHSEPARATOR + key, metadata);
	}

	public Metadata get(String groupid, String key) {
		return this.hm.get(groupid + HASHSEPARATOR + key);
	}

	public boolean isEmpty() {
		return this.hm.isEmpty();
	}

	public Metadata get(String key) {
		return this.hm.get(key);
	}

	/**
	 * Looks up an already-composed key and returns "" when it is absent; every named getter below
	 * uses this.
	 */
	public String getStr(String aKey) {
		Metadata metadata = this.get(aKey);
		return (metadata == null) ? "" : metadata.value;
	}

	public String getFileSize() {
		return this.getStr("File" + HASHSEPARATOR + "File Size");
	}

	public String getImageWidth() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Image Width");
	}

	public String getImageHeight() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Image Height");
	}

	public String getFileType() {
		return this.getStr("File" + HASHSEPARATOR + "File Type");
	}

	public String getID3Genre() {
		return this.getStr("ID3" + HASHSEPARATOR + "Genre");
	}

	public String getID3Title() {
		return this.getStr("ID3" + HASHSEPARATOR + "Title");
	}

	public String getID3Artist() {
		return this.getStr("ID3" + HASHSEPARATOR + "Artist");
	}

	public String getID3Album() {
		return this.getStr("ID3" + HASHSEPARATOR + "Album");
	}

	public String getID3Track() {
		return this.getStr("ID3" + HASHSEPARATOR + "Track");
	}

	public String getID3Year() {
		return this.getStr("ID3" + HASHSEPARATOR + "Year");
	}

	public String getID3Comment() {
		return this.getStr("ID3" + HASHSEPARATOR + "Comment");
	}

	public String getID3Copyright() {
		return this.getStr("ID3" + HASHSEPARATOR + "Copyright");
	}

	public String getID3URL() {
		return this.getStr("ID3" + HASHSEPARATOR + "URL");
	}

	public String getImagePixelFormat() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Pixel Format");
	}

	public String getImageMime() {
		return this.getStr("File" + HASHSEPARATOR + "MIME Type");
	}

	public String getImageBps() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Bits Per Sample");
	}

	public String getImageCameraModel() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Camera Model Name");
	}

	public String getImageCameraMake() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Make");
	}

	public String getImageOrientation() {
		return this.getStr("EXIF" + HASHSEPARATOR + "Orientation");
	}

}
