/*
 * Operations that an audio player widget forwards to its owner, which supplies the Phonon media
 * object and carries out each playback command.
 */
package com.lanvevex.commons.ui.audioplayer;

import com.trolltech.qt.phonon.MediaObject;

public interface AudioParentInterface {
	public MediaObject mediaObject();

	public void previous();

	public void stop();

	public void play();

	public void pause();

	public void seekTo(long timestamp);

	public void mute(boolean mute);

	public void setVolume(int value);
}
