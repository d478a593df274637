/*
 * Builds the image-output options panel of a conversion dialog and moves its state to and from a
 * BasicParameters object. The constructor creates every widget and lays out a format and quality
 * column beside a checkable resize group. It then wires signals so that format, profile, size and
 * quality edits update which controls are visible and end in estimateFilesSize, which emits the
 * inherited changed signal. The profile combo holds the predefined sizes followed by three special
 * modes, and profileChanged, setIndexProfile and both wizard handlers depend on that index layout.
 * getBasicParameters reads the widgets into the parameters, and setBasicParams writes them back
 * and then reapplies the profile's visibility.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.help.Limitation;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.ui.printing.CropInfo;
import com.lanvevex.commons.ui.printing.CropWizard;
import com.lanvevex.commons.ui.printing.PrintInfo;
import com.lanvevex.commons.ui.printing.PrintWizard;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QColorDialog;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on ConvertAPI.formatAppearance and ConvertAPI.formatExt being parallel: a cmbFormat index
 * is used directly as an index into formatExt, and the one extra item after them means same format
 * as original.
 */
public class ImageFormatChooser extends MultimediaFormatChooser {

	/**
	 * Side in pixels of the square colour swatch in lblColorFill, used both for its fixed size and
	 * for the image painted by updateColor.
	 */
	private int			W									= 20;
	/**
	 * Labels for the predefined size profiles. Index i pairs with predefinedW[i] and
	 * predefinedH[i], so the three arrays must keep the same length (29 now), because cmbProfile's
	 * special entries are located at offsets from this length.
	 */
	private static String[]		predefinedSizeConfigs= {
		"Desktop screen", "Desktop screen", "Desktop screen", "Desktop screen",
			"DVD (PAL)", "DVD (NTSC)", "HDTV", "HDTV", "iPod Video", "Sony PSP",
			"Thumbnail", "Icon", "Facebook Cover", "Facebook Profile", "Twitter Header", "Google+ Cover", "Google+ Profile", "Instagram Photo", "Youtube Cover", "900p", "HDV 1080i", "UXGA (1600x1200)", "WUXGA (1920x1200)", "2K", "iPad (3rd)", "iMac", "Nexus 10", "MacBook Pro Retina", "4K"};
	/**
	 * Widths here and heights on the next line, in the same order as the labels; profileChanged
	 * copies them into the spin boxes and setIndexProfile searches them to reselect a preset.
	 */
	private static int[]	predefinedW				= {1280, 1024, 800, 640, 720, 720, 1280, 1920, 320, 480, 200, 32, 851, 180, 520, 2120, 270, 510, 2560, 1600, 1440, 1600, 1920, 2048, 2048, 2560, 2560, 2880, 3840};
	private static int[]	predefinedH				= {1024, 768, 600, 480, 576, 480, 720, 1080, 240, 272, 200, 32, 315, 180, 260, 1192, 270, 510, 1440, 900, 1080, 1200, 1200, 1152, 1536, 1440, 1600, 1800, 2160};
	/**
	 * Indexes 0 to predefinedSizeConfigs.length - 1 are presets, then advanced (count - 3),
	 * percent of original (count - 2) and crop to aspect ratio (count - 1); with 29 presets these
	 * are 29, 30 and 31.
	 */
	private QComboBox		cmbProfile;
	private QComboBox		cmbFormat;
	private QGroupBox		groupDoReduce;
	private QSpinBox		spinTimeAnimation;
	private QSpinBox		spinWidth;
	private QSpinBox		spinHeight;
	private QRadioButton	radioFitinToPreserveAR;
	private QRadioButton	radioCropToPreserveAR;
	private QRadioButton	radioStretchAndNotPreserve;
	private QSpinBox		spinAspectRatioX;
	private QSpinBox		spinAspectRatioY;
	private QComboBox		comboAlignment;
	private QComboBox		comboAlignment2;
	private QLabel			lblColorFill;
	private QLabel			lblAlignment;
	private QCheckBox		chkis48bits;
	private QRadioButton	radioDoSingleMultipage;
	private QRadioButton	radioDoManyMultipage;
	private QCheckBox		chkPreserveMetadata;
	private QCheckBox		chkEmbedAsJPEG;
	private QCheckBox		chkIsAnimated;
	private QSlider			sldQuality;
	private QDoubleSpinBox	spinGamma;
	private QLabel			lblQuality;
	private QSpinBox		spinQuality2;
	private QLabel			lblProfile;
	private QLabel			lblWidth;
	private QLabel			lblHeight;
	private QCheckBox		chkExtractPreview;
	private QCheckBox		chkDoTransparentBackground;
	/**
	 * Sets the metadata checkbox's initial visibility; when false, getBasicParameters forces both
	 * metadata preservation and the DPI override off whatever the checkboxes show.
	 */
	private boolean			isNeededPreserveMetadata;
	private QLabel			lblAnimation;
	/**
	 * Turns on the check in formatChanged that refuses PS, EPS, PDF and SVG and shows an upgrade
	 * notice.
	 */
	private boolean			isFree;
	private ProductInfo		info;
	private QRadioButton	radioDoSimpleImage;
	private QSpinBox		spinZoom;
	private QLabel			lblZoom;
	private QLabel			lblAspectRatio;
	private QLabel			lblAspectRatioX;
	private QLabel			lblTimeBetweenPhotos;
	private QSpinBox		edtResolution;
	private QCheckBox		chkResolution;
	private QLabel			lblAspectRatio2;
	private QLabel			lblPrintWizard;
	private QLabel			lblCropWizard;
	private QRadioButton	radioFitWithColor;
	/**
	 * Background colour for the fit-with-colour mode; starts white, is changed by openColor,
	 * printWizard and setBasicParams, and leaves as RGBA in getBasicParameters.
	 */
	private QColor			colorFill			= QColor.white;
	private QPushButton		butOpenColorFill;
	private QLabel			lblTools;
	/**
	 * Kept so doReducedChanged can forward the resize toggle to the owning widget through a queued
	 * call.
	 */
	private QWidget parent;

