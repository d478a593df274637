package com.lanvevex.commons.api.tagging;

/**
 * This class is an Exception class for Exiftool.
 * 
 */
public class ExifToolException extends Exception{
	
	public String message;

	private static final long serialVersionUID = 7461496837144413581L;

	public ExifToolException(String message){
		this.message = message;
	}
}
