/*
 * Records the path of a source video together with a map of Group lists keyed by integer. It
 * serialises with default field handling. isValid checks that the path is set and that a file
 * exists there.
 */
package com.lanvevex.commons.collection;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Summary implements Serializable{

	private static final long serialVersionUID = 2382741997160735575L;
	
	private String originVideo;

	/**
	 * Starts as an empty map in the constructor.
	 */
	private Map<Integer, List<Group>> hmGroups;

	public Summary(String originVideo) {
		super();
		this.originVideo = originVideo;
		hmGroups = new HashMap<Integer, List<Group>>();
	}
	
	public boolean isValid(){
		if (originVideo == null) return false;
		// Only existence is tested, not whether the file is readable or is a video.
		if (!new File(originVideo).exists()) return false;
		return true;
	}

	public String getOriginalVideo() {
		return originVideo;
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException  {
		in.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

}
