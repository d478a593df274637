/*
 * Builds a Qt settings panel for producing a photo album as PDF or PostScript, nesting a format
 * combo box with a preview label and a LayoutWidget inside one group box. Layout edits, group-box
 * toggling and format changes are forwarded to the owning ConvertWidget, which receives page-size
 * info and recomputes file-size estimates. getPDFParameters and setPDFParams translate between the
 * combo index and the "pdf"/"ps" strings, and init pushes the initially selected format through
 * formatChanged.
 */
package com.lanvevex.converter.conversion.page;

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
    private QComboBox cmbFormat;
    private ConvertWidget parent;
    private QGroupBox groupBoxDoPDF;
    private QLabel previewLabel;
    private LayoutWidget layoutWidget;
    
    public PDFPage(ConvertWidget parent) {
        String txtTitle = T.tr("make_photo_album");
        String txtFormat = T.tr("format");

        this.parent = parent;

        Qt.Alignment alignment = new Qt.Alignment();
        alignment.set(Qt.AlignmentFlag.AlignCenter);
        alignment.set(Qt.AlignmentFlag.AlignVCenter);
        
        cmbFormat = new QComboBox();
        cmbFormat.addItem("PDF");
        cmbFormat.addItem("PostScript");
        
        previewLabel = new QLabel(this);
        previewLabel.setAlignment(alignment);
        previewLabel.setAutoFillBackground(true);
        
        // When needBasic is false the box cannot be unchecked and stays checked, so the album is
        // always produced; otherwise the user must opt in, starting unchecked.
        groupBoxDoPDF = new QGroupBox(txtTitle);
        if (!Main.info.needBasic) {
            groupBoxDoPDF.setCheckable(false);
            groupBoxDoPDF.setChecked(true);
        } else {
            groupBoxDoPDF.setCheckable(true);
            groupBoxDoPDF.setChecked(false);
        }
        
        QGroupBox groupBoxFormat = new QGroupBox();
        QVBoxLayout groupboxLayout = new QVBoxLayout();
        QGridLayout layoutSingleColumn = new QGridLayout();
        layoutSingleColumn.addWidget(new QLabel(txtFormat), 0, 0);
        layoutSingleColumn.addWidget(cmbFormat, 0, 1);
        // The preview occupies row 1 and spans both columns beneath the format label and combo
        // box.
        layoutSingleColumn.addWidget(previewLabel, 1, 0, 1, 2);
        groupboxLayout.addLayout(layoutSingleColumn);
        groupboxLayout.addStretch();
        groupBoxFormat.setLayout(groupboxLayout);
        
        layoutWidget = new LayoutWidget(Main.isSandis);
        
        QHBoxLayout groupboxDoPDFLayout = new QHBoxLayout();
        groupboxDoPDFLayout.addWidget(groupBoxFormat);
        groupboxDoPDFLayout.addWidget(layoutWidget);
        groupBoxDoPDF.setLayout(groupboxDoPDFLayout);

        
        QFont boldFont = new QFont("Verdana", 10);
        boldFont.setBold(true);

        /*======================================
         * Main Widget settings
         *======================================*/ 
        QVBoxLayout mainLayout = new QVBoxLayout();
        mainLayout.addWidget(groupBoxDoPDF);
        mainLayout.addStretch();
        setLayout(mainLayout);

        // Only a checkable box can toggle, so the connection is made only in that case.
        if (groupBoxDoPDF.isCheckable()) {
            groupBoxDoPDF.toggled.connect(this, "layoutChanged()");
        }
        cmbFormat.currentStringChanged.connect(this, "formatChanged(String)");
        layoutWidget.layoutChanged.connect(this, "layoutChanged()");
        
        // Disabling this widget also disables every child control, making the whole panel
        // read-only in free mode.
        if (Main.isFree)
            setEnabled(false);
    }
        
    /*======================================
     * Other event capturers
     *======================================*/
    public void layoutChanged() {
        // The preview is regenerated from the current layout parameters before the parent is told
        // the new page size and then re-estimates file sizes.
        PageLayoutParameters params = getLayoutParameters();
        previewLabel.setPixmap(QPixmap.fromImage(params.createPreviewLayout()));
        parent.updatePageSizeInfo(params);
        parent.estimateFilesSize();
    }
    
    /**
     * Only the size estimate depends on this setting, so the preview is left untouched.
     */
    public void doReducedChanged() {
        parent.estimateFilesSize();
    }
    
    public void formatChanged(String format) {
        // The combo emits the item text, so in free mode a selection whose text matches one of the
        // listed names opens a Limitation dialog and resets the selection to the first item
        // instead of notifying the parent.
        if (Main.isFree && ("PS".equals(format) || "EPS".equals(format) || "PDF".equals(format) || "SVG".equals(format))) {
            StringBuffer buf = new StringBuffer();
            String ans1 = T.tr("following_saved_premium");
            String ans2 = T.tr("please_upgrade_premium");
            buf.append(ans2 + "<br>" + ans1 + "<ul>");
            buf.append("<li>SVG");
            buf.append("<li>PS");
            buf.append("<li>EPS");
            buf.append("<li>PDF");
            buf.append("</ul>");
            Limitation p = new Limitation(Main.info);
            p.setBrowserText(buf.toString());
            p.exec();
            cmbFormat.setCurrentIndex(0);
        } else {
            parent.formatChanged(format);
        }
    }
    
    /*======================================
     * Getter/Setter
     *======================================*/
    public PDFParameters getPDFParameters() {
        PDFParameters params = new PDFParameters();
        params.doPDFAlbum = true;   //Default when the group box is not checkable
        if (groupBoxDoPDF.isCheckable()) {
            params.doPDFAlbum = groupBoxDoPDF.isChecked();   
        }
        // Index 0 is the "PDF" item; any other index, which here can only be "PostScript", maps to
        // "ps".
        if (cmbFormat.currentIndex()==0) {
            params.format = "pdf";
        } else {
            params.format = "ps";
        }
        return params;
    }
    
    public void setPDFParams(PDFParameters params) {
        int index;
        // Any value other than exactly "pdf", including null or "ps", selects index 1.
        if ("pdf".equals(params.format)) index = 0;
        else index = 1;
        
        cmbFormat.setCurrentIndex(index);        
        groupBoxDoPDF.setChecked(params.doPDFAlbum);
                
        // Called explicitly so the preview and the parent's size information reflect the restored
        // values even if no signal fired.
        layoutChanged();
    }

    @Override
    public String helpMessage() {
        return T.tr("EXPLANATION_ALBUM");
    }
    
    public PageLayoutParameters getLayoutParameters() {
        return layoutWidget.getLayoutParameters();
    }
    
    /**
     * Unlike setPDFParams, this does not call layoutChanged itself, so the preview is refreshed
     * only if the LayoutWidget emits its own layoutChanged signal.
     */
    public void setLayoutParameters(PageLayoutParameters layoutParam) {
        layoutWidget.setLayoutParameters(layoutParam);
    }

    public void init() {
        // Routing the current text through formatChanged informs the parent of the initial format,
        // or triggers the free-mode check, without waiting for a user selection.
        formatChanged(cmbFormat.currentText());
    }
}