	/**
	 * Creates and lays out all widgets, and connects signals only near the end, so the range and
	 * default adjustments made while building reach no handler. Spin box range setters clamp the
	 * current value, which is why width and height start at their minimum of 8 until a profile or
	 * setBasicParams sets them.
	 */
	public ImageFormatChooser(QWidget parent, boolean isNeededPreserveMetadata, boolean isFree, ProductInfo info) {
		super(parent);
		this.parent = parent;
		this.isFree = isFree;
		this.info = info;
		String tquality = T.tr("quality");
		String tpreservemetadata = T.tr("preserve_metadatas");
		String tdoreduce = T.tr("do_reduce_images_size");
		String tformat = T.tr("format");
		String tprofile = T.tr("profile");
		String twidth = T.tr("width");
		String theight = T.tr("height");
		String tembedasjpeg = T.tr("embed_as_jpeg");
		String tIS48BITS = T.tr("is_48bits");
		String tonlyextractraw = T.tr("only_extract_raw");
		String tTransparentBackground = T.tr("transparent_background");
		String tadvanced = T.tr("Advanced");
		String tSameFormatasoriginal = T.tr("same_format_as_original");
		String tdoJustTIFFImage = T.tr("doJustTIFFImage");
		String tdoSingleMultipage = T.tr("doSingleMultipage");
		String tdoManyMultipage = T.tr("doManyMultipage");
		String tisAnimated = T.tr("isAnimated");
		String tpercentoforiginal = T.tr("percentoforiginal");
		String tpercentoforiginal2 = T.tr("percentoforiginal2");
		String tSlideshowTimebetweenphotos = T.tr("SlideshowTimebetweenphotos");
		String tCropToMatchAspectRatio = T.tr("Crop_to_match_aspect_ratio");
		String tAspectRatio = T.tr("Aspect_ratio");
		String tEnterResolution = T.tr("EnterResolution");
		String tAreatoPreserve = T.tr("Area_to_preserve") + ":";
		String tFit = T.tr("Fit");
		String tFitWithColor = T.tr("Fit_with_color");
		String tCropAndPreserveArea = T.tr("Crop_and_preserve_area_in");
		String tStretch = T.tr("Stretch");
		String tPicturePosition = T.tr("Picture_position") + ":";
		String tSpecialResizeToolsfor = T.tr("Special_resize_tools_for");
		String tPrinting = T.tr("Printing");
		String tTopLeft = T.tr("Top_left");
		String tTopCenter = T.tr("Top_center");
		String tTopRight = T.tr("Top_right");
		String tCenterLeft = T.tr("Center_left");
		String tCenter = T.tr("Center");
		String tCenterRight = T.tr("Center_right");
		String tBottomLeft = T.tr("Bottom_left");
		String tBottomCenter = T.tr("Bottom_center");
		String tBottomRight = T.tr("Bottom_right");
		// The DPI value starts at 72 within 10 to 10000 and stays disabled until chkResolution is
		// ticked, through the toggled connection made below.
		chkResolution = new QCheckBox(tEnterResolution);
		chkResolution.setChecked(false);
		edtResolution = new QSpinBox();
		edtResolution.setMinimum(10);
		edtResolution.setMaximum(10000);
		edtResolution.setValue(72);
		Qt.Alignment flags = new Qt.Alignment();
		flags.set(Qt.AlignmentFlag.AlignLeft);

		edtResolution.setEnabled(false);
		this.isNeededPreserveMetadata = isNeededPreserveMetadata;
		this.lblAnimation = new QLabel("ms");
		spinGamma = new QDoubleSpinBox();
		spinGamma.setMaximum(1.0);
		spinGamma.setSingleStep(0.01);
		lblQuality = new QLabel(tquality);

		// Typed twin of sldQuality; both span 0 to 100 and start at 90, and qualityChanged and
		// qualityChanged2 keep them equal.
		spinQuality2 = new QSpinBox();
		spinQuality2.setValue(90);
		spinQuality2.setSuffix("%");
		spinQuality2.setMinimum(0);
		spinQuality2.setMaximum(100);
		spinQuality2.setMaximumWidth(46);
		spinWidth = new QSpinBox();
		spinHeight = new QSpinBox();

		// Nine positions in row order, top-left = 0 to bottom-right = 8. The chosen index is
		// stored as scaleCropAlign, and the wizards set it back by index, so this order must not
		// change.
		List<String> alignments = new ArrayList<String>();
		alignments.add(tTopLeft);
		alignments.add(tTopCenter);
		alignments.add(tTopRight);
		alignments.add(tCenterLeft);
		alignments.add(tCenter);
		alignments.add(tCenterRight);
		alignments.add(tBottomLeft);
		alignments.add(tBottomCenter);
		alignments.add(tBottomRight);

		// Each ratio term is limited to 1..20, so a stored ratio never has a zero term.
		spinAspectRatioX = new QSpinBox();
		spinAspectRatioX.setMinimum(1);
		spinAspectRatioX.setMaximum(20);

		spinAspectRatioY = new QSpinBox();
		spinAspectRatioY.setMinimum(1);
		spinAspectRatioY.setMaximum(20);
		lblAlignment = new QLabel(tAreatoPreserve);

		comboAlignment = new QComboBox();
		comboAlignment.addItems(alignments);
		comboAlignment2 = new QComboBox();
		comboAlignment2.addItems(alignments);
		lblColorFill = new QLabel("   ");
		lblColorFill.setAutoFillBackground(true);
		lblColorFill.setMaximumSize(W, W);
		lblColorFill.setMinimumSize(W, W);
		butOpenColorFill = new QPushButton("...");
		lblAspectRatio = new QLabel(tAspectRatio + ":");
		lblAspectRatioX = new QLabel("x");
		lblAspectRatio2 = new QLabel(tPicturePosition);

		// These four radios are not put in a QButtonGroup; once laid out they share groupDoReduce
		// as parent, and Qt's auto-exclusive radio behaviour then lets only one be checked.
		radioFitinToPreserveAR = new QRadioButton(tFit);
		radioFitWithColor = new QRadioButton(tFitWithColor);
		radioCropToPreserveAR = new QRadioButton(tCropAndPreserveArea);
		radioStretchAndNotPreserve = new QRadioButton(tStretch);
		spinZoom = new QSpinBox();
		spinZoom.setVisible(false);
		spinZoom.setValue(100);
		spinZoom.setMinimum(0);

		// The Ignored size policy lets the grid give the slider whatever width is left beside the
		// fixed-width spin box.
		this.sldQuality = new QSlider();
		sldQuality.setSizePolicy(QSizePolicy.Policy.Ignored, QSizePolicy.Policy.Ignored);
		sldQuality.setPageStep(5);
		sldQuality.setMaximum(100);
		sldQuality.setMinimum(0);
		sldQuality.setValue(90);
		sldQuality.setOrientation(Qt.Orientation.Horizontal);

		// Delay between animation frames in milliseconds, matching the "ms" label: from 1 up to
		// 3600000 (one hour), with 1000 as the default.
		spinTimeAnimation = new QSpinBox();
		spinTimeAnimation.setMaximum(3600000);
		spinTimeAnimation.setMinimum(1);
		spinTimeAnimation.setValue(1000);

		// Visible at first only when the caller needs metadata handling; hideOrShowDependingFormat
		// later shows or hides it by format.
		this.chkPreserveMetadata = new QCheckBox(this);
		this.chkPreserveMetadata.setText(tpreservemetadata);
		this.chkPreserveMetadata.setVisible(isNeededPreserveMetadata);
		this.chkPreserveMetadata.setChecked(false);

		this.chkEmbedAsJPEG = new QCheckBox(this);
		this.chkEmbedAsJPEG.setText(tembedasjpeg);
		this.chkEmbedAsJPEG.setChecked(false);

		this.chkExtractPreview = new QCheckBox(this);
		this.chkExtractPreview.setText(tonlyextractraw);
		this.chkExtractPreview.setChecked(false);

		this.chkDoTransparentBackground = new QCheckBox(this);
		this.chkDoTransparentBackground.setText(tTransparentBackground);
		this.chkDoTransparentBackground.setChecked(false);

		this.chkis48bits = new QCheckBox(this);
		this.chkis48bits.setText(tIS48BITS);
		this.chkis48bits.setChecked(false);

		this.chkIsAnimated = new QCheckBox(this);
		this.chkIsAnimated.setChecked(false);
		this.chkIsAnimated.setVisible(false);
		this.chkIsAnimated.setText(tisAnimated);

		// TIFF page modes. Simple image is checked by default, and the QButtonGroup below keeps
		// the three exclusive.
		this.radioDoSimpleImage = new QRadioButton(this);
		this.radioDoSimpleImage.setChecked(true);

		this.radioDoSingleMultipage = new QRadioButton(this);
		this.radioDoSingleMultipage.setChecked(false);

		this.radioDoManyMultipage = new QRadioButton(this);
		this.radioDoManyMultipage.setChecked(false);

		radioDoSimpleImage.setText(tdoJustTIFFImage);
		radioDoSingleMultipage.setText(tdoSingleMultipage);
		radioDoManyMultipage.setText(tdoManyMultipage);

		// Items are ConvertAPI.formatAppearance in order, then one item for same-as-original at
		// index formatExt.length, which init, getBasicParameters and setBasicParams translate to
		// "Same".
		cmbFormat = new QComboBox(this);

		for (String format : ConvertAPI.formatAppearance) {
			cmbFormat.addItem(format);
		}

		cmbFormat.addItem(tSameFormatasoriginal);

		cmbProfile = new QComboBox(this);

		// Each label is the name plus the size; for example index 7 reads "HDTV - 1920x1080".
		for (int i = 0; i < predefinedSizeConfigs.length; i++) {
			cmbProfile.addItem(predefinedSizeConfigs[i] + " - " + predefinedW[i] + "x" + predefinedH[i]);
		}
		// Special profiles follow the predefined sizes: advanced, percent of original, crop to aspect ratio
		cmbProfile.addItem(tadvanced);

		cmbProfile.addItem(tpercentoforiginal);

		cmbProfile.addItem(tCropToMatchAspectRatio);

		lblProfile = new QLabel(tprofile);
		lblWidth = new QLabel(twidth);
		lblWidth.setMinimumWidth(90);
		lblHeight = new QLabel(theight);
		lblHeight.setMinimumWidth(90);
		lblZoom = new QLabel(tpercentoforiginal2 + ":");
		// Checkable group: its check state becomes parameters.doReduce, and its toggled signal
		// runs doReducedChanged.
		groupDoReduce = new QGroupBox(tdoreduce);
		groupDoReduce.setCheckable(true);

		// Rows of the resize grid are: 0 profile, 1 width, 2 height, 3 percent, 4 and 5 aspect
		// ratio and area to keep, 6 to 9 the four scale modes. profileChanged shows only the rows
		// of the chosen profile.
		QVBoxLayout layoutdoreduce = new QVBoxLayout();
		QGridLayout layoutdoreduce2 = new QGridLayout();
		layoutdoreduce2.addWidget(lblProfile, 0, 0, 1, 1);
		layoutdoreduce2.addWidget(cmbProfile, 0, 1, 1, 1);
		layoutdoreduce2.addWidget(lblWidth, 1, 0, 1, 1);
		layoutdoreduce2.addWidget(spinWidth, 1, 1, 1, 1);
		layoutdoreduce2.addWidget(lblHeight, 2, 0, 1, 1);
		layoutdoreduce2.addWidget(spinHeight, 2, 1, 1, 1);
		layoutdoreduce2.addWidget(lblZoom, 3, 0, 1, 1);
		layoutdoreduce2.addWidget(spinZoom, 3, 1, 1, 1);
		QHBoxLayout layoutCrop = new QHBoxLayout();
		layoutCrop.addWidget(spinAspectRatioX);
		layoutCrop.addWidget(lblAspectRatioX);
		layoutCrop.addWidget(spinAspectRatioY);
		layoutCrop.addStretch();

		// Crop
		layoutdoreduce2.addWidget(lblAspectRatio, 4, 0, 1, 1);
		layoutdoreduce2.addLayout(layoutCrop, 4, 1, 1, 1);
		layoutdoreduce2.addWidget(lblAlignment, 5, 0, 1, 1);
		layoutdoreduce2.addWidget(comboAlignment, 5, 1, 1, 1);

		// Fill
		layoutdoreduce2.addWidget(lblAspectRatio2, 6, 0, 1, 1);
		layoutdoreduce2.addWidget(radioFitinToPreserveAR, 6, 1, 1, 1);
		QHBoxLayout layoutFill = new QHBoxLayout();
		layoutFill.addWidget(radioFitWithColor);
		layoutFill.addStretch();
		layoutFill.addWidget(lblColorFill);
		layoutFill.addWidget(butOpenColorFill);
		layoutdoreduce2.addLayout(layoutFill, 7, 1, 1, 1);

		// Crop
		QHBoxLayout layoutCrop2 = new QHBoxLayout();
		layoutCrop2.addWidget(radioCropToPreserveAR);
		layoutCrop2.addStretch();
		layoutCrop2.addWidget(comboAlignment2);
		layoutdoreduce2.addLayout(layoutCrop2, 8, 1, 1, 1);
		// Stretch
		layoutdoreduce2.addWidget(radioStretchAndNotPreserve, 9, 1, 1, 1);

		layoutdoreduce.addLayout(layoutdoreduce2);
		layoutdoreduce.addStretch();

		lblTools = new QLabel(tSpecialResizeToolsfor);
		// Internal anchors: with external links off, a click only emits linkActivated, which is
		// connected below to printWizard and cropWizard.
		lblPrintWizard = new QLabel("<a href=#printwizard>" + tPrinting + "</a>");
		this.lblPrintWizard.setOpenExternalLinks(false);
		lblCropWizard = new QLabel("<a href=#cropwizard>" + tAspectRatio + "</a>");
		this.lblCropWizard.setOpenExternalLinks(false);
		QHBoxLayout layToolsResize = new QHBoxLayout();
		layToolsResize.addWidget(lblTools);
		layToolsResize.addStretch();
		layToolsResize.addWidget(lblPrintWizard);
		layToolsResize.addWidget(lblCropWizard);
		layoutdoreduce.addLayout(layToolsResize);

		groupDoReduce.setLayout(layoutdoreduce);

		QHBoxLayout layoutAnimation = new QHBoxLayout();
		this.lblTimeBetweenPhotos = new QLabel(tSlideshowTimebetweenphotos);
		layoutAnimation.addWidget(lblTimeBetweenPhotos);
		layoutAnimation.addWidget(spinTimeAnimation);
		layoutAnimation.addWidget(lblAnimation);

		// Left column: the format row spans two columns, the quality row splits slider and spin
		// box, and every option row spans all three columns.
		QGroupBox propertiesdouche = new QGroupBox();
		QVBoxLayout lay3 = new QVBoxLayout();
		QGridLayout lay2 = new QGridLayout();
		lay2.addWidget(new QLabel(tformat), 0, 0);
		lay2.addWidget(cmbFormat, 0, 1, 1, 2);
		lay2.addWidget(lblQuality, 1, 0, 1, 1);
		lay2.addWidget(sldQuality, 1, 1, 1, 1);
		lay2.addWidget(spinQuality2, 1, 2, 1, 1);
		lay2.addWidget(chkEmbedAsJPEG, 2, 0, 1, 3);
		lay2.addWidget(chkPreserveMetadata, 3, 0, 1, 3);
		lay2.addWidget(chkIsAnimated, 4, 0, 1, 3);
		lay2.addLayout(layoutAnimation, 5, 0, 1, 3);
		lay2.addWidget(chkis48bits, 6, 0, 1, 3);
		lay2.addWidget(chkExtractPreview, 7, 0, 1, 3);

		lay2.addWidget(chkDoTransparentBackground, 8, 0, 1, 3);
		lay2.addWidget(radioDoSimpleImage, 9, 0, 1, 3);
		lay2.addWidget(radioDoSingleMultipage, 10, 0, 1, 3);
		lay2.addWidget(radioDoManyMultipage, 11, 0, 1, 3);
		lay2.addWidget(chkResolution, 12, 0, 1, 2);
		lay2.addWidget(edtResolution, 12, 2, 1, 1);
		lay3.addLayout(lay2);
		lay3.addStretch();
		propertiesdouche.setLayout(lay3);

		// QButtonGroup is exclusive by default, so exactly one TIFF page mode stays checked.
		QButtonGroup group = new QButtonGroup();
		group.addButton(radioDoSimpleImage);
		group.addButton(radioDoSingleMultipage);
		group.addButton(radioDoManyMultipage);

		QHBoxLayout laylayoutchooser = new QHBoxLayout();
		laylayoutchooser.addWidget(propertiesdouche);
		laylayoutchooser.addWidget(groupDoReduce);
		setLayout(laylayoutchooser);

		// Ranges are set after the widgets exist but before any connection, so the clamping does
		// not call widthChanged, heightChanged or zoomChanged.
		spinWidth.setMinimum(8);
		spinHeight.setMinimum(8);
		spinWidth.setMaximum(10000);
		spinHeight.setMaximum(10000);
		spinZoom.setMinimum(5);
		spinZoom.setMaximum(500);
		// Each handler that changes an output value ends in estimateFilesSize, so the owner hears
		// of every edit through one changed signal.
		cmbFormat.currentStringChanged.connect(this, "formatChanged(String)");
		spinWidth.valueChanged.connect(this, "widthChanged(Integer)");
		spinHeight.valueChanged.connect(this, "heightChanged(Integer)");
		spinZoom.valueChanged.connect(this, "zoomChanged(Integer)");

		groupDoReduce.toggled.connect(this, "doReducedChanged()");
		sldQuality.valueChanged.connect(this, "qualityChanged()");
		spinQuality2.valueChanged.connect(this, "qualityChanged2()");
		cmbProfile.currentIndexChanged.connect(this, "profileChanged(Integer)");
		this.chkExtractPreview.toggled.connect(this, "estimateFilesSize()");
		spinGamma.valueChanged.connect(this, "estimateFilesSize()");
		this.chkEmbedAsJPEG.toggled.connect(this, "estimateFilesSize()");
		// Keeps the DPI field enabled exactly while its checkbox is ticked, including when
		// printWizard or setBasicParams tick it.
		this.chkResolution.toggled.connect(edtResolution, "setEnabled(boolean)");

		lblPrintWizard.linkActivated.connect(this, "printWizard()");
		lblCropWizard.linkActivated.connect(this, "cropWizard()");

		butOpenColorFill.clicked.connect(this, "openColor()");

		// Start hidden; hideOrShowDependingFormat shows the TIFF radios and the resolution row
		// only for formats that use them.
		this.radioDoSingleMultipage.setVisible(false);
		this.radioDoManyMultipage.setVisible(false);
		this.radioDoSimpleImage.setVisible(false);
		this.chkResolution.setVisible(false);
		this.edtResolution.setVisible(false);
		lblZoom.setVisible(false);

		// Fit is the default scale mode until a wizard or setBasicParams chooses another.
		this.radioFitinToPreserveAR.setChecked(true);
	}

