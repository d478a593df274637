/*
 * Holds the subfolder settings: a flag, a pattern string and a current selection index.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class SubFoldersParameters implements Serializable {

	private static final long serialVersionUID = -7074045884683817989L;

	// folder parameters
	public boolean doSubfolders;
	public String pattern;
	public int currentSelection;

	public SubFoldersParameters() {

	}

	/**
	 * Equality depends only on doSubfolders and a null-safe comparison of pattern;
	 * currentSelection is ignored, so objects that differ only there compare equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SubFoldersParameters))
			return false;
		SubFoldersParameters other = (SubFoldersParameters) obj;
		if (doSubfolders != other.doSubfolders)
			return false;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		return true;
	}
}
