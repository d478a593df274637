/*
 * A modal dialog collects the settings for exporting a summary and hands them back as a
 * SummarizeParameters object. The constructor builds an output panel (format combo, one-large
 * versus many-thumbnails radios, and a stack that shows either a single-filename editor or a
 * folder-plus-prefix editor) and a layout panel (a stack holding a PageLayoutWidget and an
 * ImageLayoutWidget). formatChanged keeps the visible stack pages, the radio row and the filename
 * extension in step with the chosen format. getParameters reads the widgets on every call, and
 * checkInputAndAccept checks its outputType before closing the dialog as accepted. setOriginVideo
 * seeds all path fields from the source video.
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
import com.trolltech.qt.gui.QApplication;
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

/** 
 * Widget to select how to export summary
 */
public class ExportWidget extends QDialog{

    /**
     * Parallel to arrFormat: the combo is filled from this array in order, so a combo index also
     * indexes arrFormat, and both arrays must keep the same order and length.
     */
    public final String arrFormatAppearance[] = { "JPG", "PNG", "BMP", "PDF" };
    public final String arrFormat[]  = { "jpg", "png", "bmp", "pdf" };
    private QComboBox cmbFormat;
    
    private QLineEdit editPrefix;
    private QLineEdit editDirectory;
    private QLineEdit editFilename;
    
    private QPushButton butDirectory;
    private QPushButton butFilename;

    private QPushButton startButton;
    private QPushButton closeButton;
    
    private QRadioButton radioManyImages;
    private QRadioButton radioOneLargeImage;
    private QButtonGroup groupManyOrOne;

    private QStackedWidget stackLayout;
    private QStackedWidget stackOutputFilename;

    private PageLayoutWidget pageLayoutWidget;
    private ImageLayoutWidget imageLayoutWidget;

    private QLabel previewRenaming;

    private QWidget oneOrManyWidget;
    /**
     * Path of the source video; used to seed default names and as the starting directory when no
     * output directory is known yet.
     */
    private String originVideo;
    
    /**
     * Constructor
     * @param title title of the widget
     * @param startText text on the button at the bottom
     * @param showPreview true to show the preview
     */
    public ExportWidget(String title, String startText, boolean showPreview) {
        this.setWindowTitle(title);
        this.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
        QHBoxLayout panelLayout = new QHBoxLayout();

        // The format box must be built first because it creates cmbFormat, the radios and the
        // three line edits, and formatChanged needs all of them as well as the two layout widgets
        // created by the next call.
        panelLayout.addWidget(getFormatGroupBox());
        panelLayout.addWidget(getLayoutGroupBox(showPreview, false));
        
        startButton = new QPushButton(tr(startText));
        startButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
        closeButton = new QPushButton(tr("Cancel"));
        closeButton.setIcon(new QIcon("classpath:close.bmp"));
        
        QHBoxLayout horizontalLayout = new QHBoxLayout();
        horizontalLayout.addStretch(1);
        horizontalLayout.addWidget(startButton);
        horizontalLayout.addWidget(closeButton);

        QVBoxLayout globalLayout = new QVBoxLayout();
        globalLayout.addLayout(panelLayout);
        globalLayout.addStretch();
        globalLayout.addLayout(horizontalLayout);
        
        this.setLayout(globalLayout);
        
        // Signals are wired only after every widget exists, because each handler reads widgets
        // from both panels.
        startButton.clicked.connect(this, "checkInputAndAccept()");
        closeButton.clicked.connect(this, "reject()");
        radioOneLargeImage.clicked.connect(this, "formatChanged()");
        radioManyImages.clicked.connect(this, "formatChanged()");
        cmbFormat.currentIndexChanged.connect(this, "formatChanged()");

        // Syncs the stack pages, radio visibility and extension with the default state (JPG, one
        // large image) before the dialog is shown.
        formatChanged();
        pageLayoutWidget.layoutChanged();
    }

