/*
 * Builds a label at least 100 pixels wide that shows a pointing-hand cursor and tracks mouse
 * movement even with no button pressed, so it reads as clickable.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMouseEvent;

public class CouponSkyscraper extends QLabel {

	public CouponSkyscraper(){
		setMinimumWidth(100);
		setMouseTracking(true);
		setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));
	}
	
	@Override
	protected void mousePressEvent(QMouseEvent ev) {
	}
	
	private void showCouponDeal(){
		String url = Main.info.getBuyURL(CommonConfig.instance().language());
		Util.openLink(url);
	}
}
