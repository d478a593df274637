/*
 * Provides a modal dialog that finds a Ghostscript executable and records its path in the GS_PROG
 * environment variable through ExternalAPI. When the dialog opens it searches the usual install
 * locations, then shows either a success message or help text with a download link and a directory
 * chooser. Choosing a directory, or pressing OK, runs setGhostScript on the chosen folder.
 * Detection falls back to the automatic search, and ExternalAPI.isGhostScriptInstalled decides
 * each outcome. The static setGhostScript helpers check that the expected executable exists before
 * setting the variable, so a wrong folder leaves GS_PROG unchanged.
 */
package com.lanvevex.commons.ui.options;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.util.FileUtil;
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

/**
 *
 * Ghostscript configuration
 * 
 */
public class GhostscriptConfigurator extends QDialog {
    
    /**
     * Download addresses used in two places: in the failure text shown by showFailure and in the
     * target opened by gotoGsWebsite, both chosen by platform.
     */
    final public static String GS_URL_WIN = "http://www.app-site.example/downloads/gs904w32.exe";
    final public static String GS_URL_MAC = "http://www.app-site.example/downloads/Ghostscript-8.63.pkg.zip";
    
    private QPushButton okButton, cancelButton;
    private QLabel lblSuccessMessage;
    private DirectoryChooser directoryChooser;
    private QLabel lblExplanation;
    
    public GhostscriptConfigurator(QWidget parent){
        super(parent);
        final String cancel = T.tr("cancel");
        final String ok     = T.tr("ok");
        directoryChooser    = new DirectoryChooser(Util.isMac());
        lblExplanation      = new QLabel();

        okButton = new QPushButton(ok);
        okButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
        
        cancelButton = new QPushButton(cancel);
        cancelButton.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
        
        
        QHBoxLayout hboxLayout = new QHBoxLayout();

        hboxLayout.addStretch(1);

        
        hboxLayout.addWidget(okButton);
        hboxLayout.addWidget(cancelButton);
        
        lblSuccessMessage = new QLabel();
        final QHBoxLayout layout2 = new QHBoxLayout();

        layout2.addWidget(lblSuccessMessage);

        QVBoxLayout vboxLayout = new QVBoxLayout();
        vboxLayout.addLayout(layout2);
        vboxLayout.addWidget(directoryChooser);
        vboxLayout.addWidget(lblExplanation);


        QVBoxLayout leftVboxLayout = new QVBoxLayout();
        leftVboxLayout.addLayout(vboxLayout);
        leftVboxLayout.addStretch();
        leftVboxLayout.addLayout(hboxLayout);
        
        
        this.setLayout(leftVboxLayout);
        this.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
        this.setWindowTitle(T.tr("configure_ghostscript"));
        this.setModal(true);
        
        // These slots are connected by their signature strings, so ok, cancel, gotoGsWebsite and
        // directoryChanged must keep their names and no-argument form. gotoGsWebsite ignores the
        // activated link text and picks the address itself.
        okButton.clicked.connect(this, "ok()");
        cancelButton.clicked.connect(this, "cancel()");
        lblSuccessMessage.linkActivated.connect(this, "gotoGsWebsite()");
        directoryChooser.changed.connect(this, "directoryChanged()");
        
        // Detection runs before the status update so that the first message the user sees already
        // reflects any installation found automatically.
        automaticGhostscriptDetection();
        updateGhostscriptConfig();
    }
    
    /**
     * An automatic detection for ghostscript installations
     * in the usual windows folders or in /usr/local/bin
     */
    private void automaticGhostscriptDetection(){
        final String[] letters = new String[]{"C", "D", "E"};
        final String[] folders = new String[]{"", "Program Files", "Program"};
        final String[] version = new String[]{"8.15", "8.54", "8.56", "8.57", "8.60", "8.61", "8.62", "8.63", "8.64", "8.71", "9.00", "9.01", "9.02", "9.03"};

        String str1;
        String str2;
        String str3;
        if(Util.isWindows()){
            // Template in which UU, DD and XX are replaced by drive, folder and version. For drive
            // C, folder "Program Files" and version 8.15 the result is C:\Program
            // Files\gs\gs8.15\bin\gswin32.exe. The loops try drives first, then folders, then
            // versions in listed order, and stop at the first hit.
            str1 = "UU:\\DD\\gs\\gsXX\\bin\\gswin32.exe";
            for (String letter : letters) {
                for (String folder : folders) {
                    for (String v : version) {
                        str2 = str1.replaceAll("UU", letter);
                        str2 = str2.replaceAll("DD", folder);

                        if("".equals(folder)){
                            // With an empty folder the template holds two backslashes after the
                            // drive. This regex matches that pair and the replacement writes one
                            // backslash, so C:\\gs becomes C:\gs.
                            str2 = str2.replaceAll("\\\\\\\\", "\\\\");
                        }

                        str3 = str2.replaceAll("XX", v);

                        if (new File(str3).exists()) {
                            if (setGhostScript(FileUtil.getPath(str3))) {
                                if (ExternalAPI.isGhostScriptInstalled()) {
                                    // The chooser is given the full executable path that was
                                    // found, not just its folder. The method returns at once so
                                    // later candidates are not tried.
                                    directoryChooser.setDirectory(str3);
                                    return;
                                }
                            }
                        }

                    }

                }
            }
        }else{
            // Outside Windows only this one fixed location is probed. setGhostScript still picks
            // its helper by the Mac check.
            final String GS_PATH = "/usr/local/bin/gs";

            if (new File(GS_PATH).exists()) {
                if (setGhostScript(FileUtil.getPath(GS_PATH))) {
                    if (ExternalAPI.isGhostScriptInstalled()) {
                        directoryChooser.setDirectory(GS_PATH);
                    }
                }
            }
            
        }
        
        
        
        
        
    }
    
