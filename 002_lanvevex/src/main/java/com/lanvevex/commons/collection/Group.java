/*
 * Collects VideoSegment objects and chooses a representative one. computeCentroid averages the
 * segments' colour histograms and picks the segment closest to that average, using a clone of it.
 * It stretches the clone's timestamps from the first segment's begin time to the last segment's
 * final time. Until computeCentroid runs, the time getters return 0 or an empty string and
 * getCentroidPath returns null.
 */
package com.lanvevex.commons.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable{

	private static final long serialVersionUID = 3871683919253514800L;
	
	private List<VideoSegment> list = new ArrayList<VideoSegment>();
	private VideoSegment centroid;
	private String centroidPath;

	public void computeCentroid(){
		ColorHisto histoMoyen = new ColorHisto();
		for (VideoSegment doc2 : list) {
			histoMoyen.add(doc2.getColorHisto());
		}
		// Needs at least one segment: with an empty list the average is NaN, no segment is chosen,
		// and list.get(0) below throws.
		histoMoyen.divide(new Double(list.size()));

		Double simMin = Double.MAX_VALUE;
		for (VideoSegment doc2 : list) {
			Double dist = ColorHisto.compareHistograms(doc2.getColorHisto(), histoMoyen);
			// The strict comparison keeps the first of several equally close segments.
			if (dist < simMin){
				simMin = dist;
				centroid = doc2.cloneIt();
			}
		}
		// The span takes the first and last segments in the order they were added, so segments
		// must be added in time order for it to cover the group.
		long beginTime = list.get(0).getBeginTime();
		long finalTime = list.get(list.size()-1).getFinalTime();
		centroid.setTimestamps(beginTime, finalTime);
		centroidPath = centroid.getPath();
	}

	public VideoSegment getCentroid() {
		return centroid;
	}

	public String getTimeInterval(){
		if (getCentroid() == null) return "";
		return centroid.getBeginTime() + "/" + centroid.getFinalTime();
	}
	
	public void add(VideoSegment doc2) {
		list.add(doc2);
	}

	public long getBeginTime(){
		if (getCentroid() == null) return 0;
		return centroid.getBeginTime();
	}
	
	public long getCentroidTime() {
		if (getCentroid() == null) return 0;
		// Midpoint of the span: begin 1000 and final 5000 give 3000.
		return centroid.getBeginTime() + (centroid.getFinalTime()-centroid.getBeginTime())/2;
	}

	public String getCentroidPath() {
		return centroidPath;
	}

}
