/*
 * Wraps a SlideshowWidget in a group box and turns its checked state into the doSlideshow flag of
 * the slideshow parameters. An ABTesting call at construction picks one of two modes: a
 * non-checkable box, where the slideshow always counts as on, or a checkable box that starts
 * unchecked. The getter and setter pass parameters through to the widget and carry the flag
 * between the box and the parameters.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.SlideshowParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.ui.video.SlideshowWidget;
import com.lanvevex.converter.conversion.PageHolder;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class VideoPage extends QWidget implements Page {
	
	private QGroupBox groupSlideshow;
	private SlideshowWidget slideshow;
	
	private PageHolder parent;
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONSTRUCTOR
	
	@SuppressWarnings("unchecked")
	public VideoPage(PageHolder parent) {
		
		String title = T.tr("MakeSlideshow");
		
		// ------------------------------------------------------
		// Hold things
		
		this.parent = parent;

		// ------------------------------------------------------
		// Slideshow
		
		slideshow = new SlideshowWidget();
		QHBoxLayout layTop = new QHBoxLayout();
		layTop.addWidget(slideshow);
 		
		groupSlideshow = new QGroupBox(title);
		groupSlideshow.setLayout(layTop);
		
		// The 50 is passed to ABTesting unchanged; the true branch yields an always-on box, the
		// false branch an opt-in box.
		if (ABTesting.experience(50)) {
			groupSlideshow.setCheckable(false);
			groupSlideshow.setChecked(true);
		} else {
			groupSlideshow.setCheckable(true);
			groupSlideshow.setChecked(false); // default value
		}
			
		// ------------------------------------------------------
		// Assemble all
		
		QVBoxLayout layMain = new QVBoxLayout();
		layMain.addWidget(groupSlideshow);
		// Stretch below the group keeps it at the top when the page is taller than its content.
		layMain.addStretch();
		
		setLayout(layMain);

	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	
	@Override public String helpURL() {return null;}
	@Override public String helpMessage() {return T.tr("EXPLANATION_SLIDESHOW");}
	
	public SlideshowParameters getSlideshowParameters() {
		SlideshowParameters params = slideshow.getSlideshowParameters();
		// A non-checkable box counts as on, so doSlideshow is true in that mode; otherwise it
		// follows the checkbox.
		params.doSlideshow = !groupSlideshow.isCheckable() || groupSlideshow.isChecked();
		return params;
	}
	
	public void setSlideshowParameters(SlideshowParameters slideshow) {
		// A null argument leaves both the widget and the box unchanged.
		if (slideshow==null) return;
		
		// The parameter shadows the field, so this.slideshow names the widget.
		this.slideshow.setSlideshowParameters(slideshow);
		groupSlideshow.setChecked(slideshow.doSlideshow);
	}
	
}
