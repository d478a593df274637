/*
 * Presents a modal dialog that collects export settings: output format (JPG, PNG, BMP or PDF),
 * whether an image export becomes one large image or many thumbnails, the destination, and layout
 * options. formatChanged is the hub of the dialog. It switches one stacked widget between the PDF
 * page layout and the image layout, and another between the single-filename panel and the
 * folder/prefix panel. It also rewrites the filename's extension to match the format.
 * getParameters turns the widget state into a SummarizeParameters with an outputType code, which
 * checkInputAndAccept uses to require a filename or a folder before closing; setOriginVideo seeds
 * default names from a source path.
 */
package com.lanvevex.commons.ui.export;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.parameters.SummarizeParameters;
import com.lanvevex.commons.ui.CommonDialogUI;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class ExportWidget extends QDialog {

    /**
     * Entry i here is the combo label for arrFormat[i]; getParameters and setParameters index
     * arrFormat by combo position, and formatChanged compares the label with "PDF".
     */
    public final String[] arrFormatAppearance = new String[]{"JPG", "PNG", "BMP", "PDF",};
    public final String[] arrFormat = new String[]{"jpg", "png", "bmp", "pdf"};
    private QComboBox cmbFormat;
    private QLineEdit editPrefix, editDirectory, editFilename;
    private QPushButton butDirectory, butFilename, startButton, closeButton;
    private QRadioButton radioManyImages, radioOneLargeImage;
    private QButtonGroup groupManyOrOne;
    /**
     * Page 0 is the page layout used for PDF, page 1 the image layout used for the image formats.
     */
    private QStackedWidget stackLayout;
    /**
     * Page 0 is the single-filename panel, page 1 the folder and prefix panel.
     */
    private QStackedWidget stackOutputFilename;
    private PageLayoutWidget pageLayoutWidget;
    private ImageLayoutWidget imageLayoutWidget;
    private QLabel previewRenaming;
    /**
     * Holds the one-or-many radio buttons; it is hidden for PDF.
     */
    private QWidget oneOrManyWidget;
    /**
     * Source path used for default names and as the fallback starting directory in both chooser
     * dialogs.
     */
    private String originVideo;

    public ExportWidget(String windowTitle, String startButtonText, boolean showColumnOptions) {
        setWindowTitle(windowTitle);
        setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
        //Common button and layout
        QHBoxLayout hb = new QHBoxLayout();
        // These builders create the combo, radio buttons, editors and stacks, so they must run
        // before the signal connections and the formatChanged call below. showColumnOptions is
        // passed as the showRows argument, and the page layout always gets showColumns false.
        hb.addWidget(getFormatGroupBox());
        hb.addWidget(getLayoutGroupBox(showColumnOptions, false));

        startButton = new QPushButton(tr(startButtonText));
        startButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
        closeButton = new QPushButton(tr("Cancel"));
        closeButton.setIcon(new QIcon("classpath:close.png"));

        //Prepare buttons
        QHBoxLayout hlayoutButtons = new QHBoxLayout();
        hlayoutButtons.addStretch(1);
        hlayoutButtons.addWidget(startButton);
        hlayoutButtons.addWidget(closeButton);

        QVBoxLayout vb = new QVBoxLayout();
        vb.addLayout(hb);
        vb.addStretch();
        vb.addLayout(hlayoutButtons);

        this.setLayout(vb);

        //Link to functions
        startButton.clicked.connect(this, "checkInputAndAccept()");
        closeButton.clicked.connect(this, "reject()");

        radioOneLargeImage.clicked.connect(this, "formatChanged()");
        radioManyImages.clicked.connect(this, "formatChanged()");
        cmbFormat.currentIndexChanged.connect(this, "formatChanged()");

        // Syncs stacks and visibility with the default selection (first format, one large image)
        // before the dialog is shown.
        formatChanged();
        pageLayoutWidget.layoutChanged();
    }

    public void formatChanged() {

        String currentFormat = cmbFormat.currentText();


        // The image layout's column options appear only in one-large-image mode.
        imageLayoutWidget.showColumns(radioOneLargeImage.isChecked());
        this.layoutChanged();


        // For PDF, a non-empty filename is rebuilt from its path and extensionless name with
        // ".pdf", so "/out/clip.png" becomes "/out/clip.pdf"; an empty field is left alone.
        if ("PDF".equals(currentFormat)) {
            stackLayout.setCurrentIndex(0);
            oneOrManyWidget.setVisible(false);
            stackOutputFilename.setCurrentIndex(0);
            String oldValue = editFilename.text();
            if (!"".equals(oldValue)) {
                String toSet = FileUtil.getPath(oldValue) + "/" + FileUtil.getNameNoExtension(oldValue) + ".pdf";
                editFilename.setText(toSet);
            }
        } else {
            stackLayout.setCurrentIndex(1);
            oneOrManyWidget.setVisible(true);
            // One large image uses the filename panel with the lower-cased format as extension, so
            // PNG turns "/out/clip.pdf" into "/out/clip.png"; many thumbnails show the folder
            // panel and leave the filename untouched.
            if (radioOneLargeImage.isChecked()) {
                stackOutputFilename.setCurrentIndex(0);
                String oldValue = editFilename.text();
                if (!"".equals(oldValue)) {
                    String toSet = FileUtil.getPath(oldValue) + "/" + FileUtil.getNameNoExtension(oldValue) + "." + currentFormat.toLowerCase();
                    editFilename.setText(toSet);
                }
            } else {
                stackOutputFilename.setCurrentIndex(1);
            }
        }
        String filename = editFilename.text();

        // Prefix and directory are taken from the filename only when both are empty, so values the
        // user typed are never overwritten.
        if ("".equals(editDirectory.text()) && "".equals(editPrefix.text()) && !"".equals(filename)) {
            editPrefix.setText(FileUtil.getNameNoExtension(filename));
            editDirectory.setText(FileUtil.getPath(filename));
        }
    }

    public void layoutChanged() {
        this.pageLayoutWidget.layoutChanged();
        this.imageLayoutWidget.layoutChanged();
    }

    public void setDirectory(String toSet) {
        editDirectory.setText(toSet);
    }

    private void setFilename(String toSet) {
        editFilename.setText(toSet);
    }

    public SummarizeParameters getParameters() {
        SummarizeParameters params = new SummarizeParameters();

        // Relies on the combo order matching arrFormat.
        params.format = arrFormat[cmbFormat.currentIndex()];
        // Thumbnail size is fixed at 400 by 400 here; no control in this dialog changes it.
        params.widthThumbnail = 400;
        params.heightThumbnail = 400;

        // outputType: 0 = one large image, 1 = many images, 2 = pdf
        if ("pdf".equals(params.format)) {
            // PDF and one-large-image modes take the output directory from the filename; only
            // many-images mode reads the directory field.
            params.outputdir = FileUtil.getPath(editFilename.text());
            params.outputType = 2;
        } else {
            if (radioManyImages.isChecked()) {
                params.outputdir = editDirectory.displayText();
                params.outputType = 1;
            } else {
                params.outputdir = FileUtil.getPath(editFilename.text());
                params.outputType = 0;
            }
        }
        // Filename and prefix are copied in every mode; consumers choose between them by
        // outputType.
        params.destImage = editFilename.text();

        params.destPrefix = editPrefix.text();
        params.pagesLayoutParams = pageLayoutWidget.getLayoutParameters();
        params.imageLayoutParams = imageLayoutWidget.getLayoutParameters();

        return params;
    }

    public void setParameters(SummarizeParameters params) {

        String tempdir = params.outputdir;

        String myFormat = params.format;
        // An unknown or null format leaves index 0 (JPG). Changing the combo index fires
        // currentIndexChanged and so formatChanged; only the directory field is restored besides
        // the format.
        int indexCmbFormat = 0;
        if (myFormat != null) {
            int i = 0;
            for (String format : arrFormat) {
                if (myFormat.equals(format)) {
                    indexCmbFormat = i;
                    break;
                }
                i++;
            }
        }
        cmbFormat.setCurrentIndex(indexCmbFormat);
        editDirectory.setText(tempdir);

    }

    public void selectDirectory() {
        // The start directory depends on the mode, through getParameters. When it is empty the
        // source file's directory is used; otherwise a missing directory is created, with its
        // parents, before the dialog opens there.
        String previousDir = this.getParameters().outputdir;
        if (previousDir == null || "".equals(previousDir)) {
            previousDir = FileUtil.getPath(this.originVideo);
        } else {
            File myFile = new File(previousDir);
            if (!myFile.exists()) {
                myFile.mkdirs();
            }
        }

        final String temp = QFileDialog.getExistingDirectory(this, tr("Choose a directory:"), previousDir);
        // A cancelled dialog gives an empty result, which leaves the field unchanged.
        if (temp != null && temp.length() > 0) {
            this.setDirectory(temp);
        }
    }

    public void selectFilename() {
        String previousDir = this.getParameters().outputdir;
        if (previousDir == null || "".equals(previousDir)) {
            previousDir = FileUtil.getPath(this.originVideo);
        } else {
            File myFile = new File(previousDir);
            if (!myFile.exists()) {
                myFile.mkdirs();
            }
        }

        // Passes the combo's display label as the format and leaves the field unchanged on a null
        // result.
        final String filename = CommonDialogUI.selectFilenameToSave(this, previousDir, cmbFormat.currentText(), "Export");
        if (filename != null) {
            this.setFilename(filename);
        }
    }

    public QGroupBox getLayoutGroupBox(boolean showRows, boolean showColumns) {
        // Both layout widgets are built here; their insertion order sets the stack indexes that
        // formatChanged switches between.
        pageLayoutWidget = new PageLayoutWidget(showRows, showColumns);
        imageLayoutWidget = new ImageLayoutWidget(showRows);

        stackLayout = new QStackedWidget();
        stackLayout.addWidget(pageLayoutWidget);
        stackLayout.addWidget(imageLayoutWidget);

        QGroupBox groupbox = new QGroupBox(com.lanvevex.commons.T.tr("Layout") + ":");
        QHBoxLayout vb = new QHBoxLayout();
        vb.addWidget(stackLayout);
        groupbox.setLayout(vb);
        return groupbox;
    }

    public QGroupBox getFormatGroupBox() {
        cmbFormat = new QComboBox();
        for (String format : arrFormatAppearance) {
            cmbFormat.addItem(format);
        }

        // Also builds the radio buttons and both output panels, so editFilename, editDirectory and
        // editPrefix exist only after this runs.
        oneOrManyWidget = getNotPagedFormat();
        stackOutputFilename = new QStackedWidget();
        // Insertion order gives the filename panel index 0 and the folder panel index 1, as
        // formatChanged expects.
        stackOutputFilename.addWidget(getFilenameOutput());
        stackOutputFilename.addWidget(getFolderPrefixOutput());

        QGroupBox groupbox = new QGroupBox("Output:");
        QGridLayout vb = new QGridLayout();

        vb.addWidget(new QLabel("Format:"), 0, 0);
        vb.addWidget(cmbFormat, 0, 1);

        QVBoxLayout mainBox = new QVBoxLayout();
        mainBox.addLayout(vb);
        mainBox.addWidget(oneOrManyWidget);
        mainBox.addWidget(stackOutputFilename);
        mainBox.addStretch();
        groupbox.setLayout(mainBox);
        return groupbox;
    }

    public QWidget getNotPagedFormat() {
        String label1 = "as one large image";
        String label2 = "as many small thumbnails";
        radioOneLargeImage = new QRadioButton(label1);
        radioManyImages = new QRadioButton(label2);
        groupManyOrOne = new QButtonGroup();
        // Group ids 0 (many images) and 1 (one large image) make the two buttons mutually
        // exclusive; one large image starts checked.
        groupManyOrOne.addButton(this.radioManyImages, 0);
        groupManyOrOne.addButton(this.radioOneLargeImage, 1);

        radioOneLargeImage.setChecked(true);

        QHBoxLayout hl = new QHBoxLayout();
        hl.addWidget(radioOneLargeImage);
        hl.addWidget(radioManyImages);

        QWidget widget = new QWidget();
        widget.setLayout(hl);

        return widget;
    }

    private QWidget getFilenameOutput() {

        String label1 = "Select output filename";
        editFilename = new QLineEdit();
        editFilename.setEnabled(true);
        butFilename = new QPushButton("...");
        butFilename.setMaximumWidth(24);

        QLabel labelOutput = new QLabel(label1);

        QHBoxLayout hl = new QHBoxLayout();
        hl.addWidget(editFilename);
        hl.addWidget(butFilename);
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addWidget(labelOutput);
        vlayout.addLayout(hl);
        vlayout.addStretch();

        butFilename.clicked.connect(this, "selectFilename()");

        QWidget widget = new QWidget();
        widget.setLayout(vlayout);

        return widget;
    }

    private QWidget getFolderPrefixOutput() {

        String label1 = "Output folder:";
        String label2 = "File name prefix:";
        String label3 = "Preview filenames:";

        editDirectory = new QLineEdit();
        // Disabled, so the directory changes only through the chooser or through code.
        editDirectory.setEnabled(false);
        butDirectory = new QPushButton("...");
        butDirectory.setMaximumWidth(24);

        editPrefix = new QLineEdit();
        previewRenaming = new QLabel();
        QScrollArea scrollFilenames = new QScrollArea();
        scrollFilenames.setWidget(previewRenaming);

        QHBoxLayout hl = new QHBoxLayout();
        hl.addWidget(new QLabel(label1));
        hl.addWidget(editDirectory);
        hl.addWidget(butDirectory);

        QVBoxLayout vl = new QVBoxLayout();
        vl.addLayout(hl);

        vl.addWidget(new QLabel(label2));
        vl.addWidget(editPrefix);

        vl.addWidget(new QLabel(label3));
        vl.addWidget(scrollFilenames);

        vl.addStretch();

        butDirectory.clicked.connect(this, "selectDirectory()");
        // Editing the prefix or directory regenerates the filename preview.
        editPrefix.textChanged.connect(this, "updateNamePreview()");
        editDirectory.textChanged.connect(this, "updateNamePreview()");

        QWidget widget = new QWidget();
        widget.setLayout(vl);
        return widget;
    }

    /**
     * Builds an HTML list of the first five names a many-thumbnail export would show: directory,
     * "/", prefix, i formatted by TextUtil.toStringWithDigits with 4 digits, ".", then the combo
     * label, so the extension is upper case, e.g. "JPG".
     */
    public void updateNamePreview() {
        String myPreview = "<html>";
        String baseDir = this.editDirectory.text();
        String prefix = this.editPrefix.text();
        String format = this.cmbFormat.currentText();

        for (int i = 1; i < 6; i++) {
            String value = baseDir + "/" + prefix + TextUtil.toStringWithDigits(i, 4) + "." + format;
            // Separators are normalised for the platform: on Windows every "/" becomes "\",
            // elsewhere every "\" becomes "/".
            if( Util.isWindows()){
                value = value.replaceAll("/", "\\\\");
            }else{
                value = value.replaceAll("\\\\", "/");
            }
            myPreview += value + "<br>";
        }
        myPreview += "...<br></html>";
        previewRenaming.setText(myPreview);
        // Resizes the label so the scroll area can scroll across the full list.
        previewRenaming.adjustSize();
    }

    public void setLayoutParameters(PageLayoutParameters pageLayoutParameters) {
        pageLayoutWidget.setLayoutParameters(pageLayoutParameters);
    }

    /**
     * Lets callers connect to the page layout widget's layoutChanged signal without reaching into
     * the widget.
     */
    public QSignalEmitter.Signal0 layoutSignalChanged() {
        return pageLayoutWidget.layoutChanged;
    }

    public void checkInputAndAccept() {
        String titreErreur = "Error";
        String errorEmptyFilename = "Please specify an output filename";
        String errorEmptyFolder = "Please specify an output folder";

        SummarizeParameters parameters = getParameters();
        String folder = this.editDirectory.displayText();
        String filename = this.editFilename.text();

        // Only emptiness is checked: outputType 0 and 2 need a filename, 1 needs a folder. A
        // failure shows a message and keeps the dialog open; otherwise accept() closes it as
        // accepted.
        switch (parameters.outputType) {
            case 0:
                if (filename == null || filename.length() == 0) {
                    QMessageBox.information(this, titreErreur, errorEmptyFilename);
                    return;
                }

                break;
            case 1:
                if (folder == null || folder.length() == 0) {
                    QMessageBox.information(this, titreErreur, errorEmptyFolder);
                    return;
                }
                break;
            case 2:
                if (filename == null || filename.length() == 0) {
                    QMessageBox.information(this, titreErreur, errorEmptyFilename);
                    return;
                }

                break;
        }

        // can close
        accept();
    }

    public void setOriginVideo(String myCurrentFile) {
        // Overwrites prefix, directory and filename with defaults, then formatChanged adds an
        // extension to the filename in PDF or one-large-image mode; with prefix and directory now
        // set, its seeding step is skipped.
        this.originVideo = myCurrentFile;

        setDefaultFilenames();
        formatChanged();

    }

    private void setDefaultFilenames() {
        this.editPrefix.setText(FileUtil.getNameNoExtension(originVideo));
        this.editDirectory.setText(FileUtil.getPath(originVideo));
        // No extension is added here; formatChanged adds it for the current format.
        this.editFilename.setText(FileUtil.getPath(originVideo) + "/" + FileUtil.getNameNoExtension(originVideo));
    }
}
