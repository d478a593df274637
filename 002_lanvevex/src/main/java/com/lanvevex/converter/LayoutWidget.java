/*
 * Wraps an ExportWidget's page-layout group box in a vertical layout and re-emits that widget's
 * layout-change signal as this widget's layoutChanged signal. Layout parameters are read from and
 * passed to the ExportWidget.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.ui.export.ExportWidget;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class LayoutWidget extends QWidget {

	private ExportWidget export;
	public QSignalEmitter.Signal0 layoutChanged = new QSignalEmitter.Signal0();

	public LayoutWidget(boolean bmrcdmode) {
		export = new ExportWidget("","",false);
		QVBoxLayout mainLayout = new QVBoxLayout();

		mainLayout.addWidget(export.getLayoutGroupBox(false, bmrcdmode));
		setLayout(mainLayout);


		export.layoutChanged();
		// Qt Jambi looks up the slot by the string "layoutChanged()", so renaming that method
		// silently stops the forwarding.
		export.layoutSignalChanged().connect(this, "layoutChanged()");
	}

	public void layoutChanged(){
		layoutChanged.emit();
	}

	public PageLayoutParameters getLayoutParameters() {
		return export.getParameters().pagesLayoutParams;
	}

	public void setLayoutParameters(PageLayoutParameters params){
		export.setLayoutParameters(params);
	}
}
