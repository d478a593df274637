/*
 * Implements VideoConvertable without converting anything: both methods only print text to
 * standard output.
 */
package com.lanvevex.commons.ui.video;

public class MockupVideoConverter implements VideoConvertable {

	public MockupVideoConverter()
	{
		
	}
	
	@Override
	public void abortVideoConversion() {
		System.out.println("aborted");
	}
	
	@Override
	public void convertVideo(String commandLine, String filename, String destFormat) {
        StringBuffer command=new StringBuffer();
        // For commandLine "in.avi", destFormat "mp4" and filename "out.mp4", this prints "-i
        // in.avi mp4 out.mp4".
        command.append("-i ");
        command.append(commandLine);
        command.append(" ");
        command.append(destFormat);
        command.append(" ");
        command.append(filename);
        System.out.println(command);
	}

}
