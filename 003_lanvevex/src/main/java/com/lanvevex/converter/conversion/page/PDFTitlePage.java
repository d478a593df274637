/*
 * Builds the page for an optional title page backed by a chosen image, and previews that image
 * drawn in tile, stretch or center mode. Choosing a file loads it once into the thumbnail field.
 * Later redraws, from the radio buttons or an orientation change, reuse that cached image instead
 * of reading the file again. updateSizeInformation takes a page layout, stores the final page
 * pixel rectangle that ImageAPI.createBackground uses, shows its width and height, and switches
 * the preview between portrait and landscape proportions. getPDFTitleParameters and
 * setPDFTitleParameters convert between the widgets and a PDFTitleParameters object.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ExportAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.PDFTitleParameters;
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
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class PDFTitlePage extends QWidget implements Page {

	private ConvertWidget parent;
	private QLabel background;
	final QRadioButton radioTile;
	final QRadioButton radioStretch;
	final QRadioButton radioCenter;
	private QColor backgroundColor = QColor.white;
	private QLabel lblImagePosition;
	private QLabel lblChooseTitleImage;

	final FileChooser fileChooser;

	/**
	 * Preview size in pixels starts portrait at 120 by 156; updateSizeInformation swaps the two
	 * values for landscape pages.
	 */
	private int previewW = 120;
	private int previewH = 156;

	/**
	 * Null until a file is chosen or parameters are loaded; updatePreview uses null to show the
	 * no-image text.
	 */
	private String backgroundFilename = null;

	private QButtonGroup group1, group2;

	private QLabel lblSizeInformation;
	/**
	 * Null until updateSizeInformation runs; it is passed unchanged to ImageAPI.createBackground.
	 */
	private QRect finalPageRect;
	private QGroupBox groupboxDoTitle;
	/**
	 * Cached decoded image for backgroundFilename; it is null when no file is set or loading
	 * failed.
	 */
	private QImage thumbnail = null;

	public PDFTitlePage(ConvertWidget parent) {
		final String strTile = T.tr("Tile");
		final String strStretch = T.tr("Stretch");
		final String strCenter = T.tr("Center");
		final String strImagePosition = T.tr("Title_image_options");
		final String strTitleAlbum = T.tr("Do_title");
		final String strChooseTitleImage = T.tr("Choose_title_image");

		this.parent = parent;

		// --- Alignment
		Qt.Alignment alignment;
		alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignCenter);
		alignment.set(Qt.AlignmentFlag.AlignVCenter);

		// --- Preview
		background = new QLabel();
		background.setAutoFillBackground(true);
		background.setMaximumSize(120, 156);
		background.setMinimumSize(120, 156);
		background.setAlignment(alignment);

		// --- Component
		lblChooseTitleImage = new QLabel(strChooseTitleImage);
		lblImagePosition = new QLabel(strImagePosition);

		fileChooser = new FileChooser();
		radioTile = new QRadioButton(strTile);
		radioStretch = new QRadioButton(strStretch);
		radioCenter = new QRadioButton(strCenter);
		lblSizeInformation = new QLabel();
		lblSizeInformation.setMaximumWidth(250);
		groupboxDoTitle = new QGroupBox(strTitleAlbum);
		groupboxDoTitle.setCheckable(true);
		// Unchecked by default, so no title page is made until the user enables it.
		groupboxDoTitle.setChecked(false);

		QGroupBox groupboxPreview = new QGroupBox();
		QVBoxLayout layoutPreview = new QVBoxLayout();
		layoutPreview.addWidget(background); // Preview
		layoutPreview.addStretch();
		groupboxPreview.setLayout(layoutPreview);

		QHBoxLayout mainLayout = new QHBoxLayout();
		mainLayout.addWidget(groupboxPreview);
		mainLayout.addWidget(getBackgroundWidget());

		final QFont font = new QFont("Verdana", 10);
		font.setBold(true);

		groupboxDoTitle.setLayout(mainLayout);

		QHBoxLayout layout = new QHBoxLayout();
		layout.addWidget(groupboxDoTitle);
		setLayout(layout);

		if (Main.isFree) {
			this.setEnabled(false);
		}

		// --- Connexions
		radioStretch.toggled.connect(this, "updatePreview()");
		radioCenter.toggled.connect(this, "updatePreview()");
		radioTile.toggled.connect(this, "updatePreview()");
		fileChooser.changed.connect(this, "pickFilename()");

		this.group1 = new QButtonGroup();
		this.group1.addButton(radioTile);
		this.group1.addButton(radioStretch);
		this.group1.addButton(radioCenter);
		// Grouping makes the three buttons exclusive; checking Tile here also draws the first
		// preview through the toggled connections above, which must already be in place.
		this.radioTile.setChecked(true);
	}

	public void pickFilename() {
		backgroundFilename = this.fileChooser.filename();
		// Loads the image once per chosen file; a failed load gives null, which updatePreview
		// reports as an image that could not be loaded.
		this.thumbnail = ImageAPI.loadImageWithNullReturn(backgroundFilename, new ConvertParams());

		updatePreview();
	}

	private void updatePreview() {
		int backgroundMode = getBackgroundModeFromUI();

		QImage img;
		// Three cases: no filename shows the no-image text, a filename whose image failed to load
		// shows the load error, and otherwise the cached thumbnail is rendered in the selected
		// mode at previewW by previewH.
		if (backgroundFilename == null) {
			img = new QImage(previewW, previewH, QImage.Format.Format_ARGB32);
			QPainter painter = new QPainter(img);
			painter.fillRect(0, 0, previewW, previewH, new QBrush(com.trolltech.qt.gui.QColor.white));
			painter.drawText(new QRectF(0, 0, previewW, previewH), T.tr("No_image_chosen"), ImageAPI.getCenteredTextOption());
			painter.end();
		} else {
			if (this.thumbnail == null) {
				// We didn't manage to load the image
				img = new QImage(previewW, previewH, QImage.Format.Format_ARGB32);
				QPainter painter = new QPainter(img);
				painter.fillRect(0, 0, previewW, previewH, new QBrush(com.trolltech.qt.gui.QColor.white));
				painter.drawText(new QRectF(0, 0, previewW, previewH),
						T.tr("Could_not_load_image"),
						ImageAPI.getCenteredTextOption());
				painter.end();
			} else {
				img = ImageAPI.createBackground(previewW, previewH, this.thumbnail, backgroundMode, finalPageRect);
			}
		}
		background.setPixmap(QPixmap.fromImage(img));
	}

	// Background mode: 0 = tile, 1 = stretch, 2 = center
	private int getBackgroundModeFromUI() {
		// Tile is the fallback when neither of the other two buttons is checked.
		int backgroundMode = 0;
		if (radioStretch.isChecked()) {
			backgroundMode = 1;
		} else if (radioCenter.isChecked()) {
			backgroundMode = 2;
		}
		return backgroundMode;
	}

	@SuppressWarnings("unused")
	private void writeBorder(QImage thumbnail) {
		QPainter p = new QPainter(thumbnail);
		p.setPen(new QPen(QColor.black));
		p.drawRect(0, 0, previewW - 1, previewH - 1);
		p.end();
	}

	@Override
	public String helpURL() {
		return null;
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_ALBUMTITLE");
	}

	public PDFTitleParameters getPDFTitleParameters() {
		PDFTitleParameters params = new PDFTitleParameters();
		// The checkbox state is saved independently of the file choice, so doTitle can be true
		// while titleFilename is null.
		params.doTitle = groupboxDoTitle.isChecked();
		params.titleFilename = backgroundFilename;
		params.modeTitle = getBackgroundModeFromUI();

		return params;
	}

	public void setPDFTitleParameters(PDFTitleParameters params) {
		// A null argument is replaced by a default parameters object and then applied like any
		// other.
		if (params == null) {
			params = new PDFTitleParameters();
		}

		if (params.doTitle) {
			this.groupboxDoTitle.setChecked(true);
		} else {
			this.groupboxDoTitle.setChecked(false);
		}

		// Any mode other than 1 or 2, for example 0 or 5, selects Tile, matching the fallback in
		// getBackgroundModeFromUI.
		switch (params.modeTitle) {
		case 1:
			this.radioStretch.setChecked(true);
			break;
		case 2:
			this.radioCenter.setChecked(true);
			break;
		default:
			this.radioTile.setChecked(true);
			break;
		}

		backgroundFilename = params.titleFilename;
		this.fileChooser.setFilename(params.titleFilename);
		// Reloads the image from the stored filename, so a file that has become unreadable shows
		// the load error preview.
		this.thumbnail = ImageAPI.loadImageWithNullReturn(backgroundFilename,
				new ConvertParams());
		// Redraws explicitly, since the radio button connections redraw only when the checked mode
		// actually changes.
		updatePreview();
	}

	private QWidget getBackgroundWidget() {
		QVBoxLayout vLayout = new QVBoxLayout();
		vLayout.addWidget(lblImagePosition);
		vLayout.addWidget(radioTile);
		vLayout.addWidget(radioStretch);
		vLayout.addWidget(radioCenter);

		QHBoxLayout infoLayout = new QHBoxLayout();
		infoLayout.addWidget(lblSizeInformation);
		// Places the size text to the left of the mode buttons.
		infoLayout.addLayout(vLayout);

		QHBoxLayout sub = new QHBoxLayout();
		sub.addWidget(new QLabel("Select a filename:"));
		sub.addWidget(fileChooser);
		sub.addStretch();

		QGroupBox groupbox = new QGroupBox();
		QVBoxLayout layoutAlbumTitle = new QVBoxLayout();
		layoutAlbumTitle.addWidget(lblChooseTitleImage); // Choose an Image
		layoutAlbumTitle.addWidget(fileChooser); // Filename
		layoutAlbumTitle.addLayout(infoLayout); // Cases
		groupbox.setLayout(layoutAlbumTitle);

		return groupbox;
	}

	public void updateSizeInformation(PageLayoutParameters params) {

		// Stores the final page size for later previews; its width and height replace the %%%W%%%
		// and %%%H%%% markers in the translated text.
		finalPageRect = ExportAPI.getPixelSizeFromPageInfo(params, Main.isSandis);
		String strInformation = T.tr("info_page_size");

		strInformation = strInformation.replaceAll("%%%W%%%", ""+finalPageRect.width());
		strInformation = strInformation.replaceAll("%%%H%%%", ""+finalPageRect.height());

		// Redraws only when orientation flips. For example, with previewH at 156, a landscape
		// layout sets the size to 156 by 120 and redraws; a second landscape call changes nothing
		// and skips the redraw, even though finalPageRect was updated.
		boolean needUpdatingThumbnail = false;
		if (params.isPortrait) {
			if (previewH != 156) {
				needUpdatingThumbnail = true;
			}
			previewH = 156;
			previewW = 120;
		} else {
			if (previewH != 120) {
				needUpdatingThumbnail = true;
			}
			previewH = 120;
			previewW = 156;
		}

		lblSizeInformation.setText(strInformation);

		if (needUpdatingThumbnail) {
			updatePreview();
		}
	}

}
