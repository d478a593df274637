package com.lanvevex.converter.error;

import com.lanvevex.commons.api.ConvertAPI;

/**
 * An error met while converting a file: the file and what went wrong.
 */
public class ConvertError {

	private final ConvertAPI.ErrorCode errorCode;
	private final String errorPath;

	public ConvertError(ConvertAPI.ErrorCode errorCode, String errorPath) {
		this.errorCode = errorCode;
		this.errorPath = errorPath;
	}

	public String getErrorPath() {
		return errorPath;
	}

	public String getErrorMessage() {
		return errorCode == null ? "" : errorCode.toString();
	}
}
