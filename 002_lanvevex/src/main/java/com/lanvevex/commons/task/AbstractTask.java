/*
 * Adds to the Task contract one abstract setter taking a boolean testing flag.
 */
package com.lanvevex.commons.task;

public abstract class AbstractTask implements Task{
	public abstract void setForTesting(boolean forTesting);
}
