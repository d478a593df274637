/*
 * Metadata holds one group/key/value string triple, compared and hashed by all three fields with
 * null allowed in each. interpretDate reads the value as a timestamp, trying a full "yyyy:MM:dd
 * HH:mm:ss" pattern first and a year-only pattern second. It copies the parsed calendar fields
 * into a new Time as fixed-width strings.
 */
package com.lanvevex.commons.metadata;

import com.lanvevex.commons.util.TextUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Metadata implements Serializable {

	private static final long serialVersionUID = -4467489495109308102L;	

	public String groupid;	
	public String key;
	public String value;

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		stream.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}

	/**
	 * Mixes the same three fields that equals compares, with null counted as 0, so equal objects
	 * always get equal hashes.
	 */
	public int hashCode() {
		int h = 17;
		h = 31 * h + (groupid == null ? 0 : groupid.hashCode());
		h = 31 * h + (key == null ? 0 : key.hashCode());
		h = 31 * h + (value == null ? 0 : value.hashCode());
		return h;
	}

	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof Metadata)) return false;
		Metadata otherMetadata = (Metadata)obj;
		if (false == checkEquality(this.groupid, otherMetadata.groupid)) return false;
		if (false == checkEquality(this.key, otherMetadata.key)) return false;
		if (false == checkEquality(this.value, otherMetadata.value)) return false;
		return true;
	}
	
	/**
	 * Two nulls are equal; a null and a non-null are not.
	 */
	private boolean checkEquality(String s1, String s2) {
		if (s1==null) {
			if (s2!=null) {
				return false;
			}
		} else {
			if (!s1.equals(s2)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A null field prints as "null", for example "XMP.Rating=null".
	 */
	public String toString() {
		return groupid + "." + key + "=" + value; 
	}
	
	public Time interpretDate(){
		
		Time t = new Time();
		
		String strDate = this.value;
		DateFormat df;
		Date date;
		Calendar cal;
		
		// Example: "2010:05:07 14:03:09" yields year 2010, month 5, day 7, hour 14, minute 3,
		// second 9.
		df = new SimpleDateFormat ("yyyy:MM:dd HH:mm:ss");

		try {
			
			date = df.parse (strDate);

			cal = Calendar.getInstance ();
			cal.setTime (date);
			
			t.strYear = TextUtil.toStringWithDigits(cal.get(Calendar.YEAR), 4);
			// Calendar.MONTH counts from zero, so May comes back as 4 and needs the +1.
			t.strMonth = TextUtil.toStringWithDigits(cal.get(Calendar.MONTH) + 1, 2);
			t.strDay = TextUtil.toStringWithDigits(cal.get(Calendar.DAY_OF_MONTH), 2);
			t.strHour = TextUtil.toStringWithDigits(cal.get(Calendar.HOUR_OF_DAY), 2);
			t.strMinute = TextUtil.toStringWithDigits(cal.get(Calendar.MINUTE), 2);
			t.strSecond = TextUtil.toStringWithDigits(cal.get(Calendar.SECOND), 2);
			
			
		} catch (ParseException pe) {
			
			// A bare year such as "2010" parses to January 1 at midnight, so month and day become
			// 1 and the time fields become 0.
			df = new SimpleDateFormat ("yyyy");
			
			try { 
				date = df.parse(strDate);
				
				cal = Calendar.getInstance ();
				cal.setTime (date);
				
				t.strYear = TextUtil.toStringWithDigits(cal.get(Calendar.YEAR), 4);
				t.strMonth = TextUtil.toStringWithDigits(cal.get(Calendar.MONTH) + 1, 2);
				t.strDay = TextUtil.toStringWithDigits(cal.get(Calendar.DAY_OF_MONTH), 2);
				t.strHour = TextUtil.toStringWithDigits(cal.get(Calendar.HOUR_OF_DAY), 2);
				t.strMinute = TextUtil.toStringWithDigits(cal.get(Calendar.MINUTE), 2);
				t.strSecond = TextUtil.toStringWithDigits(cal.get(Calendar.SECOND), 2);
				
			} catch (ParseException pe2) {	
				// When neither pattern parses, the Time is still returned, with none of its fields
				// set here.
				pe2.printStackTrace();
			}
		}
		return t;
	}
	
}