    /**
     * Called when the format is changed
     */
    public void formatChanged(){
        String format = cmbFormat.currentText();
        
        // Column options on the image layout are shown only for a single large image, and this
        // runs even when PDF hides that page.
        imageLayoutWidget.showColumns(radioOneLargeImage.isChecked());
        layoutChanged();
        
        // PDF always shows page 0 of both stacks: the page layout and the single-filename editor.
        // The one/many choice is hidden because a PDF is always one file.
        if ("PDF".equals(format)){
            stackLayout.setCurrentIndex(0);
            oneOrManyWidget.setVisible(false);
            stackOutputFilename.setCurrentIndex(0);

            String filename = editFilename.text();
            if (!"".equals(filename)){
                // Replaces the extension: for example, with PDF selected, a name ending in
                // clip.png becomes the same directory joined by "/" to clip.pdf. An empty field is
                // left empty.
                String newFilename = FileUtil.getPath(filename)+"/"+FileUtil.getNameNoExtension(filename)+".pdf";
                editFilename.setText( newFilename );
            }
            
        } else {
            stackLayout.setCurrentIndex(1);
            oneOrManyWidget.setVisible(true);
            // For images, one large image uses the single-filename page with the lowercased combo
            // text as extension ("PNG" gives ".png"), while many thumbnails switch to the
            // folder-plus-prefix page and leave the filename alone.
            if (radioOneLargeImage.isChecked()){
                stackOutputFilename.setCurrentIndex(0);

                String filename = editFilename.text();
                if (!"".equals(filename)){
                    String newFilename = FileUtil.getPath(filename)+"/"+FileUtil.getNameNoExtension(filename)+"."+format.toLowerCase();
                    editFilename.setText( newFilename );
                }
                
            } else {
                stackOutputFilename.setCurrentIndex(1);
            }
        }

        String filename = editFilename.text();
        // The folder and prefix are seeded from the filename only when both are still empty, so
        // values the user typed are never overwritten here.
        if ("".equals(editDirectory.text()) && "".equals(editPrefix.text())&& !"".equals(filename)){
            editPrefix.setText( FileUtil.getNameNoExtension(filename) );
            editDirectory.setText( FileUtil.getPath(filename) );
        }
    }
    
    /**
     * Called when the layout is changed
     */
    public void layoutChanged(){
        pageLayoutWidget.layoutChanged();
        imageLayoutWidget.layoutChanged();
    }
    
    /**
     * Set the output directory
     * @param directory directory name
     */
    public void setDirectory(String directory){
        editDirectory.setText(directory);
    }

    /**
     * Set the output filename
     * @param filename filename
     */
    private void setFilename(String filename){
        editFilename.setText(filename);
    }

    /**
     * Return the parameters 
     * @return parameters
     */
    public SummarizeParameters getParameters(){
        SummarizeParameters p = new SummarizeParameters();

        // The combo index maps through the parallel array to the lowercase extension, e.g. index 3
        // gives "pdf".
        p.format = arrFormat[cmbFormat.currentIndex()];
        // The thumbnail size is fixed at 400 by 400 and is not exposed in the dialog.
        p.widthThumbnail = 400;
        p.heightThumbnail = 400;
        // outputType is 2 for PDF regardless of the radio state, 1 for many thumbnails (directory
        // from the folder field) and 0 for one large image. Types 0 and 2 take the directory from
        // the filename's path.
        if ("pdf".equals(p.format)){
            p.outputdir = FileUtil.getPath( editFilename.text() );
            p.outputType = 2;
        } else if (radioManyImages.isChecked()){
            p.outputdir = editDirectory.displayText();
            p.outputType = 1;
        } else {
            p.outputdir = FileUtil.getPath( editFilename.text() );
            p.outputType = 0;
        }
        // The filename and prefix are copied in every mode, so the receiver must use outputType to
        // know which one applies.
        p.destImage = editFilename.text();
        p.destPrefix = editPrefix.text();
        p.pagesLayoutParams = pageLayoutWidget.getLayoutParameters();
        p.imageLayoutParams = imageLayoutWidget.getLayoutParameters();
        
        return p;
    }
    
