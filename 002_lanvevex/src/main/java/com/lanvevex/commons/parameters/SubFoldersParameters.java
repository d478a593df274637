/*
 * Holds the two subfolder settings, a flag and a pattern string, as a serializable value whose
 * equality compares both fields.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class SubFoldersParameters implements Serializable {
	private static final long serialVersionUID = 1248332061256557550L;
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////  SUB-FOLDERS  /////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	public boolean doSubfolders;
	public String pattern;


	public SubFoldersParameters() {
		super();
	}
	
	/**
	 * Equal when the flags match and the patterns are both null or equal by String.equals; for
	 * example (true, null) equals (true, null) but not (true, "*.jpg"), and any object of another
	 * type gives false.
	 */
	public boolean equals(Object object){
		if(this == object) return true;
		if(!(object instanceof SubFoldersParameters)) return false;
		SubFoldersParameters otherSFParams = (SubFoldersParameters) object;
		if(this.doSubfolders != otherSFParams.doSubfolders) return false;
		if(this.pattern == null){
			if(otherSFParams.pattern != null) return false; 			
		}else if(!this.pattern.equals(otherSFParams.pattern)) return false;
		return true;
	}

}
