/*
 * Holds fixed Windows folder paths as shared static constants.
 */
package com.lanvevex.commons.api;

public class WorkspaceUtil 
{
	public static final String contentafolder = "c:\\dropbox\\contenta";
	/**
	 * Built from contentafolder, so changing that path moves this one too.
	 */
	public static final String workspace = contentafolder + "\\newworkspace";
}
