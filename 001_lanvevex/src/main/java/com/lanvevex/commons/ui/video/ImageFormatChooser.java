/*
 * Builds the image-output options panel. It has a format group whose extra controls appear or hide
 * according to the chosen format. Beside it is a checkable resize group offering preset sizes,
 * free width and height, or a percentage of the original. User edits flow through Qt signals into
 * handlers that keep the preset combo in step with the spinners, swap which size controls are
 * visible, and funnel size-affecting changes into estimateFilesSize, which re-emits the inherited
 * changed signal. getBasicParameters copies widget state into a BasicParameters object and
 * setBasicParams restores it. Both map the format combo index onto ConvertAPI.formatExt, with one
 * extra trailing entry meaning the original format.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.help.Limitation;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.products.ProductInfo;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class ImageFormatChooser extends MultimediaFormatChooser {

	/**
	 * Preset names, paired by index with predefinedW and predefinedH. All three arrays must stay
	 * the same length, twelve, because the profile combo is built from them and its two trailing
	 * entries, other and percentage, sit at indices length and length+1.
	 */
	private static String [] predefinedSizeConfigs =                { "Desktop screen", "Desktop screen", "Desktop screen", "Desktop screen", "DVD (PAL)", "DVD (NTSC)",  "HDTV",   "HDTV", "iPod Video", "Sony PSP", "Thumbnail", "Icon" };
												  
	/**
	 * Preset widths in pixels; entry i together with predefinedH[i] forms one preset, so index 4
	 * gives 720x576.
	 */
	private static int [] predefinedW =
			{1280, 1024, 800, 640, 720, 720, 1280, 1920, 320, 480, 200, 32 };
	private static int [] predefinedH =
			{1024, 768,  600, 480, 576, 480, 720,  1080, 240, 272, 200, 32  };

	private QComboBox cmbFormat;
	private QComboBox cmbProfile;
	private QGroupBox groupDoReduce;
	private QSpinBox spinWidth;
	private QSpinBox spinHeight;
	
	private QCheckBox chkPreserveMetadata;
	private QCheckBox chkEmbedAsJPEG;
	private QCheckBox chkIsAnimated;
	private QCheckBox chkDoTransparentBackground;
	private QCheckBox chkExtractPreview;
	private QCheckBox chkis48bits;
	private QRadioButton radioDoSimpleImage;
	private QRadioButton radioDoSingleMultipage;
	private QRadioButton radioDoManyMultipage;
	
	private QDoubleSpinBox spinGamma;

	private QSlider sldQuality;
	private QSpinBox spinTimeAnimation;
	/**
	 * When false, the metadata checkbox starts hidden and getBasicParameters reports
	 * doPreserveMetadata as false whatever the box holds.
	 */
	private boolean isNeededPreserveMetadata;
	private QLabel lblQuality;
	private QLabel lblProfile;
	private QLabel lblAnimation;
	private QLabel lblWidth;
	private QLabel lblHeight;
	private QSpinBox spinZoom;
	private QLabel lblZoom;
	/**
	 * Turns on the mode in which formatChanged blocks PS, EPS, PDF and SVG; info is handed to the
	 * upgrade dialog shown there.
	 */
	private boolean isFree;
	private ProductInfo info;
	
	
	public ImageFormatChooser(QWidget mainForm,boolean isNeededPreserveMetadata,boolean isFree,ProductInfo info) {
		super(mainForm);
		this.isFree=isFree;
		this.info=info;
		
		String strQuality=T.tr("quality");
		String strPreserveMetadata=T.tr("preserve_metadatas");
		String strReduceImages=T.tr("do_reduce_images_size");
		String strFormat=T.tr("format");
		String strProfile=T.tr("profile");
		String strWidth=T.tr("width");
		String strHeight=T.tr("height");
		String strEmbedAsJPEG=T.tr("embed_as_jpeg");
		String strIs48bits=T.tr("is_48bits");
		String strPreviewOnly=T.tr("only_extract_raw");
		String strTransparentBackground=T.tr("transparent_background");
		String strOther=T.tr("other");
		
		T.tr("SharpnessBoost");
		
		T.tr("recommended");
		T.tr("Autorotate");
		String strSameFormatAsOriginal=T.tr("same_format_as_original");
		String strDoJustTIFFImage=T.tr("doJustTIFFImage");
		String strDoSingleMultipage=T.tr("doSingleMultipage");
		String strDoManyMultipage=T.tr("doManyMultipage");
		String strIsAnimated=T.tr("isAnimated");
		String strPercentage=T.tr("percentoforiginal");
		
		this.isNeededPreserveMetadata=isNeededPreserveMetadata;
		lblAnimation = new QLabel("ms");
		spinGamma = new QDoubleSpinBox();
		spinGamma.setMaximum(1.0);
		spinGamma.setSingleStep(0.01);
		// The label starts at 90 to match the slider value set below; qualityChanged keeps the two
		// in step afterwards.
		lblQuality = new QLabel(strQuality+" "+90);
		spinWidth = new QSpinBox();
		spinHeight = new QSpinBox();
		spinZoom = new QSpinBox();
		// Zoom controls stay hidden until the percentage profile is chosen; 50 lies inside both
		// the default spinner range and the 5 to 95 range set later.
		spinZoom.setVisible(false);
		spinZoom.setValue(50);
		sldQuality = new QSlider();
		sldQuality.setSizePolicy(QSizePolicy.Policy.Ignored,QSizePolicy.Policy.Ignored);
        sldQuality.setPageStep(5);
        sldQuality.setMaximum(100);
        sldQuality.setMinimum(0);
        sldQuality.setValue(90);
        sldQuality.setOrientation(Qt.Orientation.Horizontal);
        sldQuality.setMaximumHeight(24);
		spinTimeAnimation = new QSpinBox();
		// Frame delay in milliseconds, from 1 up to 3600000, which is one hour.
		spinTimeAnimation.setMaximum(3600000);
		spinTimeAnimation.setMinimum(1);
		spinTimeAnimation.setValue(1000);
		chkPreserveMetadata = new QCheckBox(this);
		chkPreserveMetadata.setText(strPreserveMetadata);
		chkPreserveMetadata.setVisible(isNeededPreserveMetadata);
		chkPreserveMetadata.setChecked(false);
		chkEmbedAsJPEG = new QCheckBox(this);
		chkEmbedAsJPEG.setText(strEmbedAsJPEG);
		chkEmbedAsJPEG.setChecked(false);
		
		chkExtractPreview = new QCheckBox(this);
		chkExtractPreview.setText(strPreviewOnly);
		chkExtractPreview.setChecked(false);
	
		chkDoTransparentBackground = new QCheckBox(this);
		chkDoTransparentBackground.setText(strTransparentBackground);
		chkDoTransparentBackground.setChecked(false);
		
		chkis48bits = new QCheckBox(this);
		chkis48bits.setText(strIs48bits);
		chkis48bits.setChecked(false);

		chkIsAnimated = new QCheckBox(this);
		chkIsAnimated.setChecked(false);
		chkIsAnimated.setVisible(false);
		chkIsAnimated.setText(strIsAnimated);
		radioDoSimpleImage=new QRadioButton(this);
		radioDoSimpleImage.setChecked(true);
		radioDoSimpleImage.setVisible(false);
		radioDoSingleMultipage=new QRadioButton(this);
		radioDoSingleMultipage.setChecked(false);
		radioDoSingleMultipage.setVisible(false);
		radioDoManyMultipage=new QRadioButton(this);
		radioDoManyMultipage.setChecked(false);
		radioDoManyMultipage.setVisible(false);
		radioDoSimpleImage.setText(strDoJustTIFFImage);
		radioDoSingleMultipage.setText(strDoSingleMultipage);
		radioDoManyMultipage.setText(strDoManyMultipage);
		
					
		// Entries come from ConvertAPI.formatAppearance in order, plus a final keep-original
		// entry. Code below assumes index i matches ConvertAPI.formatExt[i], so index
		// formatExt.length means the original format.
		cmbFormat = new QComboBox(this);
		for (String f:ConvertAPI.formatAppearance)
			cmbFormat.addItem(f);		
		cmbFormat.addItem(strSameFormatAsOriginal);

		cmbProfile = new QComboBox(this);
		// Builds labels such as Desktop screen - 1280x1024, giving twelve presets at indices 0 to
		// 11, then other at 12 and percentage at 13.
		for (int i=0;i<predefinedSizeConfigs.length;i++) {
			cmbProfile.addItem(predefinedSizeConfigs[i]+" - "+predefinedW[i]+"x"+predefinedH[i]);
		}
		cmbProfile.addItem(strOther);
		cmbProfile.addItem(strPercentage);
		
		lblProfile = new QLabel(strProfile);
		lblWidth = new QLabel(strWidth);
		lblHeight = new QLabel(strHeight);
		lblZoom = new QLabel(strPercentage+":");
		lblZoom.setVisible(false);
		groupDoReduce = new QGroupBox(strReduceImages);
		// Its check state becomes doReduce, and toggling it notifies the main form directly
		// through doReducedChanged rather than this panel.
		groupDoReduce.setCheckable(true);

				
		QGridLayout grid2,grid3;
		QVBoxLayout vbox=new QVBoxLayout();
		
		
		/// SIZE CHOOSER

		grid2=new QGridLayout();
		grid2.addWidget(lblProfile,0,0);
		grid2.addWidget(cmbProfile,0,1);
		grid2.addWidget(lblWidth,1,0);
		grid2.addWidget(spinWidth,1,1);
		grid2.addWidget(lblHeight,2,0);
		grid2.addWidget(spinHeight,2,1);
		grid2.addWidget(lblZoom,3,0);
		grid2.addWidget(spinZoom,3,1);
		vbox.addLayout(grid2);
		vbox.addStretch();
		groupDoReduce.setLayout(vbox);

		
		// FORMAT CHOOSER
		
		QGroupBox group = new QGroupBox();
		
		vbox=new QVBoxLayout();
		grid3=new QGridLayout();
		grid3.addWidget(new QLabel(strFormat),0,0);
		grid3.addWidget(cmbFormat,0,1);
		grid3.addWidget(lblQuality,1,0);
		grid3.addWidget(sldQuality,1,1);
		grid3.addWidget(chkEmbedAsJPEG,2,0,1,2);
		grid3.addWidget(chkPreserveMetadata,3,0,1,2);
		grid3.addWidget(chkIsAnimated,4,0,1,2);
		grid3.addWidget(spinTimeAnimation,5,0,1,1);
		grid3.addWidget(lblAnimation,5,1,1,1);
		grid3.addWidget(chkis48bits,6,0,1,2);
		grid3.addWidget(chkExtractPreview,7,0,1,2);
		grid3.addWidget(chkDoTransparentBackground,8,0,1,2);
		grid3.addWidget(radioDoSimpleImage,9,0,1,2);
		grid3.addWidget(radioDoSingleMultipage,10,0,1,2);
		grid3.addWidget(radioDoManyMultipage,11,0,1,2);
		vbox.addLayout(grid3);
		vbox.addStretch();
		group.setLayout(vbox);
		
		// Makes the three TIFF page-mode radio buttons mutually exclusive.
		QButtonGroup buttonGroup=new QButtonGroup();
		buttonGroup.addButton(radioDoSimpleImage);
		buttonGroup.addButton(radioDoSingleMultipage);
		buttonGroup.addButton(radioDoManyMultipage);
		
		QHBoxLayout lay1=new QHBoxLayout();
		lay1.addWidget(group);
		lay1.addWidget(groupDoReduce);
		this.setLayout(lay1);
		
        // Ranges are set and signals connected only after every widget exists, so clamping
        // spinners to these minimums during construction fires none of the handlers below.
        spinWidth.setMinimum(8);
		spinHeight.setMinimum(8);
		spinWidth.setMaximum(10000);
		spinHeight.setMaximum(10000);
		spinZoom.setMinimum(5);
		spinZoom.setMaximum(95);
        
        cmbFormat.currentStringChanged.connect(this,"formatChanged(String)");
        spinWidth.valueChanged.connect(this,"widthChanged(Integer)");
        spinHeight.valueChanged.connect(this,"heightChanged(Integer)");
        spinZoom.valueChanged.connect(this,"zoomChanged(Integer)");
        groupDoReduce.toggled.connect(mainForm,"doReducedChanged()");
        
        sldQuality.valueChanged.connect(this,"qualityChanged()");
        cmbProfile.currentIndexChanged.connect(this,"profileChanged(Integer)");
        
        // These three only affect the size estimate, so they go straight to estimateFilesSize.
        chkExtractPreview.toggled.connect(this,"estimateFilesSize()");
        spinGamma.valueChanged.connect(this,"estimateFilesSize()");
        chkEmbedAsJPEG.toggled.connect(this,"estimateFilesSize()");
        
	}

	
	/**
	 * Enables or disables the size controls together, then asks for a new estimate, since output
	 * size depends on whether resizing applies.
	 */
	public void withTransform(boolean transforms) {
		lblProfile.setEnabled(transforms);
		lblWidth.setEnabled(transforms);
		lblHeight.setEnabled(transforms);
		cmbProfile.setEnabled(transforms);
		spinWidth.setEnabled(transforms);
		spinHeight.setEnabled(transforms);
		spinZoom.setEnabled(transforms);
		estimateFilesSize();
	}
	
	
	
	
	/**
	 * A preset index copies its width and height into the spinners, which in turn fires
	 * widthChanged and heightChanged. Index length+1, 13 with twelve presets, swaps width and
	 * height for the zoom controls. Any other index, including other or -1, shows width and height
	 * again without changing their values.
	 */
	public void profileChanged(Integer v) {
		if (v>=0 && v<predefinedSizeConfigs.length) {
			spinWidth.setValue(predefinedW[v]);
			spinHeight.setValue(predefinedH[v]);
		}
		// the last entry (after "other") is the percentage of the original size
		if (v==predefinedSizeConfigs.length+1) {
			spinWidth.setVisible(false);
			spinHeight.setVisible(false);
			lblWidth.setVisible(false);
			lblHeight.setVisible(false);

			spinZoom.setVisible(true);
			lblZoom.setVisible(true);
		} else {
			spinWidth.setVisible(true);
			spinHeight.setVisible(true);
			spinZoom.setVisible(false);
			lblWidth.setVisible(true);
			lblHeight.setVisible(true);
			lblZoom.setVisible(false);
		}
	}
	
	public void zoomChanged(Integer v) {
		estimateFilesSize();
	}
	
	/**
	 * Re-matches the preset combo against the new width and the current height, then requests a
	 * fresh estimate.
	 */
	public void widthChanged(Integer v) {
		setIndexProfile(v, spinHeight.value());
		estimateFilesSize();
	}

	public void heightChanged(Integer v) {
		setIndexProfile(spinWidth.value(),v);	
		estimateFilesSize();
	}
	
	/**
	 * Selects the first preset whose width equals the width spinner's current value and whose
	 * height equals h, so 800 and 600 select index 2. With no match, it scans the combo items for
	 * the translated other text and selects that entry. QComboBox only signals when the index
	 * really changes, so reselecting the same entry triggers nothing.
	 */
	private void setIndexProfile(Integer w,Integer h) {
		int iselected=-1;
		for (int i=0;i<predefinedSizeConfigs.length;i++) {
			if (spinWidth.value()==predefinedW[i] && h==predefinedH[i]) {
				cmbProfile.setCurrentIndex(i);
				iselected=i;
				break;
			}
		}
		
		if (iselected<0) {
			String strOther=T.tr("other");
			for (int i=0;i<cmbProfile.count();i++) {
				String vu=(String) cmbProfile.itemText(i);
				if (strOther.equals(vu)) {
					cmbProfile.setCurrentIndex(i);
				}
			}
		}

	
	}
	
	/**
	 * Hides every format-specific control first, then shows only those the current combo text
	 * needs, so switching formats leaves no stale options visible. Matching uses display strings
	 * such as JPEG and TIFF, and the keep-original entry shows the JPEG options.
	 */
	@Override
	public void hideOrShowDependingFormat() {
        String s=cmbFormat.currentText();
        String strSameFormatAsOriginal=T.tr("same_format_as_original");
        
		sldQuality.setVisible(false);
		lblQuality.setVisible(false);
		chkPreserveMetadata.setVisible(false);
		chkis48bits.setVisible(false);
		chkExtractPreview.setVisible(false);
		chkEmbedAsJPEG.setVisible(false);
		chkIsAnimated.setVisible(false);
		radioDoSimpleImage.setVisible(false);
		radioDoSingleMultipage.setVisible(false);
		radioDoManyMultipage.setVisible(false);
		spinTimeAnimation.setVisible(false);
		lblAnimation.setVisible(false);
		chkDoTransparentBackground.setVisible(false);
		
		if ("JPEG".equals(s)  || strSameFormatAsOriginal.equals(s)) {
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			sldQuality.setVisible(true);
			lblQuality.setVisible(true);
		}
		if ("JPEG 2000".equals(s)  || strSameFormatAsOriginal.equals(s)) {
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			sldQuality.setVisible(true);
			lblQuality.setVisible(true);
		}
		if ("TIFF".equals(s)) {
			chkExtractPreview.setVisible(true);
			chkPreserveMetadata.setVisible(true);
			radioDoSimpleImage.setVisible(true);
			radioDoSingleMultipage.setVisible(true);
			radioDoManyMultipage.setVisible(true);
			chkis48bits.setVisible(true);
		}
		if ("EPS".equals(s)) {
			chkEmbedAsJPEG.setVisible(true);
		}

		if ("ICO".equals(s)) {
			chkIsAnimated.setVisible(true);
			spinTimeAnimation.setVisible(true);
			lblAnimation.setVisible(true);
		}

		if ("GIF".equals(s)) {
			chkIsAnimated.setVisible(true);	
			spinTimeAnimation.setVisible(true);
			lblAnimation.setVisible(true);
		}
		if ("PNG".equals(s)) {
			chkExtractPreview.setVisible(true);
			chkDoTransparentBackground.setVisible(true);
		}
		if ("SVG".equals(s)) {
			chkDoTransparentBackground.setVisible(true);
		}

		
	}

	@Override
	public String getSelectedParams() {
        return null;
    }
	
	/**
	 * Rewrites the label with the slider value, for example quality 75, and requests a new
	 * estimate.
	 */
	public void qualityChanged() {
		String quality=T.tr("quality");
		lblQuality.setText(quality+" "+sldQuality.value());
		estimateFilesSize();
	}
	

	/**
	 * Passes Same for the trailing keep-original entry and the extension otherwise; control
	 * visibility itself follows the combo text through hideOrShowDependingFormat.
	 */
	@Override
	public void init() {
		int i=cmbFormat.currentIndex();
		if (i==ConvertAPI.formatExt.length) this.formatChanged("Same");
		else this.formatChanged(ConvertAPI.formatExt[i]);
	}

	
	/**
	 * Fills and returns the given object rather than a new one.
	 */
	@Override
	public BasicParameters getBasicParameters(BasicParameters p) {
		int i=cmbFormat.currentIndex();
		if (i==ConvertAPI.formatExt.length) p.format="Same";
		else p.format=ConvertAPI.formatExt[i];
		
		p.doReduce = groupDoReduce.isChecked();
		p.width = spinWidth.value();
		p.height = spinHeight.value();
		p.quality = sldQuality.value();
		p.gamma = (float) spinGamma.value();
		if (isNeededPreserveMetadata) p.doPreserveMetadata = chkPreserveMetadata.isChecked();
		else p.doPreserveMetadata=false;
		// Format-specific flags are true only when the control is set and the extension fits. A
		// box left checked while hidden, such as 48 bits after switching from tif to png, is
		// reported as false.
		p.is48bits = chkis48bits.isChecked() && "tif".equals(p.format);
		p.onlyExtractPreview = chkExtractPreview.isChecked();
		p.doEmbedAsJPEG = chkEmbedAsJPEG.isChecked() && "eps".equals(p.format);
		p.isAnimated = chkIsAnimated.isChecked() && ("gif".equals(p.format) || "ico".equals(p.format));
		p.animationTime = spinTimeAnimation.value();
		p.isTransparentBackground = chkDoTransparentBackground.isChecked() && ("png".equals(p.format) || "svg".equals(p.format));
		p.doSimpleImage=radioDoSimpleImage.isChecked() && "tif".equals(p.format);
		p.doSingleMultipage=radioDoSingleMultipage.isChecked() && "tif".equals(p.format);
		p.doManyMultipage=radioDoManyMultipage.isChecked() && "tif".equals(p.format);
		// Always true; no control on this panel sets it.
		p.autorotate=true;
		// The last combo entry is the percentage profile. percentoforiginal is copied either way,
		// so it only matters when doReducePercentoforiginal is true.
		if (cmbProfile.currentIndex()==cmbProfile.count()-1) p.doReducePercentoforiginal=true;
		else p.doReducePercentoforiginal=false;
		p.percentoforiginal=spinZoom.value();
		return p;
	}
	


	/**
	 * A null or unrecognised format selects index 0, and Same selects the trailing entry, so with
	 * ten extensions Same selects index 10. Changing the format index fires formatChanged, which
	 * in free mode can open the upgrade dialog.
	 */
	@Override
	public void setBasicParams(BasicParameters p) {
		String format=p.format;
		int i=0;
		if (format!=null) {
			int j=0;
			for (String s:ConvertAPI.formatExt) {
				if (format.equals(s)) {
					i=j;
					break;
				}
				j++;
			}
			if ("Same".equals(format)) i=ConvertAPI.formatExt.length;
		}
		cmbFormat.setCurrentIndex(i);
		// Setting width and height fires their handlers, which select a matching preset or other
		// in the profile combo.
		spinWidth.setValue(p.width);
		spinHeight.setValue(p.height);
		groupDoReduce.setChecked(p.doReduce);
		sldQuality.setValue(p.quality);
		spinGamma.setValue(p.gamma);
		chkPreserveMetadata.setChecked(p.doPreserveMetadata);
		chkEmbedAsJPEG.setChecked(p.doEmbedAsJPEG);
		radioDoSimpleImage.setChecked(p.doSimpleImage);
		radioDoSingleMultipage.setChecked(p.doSingleMultipage);
		chkIsAnimated.setChecked(p.isAnimated);
		spinTimeAnimation.setValue(p.animationTime);
		chkis48bits.setChecked(p.is48bits);
		chkExtractPreview.setChecked(p.onlyExtractPreview);
		chkDoTransparentBackground.setChecked(p.isTransparentBackground);
		radioDoManyMultipage.setChecked(p.doManyMultipage);
		// Applied after the sizes so that the preset chosen from width and height does not
		// overwrite the percentage profile.
		if (p.doReducePercentoforiginal) cmbProfile.setCurrentIndex(cmbProfile.count()-1);
		spinZoom.setValue(p.percentoforiginal);
	}

	/**
	 * In free mode, the four premium formats open a modal Limitation dialog listing them, and the
	 * combo is then reset to its first entry. If the index actually changes, that reset fires this
	 * slot again with the first entry's text. Any other format only refreshes control visibility.
	 */
	@Override
	public void formatChanged(String format) {
		if (isFree && ("PS".equals(format) || "EPS".equals(format) || "PDF".equals(format) || "SVG".equals(format))) {
			StringBuffer buf=new StringBuffer();
			String strPremium=T.tr("following_saved_premium");
			String strUpgradePremium=T.tr("please_upgrade_premium");
			buf.append(strUpgradePremium+"<br>"+strPremium+"<ul>");
			buf.append("<li>SVG");
			buf.append("<li>PS");
			buf.append("<li>EPS");
			buf.append("<li>PDF");
			buf.append("</ul>");
			Limitation lim=new Limitation(info);
			lim.setBrowserText(buf.toString());
			lim.exec();
			cmbFormat.setCurrentIndex(0);
		} else {
			hideOrShowDependingFormat();
		}
	}
	
	
	/**
	 * Single point where edits that may alter the output size are reported, by emitting the
	 * inherited changed signal.
	 */
	private void estimateFilesSize() {
		changed.emit();
	}
	
}
