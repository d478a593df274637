/*
 * Builds the wizard page where the user picks how a photo is fitted to paper whose aspect ratio
 * differs: fit, fill with a colour, crop with an alignment, or stretch. The radio buttons and the
 * two alignment combos are registered as wizard fields, so later pages read the choices by name.
 * The fill colour lives in the color field and is shown as a small swatch that updateColor
 * redraws. The alignment labels and combos are visible only while crop is checked, through
 * updateAlignment.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QColorDialog;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWizardPage;

public class PrintWizardPage2 extends QWizardPage {
	/**
	 * Fill colour for the swatch; it starts white and openColor replaces it only when the dialog
	 * returns a valid colour.
	 */
	QColor color = QColor.white;
	private QLabel lblColor;
	/**
	 * Side length in pixels of the colour swatch; the label is fixed to W×W and updateColor paints
	 * an image of the same size.
	 */
	private int W = 20;
	private QComboBox cmbHorizontal;
	private QComboBox cmbVertical;
	private QRadioButton radioCenterCrop;
	private QGridLayout layoutPlacement;
	private QLabel lblHoriz;
	private QLabel lblVert;


	public PrintWizardPage2() {
		final String strFAVOR = T.tr("AspectRatioDoesNotMatch");
		final String strSOLUTION1 = T.tr("FitRespectAspectRatio");
		final String strSOLUTION2 = T.tr("FitFillEmpty");
		final String strSOLUTION3 = T.tr("CropPreserve");
		final String strSOLUTION4 = T.tr("StretchPhotoMatch");
		final String strHORIZONTAL = T.tr("Horizontal_alignment")+":";
		final String strVERTICAL = T.tr("Vertical_alignment")+":";
		
		//STRATEGY
		QLabel lblPaperSize = new QLabel(strFAVOR); 
		QRadioButton radioFit = new QRadioButton(strSOLUTION1);
		
		QRadioButton radioFill = new QRadioButton(strSOLUTION2);
		radioCenterCrop = new QRadioButton(strSOLUTION3);
		QRadioButton radioStrech = new QRadioButton(strSOLUTION4);

		// Placeholder text; updateColor replaces it with the swatch pixmap.
		lblColor =new QLabel("   ");
		lblColor.setAutoFillBackground(true);
		lblColor.setMaximumSize(W, W);
		lblColor.setMinimumSize(W, W);
		
		QPushButton btnChangeColor = new QPushButton("...");
		
		QHBoxLayout layoutColorPick = new QHBoxLayout();
		layoutColorPick.addWidget(radioFill);
		layoutColorPick.addStretch();
		layoutColorPick.addWidget(lblColor);
		layoutColorPick.addWidget(btnChangeColor);


		lblHoriz = new QLabel(strHORIZONTAL);
		lblVert = new QLabel(strVERTICAL);

		
		
		cmbHorizontal =new QComboBox();
		cmbHorizontal.addItem(T.tr("Left"));
		cmbHorizontal.addItem(T.tr("Center"));
		cmbHorizontal.addItem(T.tr("Right"));
		
		cmbVertical =new QComboBox();
		cmbVertical.addItem(T.tr("Top"));
		cmbVertical.addItem(T.tr("Center"));
		cmbVertical.addItem(T.tr("Bottom"));
		// Index 1 is Center in both lists. The wizard reads these indexes as "0", "1" and "2", so
		// the order of addItem fixes what PrintWizardPage3 decodes.
		cmbHorizontal.setCurrentIndex(1);
		cmbVertical.setCurrentIndex(1);
		
		
		layoutPlacement = new QGridLayout();
		
		layoutPlacement.addWidget(lblHoriz, 0, 0, 1 , 1);
		layoutPlacement.addWidget(cmbHorizontal,0, 1, 1 , 1);
		layoutPlacement.addWidget(lblVert, 1, 0, 1 , 1);
		layoutPlacement.addWidget(cmbVertical,1, 1, 1 , 1);
		
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(lblPaperSize);
		layout.addWidget(radioFit);
		layout.addLayout(layoutColorPick);
		layout.addWidget(radioCenterCrop);
		
		layout.addLayout(layoutPlacement);

		layout.addWidget(radioStrech);
		layout.addStretch();
		
		
		this.setLayout(layout);
		
		btnChangeColor.clicked.connect(this, "openColor()");
		
		// Other pages read these by name through field(): the radio buttons give their checked
		// state ("true"/"false"), the combos their current index.
		registerField("centerFit", radioFit);
		registerField("centerFill", radioFill);
		registerField("centerCrop", radioCenterCrop);
		registerField("centerStretch", radioStrech);
		registerField("horizontalCrop", cmbHorizontal);
		registerField("verticalCrop", cmbVertical);
		
		
		radioCenterCrop.clicked.connect(this, "updateAlignment()");
		
		
		// Fill is checked before updateAlignment runs, so the crop controls start hidden;
		// updateColor paints the first, white swatch.
		radioFill.setChecked(true);
		updateColor();
		updateAlignment();

	}


	private void updateAlignment() {
		
		// Shows or hides both alignment labels and both combos together.
		if (radioCenterCrop.isChecked()) {
			lblHoriz.setVisible(true);
			lblVert.setVisible(true);
			cmbHorizontal.setVisible(true);
			cmbVertical.setVisible(true);
		} else {
			lblHoriz.setVisible(false);
			lblVert.setVisible(false);
			cmbHorizontal.setVisible(false);
			cmbVertical.setVisible(false);

		}
	
	}



	public void openColor() {
		// QColorDialog.getColor returns an invalid colour when the user cancels, so the previous
		// colour is kept; the swatch is repainted either way.
		QColor col1 = QColorDialog.getColor(color);
		if (col1.isValid()) {
			this.color =col1;
		}
		updateColor();
		
	}
	
	public void updateColor() {
		// The border is drawn at W-1 so it stays inside the image: with W = 20 it runs from pixel
		// 0 to pixel 19. painter.end() finishes painting before the image becomes a pixmap.
		QImage image = new QImage(W,W,QImage.Format.Format_ARGB32_Premultiplied );
		QPainter painter = new QPainter(image);
		painter.fillRect(0, 0, W, W, new QBrush(color));
		painter.setPen(QColor.black);
		painter.drawRect(0, 0, W-1, W-1);
		painter.end();
		lblColor.setPixmap(QPixmap.fromImage(image));
	}
	
}
