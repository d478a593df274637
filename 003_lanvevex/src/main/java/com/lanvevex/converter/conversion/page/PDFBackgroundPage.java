/*
 * Lets the user pick a solid color or an image, placed by tiling, stretching or centering, as the
 * background of an exported document, and shows the result in a small preview label. The
 * constructor builds the widgets and sets the defaults (color mode, tile placement), then wires
 * the radio buttons, color button and file chooser to slots that store the choice and call
 * updatePreview. Image previews go through ImageAPI.createBackground with finalPageRect, which
 * stays null until updateSizeInformation has run. getPDFBackgroundParameters and
 * setPDFBackgroundParameters copy the state between the widgets and a PDFBackgroundParameters
 * object.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ExportAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.ui.FileChooser;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QColorDialog;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

/**
 * GUI Page to choose the background of an exported document.
 * It is possible to choose a color or image. in case of image,
 * various options are allowed.
 */
public class PDFBackgroundPage extends QWidget implements Page {
	/**
	 * Preview size in pixels: 120 wide by 156 high in portrait; updateSizeInformation swaps the
	 * two values for landscape.
	 */
	private int previewH=156,previewW=120;
	private ConvertWidget parent;
	private QLabel lblSizeInformation;
	private QLabel background;
	private QRadioButton radioBackgroundColor,radioBackgroundImage;
	private QPushButton butPickColor;
	final QRadioButton radioTile,radioStretch,radioCenter;
	final FileChooser fileChooser;
	private QColor backgroundColor=QColor.white;
	private String backgroundFilename=null;
	/**
	 * Null both when no file is chosen and when loading failed; updatePreview checks
	 * backgroundFilename to tell these cases apart.
	 */
	private QImage thumbnail=null;
	private QLabel lblImagePosition;
	private QButtonGroup group2,group1;
	/**
	 * Pixel size of the real page, used as the reference when an image background is scaled into
	 * the preview.
	 */
	private QRect finalPageRect;

	public PDFBackgroundPage(ConvertWidget parent)
	{
		String butPickColorText=T.tr("PickColor");
		String backgroundBoxText=T.tr("Background");
		String backgroundColorText=T.tr("BackgroundColor");
		String backgroundImageText=T.tr("BackgroundImage");
		String tileText=T.tr("Tile");
		String stretchText=T.tr("Stretch");
		String centerText=T.tr("Center");
		String albumOptionsText=T.tr("Background_image_options");
		String previewText=T.tr("Preview");
		this.parent=parent;

		Qt.Alignment alig=new Qt.Alignment();
		alig.set(Qt.AlignmentFlag.AlignCenter);
		alig.set(Qt.AlignmentFlag.AlignVCenter);

		background=new QLabel();
		background.setAutoFillBackground(true);

		// Equal minimum and maximum sizes fix the label at exactly the preview size.
		background.setMaximumSize(previewW,previewH);
		background.setMinimumSize(previewW,previewH);
		background.setAlignment(alig);

		lblImagePosition=new QLabel(albumOptionsText);
		fileChooser=new FileChooser();

		butPickColor=new QPushButton(butPickColorText);

		radioTile=new QRadioButton(tileText);
		radioStretch=new QRadioButton(stretchText);
		radioCenter=new QRadioButton(centerText);

		lblSizeInformation=new QLabel();
		lblSizeInformation.setMaximumWidth(250);

		radioBackgroundColor=new QRadioButton(backgroundColorText);
		radioBackgroundImage=new QRadioButton(backgroundImageText);
		QGroupBox previewBox=new QGroupBox(previewText);
		QVBoxLayout layPreviewBox=new QVBoxLayout();
		layPreviewBox.addWidget(background);
		layPreviewBox.addStretch();
		previewBox.setLayout(layPreviewBox);

		QHBoxLayout layout=new QHBoxLayout();
		layout.addWidget(previewBox);
		layout.addWidget(getBackgroundWidget());

		QFont font=new QFont("Verdana",10);font.setBold(true);
		setLayout(layout);

		// disable this widget :)
		if(Main.isFree)setEnabled(false);

		// Two separate groups keep the placement choice and the color/image choice independent.
		// Without them, radio buttons sharing a parent would all exclude each other.
		group1=new QButtonGroup();
		group1.addButton(radioTile);
		group1.addButton(radioStretch);
		group1.addButton(radioCenter);
		group2=new QButtonGroup();
		group2.addButton(radioBackgroundColor);
		group2.addButton(radioBackgroundImage);
		// These defaults are set before any signal is connected, so they trigger no slot and draw
		// no preview.
		radioBackgroundColor.setChecked(true);
		radioTile.setChecked(true);

		butPickColor.clicked.connect(this,"pickColor()");

		// Both buttons are connected, so one switch between color and image emits toggled on each
		// and runs changeBackgroundMethod twice.
		radioBackgroundColor.toggled.connect(this,"changeBackgroundMethod()");
		radioBackgroundImage.toggled.connect(this,"changeBackgroundMethod()");

		radioStretch.toggled.connect(this,"updatePreview()");
		radioCenter.toggled.connect(this,"updatePreview()");
		radioTile.toggled.connect(this,"updatePreview()");

		fileChooser.changed.connect(this,"pickFilename()");
	}

