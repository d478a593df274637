/*
 * A Qt dialog that lets the user choose the temporary folder, shows its estimated size and empties
 * it. The size is computed on a low-priority background thread by EstimateSizeFoldersRunnable.
 * Meanwhile a 500 ms QTimer polls that estimator and writes the result into a label on the GUI
 * thread. Changing the directory restarts the estimate, offers to move the old folder's content,
 * and stores the new path in both the chooser and CommonConfig. Cleaning stops the estimate,
 * deletes the folder, emits cleaned, recreates the folder and starts a fresh estimate.
 */
package com.lanvevex.commons.ui.options;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.util.EstimateSizeFoldersRunnable;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QShowEvent;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TempConfigurator extends QDialog {
    
    /**
     * Emitted by clean after the folder tree is deleted and before it is recreated, so listeners
     * see it while the folder is absent.
     */
    public QSignalEmitter.Signal0 cleaned = new QSignalEmitter.Signal0();
    
    private QPushButton okButton;
    private DirectoryChooser directoryChooser;
    private QLabel lblTempSize;
    
    /**
     * Null until the first estimate; showEvent relies on that null to start only once. Each
     * estimateTempSize call replaces it, so the timer always reads the newest estimator.
     */
    private EstimateSizeFoldersRunnable tempFolderEstimator;
    
    /**
     * Created with no parent; the constructor sets its 500 ms interval. It is stopped by clean and
     * accept.
     */
    private QTimer timer = new QTimer( null );

    private QPushButton butClean;
    
    public TempConfigurator( QWidget parent) {
        super(parent);

        String configureTempWindowTitle = com.lanvevex.commons.T.tr("manage_temp");
        String bOK   = com.lanvevex.commons.T.tr("ok");
        String bClean = com.lanvevex.commons.T.tr("Clean");
        
        directoryChooser = new DirectoryChooser( false );
        lblTempSize = new QLabel();
        
        okButton = new QPushButton(bOK);
        okButton.setIcon( new QIcon("classpath:iconshock/48/ok_48.png") );

        butClean = new QPushButton(bClean);
        butClean.setObjectName("butClean");
        butClean.setShortcut("CTRL+C");
        butClean.setIcon( new QIcon("classpath:iconshock/48/trash_48.png") );

        
        QHBoxLayout buttonLayout = new QHBoxLayout();
        buttonLayout.addStretch(1);
        buttonLayout.addWidget(okButton);
        
        QHBoxLayout cleanLayout = new QHBoxLayout();
        cleanLayout.addWidget(butClean);
        cleanLayout.addWidget(lblTempSize);
        cleanLayout.addStretch();


        QVBoxLayout mainLayout = new QVBoxLayout();
        mainLayout.addWidget(directoryChooser);
        mainLayout.addLayout(cleanLayout);
        mainLayout.addStretch();
        mainLayout.addLayout(buttonLayout);
        this.setLayout(mainLayout);

        this.setWindowIcon( new QIcon( Icons.WINDOW_ICON("") ));
        
        setWindowTitle(configureTempWindowTitle);
        
        // The chooser reports both the previous and the new path, which directoryChanged forwards
        // to move.
        directoryChooser.changed.connect(this, "directoryChanged(String,String)");
        
        okButton.clicked.connect(this, "accept()");
        butClean.clicked.connect(this, "clean()");
        
        
        timer.setInterval(500);
        timer.timeout.connect(this, "showEstimatedSizeTempFolder()" );
        
        this.resize(400, 200);
        
    }
    
    @Override
    public void showEvent(QShowEvent arg__1) {
	    // Only the first showing starts an estimate; later showings keep the existing estimator.
	    if( tempFolderEstimator==null ) {
	    	estimateTempSize();
	    }
    }
    
    private void estimateTempSize() {
    	List<String> lst = new ArrayList<String>();
	    lst.add( getTempFolder() );
	    
	    // A new runnable and thread are made on every call, and the field now points at the new
	    // one.
	    tempFolderEstimator = new EstimateSizeFoldersRunnable( lst );
	    Thread th = new Thread(tempFolderEstimator);
		th.setPriority(Thread.MIN_PRIORITY);
		th.start();
		
		// Checking isActive avoids restarting the timer, so its 500 ms cadence is not reset by
		// repeated calls.
		if( !timer.isActive() ) {
			timer.start();
		}    	
    }
    
    
    private String getTempFolder() {
    	return directoryChooser.directory();
    }
 
    
    public void showEstimatedSizeTempFolder() {
    	String strTempSize = com.lanvevex.commons.T.tr("Total_size");
    	if( tempFolderEstimator!=null ) {
	    	// The size is looked up by the same path string that was put in the estimator's list.
	    	// The label is rewritten on every tick with the current value.
	    	String strSize =  FileUtil.getSizeString( tempFolderEstimator.getSize( getTempFolder() ) );
	    	lblTempSize.setText( strTempSize+" "+strSize );
    	}
    }
    

    public void directoryChanged(String oldDir, String newDir) {
    	// The estimate restarts from the chooser's current directory before move decides whether
    	// to relocate content.
    	estimateTempSize();
    	move( oldDir, newDir );
    }
    
    
    // Le choix de l'utilisateur est de tout nettoyer. 
    public void clean() {
    	
    	 String warning = com.lanvevex.commons.T.tr("Warning");
    	 String warningDeleteFolder =  com.lanvevex.commons.T.tr("Warning_Delete_Folder_Message");
    	
    	 // The %%%FOLDER%%% placeholder in the translated message becomes the folder path with
    	 // normalised separators.
    	 warningDeleteFolder = warningDeleteFolder.replace("%%%FOLDER%%%", FileUtil.correctDirectorySeparator(  getTempFolder()  ) );
         if( QMessageBox.StandardButton.Yes.equals(  QMessageBox.warning(
                 this, warning, 
                 warningDeleteFolder , 
                 new QMessageBox.StandardButtons( QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)
                 ))
         ) {
                      
     		File f = new File( getTempFolder() );
     		QtUtil.waitCursor();
     		// The scan and the label refresh are halted before the tree is removed.
     		tempFolderEstimator.cancel();
     		timer.stop();
     		FileUtil.deleteAllRecursively(f);
     		
     		cleaned.emit();
     		
     		f.mkdir(); // And we create once again the folder
     		
     		QtUtil.normalCursor();
     		// The cancel flag is cleared on the old estimator just before estimateTempSize
     		// replaces it with a new one.
     		tempFolderEstimator.setNotCanceled();
     		estimateTempSize();	
         }
    }
    
   
    public void move(String strOldFolder, String strNewFolder)  {
        // A null or empty new path does nothing, and the stored configuration stays unchanged.
        if(strNewFolder == null || strNewFolder.length() <= 0) {
            return ;
        }
        
        // on copie le contenu a l'endroit indique.
        File fNewFolder = new File(strNewFolder);
       
        
        if(strOldFolder != null) { // l'utilisateur a modifie / choisi l'emplacement du fichier.
                if( new File( strOldFolder ).exists() ) {
                    // replaceAll doubles every backslash for display, so C:\tmp becomes C:\\tmp.
                    String oldDir = FileUtil.correctDirectorySeparator( strOldFolder ).replaceAll("\\\\", "\\\\\\\\");;
                    
                	String warning = "Are you really sure that you want to do that ? \n" +
                                     "The content of the folder " + oldDir + " and all its subdirectories will be moved to the new location.";
                	
                    if( QMessageBox.StandardButton.Yes.equals( QMessageBox.warning(
                            this, QApplication.instance().tr("Warning"), QApplication.instance().tr(warning), 
                            new QMessageBox.StandardButtons( QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)
                        ))
                    ) {
                    
                        QtUtil.waitCursor();

                        try {
                            FileUtil.moveFiles(strOldFolder, strNewFolder );
                        } catch (IOException e) {
                            // On failure the stack trace is printed, and the cursor is still
                            // restored and the new folder still saved.
                            e.printStackTrace();
                        }

                        QtUtil.normalCursor();
                    }
                    
                    // The new folder is stored whether or not the user agreed to move the content.
                    setTempFolder(strNewFolder);
                    
                } else {
                    setTempFolder(strNewFolder);
                }
                
        } else {
            setTempFolder(strNewFolder);
        }
    }

    @Override
    public void accept()
    {
    	// Polling stops and the dialog closes, rather than running QDialog's default accept.
    	timer.stop();
        close();
    }

    public void hideOk() {
        okButton.setVisible(false);
    }
    
    public void setCannotChangeFolder() {
        // Delegates to the chooser so the user can no longer pick another folder.
        directoryChooser.setCannotChangeFolder();
    }
    
    public void setTempFolder(String tempFolder) {
        directoryChooser.setDirectory(tempFolder);
        // Keeps the chooser and the shared configuration pointing at the same folder.
        CommonConfig.instance().setTempFolder(tempFolder);
    }
}
