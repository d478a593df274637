/*
 * A dialog for choosing between list and thumbnail view and between metadata and size-preview
 * display, and for managing the temporary folder. When the dialog is first shown, it measures the
 * size of the temp folder on a low-priority background thread, and a 500 ms timer polls that
 * measurement to refresh a label. Picking a new directory restarts the measurement, offers to move
 * the old folder's contents, and then records the new folder in CommonConfig. Cleaning deletes the
 * folder after confirmation, emits cleaned, recreates the folder and restarts the measurement. The
 * radio choices are written to CommonConfig only in ok(), so closing through Cancel keeps the
 * previous view settings.
 */
package com.lanvevex.commons.ui.options;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.util.EstimateSizeFoldersRunnable;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QShowEvent;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralOptions extends QDialog{
    
    //Signals
    public QSignalEmitter.Signal0 cleaned = new QSignalEmitter.Signal0();    
    
    private QPushButton okButton;

    private DirectoryChooser directoryChooser;
    private QLabel lblTempSize;

    /**
     * Null until the first estimateTempSize call, and replaced by each later call; showEvent and
     * showEstimatedSizeTempFolder test it for null.
     */
    private EstimateSizeFoldersRunnable tempFolderEstimator;
    
    /**
     * Has no Qt parent and stays stopped until the first estimate; once running it keeps firing
     * until clean() or ok() stops it.
     */
    private QTimer timer = new QTimer((QObject) null);
    
    private QPushButton butClean, cancelButton;
    
    private QRadioButton radioList, radioThumb, radioMetaYes, radioMetaNo;
    
    private ProductInfo info;
    
    public GeneralOptions(QWidget parent, final ProductInfo info){
        super(parent);
        this.info = info;
        final String manage_temp           = T.tr("manage_temp");

        final String ok                    = T.tr("ok");
        final String cancel                = T.tr("cancel");
        final String text_clean            = T.tr("Clean");
        final String tit_options           = T.tr("general_options");
        final String text_view_select      = T.tr("view_selection") + ":";
        final String pc_metadata           = T.tr("Metadata");
        final String text_size_preview     = T.tr("Size_preview");
        final String text_view             = T.tr("view") + ":";
        
        directoryChooser = new DirectoryChooser(false);
        
        lblTempSize = new QLabel();

        cancelButton = new QPushButton(cancel);
        cancelButton.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));

        okButton = new QPushButton(ok);
        okButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));

        butClean = new QPushButton(text_clean);
        butClean.setObjectName("butClean");
        // CTRL+C activates the Clean button, which still asks for confirmation before deleting
        // anything.
        butClean.setShortcut("CTRL+C");
        butClean.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));

        QHBoxLayout buttonBox = new QHBoxLayout();
        buttonBox.addStretch();
        buttonBox.addWidget(okButton);
        buttonBox.addWidget(cancelButton);
        
        QLabel lblRadio    = new QLabel(text_view_select);
        QLabel lblRadioMeta= new QLabel(text_view);
        
        radioList  = new QRadioButton(T.tr("List"));
        radioThumb = new QRadioButton(T.tr("Thumbnails"));
        radioMetaYes = new QRadioButton(pc_metadata);
        radioMetaNo = new QRadioButton(text_size_preview);

        // Must run after all four radio buttons exist, because it checks them and places them in
        // button groups.
        loadRadioValues();
        
        QGridLayout gridRadio = new QGridLayout();
        gridRadio.addWidget(lblRadio, 0, 0);
        gridRadio.addWidget(radioList, 0, 1);
        gridRadio.addWidget(radioThumb, 0, 2);
        
        gridRadio.addWidget(lblRadioMeta, 1, 0);
        gridRadio.addWidget(radioMetaYes, 1, 1);
        gridRadio.addWidget(radioMetaNo, 1, 2);

        QHBoxLayout layoutClean = new QHBoxLayout();
        layoutClean.addWidget(butClean);
        layoutClean.addWidget(lblTempSize);
        layoutClean.addStretch();

        
        QVBoxLayout layoutTemp = new QVBoxLayout();
        layoutTemp.addWidget(directoryChooser);
        layoutTemp.addLayout(layoutClean);

        QGroupBox box0 = new QGroupBox(tit_options);
        box0.setLayout(gridRadio);
        
        QGroupBox box2 = new QGroupBox(manage_temp);
        box2.setLayout(layoutTemp);

        
        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(box0);
        layout.addWidget(box2);

        layout.addStretch();
        layout.addLayout(buttonBox);
        setLayout(layout);

        

        this.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
        this.setWindowTitle(tit_options);

        // The chooser reports the previous and the new path, which directoryChanged passes on to
        // move().
        directoryChooser.changed.connect(this, "directoryChanged(String,String)");

        okButton.clicked.connect(this, "ok()");
        cancelButton.clicked.connect(this, "reject()");
        butClean.clicked.connect(this, "clean()");

        // Every 500 ms the label is refreshed with whatever size the background estimator has
        // accumulated so far.
        timer.setInterval(500);
        timer.timeout.connect(this, "showEstimatedSizeTempFolder()");
        
        
        resize(400, 200);
        
    }

    
    /**
     * Only radioThumb and radioMetaYes are read; because each pair is exclusive, unchecked means
     * List or Size preview respectively. The properties are saved under info.tinyurl.
     */
    private void saveRadioValues(){
        boolean bThumb = radioThumb.isChecked();
        boolean bMetaYes = radioMetaYes.isChecked();

        CommonConfig.instance().setViewMeta(bMetaYes);
        CommonConfig.instance().setShowThumbnails(bThumb);
        CommonConfig.instance().saveProperties(info.tinyurl);
        
    }

    private void loadRadioValues(){
        // These defaults are set before the buttons are grouped and are then overridden by the
        // stored configuration below.
        radioThumb.setChecked(true);
        radioMetaYes.setChecked(true);
        
        // A QButtonGroup is exclusive by default, so checking one button of a pair unchecks the
        // other, while the two groups keep the view and metadata choices independent.
        QButtonGroup group = new QButtonGroup(this);
        
        group.addButton(radioThumb);
        group.addButton(radioList);

        QButtonGroup groupMeta = new QButtonGroup(this);
        
        groupMeta.addButton(radioMetaYes);
        groupMeta.addButton(radioMetaNo);
        
        
        boolean bThumb = CommonConfig.instance().isShowThumbnails();
        if(bThumb){
            this.radioThumb.setChecked(true);    
        }else{
            this.radioList.setChecked(true);
        }
        
        
        boolean bMeta  = CommonConfig.instance().isViewMeta();
        if(bMeta){
            this.radioMetaYes.setChecked(true);    
        }else{
            this.radioMetaNo.setChecked(true);
        }

        
    }
    
    /**
     * The estimate starts only on the first show; later shows reuse the existing estimator and
     * timer.
     */
    @Override
    public void showEvent(QShowEvent event) {
        if(tempFolderEstimator == null){
            estimateTempSize();
        }
    }

    private void estimateTempSize(){

        // A single-element list holding the chooser's current directory.
        final List folders = new ArrayList();
        folders.add(getTempFolder());

        tempFolderEstimator = new EstimateSizeFoldersRunnable(folders);
        Thread t = new Thread(tempFolderEstimator);
        // Minimum priority keeps a scan of a large folder from competing with the GUI thread.
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();

        // Guarded so that repeated estimates do not restart a timer that is already running.
        if(!timer.isActive())
            timer.start();
        

    }

    private String getTempFolder(){
        return directoryChooser.directory();
    }

    /**
     * Show the estimated size of the temp folder
     * called by the timer
     */
    public void showEstimatedSizeTempFolder(){
        final String total_size   = T.tr("Total_size");

        // The label reads the translated "Total_size" followed by the formatted byte count for the
        // current folder.
        if(tempFolderEstimator != null){
            String folderSize = FileUtil.getSizeString(tempFolderEstimator.getSize(getTempFolder()));
            lblTempSize.setText(total_size + " " + folderSize);
        }
    }

    
    /**
     * The estimate is restarted before the move, using whatever directory the chooser reports at
     * that moment.
     */
    public void directoryChanged(final String oldFolder, final String newFolder){
        estimateTempSize();
        move(oldFolder, newFolder);
    }

    /**
     * Cleaning the temporary folder.
     * 
     * The size estimation and the timer are stopped
     * while the folder is being cleaned.
     */
    public void clean(){
        final String warning       = T.tr("Warning");
        String w_delete_folder_message = T.tr("Warning_Delete_Folder_Message");
        // The %%%FOLDER%%% placeholder in the translated warning is replaced with the folder path,
        // using the platform's separators.
        w_delete_folder_message = w_delete_folder_message.replace("%%%FOLDER%%%", FileUtil.correctDirectorySeparator(getTempFolder()));

        if(QMessageBox.StandardButton.Yes.equals(QMessageBox.warning(this, warning, w_delete_folder_message, new QMessageBox.StandardButtons(QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)))){
            final File tmp_folder = new File(getTempFolder());
                    
            QtUtil.waitCursor();
            // The background scan and the polling are halted before deletion so they do not walk
            // or report on files that are being removed.
            tempFolderEstimator.cancel();
            timer.stop();
            FileUtil.deleteAllRecursively(tmp_folder);
            
            cleaned.emit();
            // File.mkdir creates only the last path level, and its result is ignored here.
            tmp_folder.mkdir();
            
            QtUtil.normalCursor();
            
            // Clears the cancel flag on the old estimator, after which estimateTempSize replaces
            // it with a fresh one and restarts the timer.
            tempFolderEstimator.setNotCanceled();
            estimateTempSize();
        }
    }

    /**
     * Move the files from the old folder to the new one
     * @param oldFolder the old (current) folder
     * @param newFolder the new/destination folder
     */
    public void move(final String oldFolder, final String newFolder){
        // A null or empty destination makes the whole method a no-op, so the stored temp folder
        // stays unchanged.
        if(newFolder != null && newFolder.length() > 0){

            File newDir = new File(newFolder);
            //Does the old folder exist?
            if(oldFolder == null){
                setTempFolder(newFolder);
                return;
            }

            if(! new File(oldFolder).exists()){
                setTempFolder(newFolder);
                return;
            }

            // Each backslash is doubled for the message, so C:\tmp becomes C:\\tmp. The regex
            // "\\\\" matches one backslash, and the replacement "\\\\\\\\" writes two.
            String oldFolderFS = FileUtil.correctDirectorySeparator(oldFolder).replaceAll("\\\\", "\\\\\\\\");
            String confirmMove = "Are you really sure that you want to do that ? \n"+
                        "The content of the folder " +oldFolderFS+ " and all its " +
                        "subdirectories will be moved to the new location.";
            
            // The whole English sentence is passed as the translation key to QApplication.tr.
            if(QMessageBox.StandardButton.Yes.equals(QMessageBox.warning(this, QApplication.instance().tr("Warning"), QApplication.instance().tr(confirmMove), new QMessageBox.StandardButtons(QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)))){
                QtUtil.waitCursor();
                try {
                    FileUtil.moveFiles(oldFolder, newFolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                QtUtil.normalCursor();
            }

            // Runs whether the user confirmed or declined, so declining switches the folder
            // without moving its contents.
            setTempFolder(newFolder);

        }

        
        
    }
    
    public void ok(){
        // Saves the settings first, then stops polling before the dialog closes with an accepted
        // result.
        saveRadioValues();
    
        timer.stop();
        accept();
    }
    
    /**
     * Hides OK, leaving Cancel (reject) and the directory actions as the ways to close or act.
     */
    public void hideOk(){
        okButton.setVisible(false);
    }
    
    public void setCannotChangeFolder(){
        directoryChooser.setCannotChangeFolder();
    }
    
    /**
     * Updates both the chooser's display and the temp folder held in CommonConfig.
     */
    public void setTempFolder(String folder){
        directoryChooser.setDirectory(folder);
        CommonConfig.instance().setTempFolder(folder);
    }
    
}