	public void pickColor()
	{
		// QColorDialog.getColor returns an invalid color on cancel, so the previous color is kept.
		QColor ret=QColorDialog.getColor(backgroundColor);
		if(ret.isValid())
		{
			backgroundColor=ret;
		}
		updatePreview();
	}
	public void pickFilename()
	{
		backgroundFilename=fileChooser.filename();
		// A null result is drawn by updatePreview as a "could not load" placeholder rather than as
		// "no image chosen".
		thumbnail=ImageAPI.loadImageWithNullReturn(backgroundFilename,new ConvertParams());
		parent.estimateFilesSize();
		updatePreview();
	}

	private void updatePreview()
	{
		QImage finalImage=null;
		
		if(radioBackgroundImage.isChecked())
		{
			int modeBackground=getBackgroundModeFromUI();

			// Image mode with no file yet shows a white placeholder with centered text instead of
			// a background.
			if(backgroundFilename==null)
			{
				finalImage=new QImage(previewW,previewH,QImage.Format.Format_ARGB32);
				QPainter p=new QPainter(finalImage);
				p.fillRect(0,0,previewW,previewH,new QBrush(QColor.white));

				p.drawText(new QRectF(0.0,0.0,previewW,previewH),
						T.tr("No_image_chosen"),ImageAPI.getCenteredTextOption());

				p.end();
			}
			else
			{
				// A file name is set, but the image could not be loaded.
				if(thumbnail==null)
				{
					finalImage=new QImage(previewW,previewH,QImage.Format.Format_ARGB32);
					QPainter p=new QPainter(finalImage);
					p.fillRect(0,0,previewW,previewH,new QBrush(QColor.white));

					p.drawText(new QRectF(0.0,0.0,previewW,previewH),
						T.tr("Could_not_load_image"),ImageAPI.getCenteredTextOption());

					p.end();
				}
				else
				{
					finalImage=ImageAPI.createBackground(previewW,previewH,thumbnail, modeBackground, finalPageRect);
				}
			}
		}
		else
		{
			// Color mode ignores the image, the placement mode and finalPageRect entirely.
			finalImage=ImageAPI.createImageFromColor(previewW,previewH, backgroundColor);
		}
		
		background.setPixmap(QPixmap.fromImage(finalImage));
	}

	// 0 = tile, 1 = stretch, 2 = center
	private int getBackgroundModeFromUI()
	{
		// Tile (0) is the fallback when neither stretch nor center is checked. For example,
		// stretch checked gives 1.
		int modeBackground=0;
		if(radioStretch.isChecked())
		{
			modeBackground=1;
		}
		else if(radioCenter.isChecked())
		{
			modeBackground=2;
		}
		return modeBackground;
	}
	
	/**
	 * Drawing the frame to previewW-1 by previewH-1 keeps the right and bottom edges inside the
	 * image. For example, 120x156 gives a rectangle ending at pixel 119,155.
	 */
	private void writeBorder(QImage image)
	{
		QPainter pa=new QPainter(image);
		pa.setPen(new QPen(QColor.black));
		pa.drawRect(0,0, previewW-1, previewH-1);
		pa.end();
	}

	@Override
	public String helpURL()
	{
		return null;
	}

	@Override
	public String helpMessage()
	{
		return T.tr("EXPLANATION_ALBUMBACKGROUND");
	}

	public void changeBackgroundMethod()
	{
		boolean image;
		if(radioBackgroundColor.isChecked())
			image=false;
		else
			image=true;
		
		// Only the color button works in color mode, and only the file chooser and placement
		// options work in image mode.
		butPickColor.setEnabled(!image);
		fileChooser.setEnabled(image);
		lblImagePosition.setEnabled(image);
		radioCenter.setEnabled(image);
		radioStretch.setEnabled(image);
		radioTile.setEnabled(image);

		parent.estimateFilesSize();
		updatePreview();
	}

