/*
 * An empty page widget that meets the Page interface. Its help message is null.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.ui.commonpages.Page;
import com.trolltech.qt.gui.QWidget;

public class ColorPage extends QWidget implements Page {

	/**
	 * @see com.lanvevex.commons.ui.commonpages.Page#helpMessage()
	 */
	@Override
	public String helpMessage() {
		return null;
	}

}
