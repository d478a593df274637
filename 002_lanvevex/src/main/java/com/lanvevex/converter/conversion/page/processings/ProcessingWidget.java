package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.HashMap;

public abstract class ProcessingWidget extends QWidget
{
	String strInfoSaved = T.tr("InfoSavedMetadata");
	public QSignalEmitter.Signal0 changed = new QSignalEmitter.Signal0();

	public abstract HashMap<String, String> getParams();
	public abstract void setParams(HashMap<String, String> params);
	public void changed()
	{
		changed.emit();
	}
	
	/**
	 * Adds the text: Info will be saved in Metadata
	 * 
	 * @param lay A layout to add the text.
	 */
	public void addMetadataText(QVBoxLayout lay)
	{
		QTextBrowser lab = new QTextBrowser();
		lab.setHtml(strInfoSaved);
		lab.setMaximumHeight(48);
		lay.addWidget(lab);
	}
}
