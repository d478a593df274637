/*
 * Static helpers wrap text in HTML for display. format gives white text on a blue background, and
 * formatOrderNow gives black text with no background colour.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QTextBrowser;

public class BubbleTip extends QTextBrowser {

	public static String format(String text, int fontsize) {		
		// On Mac the font size is raised by 3 points, so 10 becomes 13pt. The text is inserted as
		// is, so any markup in it is rendered.
		if(Util.isMac()) {
			fontsize += 3;
		}
		return "<html><head><style type='text/css'>A:link {text-decoration: underlined;  color: #FFFFFF;}</head><body  bgcolor=#5185d0>"
				+ "<table><tr height=76 valign=center><td colspan=2 style='color:#FFFFFF; font-size:"
				+ fontsize + "pt'>"
				+ text
				+ "</td></tr>"
				+ "</table></body></html>";
	}

	public static String formatOrderNow(String text, int fontsize) {
		if(Util.isMac()) {
			fontsize += 3;
		}
		return "<html><body>"
				+ "<table><tr><td colspan=2 style='color:#000000; font-size:"
				+ fontsize + "pt'>"
				+ text
				+ "</td></tr>"
				+ "</table></body></html>";
	}
}
