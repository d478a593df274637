/*
 * Phonon video surface with fullscreen toggling and thin setters for aspect ratio, scale mode and
 * picture colour values. Double-click, Esc while fullscreen, and the single context-menu action
 * all go through showFullscreen. showFullscreen flips the current state through setFullScreen2,
 * which also keeps the action's label in step with the state. Leaving fullscreen re-parents the
 * widget into the container given by setStack, so setStack has to be called before the first exit
 * from fullscreen.
 */
package com.lanvevex.commons.ui.videoplayer;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QContextMenuEvent;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.phonon.VideoWidget;

public class MyVideoWidget extends VideoWidget {

	private QMenu popup;
	private QAction ufullscreen;
	/**
	 * Key code of Escape, compared against QKeyEvent.key() in keyPressEvent.
	 */
	final int ESC = Qt.Key.Key_Escape.value();
	private QWidget stack;
	private VideoParentInterface ui;

	public MyVideoWidget(VideoParentInterface ui) {
		this.ui = ui;
		popup = new QMenu(this);

		ufullscreen = new QAction("Show fullscreen", this);
		ufullscreen.setIcon(new QIcon("classpath:iconshock/48/computer_48.png"));
		ufullscreen.triggered.connect(this, "showFullscreen()");
		popup.addAction(ufullscreen);
	}

	@Override
	public void contextMenuEvent(QContextMenuEvent event) {
		popup.exec(event.globalPos());
	}

	/**
	 * Relabels the menu action to the opposite choice before switching, so the menu always offers
	 * the way back.
	 */
	public void setFullScreen2(boolean fullscreen) {
		if (fullscreen == true) {
			ufullscreen.setText("Leave fullscreen");
		} else {
			ufullscreen.setText("Show fullscreen");
		}

		setFullScreen(fullscreen);

		// On entry, pending events are processed and fullscreen is applied a second time.
		if (fullscreen) {
			QApplication.processEvents();
			setFullScreen(true);
		} else {
			// Re-embed the widget into its stack after leaving fullscreen
			Qt.WindowFlags windowflags = new Qt.WindowFlags(Qt.WindowType.SubWindow);

			// Requires a non-null stack from setStack, because stack.size() is read two lines
			// below.
			setParent(stack, windowflags);
			setVisible(true);
			resize(stack.size());
			stack.update();
		}

	}

	public void showFullscreen() {
		if (isFullScreen()) {
			setFullScreen2(false);
		} else {
			setFullScreen2(true);
		}
	}

	public void setAspectRatioAuto() {
		setAspectRatio(AspectRatio.AspectRatioAuto);
	}

	public void setAspectRatioWidget() {
		setAspectRatio(AspectRatio.AspectRatioWidget);
	}

	public void setAspectRatio4_3() {
		setAspectRatio(AspectRatio.AspectRatio4_3);
	}

	public void setAspectRatio16_9() {
		setAspectRatio(AspectRatio.AspectRatio16_9);
	}

	public void scaleModeFit() {
		setScaleMode(ScaleMode.FitInView);
	}

	public void scaleModeScale() {
		setScaleMode(ScaleMode.ScaleAndCrop);
	}

	@Override
	public void mouseDoubleClickEvent(QMouseEvent event) {
		showFullscreen();
	}
	
	/**
	 * Only Escape is handled, and only while fullscreen; every other key is dropped here rather
	 * than passed to VideoWidget.
	 */
	@Override
	public void keyPressEvent(QKeyEvent event) {
		if (event.key() == ESC) {
			if (isFullScreen()) {
				showFullscreen();
			}
		}
	}

	public void setSaturation(float value)
	{
		super.setSaturation(value);		
	}
	
	public void setHue(float value)
	{
		super.setHue(value);		
	}
	
	public void setBrightness(float value)
	{
		super.setBrightness(value);
	}
	
	public void setContrast(float value)
	{
		super.setContrast(value);
	}
	
	public void setStack(QWidget stack) {
		this.stack = stack;
	}

}
