/*
 * Contract for converting a video to a target format, or aborting the conversion.
 */
package com.lanvevex.commons.ui.video;

public interface VideoConvertable {

	void convertVideo(String commandLine, String filename,String destFormat);

	void abortVideoConversion();

	
}
