/*
 * Caches groupings of video segments for scales 0 to 99, keyed by scale in hmGroups. Each grouping
 * is built from a SegmentationTree: the tree's maximum group count is scaled by the percentage,
 * the tree is asked for that many clusters of segment indices, and each cluster becomes a Group
 * with a computed centroid. The time and count lookups only read this cache, clamping the scale to
 * 1 to 99, and return empty or zero for scales never computed. The cache, origin video, version
 * and duration use default serialization.
 */
package com.lanvevex.commons.collection;

import com.lanvevex.commons.segmentation.SegmentationTree;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiScaleGrouping implements Serializable{

	private static final long serialVersionUID = -6978647708350580242L;
	
	private Map<Integer, List<Group>> hmGroups;
	private String originVideo;
	private String versionNumber = "0.1";
	private int duration;

	public MultiScaleGrouping(String originVideo, int duration) {
		super();
		this.duration = duration;
		this.originVideo = originVideo;
		hmGroups = new HashMap<Integer, List<Group>>();
	}

	public void preCalculate(SegmentationTree sTree, List<VideoSegment> segments) {
		// Fills every scale from 0 to 99, so that the lookups which only read the cache find data.
		for (int i=0; i<100; i++){
			//Calculate by the tree all the different groupings
			getGroupAtScale(sTree, segments, i);

		}
	}


	public List<Group> getGroupAtScale(SegmentationTree sTree, List<VideoSegment> segments, int scale){

		// Each scale is computed once; later calls return the cached list and ignore sTree and
		// segments.
		if (hmGroups.get(scale) == null){
			int segmentationGroups = sTree.getMaxNumberOfGroups();
			// Integer percentage of the maximum: 250 groups at scale 40 gives 250*40/100 = 100
			// groups.
			int scaleGroups = segmentationGroups*scale/100;
			// At scale 0, a maximum of 250 gives 0, then 250/1000 = 0, so the next line raises it
			// to one group.
			if (scale == 0)scaleGroups = segmentationGroups/1000;
			if (scaleGroups == 0)scaleGroups=1;
			List<Group> groups = createGroupsFromTree(sTree, segments, scaleGroups);
			hmGroups.put(scale, groups);
		}

		return hmGroups.get(scale);
	}
	
	
	
	/**
	 * Get the list of groups beginning in the interval [current, nextTime]
	 */
	public List<Group> getGroupAtScale(int scale, long current, long nextTime){
		List<Group> listInterval = new ArrayList<Group>();
		
		List<Group> groups = getGroups(scale);
		// A scale that was never computed yields an empty list rather than null.
		if (groups == null) return listInterval;
		
		for (Group group : groups) {
			if (current <= group.getBeginTime() && group.getBeginTime() <= nextTime) listInterval.add(group);
			// The early stop relies on groups being ordered by begin time; a group starting
			// exactly at nextTime is added before the loop stops.
			if (nextTime <= group.getBeginTime()) break;
		}
		
		return listInterval;
	}

	public List<Group> createGroupsFromTree(SegmentationTree sTree, List<VideoSegment> segments, int nbr){
		List<Group> newGroups = new ArrayList<Group>();
		// Each inner list holds indices into segments, so every index must be valid for
		// segments.get.
		List<List<Integer>> groupsRef = sTree.getSegmentation(nbr);

		for (List<Integer> list : groupsRef) {
			Group group = new Group();
			for (Integer docID : list) {
				group.add(segments.get(docID));
			}
			// The centroid is computed only after all of the group's members have been added.
			group.computeCentroid();
			newGroups.add(group);
		}

		return newGroups;
	}

	private void readObject(ObjectInputStream in) throws InvalidClassException, ClassNotFoundException, IOException  {
		in.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	public String getOriginVideo() {
		return originVideo;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public int duration() {
		return duration;
	}

	public int getCurrentNumberThumbs(int level) {
		List<Group> groups = getGroups(level);
		if (groups != null) return groups.size();
		else return 0;
	}
	
	private List<Group> getGroups(int level){
		// Clamping to 1..99 means the scale-0 grouping stored by getGroupAtScale is never read
		// here.
		if (level <= 0) level = 1;
		if (level >= 100) level = 99;
		return hmGroups.get(level);
	}

	public List<String> listCentroids() {
		List<String> listGroup = new ArrayList<String>();
		// Scans every cached scale, including 0, and keeps each centroid path once, in first-seen
		// order.
		for (int i=0; i<100; i++){
			List<Group> groups = hmGroups.get(i);
			if (groups == null) continue;
			for (Group group : groups) {
				String doc = group.getCentroidPath();
				if (!listGroup.contains(doc)){
					listGroup.add(doc);
				}
			}
		}
		return listGroup;
	}

}
