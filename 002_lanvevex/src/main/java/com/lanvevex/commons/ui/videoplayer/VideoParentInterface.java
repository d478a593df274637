/*
 * Contract a host implements so the control bar, preview grid and video surface can drive
 * playback, seeking, volume, browsing and bookmarking on one shared MediaObject.
 */
package com.lanvevex.commons.ui.videoplayer;

import com.trolltech.qt.phonon.MediaObject;

public interface VideoParentInterface {

	MediaObject mediaObject();

	void previous();

	void stop();

	void play();

	void pause();

	void seekTo(long timestamp);

	void mute(boolean isMutted);

	void setVolume(int i);

	void fullscreen();

	void browse();

	void browse(int frameKeyIndex);

	void preview();

	void bookmark(long timestamp, String frameKeyFileName);

}
