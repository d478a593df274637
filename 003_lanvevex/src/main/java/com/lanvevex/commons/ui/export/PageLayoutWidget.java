/*
 * Builds a form of export page-layout choices (orientation, resolution, page size, images per
 * page, gap) and converts it to and from a PageLayoutParameters. A change in any control runs
 * layoutChanged. That method builds parameters from the current widget state through
 * getLayoutParameters, renders a preview image into the label, then re-emits the public
 * layoutChanged signal. setLayoutParameters goes the other way by selecting matching entries, so
 * each control it changes also goes through that same path.
 */
package com.lanvevex.commons.ui.export;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ExportAPI;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class PageLayoutWidget extends QWidget{
	/**
	 * Emitted after the preview has been redrawn, once per control change; it carries no data, so
	 * listeners read getLayoutParameters themselves.
	 */
	public QSignalEmitter.Signal0 layoutChanged = new QSignalEmitter.Signal0();
	
	private QComboBox cmbResolution;
	private QComboBox cmbOrientation;
	private QLabel lblShowLayout;
	private QComboBox cmbNbImagePerPage;
	private QComboBox cmbPageSize;
	private QSlider sldGap;

	/**
	 * showPreview only decides whether the preview label is placed in the layout; the label is
	 * still created and updated when it is hidden. sandisPageSize chooses which ExportAPI list
	 * fills the page-size box.
	 */
	public PageLayoutWidget(boolean showPreview, boolean sandisPageSize) {
		// ************************ WIDGETS ********************************************
		String portrait = T.tr("Portrait");
		String landscape = T.tr("Landscape");
		String pageOrientation = T.tr("PageOrientation");
		String resolution = T.tr("Resolution");
		String pageSize = T.tr("PageSize");
		String nbImagesPerPage = T.tr("NumberImagesPerPage");
		String gap = T.tr("Gap");
		
		cmbOrientation = new QComboBox();
		cmbOrientation.addItem(portrait);
		cmbOrientation.addItem(landscape);
		
		// The order 72, 150, 300, 600 must match the index switch in setLayoutParameters, and the
		// texts must parse as integers for getLayoutParameters.
		cmbResolution = new QComboBox();
		cmbResolution.addItem("72");
		cmbResolution.addItem("150");
		cmbResolution.addItem("300");
		cmbResolution.addItem("600");
		
		// Item texts must be plain integers because getLayoutParameters parses the current text
		// with Integer.valueOf and setLayoutParameters matches on the number's string form.
		cmbNbImagePerPage = new QComboBox();
		cmbNbImagePerPage.addItem("1");
		cmbNbImagePerPage.addItem("2");
		cmbNbImagePerPage.addItem("4");
		cmbNbImagePerPage.addItem("6");
		cmbNbImagePerPage.addItem("9");
		cmbNbImagePerPage.addItem("12");
		cmbNbImagePerPage.addItem("16");
		cmbNbImagePerPage.addItem("20");
		cmbNbImagePerPage.addItem("25");
		cmbNbImagePerPage.addItem("30");
		cmbNbImagePerPage.addItem("36");
		cmbNbImagePerPage.addItem("42");
		cmbNbImagePerPage.addItem("49");
		cmbNbImagePerPage.addItem("56");
		cmbNbImagePerPage.addItem("64");
		cmbNbImagePerPage.setCurrentIndex(2);	//Par défaut : 4 photos par page
		cmbPageSize = new QComboBox();
		for (String size : sandisPageSize ? ExportAPI.getSandisPageSizes() : ExportAPI.getPageSizes()){
			cmbPageSize.addItem(size);
		}
		sldGap = new QSlider();
		sldGap.setMinimum(0);
		sldGap.setMaximum(100);
		// Slider units are thousandths of the page, so the default of 3 becomes a
		// spacebetweencolumns of 0.003.
		sldGap.setValue(3);
		sldGap.setOrientation(Qt.Orientation.Horizontal);
		lblShowLayout = new QLabel();
		lblShowLayout.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblShowLayout.setMinimumHeight(160);
		lblShowLayout.setMinimumWidth(160);
		//Libelles
		QLabel lblPageOrientation = new QLabel(pageOrientation);
		QLabel lblResolution = new QLabel(resolution);
		QLabel lblPageSize = new QLabel(pageSize);
		QLabel lblNbImagesPerPage = new QLabel(nbImagesPerPage);
		QLabel lblGap = new QLabel(gap);
		
		//************************** LAYOUTS *****************************************
		QVBoxLayout mainLayout = new QVBoxLayout();
		QGridLayout mainGridLayout = new QGridLayout();
		
		mainGridLayout.addWidget(lblPageOrientation, 0, 0);			mainGridLayout.addWidget(cmbOrientation, 0, 1);
		mainGridLayout.addWidget(lblResolution, 1, 0);					mainGridLayout.addWidget(cmbResolution, 1, 1);
		mainGridLayout.addWidget(lblPageSize, 2, 0);					mainGridLayout.addWidget(cmbPageSize, 2, 1);
		mainGridLayout.addWidget(lblNbImagesPerPage, 3, 0);			mainGridLayout.addWidget(cmbNbImagePerPage, 3, 1);
		mainGridLayout.addWidget(lblGap, 4, 0);							mainGridLayout.addWidget(sldGap, 4, 1);
		mainLayout.addLayout(mainGridLayout);
		if (showPreview)
			mainLayout.addWidget(lblShowLayout);
		mainLayout.addStretch();
		
		setLayout(mainLayout);
		//Signals & slots
		cmbResolution.currentIndexChanged.connect(this, "layoutChanged()");
		cmbPageSize.currentIndexChanged.connect(this, "layoutChanged()");
		sldGap.valueChanged.connect(this, "layoutChanged()");
		cmbOrientation.currentIndexChanged.connect(this, "layoutChanged()");
		cmbNbImagePerPage.currentIndexChanged.connect(this, "layoutChanged()");
	}
	
	public void layoutChanged(){
		/* On signale les changements de paramètres */
		QImage image = getLayoutParameters().createPreviewLayout();
		lblShowLayout.setPixmap(QPixmap.fromImage(image));
		
		layoutChanged.emit();
	}
	
	public PageLayoutParameters getLayoutParameters(){
		PageLayoutParameters params = new PageLayoutParameters();
		// Portrait is index 0 and landscape index 1, matching the order in which the items were
		// added.
		params.isPortrait = cmbOrientation.currentIndex() == 0;
		params.nbImagesPerPage = Integer.valueOf(cmbNbImagePerPage.currentText());
		params.pageSize = cmbPageSize.currentText();
		params.resolution = Integer.valueOf(cmbResolution.currentText());
		// Dividing by 1000f turns the integer slider into a float fraction; for example, slider 25
		// gives 0.025.
		params.spacebetweencolumns = sldGap.value()/1000f;
		
		return params;
	}
	
	public void setLayoutParameters(PageLayoutParameters params){
		// Each setCurrentIndex that actually changes an index fires currentIndexChanged and so
		// runs layoutChanged. Restoring a full set may therefore redraw and emit several times.
		if (params.isPortrait)
			cmbOrientation.setCurrentIndex(0);
		else
			cmbOrientation.setCurrentIndex(1);
		
		//Recherche de l'indice du nombre de photos par page
		for (int i=0;i<cmbNbImagePerPage.count();i++){
			// A count not in the list, for example 5, leaves the box at its previous choice.
			if (cmbNbImagePerPage.itemText(i).equals(""+params.nbImagesPerPage)){
				cmbNbImagePerPage.setCurrentIndex(i);
				break;
			}
		}
		
		//Recherche du type de page
		for (int i=0;i<cmbPageSize.count();i++){
			// A size not in the list leaves the previous choice. Which names exist depends on the
			// sandisPageSize flag given to the constructor.
			if (cmbPageSize.itemText(i).equals(params.pageSize)){
				cmbPageSize.setCurrentIndex(i);
				break;
			}
		}
		
		//Réglage de la résolution
		switch(params.resolution){
		case 150: cmbResolution.setCurrentIndex(1);	break;
		case 300: cmbResolution.setCurrentIndex(2);	break;
		case 600: cmbResolution.setCurrentIndex(3);	break;
		// Any resolution other than 150, 300 or 600 selects the first entry, 72.
		default: cmbResolution.setCurrentIndex(0);	break;
		}
		
		//Gap
		sldGap.setValue((int)(1000f*params.spacebetweencolumns));
	}
}
