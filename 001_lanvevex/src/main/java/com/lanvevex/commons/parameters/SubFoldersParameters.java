/*
 * Holds whether subfolders are processed and the pattern used with them; equals matches two
 * objects when the flag and the pattern both agree, and two null patterns count as equal.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class SubFoldersParameters implements Serializable {

	private static final long serialVersionUID = -7074045884683817989L;
	
	public boolean doSubfolders;
	public String pattern;
	
	/** Overriding method for this object equals.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof SubFoldersParameters))
			return false;
		
		SubFoldersParameters sfp = (SubFoldersParameters)obj;
		
		if (this.doSubfolders != sfp.doSubfolders)
			return false;
		
		if (this.pattern == null) {
			if (sfp.pattern != null)
				return false;
		} else if (!this.pattern.equals(sfp.pattern))
			return false;
		
		return true;
	}
}
