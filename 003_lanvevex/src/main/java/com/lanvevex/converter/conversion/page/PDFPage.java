/*
 * Builds the page that controls whether an album document is produced, in which output format (PDF
 * or PostScript), and with which page layout. The layout is held by a LayoutWidget. Whenever it
 * changes, or the user toggles the album group box, layoutChanged redraws a small layout preview
 * and asks the parent ConvertWidget to refresh its page size display and file size estimate.
 * Format changes go through formatChanged, which can block listed formats and otherwise forwards
 * the name to the parent. getPDFParameters and setPDFParams convert between the widgets and a
 * PDFParameters object.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.T;
import com.lanvevex.commons.help.Limitation;
import com.lanvevex.commons.parameters.PDFParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.converter.LayoutWidget;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class PDFPage extends QWidget implements Page {

	private ConvertWidget parent;
	private QGroupBox groupBoxDoPDF;
	private QComboBox cmbFormat;
	private LayoutWidget layoutWidget;
	/**
	 * Label that shows the layout preview image, not a layout manager.
	 */
	private QLabel layout;

	public PDFPage(ConvertWidget parent) {
		final String strAlbum = T.tr("make_photo_album");
		final String strFormat = T.tr("format");
		this.parent = parent;

		// --- Alignment
		Qt.Alignment alignment;
		alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignCenter);
		alignment.set(Qt.AlignmentFlag.AlignVCenter);

		cmbFormat = new QComboBox();
		cmbFormat.addItem("PDF");
		cmbFormat.addItem("PostScript");

		layout = new QLabel(this);
		layout.setAlignment(alignment);
		layout.setAutoFillBackground(true);

		groupBoxDoPDF = new QGroupBox(strAlbum);

		// Without the basic requirement, the album is always made
		if (!Main.info.needBasic) {
			this.groupBoxDoPDF.setCheckable(false);
			this.groupBoxDoPDF.setChecked(true);
		} else {
			// A/B test decides whether the album is mandatory or optional
			if (ABTesting.experience(50)) {
				this.groupBoxDoPDF.setCheckable(false);
				this.groupBoxDoPDF.setChecked(true);
			} else {
				this.groupBoxDoPDF.setCheckable(true);
				this.groupBoxDoPDF.setChecked(false);
			}
		}
		// --- Sub Layout
		QGroupBox leftPart = new QGroupBox();
		QVBoxLayout leftVLayout = new QVBoxLayout();
		QGridLayout leftLayout = new QGridLayout();
		leftLayout.addWidget(new QLabel(strFormat), 0, 0);
		leftLayout.addWidget(cmbFormat, 0, 1);
		leftLayout.addWidget(layout, 1, 0, 1, 2);
		leftVLayout.addLayout(leftLayout);
		leftVLayout.addStretch();

		leftPart.setLayout(leftVLayout);

		// --- Other Component
		layoutWidget = new LayoutWidget(Main.isSandis);

		QHBoxLayout layoutPDFAlbum = new QHBoxLayout();
		layoutPDFAlbum.addWidget(leftPart);
		layoutPDFAlbum.addWidget(layoutWidget);
		groupBoxDoPDF.setLayout(layoutPDFAlbum);

		final QFont font = new QFont("Verdana", 10);
		font.setBold(true);

		QVBoxLayout PDFLayout = new QVBoxLayout();
		PDFLayout.addWidget(groupBoxDoPDF);
		PDFLayout.addStretch();
		this.setLayout(PDFLayout);

		// --- Connection
		if (this.groupBoxDoPDF.isCheckable()) {
			this.groupBoxDoPDF.toggled.connect(this, "layoutChanged()");
		}
		cmbFormat.currentStringChanged.connect(this, "formatChanged(String)");
		this.layoutWidget.layoutChanged.connect(this, "layoutChanged()");

		if (Main.isFree) {
			this.setEnabled(false);
		}
	}

	/**
	 * Reads the parameters from layoutWidget on each call instead of caching them, so the preview,
	 * the page size and the estimate all use the same current values.
	 */
	public void layoutChanged() {
		PageLayoutParameters params = this.getLayoutParameters();
		// Update the preview
		layout.setPixmap(QPixmap.fromImage(params.createPreviewLayout()));
		// Update the size information
		parent.updatePageSizeInfo(params);
		parent.estimateFilesSize();
	}

	/**
	 * Only re-runs the parent's size estimate; the layout preview is left as it is.
	 */
	public void doReducedChanged() {
		parent.estimateFilesSize();
	}

	public void formatChanged(String formatName) {
		// A few formats are premium
		if (Main.isFree && ("PS".equals(formatName) ||
				"EPS".equals(formatName) ||
				"PDF".equals(formatName) ||
				"SVG".equals(formatName) )) {
			final StringBuffer buffer = new StringBuffer();

			final String premiumFormats = T.tr("following_saved_premium");
			final String upgradePremium = T.tr("please_upgrade_premium");
			buffer.append(upgradePremium + "<br>" + premiumFormats + "<ul>");
			buffer.append("<li>SVG");
			buffer.append("<li>PS");
			buffer.append("<li>EPS");
			buffer.append("<li>PDF");
			buffer.append("</ul>");

			Limitation limitation = new Limitation(Main.info);
			limitation.setBrowserText(buffer.toString());
			limitation.exec();
			cmbFormat.setCurrentIndex(0); // PDF by default
			return;
		}

		parent.formatChanged(formatName);
	}

	public PDFParameters getPDFParameters() {
		PDFParameters params = new PDFParameters();
		// Defaults to true, so a non-checkable box yields an album without consulting its check
		// state.
		params.doPDFAlbum = true;

		if (groupBoxDoPDF.isCheckable()) {
			params.doPDFAlbum = groupBoxDoPDF.isChecked();
		}
		// Index 0 gives "pdf"; any other index, such as 1 for PostScript, gives "ps".
		if (cmbFormat.currentIndex() == 0)
			params.format = "pdf"; // PDF
		else
			params.format = "ps"; // PS

		return params;
	}

	public void setPDFParams(PDFParameters params) {
		int indexFormat = 0;
		// Any format other than exactly "pdf", including null or "PDF" in capitals, selects index
		// 1.
		if ("pdf".equals(params.format)) {
			indexFormat = 0;
		} else {
			indexFormat = 1;
		}

		cmbFormat.setCurrentIndex(indexFormat);
		groupBoxDoPDF.setChecked(params.doPDFAlbum);
		// Called explicitly because setting the index or check state does not reach layoutChanged,
		// yet the preview and the parent's size info must match the loaded values.
		layoutChanged();
	}

	@Override
	public String helpURL() {
		return "http://www.albummaker.example/guidedtour_pdfalbum.php";
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_ALBUM");
	}

	public PageLayoutParameters getLayoutParameters() {
		return layoutWidget.getLayoutParameters();
	}

	public void setLayoutParameters(PageLayoutParameters parameters) {
		layoutWidget.setLayoutParameters(parameters);
	}

	public void init() {
		// Runs the format check for the initially selected entry, so the parent learns the
		// starting format or, when Main.isFree is set, the limitation dialog shows.
		formatChanged(cmbFormat.currentText());
	}
}