    /**
     * Set the parameters 
     * @param p parameters
     */
    public void setParameters(SummarizeParameters p){
        String directory = p.outputdir;
        String format = p.format;
        int i=0, res=0;
        // Only the format and output directory are restored. A null or unknown format leaves res
        // at 0, selecting JPG.
        if (format!=null){
            for (String map : arrFormat){
                if (format.equals(map)){
                    res = i;
                    break;
                }
                i++;
            }
        }
        // If this changes the index, currentIndexChanged runs formatChanged, which may switch
        // pages and rewrite the filename extension.
        cmbFormat.setCurrentIndex(res);
        editDirectory.setText(directory);
    }
    
    /**
     * Allow user to select a directory needed for the output (if many)
     */
    public void selectDirectory() {
        // The start directory depends on the current mode, because getParameters takes it from the
        // folder field for many thumbnails and from the filename's path otherwise.
        String directory = getParameters().outputdir;
        if (directory==null || "".equals(directory)){
            directory = FileUtil.getPath( originVideo );
        } else {
            File file = new File(directory);
            // A missing directory is created before the chooser opens so that the dialog can start
            // inside it.
            if (!file.exists()){
                file.mkdirs();
            }
        }
        String result = QFileDialog.getExistingDirectory(this, tr("Choose a directory:"), directory);
        // A cancelled chooser returns an empty string, so the folder field is left unchanged.
        if(result != null && result.length() > 0) {
            setDirectory(result);
        }
    }

    /**
     * Allow user to select a filename needed for the output (if one large filename)
     */
    public void selectFilename() {
        String directory = getParameters().outputdir;
        if (directory==null || "".equals(directory)){
            directory = FileUtil.getPath( originVideo );
        } else {
            File file = new File(directory);
            if (!file.exists()){
                file.mkdirs();
            }
        }
        // The displayed format text (e.g. "PNG") is passed to the save dialog. A null result means
        // the user cancelled and keeps the current filename.
        String filename = CommonDialogUI.selectFilenameToSave(this, directory, cmbFormat.currentText(), "Export");

        if (filename!=null) {
            setFilename(filename);
        }
    }
    
    /**
     * Return the group box to allow the user to select the parameters of the layout
     * @param showPreview true to show the preview
     * @param sandisPageSizes true for specific page sizes
     * @return a QGroupBox containing the options to choose the layout
     */

    public QGroupBox getLayoutGroupBox(boolean showPreview,boolean sandisPageSizes){
        pageLayoutWidget = new PageLayoutWidget(showPreview,sandisPageSizes);
        imageLayoutWidget = new ImageLayoutWidget(showPreview);
        
        // The page order matters: formatChanged selects index 0 for PDF (page layout) and index 1
        // for images (image layout).
        stackLayout = new QStackedWidget();
        stackLayout.addWidget(pageLayoutWidget);
        stackLayout.addWidget(imageLayoutWidget);
        
        QGroupBox groupBox = new QGroupBox("Layout:");
        QHBoxLayout layout = new QHBoxLayout();
        layout.addWidget(stackLayout);
        groupBox.setLayout(layout);
        return groupBox;
    }

