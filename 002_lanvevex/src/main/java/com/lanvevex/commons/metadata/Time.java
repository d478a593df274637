/*
 * Holds a date-time split into string parts, each initially empty.
 */
package com.lanvevex.commons.metadata;

public class Time {
	
	public String strYear = "";
	public String strMonth = "";
	public String strDay = "";
	public String strHour = "";
	public String strMinute = "";
	public String strSecond = "";
}
