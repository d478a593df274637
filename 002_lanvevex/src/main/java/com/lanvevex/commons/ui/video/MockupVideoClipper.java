/*
 * Implements VideoClipable without clipping anything: both methods only print text to standard
 * output.
 */
package com.lanvevex.commons.ui.video;

public class MockupVideoClipper implements VideoClipable {

	public MockupVideoClipper()
	{
		
	}
	
	@Override
	public void abortVideoClipping() {
        System.out.println("aborted");
	}

	@Override
	public void clipVideo(String commandLine, String filename,
			int framestart, int frameend) {
        StringBuffer command=new StringBuffer();
        // For commandLine "in.avi", frames 10 to 50 and filename "out.avi", this prints "-i in.avi
        // 10 50 out.avi"; the values are joined unchecked.
        command.append("-i ");
        command.append(commandLine);
        command.append(" ");
        command.append(framestart);
        command.append(" ");
        command.append(frameend);
        command.append(" ");
        command.append(filename);
        System.out.println(command);
	}
}