    /**
     * Return the group box to allow the user to select the format
     * @return a QGroupBox containing the options to choose the format
     */
    public QGroupBox getFormatGroupBox(){
        // Items are added in arrFormatAppearance order so that getParameters and setParameters can
        // map indexes through arrFormat.
        cmbFormat = new QComboBox();
        for ( String format : arrFormatAppearance ){
            cmbFormat.addItem(format);
        }
        
        oneOrManyWidget = getNotPagedFormat();

        // Page 0 is the single-filename editor and page 1 is the folder-plus-prefix editor,
        // matching the indexes used in formatChanged.
        stackOutputFilename = new QStackedWidget();
        stackOutputFilename.addWidget(getFilenameOutput());
        stackOutputFilename.addWidget(getFolderPrefixOutput());
        
        QGroupBox groupBox = new QGroupBox("Output:");
        QGridLayout gridLayout = new QGridLayout();
        gridLayout.addWidget(new QLabel("Format:"), 0, 0);
        gridLayout.addWidget(cmbFormat, 0, 1);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addLayout(gridLayout);
        layout.addWidget(oneOrManyWidget);
        layout.addWidget(stackOutputFilename);
        layout.addStretch();
        groupBox.setLayout(layout);
        return groupBox;
    }

    /**
     * Return the options for the general formats 
     * @return a widget
     */
    public QWidget getNotPagedFormat(){
        String labelLarge = "as one large image";
        String labelMany = "as many small thumbnails";
        
        radioOneLargeImage = new QRadioButton(labelLarge);
        radioManyImages = new QRadioButton(labelMany);
        groupManyOrOne = new QButtonGroup();
        // Button ids are 0 for many thumbnails and 1 for one large image. One large image starts
        // checked, which is why the default output page is the single filename.
        groupManyOrOne.addButton(radioManyImages, 0);
        groupManyOrOne.addButton(radioOneLargeImage, 1);
        radioOneLargeImage.setChecked(true);
        
        QHBoxLayout layout = new QHBoxLayout();
        layout.addWidget(radioOneLargeImage);
        layout.addWidget(radioManyImages);

        QWidget widget = new QWidget();
        widget.setLayout(layout);
        return widget;
    }

    /**
     * Return the options for a single output file (pdf or one large image)
     * @return a widget
     */
    private QWidget getFilenameOutput(){
        String labelSelectFilename = "Select output filename";
        
        editFilename = new QLineEdit();
        editFilename.setEnabled(true);
        butFilename = new QPushButton("...");
        butFilename.setMaximumWidth(24);
        
        QLabel labelFilename = new QLabel( labelSelectFilename );
        
        QHBoxLayout filenameLayout = new QHBoxLayout();
        filenameLayout.addWidget(editFilename);
        filenameLayout.addWidget(butFilename);
        
        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(labelFilename);
        layout.addLayout(filenameLayout);
        layout.addStretch();

        butFilename.clicked.connect(this, "selectFilename()");
        
        QWidget widget = new QWidget();
        widget.setLayout(layout);
        
        return widget;
    }

    /**
     * Return the options for the one-per-image format
     * @return a widget
     */
    private QWidget getFolderPrefixOutput(){
        String labelDirectory = "Output folder:";
        String labelFilenamePrefix = "File name prefix:";
        String labelPreview = "Preview filenames:";

        editDirectory = new QLineEdit();
        // The folder field is read-only to the user; it changes only through the chooser button,
        // setDirectory, setParameters or the default seeding.
        editDirectory.setEnabled(false);
        butDirectory = new QPushButton("...");
        butDirectory.setMaximumWidth(24);

        editPrefix = new QLineEdit();
        
        previewRenaming = new QLabel();
        QScrollArea previewScroll = new QScrollArea();
        previewScroll.setWidget(previewRenaming);
        
        QHBoxLayout directoryLayout = new QHBoxLayout();
        directoryLayout.addWidget(new QLabel(labelDirectory));
        directoryLayout.addWidget(editDirectory);
        directoryLayout.addWidget(butDirectory);
        
        QVBoxLayout layout = new QVBoxLayout();
        layout.addLayout(directoryLayout);
        layout.addWidget(new QLabel(labelFilenamePrefix));
        layout.addWidget(editPrefix);
        layout.addWidget(new QLabel(labelPreview));
        layout.addWidget(previewScroll);
        layout.addStretch();

        butDirectory.clicked.connect(this, "selectDirectory()");
        // The preview is refreshed only when the prefix or folder text changes, and the disabled
        // folder field still emits textChanged when set from code.
        editPrefix.textChanged.connect(this, "updateNamePreview()");
        editDirectory.textChanged.connect(this, "updateNamePreview()");
        
        QWidget widget = new QWidget();
        widget.setLayout(layout);
        
        return widget;
    }

