/*
 * Contract for a job that runs, can be stopped and reports progress.
 */
package com.lanvevex.commons.task;

public interface Task {
	public void perform();
	public String title();
	public String messageNow();
	public String currentFile();
	public int valueNow();
	public int nbOps();
	public void stop();
}
