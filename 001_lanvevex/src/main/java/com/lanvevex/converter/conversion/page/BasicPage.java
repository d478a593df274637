/*
 * Builds the output settings page of the converter. The user picks an output folder, opens or
 * empties it, and chooses the target format through a chooser picked from the kind of converter
 * `Main` reports. `getBasicParameters` collects the page state into a `BasicParameters`, and
 * `setBasicParams` restores it. Toggling the convert group box or changing the chooser makes the
 * parent `ConvertWidget` re-estimate file sizes, and the chooser's format and preview callbacks
 * are passed on to that same parent.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.ui.video.AudioFormatChooser;
import com.lanvevex.commons.ui.video.ImageFormatChooser;
import com.lanvevex.commons.ui.video.MultimediaFormatChooser;
import com.lanvevex.commons.ui.video.VideoFormatChooser;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.QUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class BasicPage extends QWidget implements Page {
    private ConvertWidget parent;
    private QGroupBox groupboxDoConvert;
    private DirectoryChooser directoryChooser;
    /**
     * When true, the convert group box gets a checkbox and its state sets `doConvert`. When false,
     * conversion is always on, except for the special tinyURL case in `getBasicParameters`.
     */
    private boolean isNeededToAskforConversion;
    private QPushButton butCleanDirectory, butOpenDirectory;
    private MultimediaFormatChooser multimediachooser;
    
    public BasicPage(ConvertWidget parent, boolean isNeededToAskforConversion, boolean noLoadRecentFormats) {
        String txtClean = T.tr("Clean");
        String txtOutputDir = T.tr("output_dir");
        String txtDirectory = T.tr("directory");
        String txtDoConvert = T.tr("do_convert_to_format");
        String txtOpendirectory = T.tr("Open_Folder");
        
        this.parent = parent;
        this.isNeededToAskforConversion = isNeededToAskforConversion;
                
        directoryChooser = new DirectoryChooser(false);

        butCleanDirectory = new QPushButton(txtClean);
        butCleanDirectory.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));
        
        butOpenDirectory = new QPushButton(txtOpendirectory);
        butOpenDirectory.setIcon(new QIcon("classpath:iconshock/48/file_48.png"));
        
        groupboxDoConvert = new QGroupBox(txtDoConvert);
        if (isNeededToAskforConversion)
            groupboxDoConvert.setCheckable(true);
        else 
            groupboxDoConvert.setCheckable(false);
        
        QHBoxLayout groupboxDoConvertLayout = new QHBoxLayout();
        // Video and audio builds get their own chooser. Every other build falls back to the image
        // chooser, and only that one receives `noLoadRecentFormats` and the free/info flags.
        if (Main.isContentaVideoConverter()) {
            multimediachooser = new VideoFormatChooser(this);
        } else if (Main.isContentaAudioConverter()) {
            multimediachooser = new AudioFormatChooser(this);
        } else {
            multimediachooser = new ImageFormatChooser(this, noLoadRecentFormats, Main.isFree, Main.info);
        }
        
        groupboxDoConvertLayout.addWidget(multimediachooser);
        groupboxDoConvert.setLayout(groupboxDoConvertLayout);
        
        
        QFont boldFont = new QFont("Verdana", 10);
        boldFont.setBold(true);
        
        
        QHBoxLayout option1 = new QHBoxLayout();
        option1.addStretch();
        option1.addWidget(butOpenDirectory);
        option1.addWidget(butCleanDirectory);
        
        
        QGroupBox groupboxOutputDir = new QGroupBox(txtOutputDir);
        QGridLayout layoutOutputDir = new QGridLayout();
        layoutOutputDir.addWidget(new QLabel(txtDirectory), 0, 0);
        layoutOutputDir.addWidget(directoryChooser, 0, 1);
        layoutOutputDir.addLayout(option1, 1, 1);
        groupboxOutputDir.setLayout(layoutOutputDir);  

        /*======================================
         * Main Widget settings
         *======================================*/ 
        QVBoxLayout mainLayout = new QVBoxLayout();
        
        mainLayout.addWidget(groupboxOutputDir);
        mainLayout.addWidget(groupboxDoConvert);
        
        setLayout(mainLayout);
                
        // Qt Jambi finds these slots by their signature strings, so renaming `openDirectory` or
        // `cleanDirectory` breaks the link at run time with no compile error.
        butOpenDirectory.clicked.connect(this, "openDirectory()");
        butCleanDirectory.clicked.connect(this, "cleanDirectory()");

        // Checking or unchecking conversion changes the output size, so the parent recalculates
        // its estimate.
        groupboxDoConvert.toggled.connect(parent, "estimateFilesSize()");
        
        if (multimediachooser!=null)
            multimediachooser.changed.connect(parent, "estimateFilesSize()");
    }
    
    /*======================================
     * Output directory actions
     *======================================*/
    public void openDirectory() {
        // If the folder is missing, Yes tries to create it with all its parents. A failed create
        // shows a warning, and No gives up. An answer other than Yes or No falls through and still
        // tries to open the folder.
        String directory = directoryChooser.directory();
        File file = new File(directory);
        if (!file.exists()) {
            String ans1 = T.tr("output_dir_does_not_exists");
            String ans2 = T.tr("output_dir_could_not_be_created");
            QUtil.StandardAnswer answer = QUtil.questionYesNo(null, Main.info.name(), ans1);
            if (QUtil.StandardAnswer.Yes.equals(answer)) {
                boolean isSuccess = file.mkdirs();
                if (!isSuccess) {
                    QMessageBox.warning(this, Main.info.name(), ans2, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
                    return;
                }
            } else if (QUtil.StandardAnswer.No.equals(answer)) {
                return;
            }
        }
        Util.openFolder(directory);
    }

    public void cleanDirectory() {
        String title = T.tr("Warning");
        String warnMsg = T.tr("Warning_Delete_Folder_Message");
        // The translated message holds a `%%%FOLDER%%%` placeholder, which is swapped for the
        // current folder path before the confirmation is shown.
        String formattedStr = warnMsg.replace("%%%FOLDER%%%", directoryChooser.directory());
        QMessageBox.StandardButton buttonClicked = QMessageBox.warning(this, title, formattedStr, new QMessageBox.StandardButtons(QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No));
        if (QMessageBox.StandardButton.Yes.equals(buttonClicked)) {
            File tmp = new File(directoryChooser.directory());

            QtUtil.waitCursor();
            // `ConvertAPI.formatExt` is passed along with the folder, which limits what the
            // recursive delete works on.
            FileUtil.deleteAllRecursively(tmp, ConvertAPI.formatExt);
            // If the delete removed the folder itself, it is recreated so the chosen output
            // directory still exists afterwards; `mkdir` only creates the last level.
            if (!tmp.exists()) {
                tmp.mkdir();
            }
            QtUtil.normalCursor();
        }
    }
    
    /*======================================
     * Other event capturers
     *======================================*/
    public void doReducedChanged() {
        // The reduce option changes the output size, so the estimate is refreshed.
        parent.estimateFilesSize();
    }
    
    public void loadPreviewAgain() {
        parent.loadPreviewSelected();
    }
    
    /**
     * The chooser updates its own controls first, and then the parent reacts to the new format.
     */
    public void formatChanged(String format) {
        multimediachooser.formatChanged(format);
        parent.formatChanged(format);
    }
    
    /*======================================
     * Getter/Setter
     *======================================*/
    public BasicParameters getBasicParameters() {
        BasicParameters param = new BasicParameters();

        // For this one tinyURL, `doConvert` is forced to false whatever the checkbox shows.
        // Otherwise the checkbox decides only when it is checkable, and conversion is on when it
        // is not.
        if ("contenta-images2pdf.com".equals(Main.info.tinyURL())) {
            param.doConvert = false;
        } else if (isNeededToAskforConversion) {
            param.doConvert = groupboxDoConvert.isChecked();
        } else {
            param.doConvert = true;
        }
        param.directory = directoryChooser.directory();
        // The chooser takes the partly filled parameters and returns them with its format settings
        // added, so directory and `doConvert` must be set first.
        param = multimediachooser.getBasicParameters(param);
        // `ffmpegParams` is filled only for video and audio builds and stays at its default in
        // image builds.
        if (Main.isContentaVideoConverter() || Main.isContentaAudioConverter()) {
            param.ffmpegParams = multimediachooser.getSelectedParams();
        }
        
        return param;
    }
    
    public void setBasicParams(BasicParameters params) {
        // The order mirrors `getBasicParameters`: conversion flag, then directory, then chooser
        // settings.
        groupboxDoConvert.setChecked(params.doConvert);
        directoryChooser.setDirectory(params.directory);
        multimediachooser.setBasicParams(params);       
    }
    
    @Override
    public String helpURL() {
        // Returns null because this page has no help link; `helpMessage` supplies the text
        // instead.
        return null;
    }

    @Override
    public String helpMessage() {
        return T.tr("EXPLANATION_CONVERT");
    }
    
    public void setDirectory(String directory) {
        directoryChooser.setDirectory(directory);
    }

    public void init() {
        multimediachooser.init();
    }
    
    public void hideOrShowDependingFormat() {
        multimediachooser.hideOrShowDependingFormat();
    }
}
