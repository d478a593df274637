/*
 * Serializable rename settings: an enable flag, a naming pattern, a starting number and a digit
 * count. equals compares all four fields. Two null patterns count as equal, while a null pattern
 * against a non-null one does not.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class RenameParameters implements Serializable {

	private static final long serialVersionUID = 3898870859431947262L;
	public boolean doRename;
	public String pattern;
	public int startNum;
	public int nbDigits;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RenameParameters))
			return false;
		RenameParameters other = (RenameParameters) obj;
		if (doRename != other.doRename)
			return false;
		if (startNum != other.startNum)
			return false;
		if (nbDigits != other.nbDigits)
			return false;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		return true;
	}



}
