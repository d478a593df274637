/*
 * Serializable email settings with a zip flag, a multiple-messages flag and a maximum message
 * size. equals compares all three by value, so two instances with matching flags and size are
 * equal.
 */
package com.lanvevex.commons.parameters;

import java.io.Serializable;

public class EmailParameters implements Serializable {

	private static final long serialVersionUID = -7246491336443800270L;
	public boolean doZip;
	public boolean doMultipleMessages;
	public int maxSizeMessage;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof EmailParameters))
			return false;
		EmailParameters other = (EmailParameters) obj;
		if (doZip != other.doZip)
			return false;
		if (doMultipleMessages != other.doMultipleMessages)
			return false;
		if (maxSizeMessage != other.maxSizeMessage)
			return false;
		return true;
	}
}
