/*
 * Contract for clipping a video between two frames, or aborting the clipping.
 */
package com.lanvevex.commons.ui.video;

public interface VideoClipable {

	void clipVideo(String commandLine, String filename, int framestart, int frameend);

	void abortVideoClipping();

	
}
