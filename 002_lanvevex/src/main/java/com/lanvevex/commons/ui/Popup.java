/*
 * Base for context menus: subclasses fill popupMenu, and exec shows it at a point only when it is
 * set.
 */
package com.lanvevex.commons.ui;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.gui.QMenu;

public abstract class Popup {

	protected QMenu popupMenu;
	
	public QMenu getMenu() {
		return popupMenu;
	}
	
	public void exec(QPoint p){
		if (popupMenu != null)
			popupMenu.exec(p);
	}
}
