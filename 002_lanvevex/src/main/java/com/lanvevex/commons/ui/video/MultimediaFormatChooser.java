/*
 * Abstract Qt widget base that leaves every format-handling method to subclasses and gives them a
 * shared changed signal.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.parameters.BasicParameters;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QWidget;

public abstract class MultimediaFormatChooser extends QWidget {

	public abstract  String getSelectedParams();
	
	public abstract void setBasicParams(BasicParameters params);
	
	public abstract BasicParameters getBasicParameters(BasicParameters params);
	
	public abstract void formatChanged(String format);
	
	public abstract void init();

	public abstract void hideOrShowDependingFormat();
	
	public MultimediaFormatChooser(QWidget parent) {
		super(parent);
	}
	
    /**
     * This is a public field, not a method. Signal0 carries no arguments, so connected slots must
     * read new state through the getters.
     */
    public QSignalEmitter.Signal0 changed = new QSignalEmitter.Signal0();


}
