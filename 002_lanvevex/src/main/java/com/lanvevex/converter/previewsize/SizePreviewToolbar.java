/*
 * Header bar for the size preview with a title and one button that calls pauseOrResumeEstimation
 * on the owning ConvertWidget. The button only forwards the click. The owner must call updateUI
 * with the new state so the icon and tooltip follow it.
 */
package com.lanvevex.converter.previewsize;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

public class SizePreviewToolbar extends QWidget{

	private ConvertWidget convertWidget;
	private QPushButton butPlay;
	public SizePreviewToolbar(ConvertWidget convertWidget) {
		super(convertWidget);
		final String CAPTION_PAUSE = T.tr("Pause_size_estimation");
		final String CAPTION_SIZE_PREVIEW = T.tr("Size_preview");
		this.convertWidget=convertWidget;
		
		// The Dark role with auto-fill sets the bar apart from the content beneath it.
		this.setBackgroundRole(QPalette.ColorRole.Dark);
		this.setAutoFillBackground(true);
		
		this.butPlay=new QPushButton();
		this.butPlay.setIcon(new QIcon("classpath:pause.png"));
		this.butPlay.setToolTip(CAPTION_PAUSE);
		this.butPlay.setIconSize(new QSize(20,20));
		this.butPlay.setMinimumHeight(24);
		
		QHBoxLayout layout=new QHBoxLayout();
		QLabel l=new QLabel(CAPTION_SIZE_PREVIEW);
		layout.addWidget(l);
		
		layout.addStretch();
		layout.addWidget(butPlay);
		
		this.setLayout(layout);
		
		// The slot is named by string, so renaming pauseOrResumeEstimation on ConvertWidget fails
		// at run time, not at compile time.
		this.butPlay.clicked.connect(convertWidget, "pauseOrResumeEstimation()");
	}

	public void updateUI(boolean bEstimating){
		final String CAPTION_PAUSE = T.tr("Pause_size_estimation");
		final String CAPTION_RESUME = T.tr("Resume_size_estimation");
		
		// When paused the button shows play and the resume tooltip. While estimating it shows
		// pause, as the constructor sets up at the start.
		if(bEstimating==false){
			this.butPlay.setIcon(new QIcon("classpath:play.png"));
			this.butPlay.setToolTip(CAPTION_RESUME);
		}else{
			this.butPlay.setIcon(new QIcon("classpath:pause.png"));
			this.butPlay.setToolTip(CAPTION_PAUSE);
		}
		
	}
}