    public void directoryChanged(){
        // The slot acts only while Ghostscript is not yet detected. Once it is installed, choosing
        // another directory does not change GS_PROG. A null or empty folder is ignored.
        if(!ExternalAPI.isGhostScriptInstalled()){
            final String folder = directoryChooser.directory();
            boolean fine = false;
            if(folder != null && folder.length() > 0){
                if(setGhostScript(folder))
                    fine = true;
            }
            
            if(fine)
                updateGhostscriptConfig();
            
        }
    }
    
    public void ok(){
        //If ghostscript is installed accept, otherwise, 
        //see if it is automatically detectable.
        final String ghostscript_not_found   = T.tr("Ghostscript_not_found");
        final String the_gs_was_not_found    = T.tr("Ghostscript_was_not_found");
        
        // Applies whatever folder is in the chooser first, so a path the user typed is tried
        // before falling back to the automatic search.
        directoryChanged();
        
        if(ExternalAPI.isGhostScriptInstalled()){
            accept();
        }else{
            
            automaticGhostscriptDetection();

            if(ExternalAPI.isGhostScriptInstalled()){   
                accept();
            }else{
                QMessageBox.information(this, ghostscript_not_found, the_gs_was_not_found + "\r\n", QMessageBox.StandardButton.Ok);                
            }
        }
    }
    
    
    public void cancel(){
        reject();
    }

    /**
     * Every successful path check funnels through here, so GS_PROG is the single shared result
     * read back by ExternalAPI.isGhostScriptInstalled.
     */
    private static void setGS_PROG(String str){
        ExternalAPI.setEnvVar("GS_PROG", str);        
    }

    /**
     * Given the folder where the ghostscriptexecutable is installed
     * (the parent folder of the executable) then it sets the 
     * GS_PROG environment poiting to the executable
     * @param gsFolder The folder where to find the ghostscript executable
     * @return true or false to show if the process was successfull
     */
    public static boolean setGhostScript(String gsFolder){
        if (Util.isMac())
            return setGhostScriptMac(gsFolder);
        
        return setGhostScriptWin(gsFolder);
    }

    /**
     * Prefers gswin32.exe and tries gswin64.exe only if that is absent. Forward slashes are
     * accepted by java.io.File on Windows. Returns false and sets nothing when neither file
     * exists.
     */
    private static boolean setGhostScriptWin(String gsFolder){
        boolean success = false;
        final String str1 = gsFolder + "/gswin32.exe";
        final String str3 = gsFolder + "/gswin64.exe";

        if (new File(str1).exists()) {
            setGS_PROG(str1);
            success = true;
        } else {

            if (new File(str3).exists()) {
                setGS_PROG(str3);
                success = true;
            }

        }

        return success;
    }

    private static boolean setGhostScriptMac(String gsFolder) {
        boolean success = false;

        String str1 = "";

        // Avoids a doubled slash: /usr/local/bin/ and /usr/local/bin both become
        // /usr/local/bin/gs.
        if(gsFolder.endsWith("/"))
            str1 = gsFolder + "gs";
        else
            str1 = gsFolder + "/gs";
        
        

        if (new File(str1).exists()) {
            setGS_PROG(str1);
            success = true;
        }

        return success;
    }
    /**
     * See if ghostscript is installed and if it does then
     * it shows the success message.
     */
    private void updateGhostscriptConfig(){
        if(ExternalAPI.isGhostScriptInstalled()){
            showSuccess();
        }else{
            showFailure();
        }
    }
    
    public void gotoGsWebsite(){
        if(Util.isMac()){
            Util.openLink(GS_URL_MAC);
        }else{
            Util.openLink(GS_URL_WIN);
        }
    }
    
    /**
     * If old messages are displayed then it is needed to be set as
     * visible.
     * 
     * It displays a message to help the user to install it, showing 
     * a link to the ghostscript download.
     * 
     */
    private void showFailure(){
        final String readingWriting = T.tr("ReadingWritingPS");
        final String example = T.tr("Example");
        String msg;
        String ex;
        
        
        if (Util.isWindows()) {
            // The translated text carries the placeholder %%%URL%%%, which is replaced with the
            // platform download address. Its characters have no special regex meaning, so
            // replaceAll matches them literally.
            msg = readingWriting.replaceAll("%%%URL%%%", GS_URL_WIN);
            ex  = example + " C:\\Program Files\\gs\\gsX.XX\\bin";
        } else {
            msg = readingWriting.replaceAll("%%%URL%%%", GS_URL_MAC);
            ex  = example + " /usr/local/bin/";
        }
        
        lblSuccessMessage.setText(msg);
        
        // showSuccess hides these widgets, so they are made visible again each time detection
        // fails.
        directoryChooser.setVisible(true);
        lblExplanation.setText(ex);
        lblExplanation.setVisible(true);
                
    }
    
    /**
     * It hides any other message so that just shows
     * the success messages.
     * 
     */
    
    private void showSuccess(){
        final String gs_successfully = T.tr("You_have_successfully_ghostscript");
        lblSuccessMessage.setText(gs_successfully);
        // Once Ghostscript is found the chooser and the example path are hidden, leaving only the
        // success text.
        directoryChooser.setVisible(false);
        lblExplanation.setVisible(false);
    }
    
}
