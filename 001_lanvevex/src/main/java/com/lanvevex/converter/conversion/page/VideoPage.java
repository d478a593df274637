/*
 * Wraps a SlideshowWidget in a checkable group box whose tick decides whether a slideshow is made
 * at all. getSlideshowParameters merges the widget's settings with that tick, and
 * setSlideshowParameters pushes saved settings back into both.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.SlideshowParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.ui.video.SlideshowWidget;
import com.lanvevex.converter.conversion.PageHolder;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class VideoPage extends QWidget implements Page
{
	private QGroupBox groupSlideshow;
	private SlideshowWidget slideshow;
	private PageHolder parent;
	
	public VideoPage(PageHolder thisPageHolder)
	{
		// Translations
		String strSlideshow = T.tr("MakeSlideshow");
		this.parent = thisPageHolder;
		slideshow = new SlideshowWidget();
		QHBoxLayout laySlideshow = new QHBoxLayout();
					laySlideshow.addWidget(slideshow);
		// ---------------------------------------------------
		// Slideshow box
		groupSlideshow = new QGroupBox(strSlideshow);
		groupSlideshow.setLayout(laySlideshow);
		// A checkable QGroupBox disables its children while unchecked, so the slideshow settings
		// stay greyed out until the user ticks the box. The box starts unchecked.
		groupSlideshow.setCheckable(true);
		groupSlideshow.setChecked(false);
		
		// ---------------------------------------------------
		// Main layout
        QVBoxLayout layVMain = new QVBoxLayout();
					layVMain.addWidget(groupSlideshow);
					layVMain.addStretch();

		this.setLayout(layVMain);
	}

	@Override public String helpMessage()
	{
	    return T.tr("EXPLANATION_SLIDESHOW");
	}
	
	// ------------------------------
	public SlideshowParameters getSlideshowParameters()
	{
		SlideshowParameters params = slideshow.getSlideshowParameters();
			// doSlideshow comes from the group box tick, overriding whatever the widget put in
			// that field.
			params.doSlideshow =  	groupSlideshow.isChecked();
		return params;
	}
	
	public void setSlideshowParameters(SlideshowParameters params)
	{
		// A null argument leaves both the widget settings and the tick unchanged.
		if (params == null)
			return;
		
		slideshow.setSlideshowParameters(params);	
		// The tick is restored from the saved flag after the widget settings, so the box reflects
		// the stored choice.
		groupSlideshow.setChecked(params.doSlideshow);
	}

}
