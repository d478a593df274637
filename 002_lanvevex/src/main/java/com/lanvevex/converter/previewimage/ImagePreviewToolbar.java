/*
 * Builds a dark-backgrounded horizontal bar for the preview pane, with a title label chosen by
 * converter mode on the left and the quality-preview, previous and next buttons on the right. The
 * quality button is wired to the preview during construction. Previous and next stay unconnected
 * until setSelector links them to a selection widget, and setEnableButtons switches all three
 * together.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.T;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.selection.SelectWidget;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

public class ImagePreviewToolbar extends QWidget {

  private QPushButton butQualityPreview;
  private QPushButton butPrevious;
  private QPushButton butNext;


  public ImagePreviewToolbar(MultimediaPreview preview) {
	  
	String qualityPreview = T.tr("Quality_preview");
	String tp = T.tr("Previous");
	String tn = T.tr("Next"); 
	String title = null; 
	// Audio mode is checked before video, and any other mode falls back to the image title.
	if(Main.isContentaAudioConverter())
		title = T.tr("Audio_preview"); 
	else if(Main.isContentaVideoConverter())
		title = T.tr("Video_preview"); 
	else
		title = T.tr("Image_preview"); 

	this.setBackgroundRole(QPalette.ColorRole.Dark);
	// Without auto-fill, the Dark background role set above would not be painted behind the
	// toolbar.
	this.setAutoFillBackground(true);
    butQualityPreview = new QPushButton();
    butQualityPreview.setIcon(new QIcon("classpath:iconshock/48/computer_48.png"));
    butQualityPreview.setToolTip(qualityPreview);
    butQualityPreview.setIconSize(new QSize(20, 20));
    butQualityPreview.setShortcut("ALT+Q");
    butQualityPreview.setMinimumHeight(24);
    
    // hide quality preview for Images2EPS, audio and video
    if(Main.isContentaImages2EPS() || Main.isContentaAudioConverter() || Main.isContentaVideoConverter())
    	butQualityPreview.setVisible(false);
    
    butPrevious = new QPushButton();
    butPrevious.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
    butPrevious.setToolTip(tp);
    butPrevious.setIconSize(new QSize(20, 20));
    butPrevious.setShortcut(Qt.Key.Key_Left.name());;
    butPrevious.setMinimumHeight(24);

    
    butNext = new QPushButton();
    butNext.setIcon(new QIcon("classpath:iconshock/48/next_48.png"));
    butNext.setToolTip(tn);
    butNext.setIconSize(new QSize(20, 20));
    butNext.setShortcut(Qt.Key.Key_Right.name());
    butNext.setMinimumHeight(24);
    
    
    QHBoxLayout layout = new QHBoxLayout();
    layout.addWidget(new QLabel(title));
    // The stretch keeps the title at the left edge and pushes the buttons to the right.
    layout.addStretch();
    layout.addWidget(butQualityPreview);
    layout.addWidget(butPrevious);
    layout.addWidget(butNext);
    this.setLayout(layout);
    
    // The slot is matched by its signature string, so the preview must declare
    // on_qualitypreview_clicked().
    butQualityPreview.clicked.connect(preview, "on_qualitypreview_clicked()");

  }
  
  /**
   * This also toggles the quality button when it is hidden, which leaves it hidden.
   */
  public void setEnableButtons(boolean value){
	  butQualityPreview.setEnabled(value);
	  butPrevious.setEnabled(value);
	  butNext.setEnabled(value);
  }
  
  /**
   * Each call adds new connections without removing earlier ones, so it is meant to be called once
   * per toolbar.
   */
  public void setSelector(SelectWidget selector){
      butPrevious.clicked.connect(selector, "on_previous_clicked()");
      butNext.clicked.connect(selector, "on_next_clicked()");
  }
}