    /**
     * Update the preview for filenames
     */
    public void updateNamePreview(){
        String preview = "<html>";
        String outputFolder = editDirectory.text();
        String filenamePrefix = editPrefix.text();
        String ext = cmbFormat.currentText();
        
        // Builds five sample names, counters 1 to 5 formatted by TextUtil.toStringWithDigits with
        // 4 digits, followed by "..." to suggest the sequence continues.
        for (int i=1; i<6; i++){
            String newPreview = outputFolder+"/"+filenamePrefix + TextUtil.toStringWithDigits(i, 4) +"."+ ext;
            // Separators are normalised for the platform: on Windows every "/" becomes "\",
            // elsewhere every "\" becomes "/".
            newPreview = Util.isWindows() ? newPreview.replaceAll("/", "\\\\") : newPreview.replaceAll("\\\\", "/");
            preview += newPreview+"<br>";
        }
        preview += "...<br></html>";
        previewRenaming.setText( preview );
        previewRenaming.adjustSize();
    }

    /**
     * Only the PDF page layout can be set from outside; the image layout keeps its own state.
     */
    public void setLayoutParameters(PageLayoutParameters layout){
        pageLayoutWidget.setLayoutParameters(layout);
    }
    
    /**
     * Exposes the page layout widget's signal so callers can react when the user edits page
     * settings.
     */
    public QSignalEmitter.Signal0 layoutSignalChanged(){
        return pageLayoutWidget.layoutChanged;
    }

    /**
     * Check if everything is correct before accepting the input
     */
    public void checkInputAndAccept() {
        String msgError = "Error";
        String msgNoFilename = "Please specify an output filename";
        String msgNoFolder = "Please specify an output folder";
        SummarizeParameters param = getParameters();
        String outputfolder = editDirectory.displayText();
        String outputfile = editFilename.text();
        // Types 0 (one large image) and 2 (PDF) require a filename, while type 1 (many thumbnails)
        // requires a folder. On failure a message is shown and the dialog stays open.
        switch (param.outputType){
        case 0 :
            if (outputfile==null || outputfile.length()==0){
                QMessageBox.information(this, msgError, msgNoFilename);
                return;
            }
            break;
        case 1 :
            if (outputfolder==null || outputfolder.length()==0){
                QMessageBox.information(this, msgError, msgNoFolder);
                return;
            }
            break;
        case 2 :
            if (outputfile==null || outputfile.length()==0){
                QMessageBox.information(this, msgError, msgNoFilename);
                return;
            }
            break;
        }
        // Closes the dialog with the Accepted result; callers then read getParameters.
        this.accept();
    }
  
    /**
     * Standalone entry point that shows the dialog with previews, for viewing it outside the
     * application.
     */
    public static void main(String[] args) {
        QApplication.initialize(args);
        ExportWidget chooseDialog = new ExportWidget("Export video summary", "&Export", true);
        chooseDialog.show();
        QApplication.exec();
    }
    
    /**
     * Seeding must come before formatChanged, because the seeded filename has no extension until
     * formatChanged appends the one for the current format.
     */
    public void setOriginVideo(String originVideo){
        this.originVideo = originVideo;
        setDefaultFilenames();
        formatChanged();
    }
    
    /**
     * Unlike the seeding in formatChanged, this overwrites all three fields, with the prefix and
     * filename built from the video's base name and directory.
     */
    private void setDefaultFilenames() {
        editPrefix.setText( FileUtil.getNameNoExtension( originVideo ) );
        editDirectory.setText( FileUtil.getPath( originVideo ) );
        editFilename.setText( FileUtil.getPath( originVideo )+"/"+FileUtil.getNameNoExtension( originVideo ) );
    }
}
