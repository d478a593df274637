/*
 * Contract for pages that supply a help link and help text.
 */
package com.lanvevex.commons.ui.commonpages;

public interface Page {
	public String helpURL();

	public String helpMessage();
}
