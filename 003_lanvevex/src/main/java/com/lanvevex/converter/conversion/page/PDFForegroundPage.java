/*
 * Builds a settings page for the color and name pattern of text drawn over a preview, and renders
 * a sample of that text. The color lives in the foregroundColor field and is set by the color
 * dialog or by setPDFForegroundParameters. The pattern is read live from the editable combo box,
 * and getPDFForegroundParameters packs both into a new parameters object. Any change to either
 * runs updatePreview, which asks the parent widget for a sample filename and draws it through
 * ImageAPI.createTextFromColor into the preview label.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.PDFForegroundParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QColorDialog;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class PDFForegroundPage extends QWidget implements Page  {

	private ConvertWidget parent;
	private QLabel foreground;
	private QLabel lblForegroundColor;
	private QPushButton butPickColor;
	private QLabel lblForegroundPattern;
	private QComboBox cmbForegroundPattern;
	/**
	 * Starts black and is replaced only when the dialog returns a valid color or when parameters
	 * are loaded.
	 */
	private QColor foregroundColor = QColor.black;

	/**
	 * Side of the square preview image in pixels; the label is made 20 pixels taller than this.
	 */
	private int previewW = 120;

	public PDFForegroundPage(ConvertWidget parent) {

		final String pickColor = T.tr("PickColor");
		final String textColor  = T.tr("TextColor");
		final String textPattern = T.tr("TextPattern");
		final String strPreview = T.tr("Preview");

		this.parent = parent;
		// --- Alignment
		Qt.Alignment alignment;
		alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignCenter);
		alignment.set(Qt.AlignmentFlag.AlignVCenter);

		// --- Preview
		foreground = new QLabel();
		foreground.setAutoFillBackground(true);
		foreground.setMaximumSize(previewW, previewW+20);
		foreground.setMinimumSize(previewW, previewW+20);
		foreground.setAlignment(alignment);

		// --- Component
		this.butPickColor = new QPushButton(pickColor);
		this.lblForegroundColor = new QLabel(textColor);
		this.lblForegroundPattern = new QLabel(textPattern);

		cmbForegroundPattern = new QComboBox();
		// Editable, so the pattern can be any typed text besides the three preset entries; typing
		// fires editTextChanged, which is wired below.
		cmbForegroundPattern.setEditable(true);
		cmbForegroundPattern.addItem("name");
		cmbForegroundPattern.addItem("name.ext");
		cmbForegroundPattern.addItem("none");

		// --- Sub Layout
		QGroupBox groupboxPreview = new QGroupBox(strPreview);
		QVBoxLayout layoutPreview = new QVBoxLayout();
		layoutPreview.addWidget(foreground);
		layoutPreview.addStretch();
		groupboxPreview.setLayout(layoutPreview);

		QHBoxLayout mainLayout = new QHBoxLayout();
		mainLayout.addWidget(groupboxPreview);
		mainLayout.addWidget(getForegroundWidget());

		final QFont font = new QFont("Verdana", 10);
		font.setBold(true);

		setLayout(mainLayout);

		if (Main.isFree) {
			this.setEnabled(false);
		}

		// --- Connexions
		butPickColor.clicked.connect(this, "pickColor()");
		// Draws once with the default color and the first pattern entry; the combo signals are
		// connected only after this, so later edits redraw.
		updatePreview();
		cmbForegroundPattern.currentIndexChanged.connect(this, "updatePreview()");
		cmbForegroundPattern.editTextChanged.connect(this, "updatePreview()");
	}

	public void pickColor() {
		// Opens a modal dialog starting at the current color; a cancelled dialog returns an
		// invalid color, which leaves the current color unchanged.
		QColor color = QColorDialog.getColor(foregroundColor);

		if (color.isValid()) {
			foregroundColor = color;
		}
		updatePreview();
	}

	public void updatePreview() {
		// We need an example filename
		String filename = parent.getCurrentPreviewFilename();

		// Nothing is drawn until the parent can name a preview file, so the label keeps its
		// previous pixmap, or stays empty, while this is null.
		if (null == filename) {
			return;
		}

		if (null == cmbForegroundPattern.currentText()) {
			return;
		}

		// The image is previewW square (120 by 120) inside a 120 by 140 label, and the label's
		// center alignment places it in the middle.
		QImage img = ImageAPI.createTextFromColor(previewW, previewW, filename, getPDFForegroundParameters());
		foreground.setPixmap(QPixmap.fromImage(img));
	}

	@Override
	public String helpURL() {
		return null;
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_ALBUMFOREGROUND");
	}

	public PDFForegroundParameters getPDFForegroundParameters() {
		PDFForegroundParameters params = new PDFForegroundParameters();

		params.setColor(foregroundColor);
		// Takes the combo's current text, so typed-in patterns are kept as well as the preset
		// ones.
		params.pattern = cmbForegroundPattern.currentText();

		return params;
	}

	public void setPDFForegroundParameters(PDFForegroundParameters params) {
		// Assigns the stored color directly; unlike pickColor, no validity check is made here.
		this.foregroundColor = params.color();
		cmbForegroundPattern.setEditText(params.pattern);

		// Needed because the color change emits no signal; the edit text above may already have
		// triggered a redraw with the old color.
		updatePreview();
	}

	private QWidget getForegroundWidget() {
		QHBoxLayout colorLayout = new QHBoxLayout();
		colorLayout.addWidget(lblForegroundColor);
		colorLayout.addWidget(butPickColor);
		colorLayout.addStretch();

		QHBoxLayout patternLayout = new QHBoxLayout();
		patternLayout.addWidget(lblForegroundPattern);
		patternLayout.addWidget(cmbForegroundPattern);
		patternLayout.addStretch();

		QGroupBox groupbox = new QGroupBox();
		QVBoxLayout layout = new QVBoxLayout();
		layout.addLayout(colorLayout);
		layout.addLayout(patternLayout);
		layout.addStretch();
		groupbox.setLayout(layout);

		return groupbox;
	}
}
