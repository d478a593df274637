/*
 * Builds an image-output settings panel: a format combo with a quality slider and format-specific
 * checkboxes beside a checkable resize group holding a size-profile combo and width and height
 * spin boxes. Qt signals wire the widgets to slots in this class. A format change runs through
 * formatChanged into hideOrShowDependingFormat, and profile, width and height changes keep the
 * combo and spin boxes in step. setBasicParams loads a BasicParameters into the widgets and
 * getBasicParameters writes them back, relying on ConvertAPI.formatAppearance and
 * ConvertAPI.formatExt sharing indices. Many setting changes end in estimateFilesSize, which emits
 * the inherited changed signal.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.help.Limitation;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.products.ProductInfo;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class ImageFormatChooser extends MultimediaFormatChooser {

	private QCheckBox chkDoTransparentBackground ;
	private QCheckBox chkExtractPreview;
	/**
	 * Shared checkbox whose text is set per format in hideOrShowDependingFormat: the multipage
	 * label for TIFF and the animated label for ICO and GIF.
	 */
	private QCheckBox chkisMultipage;
	private QSpinBox spinTimeAnimation; 
	private QLabel lblAnimation;
	private QCheckBox chkis48bits;
	private QGroupBox groupDoReduce;

	private QSpinBox spinWidth;
	private QSpinBox spinHeight;
	private QDoubleSpinBox spinGamma;
	private QComboBox cmbFormat ;
	
	private QSlider sldQuality  ;
	private QCheckBox chkEmbedAsJPEG ;
	private QCheckBox chkPreserveMetadata ;
	/**
	 * When false, getBasicParameters always reports doPreserveMetadata as false, whatever the
	 * checkbox holds.
	 */
	private boolean isNeededPreserveMetadata;
	// Parallel arrays: label, width and height of each predefined size
	private static String[] predefinedSizeConfigs = { 
		   "Desktop screen", "Desktop screen", "Desktop screen",  "Desktop screen",
	       "DVD (PAL)" ,        "DVD (NTSC)" ,           "HDTV" ,      "HDTV",  "iPod Video", "Sony PSP",           "Thumbnail" ,                 "Icon"};
	/**
	 * Index i here matches combo index i in cmbProfile, so the twelve presets fill indices 0 to 11
	 * and the trailing "other" item lands at index 12, which equals predefinedSizeConfigs.length.
	 */
	private static int[] predefinedW = {        1280 ,        1024 ,           800,           640,         720,          720,            1280 ,	 1920,			   320  ,  480,         200,   32 };
	private static int[] predefinedH = {        1024 ,         768 ,           600 ,          480,         576 ,         480,            720 ,   1080    ,         240   , 272,    200,    32 		 };
	private QComboBox cmbProfile; 
	private QLabel lblQuality;
	private QLabel lblWidth;
	private QLabel lblHeight;
	private QLabel lblProfile;
	
	
	public ImageFormatChooser(QWidget parent, boolean isNeededPreserveMetadata, boolean isFree, ProductInfo info)
	{
		super(parent);
		this.isFree = isFree;
		this.info = info;
		String quality = T.tr("quality");
		String preserve_metadatas = T.tr("preserve_metadatas");
		String do_reduce_images_size = T.tr("do_reduce_images_size");	
		String format = T.tr("format");	
		String profile = T.tr("profile");	
		String width = T.tr("width");	
		String height = T.tr("height");	
		String embed_as_jpeg = T.tr("embed_as_jpeg");	
		String is_48bits = T.tr("is_48bits");	
		String only_extract_raw = T.tr("only_extract_raw");	
		String transparent_background = T.tr("transparent_background");	
		String other = T.tr("other");	
		T.tr("SharpnessBoost");
		T.tr("recommended");	
		this.isNeededPreserveMetadata = isNeededPreserveMetadata;
		
		lblAnimation = new QLabel("ms");
		spinGamma = new QDoubleSpinBox();
		// QDoubleSpinBox starts with a minimum of 0.0, so gamma is limited to 0.0–1.0 in steps of
		// 0.01.
		spinGamma.setMaximum(1.0d);
		spinGamma.setSingleStep(0.01d);
		
		
		// The initial text matches the slider value of 90 set below; qualityChanged keeps the two
		// in step afterwards.
		lblQuality = new QLabel(quality+" 90");

		spinWidth = new QSpinBox();
		spinHeight = new QSpinBox();

		
		sldQuality = new QSlider();
		sldQuality.setSizePolicy(QSizePolicy.Policy.Ignored, QSizePolicy.Policy.Ignored);

		
		sldQuality.setPageStep(5);
		sldQuality.setMaximum(100);
		sldQuality.setMinimum(0);
		sldQuality.setValue(90);
		sldQuality.setOrientation(Qt.Orientation.Horizontal);
		sldQuality.setMaximumHeight(24);
		
		spinTimeAnimation = new QSpinBox();
		// Delay in milliseconds between frames, from 1 ms up to 3600000 ms (one hour), defaulting
		// to 1000 ms.
		spinTimeAnimation.setMaximum(3600000);
		spinTimeAnimation.setMinimum(1);
		spinTimeAnimation.setValue(1000);
		
		
		chkPreserveMetadata = new QCheckBox(this);
		chkPreserveMetadata.setText(preserve_metadatas);
		chkPreserveMetadata.setVisible(isNeededPreserveMetadata);
		chkPreserveMetadata.setChecked(false);
		
		chkEmbedAsJPEG = new QCheckBox(this);
		chkEmbedAsJPEG.setText(embed_as_jpeg);
		chkEmbedAsJPEG.setChecked(false);

		chkExtractPreview= new QCheckBox(this);
		chkExtractPreview.setText(only_extract_raw);
		chkExtractPreview.setChecked(false);


		chkDoTransparentBackground= new QCheckBox(this);
		chkDoTransparentBackground.setText(transparent_background);
		chkDoTransparentBackground.setChecked(false);

		chkis48bits = new QCheckBox(this);
		chkis48bits.setText(is_48bits);
		chkis48bits.setChecked(false);
		
		chkisMultipage = new QCheckBox(this);
		chkisMultipage.setChecked(false);
		chkisMultipage.setVisible(false);
		
		cmbFormat  = new QComboBox(this);
		// Combo index i shows formatAppearance[i]; getBasicParameters and init read formatExt at
		// that same index, so both arrays must stay the same length and order.
		for (String s : ConvertAPI.formatAppearance)
		{
			cmbFormat.addItem(s);
		}
		cmbProfile  = new QComboBox(this);
		
		for (int i=0;i<predefinedSizeConfigs.length;i++)
		{
			cmbProfile.addItem(predefinedSizeConfigs[i]+" - "+predefinedW[i]+"x"+predefinedH[i]);	
		}
		// Added after the loop so it sits at index predefinedSizeConfigs.length, the index
		// widthChanged and heightChanged select when no preset matches.
		cmbProfile.addItem(other);
		lblProfile = new QLabel(profile);
		lblWidth = new QLabel(width);
		lblHeight= new QLabel(height);

		groupDoReduce = new QGroupBox(do_reduce_images_size);
		
		groupDoReduce.setCheckable(true);
		QVBoxLayout layoutAdvancedOptions = new QVBoxLayout();
		QGridLayout layoutDimensions = new QGridLayout();
		layoutDimensions.addWidget(lblProfile, 0, 0);
		layoutDimensions.addWidget(cmbProfile, 0, 1);
		layoutDimensions.addWidget(lblWidth, 1, 0);
		layoutDimensions.addWidget(spinWidth, 1, 1);
		layoutDimensions.addWidget(lblHeight, 2, 0);
		layoutDimensions.addWidget(spinHeight, 2, 1);
		layoutAdvancedOptions.addLayout(layoutDimensions);
		layoutAdvancedOptions.addStretch();
		groupDoReduce.setLayout(layoutAdvancedOptions);
		

		QGroupBox groupFormat = new QGroupBox(); 
		QVBoxLayout layoutGroupFormat= new QVBoxLayout();
		QGridLayout layoutFormatSettings = new QGridLayout();
		layoutFormatSettings.addWidget(new QLabel(format), 0, 0);
		layoutFormatSettings.addWidget(cmbFormat, 0, 1);
		layoutFormatSettings.addWidget(lblQuality, 1, 0);
		layoutFormatSettings.addWidget(sldQuality, 1, 1);
		layoutFormatSettings.addWidget(chkEmbedAsJPEG, 2, 0, 1, 2);
		layoutFormatSettings.addWidget(chkPreserveMetadata, 3, 0, 1, 2);
		layoutFormatSettings.addWidget(chkisMultipage, 4, 0, 1, 2);
		layoutFormatSettings.addWidget(spinTimeAnimation,5, 0,1,1);
		layoutFormatSettings.addWidget(lblAnimation,5, 1,1,1);
		layoutFormatSettings.addWidget(chkis48bits, 6, 0, 1, 2);
		layoutFormatSettings.addWidget(chkExtractPreview , 7, 0, 1, 2);
		layoutFormatSettings.addWidget(chkDoTransparentBackground , 8, 0, 1, 2);
		layoutGroupFormat.addLayout(layoutFormatSettings);
		layoutGroupFormat.addStretch();
		groupFormat.setLayout(layoutGroupFormat);
		
		
		
		QHBoxLayout layoutImageSettings = new QHBoxLayout();
		layoutImageSettings.addWidget(groupFormat);
		layoutImageSettings.addWidget(groupDoReduce);
		

		setLayout(layoutImageSettings);

		// QSpinBox defaults to a range of 0–99, too small for the presets; the range 8–10000
		// covers every preset (smallest 32, largest 1920) and clamps the initial value up to 8.
		spinWidth.setMinimum(8);
		spinHeight.setMinimum(8);
		spinWidth.setMaximum(10000);
		spinHeight.setMaximum(10000);
		
		

		// Slots are found by the signature strings given here, so renaming or retyping any of
		// these methods means changing the matching string.
		cmbFormat.currentStringChanged.connect(this, "formatChanged(String)");
		spinWidth.valueChanged.connect(this, "widthChanged(Integer)");
		spinHeight.valueChanged.connect(this, "heightChanged(Integer)");
		
		
		// Goes to the parent widget, not to this panel, so the parent must provide a
		// doReducedChanged() slot.
		groupDoReduce.toggled.connect(parent,"doReducedChanged()");
		sldQuality.valueChanged.connect(this, "qualityChanged()");
		cmbProfile.currentIndexChanged.connect(this, "profileChanged(Integer)");

		chkExtractPreview.toggled.connect(this, "estimateFilesSize()");
		spinGamma.valueChanged.connect(this, "estimateFilesSize()");
		chkEmbedAsJPEG.toggled.connect(this, "estimateFilesSize()");
	}


	/**
	 * Enables or disables only the dimension widgets, not the group's checkbox, then emits changed
	 * so listeners can re-estimate.
	 */
	public void withTransform(boolean withTransform)
	{
		lblProfile.setEnabled(withTransform);
		lblWidth.setEnabled(withTransform);
		lblHeight.setEnabled(withTransform);
		cmbProfile.setEnabled(withTransform);
		spinWidth.setEnabled(withTransform);
		spinHeight.setEnabled(withTransform);
		estimateFilesSize();
	}



	/**
	 * Indices outside the presets do nothing: -1 when the combo has no selection, and 12 for
	 * "other", which leaves the typed size alone.
	 */
	public void profileChanged(Integer i)
	{
		if ((i>=0) && (i<predefinedSizeConfigs.length))
		{
			spinWidth.setValue(predefinedW[i]);
			spinHeight.setValue(predefinedH[i]);
		}
	}


	/**
	 * Reselects the preset whose width and height both match; with no match the combo moves to
	 * "other". Example: choosing "HDTV - 1920x1080" from 800x600 sets width first, which briefly
	 * finds no 1920x600 preset and selects "other" (a no-op in profileChanged), then the height
	 * change finds 1920x1080 and selects HDTV again.
	 */
	public void widthChanged(Integer i)
	{
		boolean founded = false;
		// Every preset pair is distinct, so at most one index can match.
		for (int j=0;j<predefinedSizeConfigs.length;j++)
		{
			if ((i==predefinedW[j]) && (spinHeight.value()==predefinedH[j]))
			{
				cmbProfile.setCurrentIndex(j);
				founded = true;
				break;
			} 
		}
		if (! founded)
		{
			cmbProfile.setCurrentIndex(predefinedSizeConfigs.length);
		}
		estimateFilesSize();
	}
	
	/**
	 * Mirrors widthChanged, taking the new height from the signal and the width from the spin box.
	 */
	public void heightChanged(Integer i)
	{
		boolean founded = false;
		for (int j=0;j<predefinedSizeConfigs.length;j++)
		{
			if ((spinWidth.value()==predefinedW[j]) && (i==predefinedH[j]))
			{
				cmbProfile.setCurrentIndex(j);
				founded = true;
				break;
			} 
		}
		if (! founded)
		{
			cmbProfile.setCurrentIndex(predefinedSizeConfigs.length);
		}
		estimateFilesSize();
	}


	@Override
	public void hideOrShowDependingFormat() {

		// Compared against the display text from formatAppearance, not the lower-case extensions
		// used in getBasicParameters.
		String format = cmbFormat.currentText();
		String isMultipage = T.tr("isMultipage");
		String isAnimated = T.tr("isAnimated");
		
		// Everything is hidden first, so a format not listed below shows only the format combo.
		sldQuality.setVisible(false);
		lblQuality.setVisible(false);
		chkPreserveMetadata.setVisible(false);
		chkis48bits.setVisible(false);
		chkExtractPreview.setVisible(false);
		chkEmbedAsJPEG.setVisible(false);
		chkisMultipage.setVisible(false);
		spinTimeAnimation.setVisible(false);	
		lblAnimation.setVisible(false);
		chkDoTransparentBackground.setVisible(false);
		
		
		if ("JPEG".equals(format))
		{
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			sldQuality.setVisible(true);
			lblQuality.setVisible(true);
		} else if ("JPEG 2000".equals(format))
		{
			chkPreserveMetadata.setVisible(true);
			sldQuality.setVisible(true);
			lblQuality.setVisible(true);
		} else if ("TIFF".equals(format))
		{
			chkPreserveMetadata.setVisible(true);
			chkisMultipage.setText(isMultipage);
			chkisMultipage.setVisible(true);
			chkis48bits.setVisible(true);			
		} else if ("EPS".equals(format))
		{
			chkEmbedAsJPEG.setVisible(true);
		}  else if ("ICO".equals(format))
		{
			chkisMultipage.setText(isAnimated);
			chkisMultipage.setVisible(true);	
			spinTimeAnimation.setVisible(true);
			lblAnimation.setVisible(true);
		}  else if ("GIF".equals(format))
		{
			chkisMultipage.setText(isAnimated);
			chkisMultipage.setVisible(true);	
			spinTimeAnimation.setVisible(true);
			lblAnimation.setVisible(true);
		} else if ("PNG".equals(format))
		{
			chkDoTransparentBackground.setVisible(true);
		}  else if ("SVG".equals(format))
		{
			chkDoTransparentBackground.setVisible(true);
		}

	}

	@Override
	public  String getSelectedParams()
	{
		return null;
	}

	public void qualityChanged()
	{
		String quality = T.tr("quality");
		lblQuality.setText(quality+" "+sldQuality.value());
		estimateFilesSize();
	}

	@Override
	public void init() {
		// Runs the format-dependent setup for the current selection without waiting for a combo
		// signal.
		formatChanged(ConvertAPI.formatExt[cmbFormat.currentIndex()]);
	}

	private boolean isFree;
	private ProductInfo info;


	@Override
	public BasicParameters getBasicParameters(BasicParameters params){

		int index = cmbFormat.currentIndex();
		// Overwrite parameters
		params.format = ConvertAPI.formatExt[index];
		params.doReduce = groupDoReduce.isChecked();
		
		params.width = spinWidth.value();
		params.height = spinHeight.value();
		params.quality = sldQuality.value();
		params.gamma = (float) spinGamma.value();
		
		if (isNeededPreserveMetadata)
		{
			params.doPreserveMetadata = chkPreserveMetadata.isChecked();
		} else
		{
			params.doPreserveMetadata = false;
		}
		// Each format-specific flag is cleared unless the current format supports it, so a box
		// left checked under an earlier format is not passed on. Extensions are checked against
		// formatExt values, while JPEG, PNG and SVG are checked against the combo's display text.
		params.is48bits = chkis48bits.isChecked() && "tif".equals(params.format);
		params.onlyExtractPreview = chkExtractPreview.isChecked() && "JPEG".equals(cmbFormat.currentText());
		params.doEmbedAsJPEG = chkEmbedAsJPEG.isChecked() && "eps".equals(params.format);
		params.doMultipage = chkisMultipage.isChecked() && ("tif".equals(params.format) || "gif".equals(params.format) || "ico".equals(params.format));
		// Copied whatever the format; only doMultipage limits it to tif, gif and ico.
		params.animationTime = spinTimeAnimation.value();
		params.isTransparentBackground = chkDoTransparentBackground.isChecked() && ("PNG".equals(cmbFormat.currentText()) ||
		    "SVG".equals(cmbFormat.currentText()) );
		
		return params;
	}
	
	@Override
	public void setBasicParams(BasicParameters params) {
		// A null format, or one not found in formatExt, falls back to combo index 0.
		int index= 0;
		String toCheck = params.format;
		if (toCheck !=null)
		{
			int i = 0;
			for (String format: ConvertAPI.formatExt)
			{
				if (toCheck.equals(format))
				{
					index = i;
					break;
				}
				i++;
			}
		}
		// If the index changes, this emits currentStringChanged and so runs formatChanged, which
		// may show the premium dialog for a restricted format.
		cmbFormat.setCurrentIndex(index);
		// Setting width and height fires widthChanged and heightChanged, which reselect the
		// matching profile entry.
		spinWidth.setValue(params.width);
		spinHeight.setValue(params.height);
		groupDoReduce.setChecked(params.doReduce);
		sldQuality.setValue(params.quality);
		spinGamma.setValue(params.gamma);
		chkPreserveMetadata.setChecked(params.doPreserveMetadata);
		chkEmbedAsJPEG.setChecked(params.doEmbedAsJPEG);
		chkisMultipage.setChecked(params.doMultipage);
		spinTimeAnimation.setValue(params.animationTime);
		chkis48bits.setChecked(params.is48bits);
		chkExtractPreview.setChecked(params.onlyExtractPreview);
		chkDoTransparentBackground.setChecked(params.isTransparentBackground);

	}


	@Override
	public void formatChanged(String format)
	{
		// In the free edition, choosing PS, EPS, PDF or SVG opens a modal notice and puts the
		// combo back on its first entry instead of changing the visible options.
		if ((isFree) && (("PS".equals(format)) || ("EPS".equals(format)) || ("PDF".equals(format)) || ("SVG".equals(format)))) {

			StringBuffer buff = new StringBuffer();
			
			String following_saved_premium = T.tr("following_saved_premium");
			String please_upgrade_premium = T.tr("please_upgrade_premium");
			buff.append(please_upgrade_premium+"<br>"+following_saved_premium+"<ul>");
			buff.append("<li>SVG");
			buff.append("<li>PS");
			buff.append("<li>EPS");
			buff.append("<li>PDF");
			buff.append("</ul>");
			Limitation l = new Limitation(info);
			l.setBrowserText(buff.toString());
			// exec blocks until the dialog is closed.
			l.exec();
			// If the index really changes, this emits currentStringChanged again and re-enters
			// formatChanged with the first format's text, which updates the visible options.
			cmbFormat.setCurrentIndex(0);
		} else
		{
			hideOrShowDependingFormat();
		}
	}


	/**
	 * Every setting change that can alter output size ends here, emitting the inherited changed
	 * signal for listeners.
	 */
	private void estimateFilesSize()
	{
		changed.emit();
	}

}
