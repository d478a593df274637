package com.lanvevex.converter.previewimage;

import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QStackedWidget;

public abstract class MultimediaPreview extends QStackedWidget {
	
	public abstract void loadPreview(String path, ConvertParameters params);
	public abstract void clearPreview();
	public abstract void showMyPreview(); 
	public abstract String getPath();

	// a preview that shows the settings (audio, video) refreshes itself here
	public void updatePreview() {
	}

}