	/**
	 * Shows the resize tool links only while the resize group is checked. It then queues a call to
	 * doReducedChanged() on the parent widget through a zero-delay timer, so the parent runs it
	 * after this signal has been handled; the parent must have a slot of that name.
	 */
	public void doReducedChanged() {
		boolean v = groupDoReduce.isChecked();
		lblTools.setVisible(v);
		lblPrintWizard.setVisible(v);
		lblCropWizard.setVisible(v);
		QTimer.singleShot(0, parent, "doReducedChanged()");
	}

	/**
	 * QColorDialog.getColor returns an invalid colour when the dialog is cancelled, so colorFill
	 * is kept in that case; the swatch is redrawn either way.
	 */
	public void openColor() {
		QColor color = QColorDialog.getColor(this.colorFill);
		if (color.isValid()) {
			this.colorFill = color;
		}
		updateColor();
	}

	/**
	 * Paints a W by W swatch filled with colorFill and then draws a one-pixel black border. The
	 * rectangle is W - 1 wide because drawRect with a 1px pen then covers pixels 0 to 19 for W =
	 * 20.
	 */
	public void updateColor() {
		QImage image = new QImage(W, W, QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(image);
		painter.fillRect(0, 0, W, W, new QBrush(colorFill));
		painter.setPen(QColor.black);
		painter.drawRect(0, 0, W - 1, W - 1);
		painter.end();
		lblColorFill.setPixmap(QPixmap.fromImage(image));
	}

	/**
	 * Runs the modal print wizard and, on accept, switches to the advanced profile (index
	 * predefinedSizeConfigs.length) before writing the size. The order matters: with advanced
	 * selected, widthChanged and heightChanged leave the combo alone, so a size that equals a
	 * preset does not switch the profile back.
	 */
	public void printWizard() {
		PrintWizard dialog = new PrintWizard();
		dialog.setModal(true);
		if (dialog.exec() == QDialog.DialogCode.Accepted.value()) {
			PrintInfo pi = dialog.printInfo();
			cmbProfile.setCurrentIndex(predefinedSizeConfigs.length);
			this.spinWidth.setValue(pi.X);
			this.spinHeight.setValue(pi.Y);
			// Ticking this also enables edtResolution through the toggled connection.
			this.chkResolution.setChecked(true);
			this.edtResolution.setValue(pi.resolution);
			// Mode priority is fill, then crop, then stretch; if none is set the mode is fit.
			if (pi.isFill) {
				this.radioFitWithColor.setChecked(true);
			} else if (pi.isCrop) {
				this.radioCropToPreserveAR.setChecked(true);
			} else if (pi.isStretch) {
				this.radioStretchAndNotPreserve.setChecked(true);
			} else {
				this.radioFitinToPreserveAR.setChecked(true);
			}
			colorFill = pi.colorFill;
			updateColor();
			this.comboAlignment2.setCurrentIndex(pi.alignment);
		}
	}

	/**
	 * On accept, selects crop to aspect ratio (predefinedSizeConfigs.length + 2, the last entry).
	 * That selection runs profileChanged, which shows the ratio fields set next.
	 */
	public void cropWizard() {
		CropWizard dialog = new CropWizard();
		if (dialog.exec() == QDialog.DialogCode.Accepted.value()) {

			CropInfo info = dialog.cropInfo();
			cmbProfile.setCurrentIndex(predefinedSizeConfigs.length + 2);
			spinAspectRatioX.setValue(info.X);
			spinAspectRatioY.setValue(info.Y);
			comboAlignment.setCurrentIndex(info.alignment);
		}
	}

	/**
	 * Enables or disables the size controls together and emits changed; it changes neither
	 * visibility nor the selected profile.
	 */
	public void withTransform(boolean b) {

		lblProfile.setEnabled(b);
		lblWidth.setEnabled(b);
		lblHeight.setEnabled(b);
		cmbProfile.setEnabled(b);
		spinWidth.setEnabled(b);
		spinHeight.setEnabled(b);
		spinZoom.setEnabled(b);
		this.estimateFilesSize();
	}

	/**
	 * For a preset index, copies its size into the spin boxes; each setValue fires widthChanged or
	 * heightChanged, whose setIndexProfile looks for a matching preset. All resize rows are then
	 * hidden, and only the chosen mode's rows are shown. Example: idx 7 sets 1920x1080 and shows
	 * width and height; idx 29 (advanced) keeps the current size and adds the scale modes.
	 */
	public void profileChanged(Integer idx) {
		if (idx >= 0) {
			if (idx <= predefinedSizeConfigs.length - 1) {
				spinWidth.setValue(predefinedW[idx]);
				spinHeight.setValue(predefinedH[idx]);
			}
		}
		spinWidth.setVisible(false);
		spinHeight.setVisible(false);
		lblWidth.setVisible(false);
		lblHeight.setVisible(false);
		spinZoom.setVisible(false);
		lblZoom.setVisible(false);

		spinAspectRatioX.setVisible(false);
		spinAspectRatioY.setVisible(false);
		lblAlignment.setVisible(false);
		comboAlignment.setVisible(false);
		lblAspectRatio.setVisible(false);
		lblAspectRatioX.setVisible(false);

		comboAlignment2.setVisible(false);
		lblColorFill.setVisible(false);
		butOpenColorFill.setVisible(false);
		lblAspectRatio2.setVisible(false);

		radioFitinToPreserveAR.setVisible(false);
		radioFitWithColor.setVisible(false);
		radioCropToPreserveAR.setVisible(false);
		radioStretchAndNotPreserve.setVisible(false);

		if (idx == predefinedSizeConfigs.length + 2) {
			spinAspectRatioX.setVisible(true);
			spinAspectRatioY.setVisible(true);
			comboAlignment.setVisible(true);
			lblAspectRatio.setVisible(true);
			lblAspectRatioX.setVisible(true);
			lblAlignment.setVisible(true);
		} else if (idx == predefinedSizeConfigs.length + 1) {
			spinZoom.setVisible(true);
			lblZoom.setVisible(true);
		} else if (idx == predefinedSizeConfigs.length) {
			spinWidth.setVisible(true);
			spinHeight.setVisible(true);
			lblWidth.setVisible(true);
			lblHeight.setVisible(true);
			lblAspectRatio2.setVisible(true);
			radioFitWithColor.setVisible(true);
			radioFitinToPreserveAR.setVisible(true);
			radioCropToPreserveAR.setVisible(true);
			radioStretchAndNotPreserve.setVisible(true);
			comboAlignment2.setVisible(true);
			lblColorFill.setVisible(true);
			butOpenColorFill.setVisible(true);
		} else {
			// Any preset index, and -1 from an emptied combo, shows only width and height.
			spinWidth.setVisible(true);
			spinHeight.setVisible(true);
			lblWidth.setVisible(true);
			lblHeight.setVisible(true);
		}

	}

	/**
	 * Percent changes need no other widget update, only the changed signal.
	 */
	public void zoomChanged(Integer value) {

		this.estimateFilesSize();
	}

	/**
	 * Keeps the profile in step with a typed width, then emits changed.
	 */
	public void widthChanged(Integer value) {
		setIndexProfile(value, spinHeight.value());
		this.estimateFilesSize();
	}

	/**
	 * Same as widthChanged, with the new height and the current width.
	 */
	public void heightChanged(Integer value) {
		setIndexProfile(spinWidth.value(), value);
		this.estimateFilesSize();
	}

	/**
	 * Scans presets in order and selects the first whose width matches spinWidth and whose height
	 * matches value2, so a size shared by two presets (2560x1440 appears twice) always selects the
	 * lower index. When nothing matches, the combo is left as it is, so a preset can stay selected
	 * after its size is edited.
	 */
	private void setIndexProfile(Integer value, Integer value2) {
		// Selects the matching predefined size unless the aspect-ratio or advanced profile is active
		if (cmbProfile.currentIndex() != cmbProfile.count() - 1) {
			if (cmbProfile.currentIndex() != cmbProfile.count() - 3) {
				for (int i = 0; i < predefinedSizeConfigs.length; i++) {
					if (spinWidth.value() == predefinedW[i]) {
						if (value2 == predefinedH[i]) {
							cmbProfile.setCurrentIndex(i);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Hides every format-specific control, then shows those for the current combo text. The checks
	 * are independent ifs, so same-as-original shows the union of the JPEG, JPEG 2000 and WEBP
	 * sets. The text is compared with the display names from formatAppearance, not the extensions
	 * used in getBasicParameters.
	 */
	@Override
	public void hideOrShowDependingFormat() {

		String format = cmbFormat.currentText();
		// Looked up again here so it equals the label added to cmbFormat in the constructor.
		String tSameFormatasoriginal = T.tr("same_format_as_original");
		qualityVisible(false);
		chkPreserveMetadata.setVisible(false);
		chkis48bits.setVisible(false);
		chkExtractPreview.setVisible(false);
		chkEmbedAsJPEG.setVisible(false);
		chkIsAnimated.setVisible(false);
		radioDoSimpleImage.setVisible(false);
		radioDoSingleMultipage.setVisible(false);
		radioDoManyMultipage.setVisible(false);
		spinTimeAnimation.setVisible(false);
		lblTimeBetweenPhotos.setVisible(false);
		lblAnimation.setVisible(false);
		chkDoTransparentBackground.setVisible(false);
		showResolution(false);

		if ("JPEG".equals(format) || tSameFormatasoriginal.equals(format)) {
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			qualityVisible(true);
			showResolution(true);
		}
		if ("JPEG 2000".equals(format) || tSameFormatasoriginal.equals(format)) {
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			qualityVisible(true);
			showResolution(true);
		}
		if ("WEBP".equals(format) || tSameFormatasoriginal.equals(format)) {
			chkExtractPreview.setVisible(true);
			qualityVisible(true);
		}
		if ("TIFF".equals(format)) {
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			radioDoSimpleImage.setVisible(true);
			radioDoSingleMultipage.setVisible(true);
			radioDoManyMultipage.setVisible(true);
			showResolution(true);
		}
		if ("EPS".equals(format)) {
			chkEmbedAsJPEG.setVisible(true);
		}
		if ("ICO".equals(format)) {
			this.chkIsAnimated.setVisible(true);
			this.spinTimeAnimation.setVisible(true);
			lblTimeBetweenPhotos.setVisible(true);
			lblAnimation.setVisible(true);
		}
		if ("GIF".equals(format)) {
			this.chkIsAnimated.setVisible(true);
			this.spinTimeAnimation.setVisible(true);
			lblTimeBetweenPhotos.setVisible(true);
			lblAnimation.setVisible(true);
		}
		if ("PNG".equals(format)) {
			chkExtractPreview.setVisible(true);
			chkDoTransparentBackground.setVisible(true);
		}
		if ("SVG".equals(format)) {
			chkDoTransparentBackground.setVisible(true);
		}
	}

	/**
	 * Quality is shown or hidden as one unit: label, slider and spin box.
	 */
	private void qualityVisible(boolean value) {
		sldQuality.setVisible(value);
		lblQuality.setVisible(value);
		spinQuality2.setVisible(value);
	}

	/**
	 * Checkbox and value of the DPI override move together.
	 */
	private void showResolution(boolean value) {
		chkResolution.setVisible(value);
		edtResolution.setVisible(value);
	}

	@Override
	public String getSelectedParams() {

		return null;
	}

	/**
	 * Copies the slider to the spin box only when they differ. The spin box then fires
	 * qualityChanged2, which finds them equal and stops, so a drag from 90 to 80 updates the twin
	 * once and emits changed once.
	 */
	public void qualityChanged() {

		if (sldQuality.value() != spinQuality2.value()) {
			spinQuality2.setValue(sldQuality.value());
			this.estimateFilesSize();
		}
	}

	/**
	 * Mirror of qualityChanged; the same equality test ends the round trip.
	 */
	public void qualityChanged2() {

		if (sldQuality.value() != spinQuality2.value()) {
			sldQuality.setValue(spinQuality2.value());
			this.estimateFilesSize();
		}
	}

	/**
	 * Maps the format combo's index to an extension, with the extra last item giving "Same", and
	 * runs formatChanged with it. formatChanged uses the argument only for the free-edition check,
	 * while visibility follows the combo text.
	 */
	@Override
	public void init() {

		int i = cmbFormat.currentIndex();
		if (i == ConvertAPI.formatExt.length) {
			this.formatChanged("Same");
		} else {
			this.formatChanged(ConvertAPI.formatExt[i]);
		}

	}

	/**
	 * Fills and returns the given object. Flags that apply to one format are ANDed with the
	 * extension; for example, a ticked 48-bit box gives is48bits only when the format is "tif".
	 * Quality comes from the slider. doReducePercentoforiginal is only ever set true here, so it
	 * keeps its incoming value when another profile is selected. doAdvancedResize is reset first
	 * and set only when resizing is on.
	 */
	@Override
	public BasicParameters getBasicParameters(BasicParameters parameters) {

		int i = cmbFormat.currentIndex();
		if (i == ConvertAPI.formatExt.length) {
			parameters.format = "Same";
		} else {
			parameters.format = ConvertAPI.formatExt[i];
		}
		parameters.doReduce = groupDoReduce.isChecked();
		parameters.width = spinWidth.value();
		parameters.height = spinHeight.value();
		parameters.quality = sldQuality.value();
		parameters.gamma = (float) spinGamma.value();
		if (this.isNeededPreserveMetadata) {
			parameters.doPreserveMetadata = chkPreserveMetadata.isChecked();
			parameters.doDpiResolution = chkResolution.isChecked();
		} else {
			parameters.doPreserveMetadata = false;
			parameters.doDpiResolution = false;
		}
		parameters.dpiresolution = edtResolution.value();
		parameters.is48bits = chkis48bits.isChecked() && "tif".equals(parameters.format);

		parameters.onlyExtractPreview = chkExtractPreview.isChecked();
		parameters.doEmbedAsJPEG = chkEmbedAsJPEG.isChecked() && "eps".equals(parameters.format);
		parameters.isAnimated = chkIsAnimated.isChecked() && ("gif".equals(parameters.format) || "ico".equals(parameters.format));
		parameters.animationTime = spinTimeAnimation.value();
		parameters.isTransparentBackground = chkDoTransparentBackground.isChecked() && ("png".equals(parameters.format) || "svg".equals(parameters.format));
		parameters.doSimpleImage = radioDoSimpleImage.isChecked() && "tif".equals(parameters.format);
		parameters.doSingleMultipage = radioDoSingleMultipage.isChecked() && "tif".equals(parameters.format);
		parameters.doManyMultipage = radioDoManyMultipage.isChecked() && "tif".equals(parameters.format);
		parameters.autorotate = true;
		// count - 2 is percent of original; it is recorded even when the resize group is
		// unchecked.
		if (cmbProfile.currentIndex() == cmbProfile.count() - 2) {
			parameters.doReducePercentoforiginal = true;
			parameters.percentoforiginal = spinZoom.value();
		}

		parameters.doAdvancedResize = false;

		if (parameters.doReduce) {
			// Crop to aspect ratio: only the ratio and comboAlignment matter, and every scale-mode
			// flag is cleared.
			if (cmbProfile.currentIndex() == cmbProfile.count() - 1) {
				parameters.doAdvancedResize = true;
				parameters.scaleDoAspectRatio = true;
				parameters.scaleDoFitIn = false;
				parameters.scaleDoFitWithColor = false;
				parameters.scaleDoCrop = false;
				parameters.scaleDoStretch = false;
				parameters.aspectRatioX = this.spinAspectRatioX.value();
				parameters.aspectRatioY = this.spinAspectRatioY.value();
				parameters.scaleCropAlign = this.comboAlignment.currentIndex();
			}
			// Advanced: the checked radio picks the mode, colorFill goes out as 0-255 RGBA, and
			// the area to keep comes from comboAlignment2.
			if (cmbProfile.currentIndex() == cmbProfile.count() - 3) {
				parameters.doAdvancedResize = true;
				parameters.scaleDoAspectRatio = false;
				parameters.scaleDoFitIn = this.radioFitinToPreserveAR.isChecked();
				parameters.scaleDoFitWithColor = this.radioFitWithColor.isChecked();
				parameters.scaleColorR = this.colorFill.red();
				parameters.scaleColorG = this.colorFill.green();
				parameters.scaleColorB = this.colorFill.blue();
				parameters.scaleColorA = this.colorFill.alpha();
				parameters.scaleDoCrop = this.radioCropToPreserveAR.isChecked();
				parameters.scaleCropAlign = this.comboAlignment2.currentIndex();
				parameters.scaleDoStretch = this.radioStretchAndNotPreserve.isChecked();
			}
		}
		return parameters;
	}

	/**
	 * Writes parameters back into the widgets. For the format, "Same" maps to the extra last item,
	 * a listed extension to its index, and null or an unknown value to 0. Width and height are set
	 * first, so their handlers may reselect a matching preset before any special profile is
	 * chosen.
	 */
	@Override
	public void setBasicParams(BasicParameters parameters) {

		int index = 0;
		String format = parameters.format;
		if (format != null) {
			int n = 0;
			if ("Same".equals(format)) {
				index = ConvertAPI.formatExt.length;
			}
			for (String form : ConvertAPI.formatExt) {
				if (format.equals(form)) {
					index = n;
					break;
				}
				n++;
			}
		}
		this.spinWidth.setValue(parameters.width);
		this.spinHeight.setValue(parameters.height);
		this.groupDoReduce.setChecked(parameters.doReduce);
		this.sldQuality.setValue(parameters.quality);
		this.spinGamma.setValue(parameters.gamma);
		this.chkPreserveMetadata.setChecked(parameters.doPreserveMetadata);
		this.chkResolution.setChecked(parameters.doDpiResolution);
		this.edtResolution.setValue(parameters.dpiresolution);
		this.chkEmbedAsJPEG.setChecked(parameters.doEmbedAsJPEG);
		this.radioDoSimpleImage.setChecked(parameters.doSimpleImage);
		this.radioDoSingleMultipage.setChecked(parameters.doSingleMultipage);
		this.chkIsAnimated.setChecked(parameters.isAnimated);
		this.spinTimeAnimation.setValue(parameters.animationTime);
		chkis48bits.setChecked(parameters.is48bits);
		chkExtractPreview.setChecked(parameters.onlyExtractPreview);
		chkDoTransparentBackground.setChecked(parameters.isTransparentBackground);
		this.radioDoManyMultipage.setChecked(parameters.doManyMultipage);
		// Set after the other widgets; if the index changes, formatChanged runs and redoes
		// visibility.
		cmbFormat.setCurrentIndex(index);

		if (parameters.doReducePercentoforiginal) {
			cmbProfile.setCurrentIndex(cmbProfile.count() - 2);
			this.spinZoom.setValue(parameters.percentoforiginal);
		}
		if (parameters.doAdvancedResize) {
			if (parameters.scaleDoAspectRatio) {
				cmbProfile.setCurrentIndex(cmbProfile.count() - 1);
				this.comboAlignment.setCurrentIndex(parameters.scaleCropAlign);
			} else {
				cmbProfile.setCurrentIndex(cmbProfile.count() - 3);
			}
		}
		// Scale radios, ratio and area to keep are restored for every profile, not only the
		// advanced ones.
		this.radioFitinToPreserveAR.setChecked(parameters.scaleDoFitIn);
		this.radioFitWithColor.setChecked(parameters.scaleDoFitWithColor);
		this.radioCropToPreserveAR.setChecked(parameters.scaleDoCrop);
		this.radioStretchAndNotPreserve.setChecked(parameters.scaleDoStretch);
		this.spinAspectRatioX.setValue(parameters.aspectRatioX);
		this.spinAspectRatioY.setValue(parameters.aspectRatioY);
		this.comboAlignment2.setCurrentIndex(parameters.scaleCropAlign);

		// Rebuilt from the RGBA components, then shown in the swatch.
		this.colorFill = new QColor(parameters.scaleColorR, parameters.scaleColorG, parameters.scaleColorB, parameters.scaleColorA);
		updateColor();
		// Called directly because setCurrentIndex emits nothing when the index is unchanged. If a
		// preset is current, this also rewrites width and height from that preset.
		profileChanged(cmbProfile.currentIndex());
	}

	/**
	 * In the free edition, PS, EPS, PDF and SVG open an upgrade notice listing them, and the combo
	 * goes back to index 0. If that changes the index, the combo's signal calls this method again
	 * for the first format, which redoes visibility, so this call returns early.
	 */
	@Override
	public void formatChanged(String format) {

		if (isFree) {
			if ("PS".equals(format) || "EPS".equals(format) || "PDF".equals(format) || "SVG".equals(format)) {
				StringBuffer buffer = new StringBuffer();
				String tFollowingSaves = T.tr("following_saved_premium");
				String tPleaseUpgradeto = T.tr("please_upgrade_premium");

				buffer.append(tPleaseUpgradeto + "<br>" + tFollowingSaves + "<ul>");
				buffer.append("<li>SVG");
				buffer.append("<li>PS");
				buffer.append("<li>EPS");
				buffer.append("<li>PDF");
				buffer.append("</ul>");
				Limitation l = new Limitation(info);
				l.setBrowserText(buffer.toString());
				l.exec();
				cmbFormat.setCurrentIndex(0);
				return;
			}
		}
		hideOrShowDependingFormat();
	}

	/**
	 * All edit handlers end here. It emits the inherited changed signal so the owner can react;
	 * this class computes no size itself.
	 */
	private void estimateFilesSize() {

		this.changed.emit();
	}
}
