/*
 * Finds the gs executable in a folder the user picks and records its full path in the GS_PROG
 * environment variable through ExternalAPI. When ExternalAPI reports that it is not installed, the
 * modal dialog shows a message with a download link, a DirectoryChooser and an example path. Once
 * it is installed, only a success message remains. Each directory change is probed by the static
 * setGhostScript, which checks platform-specific file names and refreshes the view on success. OK
 * repeats that probe and accepts only when installation is detected, otherwise it shows an
 * information box. Cancel rejects.
 */
package com.lanvevex.commons.ui.options;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class GhostscriptConfigurator extends QDialog
{
    /**
     * These URLs are used in two places: as the target of the label's link and as the text
     * substituted into the translated failure message.
     */
    public static final String GS_URL_WIN = "http://www.app-downloads.example/downloads/gs871w32.exe";
    public static final String GS_URL_MAC = "http://www.app-downloads.example/downloads/Ghostscript-8.63.pkg.zip";
    
    private QPushButton         okButton;
    private QPushButton         cancelButton;
    private QLabel              lblSuccessMessage;
    private DirectoryChooser    directoryChooser;
    private QLabel              lblExplanation;
   
    
    public GhostscriptConfigurator(final QWidget parent)
    {
        super(parent);
        
        String bCancel   = T.tr("cancel");
        String bOK       = T.tr("ok");
        String ghostscriptWindowTitle = T.tr("configure_ghostscript");

        directoryChooser = new DirectoryChooser(Util.isMac());
        
        lblExplanation = new QLabel();
        
        okButton = new QPushButton(bOK);
        okButton.setIcon( new QIcon("classpath:iconshock/48/ok_48.png") );
        
        cancelButton = new QPushButton(bCancel);
        cancelButton.setIcon( new QIcon("classpath:iconshock/48/cancel_48.png") );

        QHBoxLayout buttonLayout = new QHBoxLayout();
        buttonLayout.addStretch(1);
        buttonLayout.addWidget(okButton);
        buttonLayout.addWidget(cancelButton);
        
        // message success :
        lblSuccessMessage = new QLabel(); 
                
        QHBoxLayout layoutSuccess = new QHBoxLayout();
        layoutSuccess.addWidget(lblSuccessMessage);
        
        QVBoxLayout topLayout = new QVBoxLayout();
        topLayout.addLayout(layoutSuccess);
        topLayout.addWidget(directoryChooser);
        topLayout.addWidget(lblExplanation);
        
        QVBoxLayout mainLayout = new QVBoxLayout();
        mainLayout.addLayout(topLayout);
        mainLayout.addStretch();
        mainLayout.addLayout(buttonLayout);
        setLayout(mainLayout);
        
        
        
        
        this.setWindowIcon( new QIcon( Icons.WINDOW_ICON("") ));
        setWindowTitle(ghostscriptWindowTitle);
        this.setModal(true);
        
        // les slots
        lblSuccessMessage.linkActivated.connect(this, "gotoGsWebsite()");
        // Any change of folder in the chooser triggers directoryChanged, which probes the folder.
        directoryChooser.changed.connect(this, "directoryChanged()");
        okButton.clicked.connect(this, "ok()");
        cancelButton.clicked.connect(this, "cancel()");
        
        // The initial view, failure or success, depends on whether ExternalAPI already reports an
        // installation.
        updateGhostscriptConfig();
    }

    
    /**
     * Quand on chosisit le chemin de ghostscript.
     */
    public void directoryChanged()
    {
    	 // Probing happens only while nothing is detected, so an already detected installation is
    	 // not replaced by a later choice; a null or empty folder is skipped.
    	 if( !ExternalAPI.isGhostScriptInstalled() ) {
	         String sDir = directoryChooser.directory();
	         if(sDir != null && sDir.length() > 0 && setGhostScript(sDir)) {
	             updateGhostscriptConfig();
	         }
         }
    }
    
    public void ok() {
    	
    	String ghostscriptNotFoundTitle = T.tr("Ghostscript_not_found");
        String ghostscriptWasNotFound = T.tr("Ghostscript_was_not_found");
        String errorMessage = ghostscriptWasNotFound+"\r\n";
        
        
    	// The chooser's current folder is tried once more before deciding whether to accept.
    	directoryChanged();
    	if( ExternalAPI.isGhostScriptInstalled() ) {
    		accept();
    	}
    	else {
    		QMessageBox.information( this, ghostscriptNotFoundTitle, errorMessage, QMessageBox.StandardButton.Ok );
    	}
    }
    
    
    public void cancel() {
    	reject();
    }
    
    
    
    private static void setGS_PROG( String gsExe) {
    	ExternalAPI.setEnvVar("GS_PROG", gsExe);
    }

    
    /**
     * Every non-Mac platform goes through the Windows probe. The result is true only when an
     * executable was found and GS_PROG was set.
     */
    public static boolean setGhostScript(String sDir) {
        boolean bResult = false;

        if(Util.isMac() == true) {
            bResult = setGhostScriptMac(sDir);
            
        } else {
            bResult = setGhostScriptWin(sDir);
        }
        return bResult;
    }

    private static boolean setGhostScriptWin(String sDir) {
        boolean bFound = false;
        // The 32-bit name is checked first, so if both files exist, gswin32.exe is used.
        String sFile32 = sDir + "/gswin32.exe";
        String sFile64 = sDir + "/gswin64.exe";
        if(new File(sFile32).exists()==true) {
            setGS_PROG( sFile32 );
            bFound = true;
        }
        else if(new File(sFile64).exists() == true) {
            setGS_PROG( sFile64 );
            bFound = true;
        }
        
        return bFound;
    }
    
    private static boolean setGhostScriptMac(String sDir) {
        boolean sFound = false;
        String sFile = sDir;
        // This avoids a doubled slash: "/usr/local/bin/" and "/usr/local/bin" both become
        // "/usr/local/bin/gs".
        if(sDir.endsWith("/")) {
            sFile = sDir + "gs";
        } else {
            sFile = sDir + "/gs";
        }
        if(new File(sFile).exists()) {
            setGS_PROG(sFile);
            sFound = true;
        }
        return sFound;
    }


    private void updateGhostscriptConfig()
    {
        if(ExternalAPI.isGhostScriptInstalled()) {
            showSuccess();
        } else {
            showFailure();
        }
    }
    
    
    // On va sur le site de ghostscript.
    public void gotoGsWebsite() {
    	if(Util.isMac()) {
    		Util.openLink( GS_URL_MAC  );
    	}
    	else {
    		Util.openLink( GS_URL_WIN );
    	}
    }

    private void showFailure()
    {
        String ghostscriptNotConfigured = T.tr("ReadingWritingPS");
        String Example = T.tr("Example");
        
        String text = "";
        // This branch tests isWindows while gotoGsWebsite tests isMac, so a system that is neither
        // gets the Mac URL in the text but the Windows URL from the link.
        if( Util.isWindows() ) {
            // replaceAll replaces every occurrence of the placeholder in the translated text with
            // the download URL.
            text = ghostscriptNotConfigured.replaceAll("%%%URL%%%", GS_URL_WIN);
        } else {
            text = ghostscriptNotConfigured.replaceAll("%%%URL%%%", GS_URL_MAC);
        }
        lblSuccessMessage.setText( text );
        
        directoryChooser.setVisible(true);
        
        if( Util.isWindows() ) {
        	lblExplanation.setText( Example+" C:\\Program Files\\gs\\gsX.XX\\bin");
        }
        else {
        	lblExplanation.setText( Example+" /usr/local/bin/");
        }
        
        // The example path and the chooser stay visible until showSuccess hides them again.
        lblExplanation.setVisible( true );
    }

    /**
     * Once an executable is detected there is nothing left to pick, so the chooser and the example
     * are hidden.
     */
    private void showSuccess()
    {
          String gsIsConfigured = T.tr("You_have_successfully_ghostscript");
          lblSuccessMessage.setText(gsIsConfigured);
          directoryChooser.setVisible(false);
          lblExplanation.setVisible( false );
    }
}