	public PDFBackgroundParameters getPDFBackgroundParameters()
	{
		PDFBackgroundParameters ret=new PDFBackgroundParameters();
		// True means a color background, false means an image.
		ret.isColorOrImage=radioBackgroundColor.isChecked();
		ret.setColor(backgroundColor);
		ret.backgroundFilename=backgroundFilename;
		ret.modeBackground=getBackgroundModeFromUI();
		return ret;
	}

	public void setPDFBackgroundParameters(PDFBackgroundParameters param)
	{
		// Checking these radios fires changeBackgroundMethod and updatePreview while the old color
		// and file are still stored. The updatePreview at the end redraws with the values loaded
		// below.
		if(param.isColorOrImage)
			radioBackgroundColor.setChecked(true);
		else
			radioBackgroundImage.setChecked(true);
		int mode=param.modeBackground;
		switch(mode)
		{
		case 1:
			radioStretch.setChecked(true);
			break;
		case 2:
			radioCenter.setChecked(true);
			break;
		// Any mode other than 1 or 2, such as 5 or -1, falls back to tile.
		default:
			radioTile.setChecked(true);
			break;
		}
		backgroundColor=param.color();
		backgroundFilename=param.backgroundFilename;
		fileChooser.setFilename(param.backgroundFilename);
		// The thumbnail is reloaded here because this path does not go through pickFilename.
		thumbnail=ImageAPI.loadImageWithNullReturn(backgroundFilename,new ConvertParams());
		updatePreview();
	}

	/**
	 * Builds the right-hand panel: the color row, the image row with the file chooser, and the
	 * size label beside the placement options.
	 */
	private QWidget getBackgroundWidget()
	{
		QVBoxLayout layImage=new QVBoxLayout();
		layImage.addWidget(lblImagePosition);
		layImage.addWidget(radioTile);
		layImage.addWidget(radioStretch);
		layImage.addWidget(radioCenter);

		QHBoxLayout layFileAndInfo=new QHBoxLayout();
		layFileAndInfo.addWidget(lblSizeInformation);
		layFileAndInfo.addLayout(layImage);

		QHBoxLayout layColor=new QHBoxLayout();
		layColor.addWidget(radioBackgroundColor);
		layColor.addWidget(butPickColor);
		layColor.addStretch();

		QHBoxLayout layImageSelect=new QHBoxLayout();
		layImageSelect.addWidget(new QLabel("Select a filename:"));
		layImageSelect.addWidget(fileChooser);
		layImageSelect.addStretch();

		QHBoxLayout layTypeImage=new QHBoxLayout();
		layTypeImage.addWidget(radioBackgroundImage);
		layTypeImage.addStretch();

		QGroupBox backgroundBox=new QGroupBox();
		QVBoxLayout layBackgroundBox=new QVBoxLayout();
		layBackgroundBox.addLayout(layColor);
		layBackgroundBox.addLayout(layTypeImage);
		layBackgroundBox.addWidget(fileChooser);
		layBackgroundBox.addLayout(layFileAndInfo);

		backgroundBox.setLayout(layBackgroundBox);
		
		return backgroundBox;
	}

	public void updateSizeInformation(PageLayoutParameters param)
	{
		// Converts the page layout into a pixel rectangle. It fills the translated message's
		// %%%W%%% and %%%H%%% markers, so a 1240x1754 page gives "1240" and "1754". The markers
		// hold no regex metacharacters, so replaceAll matches them literally.
		finalPageRect=ExportAPI.getPixelSizeFromPageInfo(param,Main.isSandis);
		String message=T.tr("info_page_size");
		message=message.replaceAll("%%%W%%%",""+finalPageRect.width());
		message=message.replaceAll("%%%H%%%",""+finalPageRect.height());

		boolean changed=false;
		if(param.isPortrait)
		{
			// Orientation change is detected by comparing previewH with its target before
			// overwriting it. The preview is redrawn only when the orientation flips, not when
			// only the page size changes.
			if(previewH!=156) changed=true;
			previewH=156;
			previewW=120;
		}
		else
		{
			if(previewH!=120) changed=true;
			previewH=120;
			previewW=156;
		}

		lblSizeInformation.setText(message);

		if(changed) updatePreview();

	}
}
