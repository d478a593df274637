/*
 * Dialog that finds the Ghostscript executable and stores its full path in the GS_PROG environment
 * variable through ExternalAPI, then reports whether ExternalAPI now sees it as installed. The
 * constructor builds the layout, wires the signals, runs an automatic search of common install
 * locations and then shows either a success note or a failure note. The failure note comes with a
 * directory picker and a download link. A directory the user picks is tried on change and again on
 * OK. OK then falls back to the automatic search and closes the dialog only once installation is
 * confirmed.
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

public class GhostscriptConfigurator extends QDialog {

	public static final String GS_URL_WIN="http://www.vendor.example/downloads/gs871w32.exe";
	public static final String GS_URL_MAC="http://www.vendor.example/downloads/Ghostscript-8.63.pkg.zip";
	
	private QPushButton okButton;
	private QPushButton cancelButton;
	private QLabel lblSuccessMessage;
	private DirectoryChooser directoryChooser;
	private QLabel lblExplanation;
	
	public GhostscriptConfigurator(QWidget parent){
		super(parent);
		final String cancel=T.tr("cancel");
		final String ok=T.tr("ok");
		
		final String options=T.tr("configure_ghostscript");		
		directoryChooser=new DirectoryChooser(Util.isMac());
		lblExplanation=new QLabel();
		okButton=new QPushButton(ok);
	    okButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
	    
	    cancelButton=new QPushButton(cancel);
	    cancelButton.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		
	    QHBoxLayout hLayoutButtons=new QHBoxLayout();
		hLayoutButtons.addStretch(1);
		hLayoutButtons.addWidget(okButton);
		hLayoutButtons.addWidget(cancelButton);
		
		lblSuccessMessage=new QLabel();
		QHBoxLayout messageLayout=new QHBoxLayout();
		messageLayout.addWidget(lblSuccessMessage);
		
		QVBoxLayout centerLayout=new QVBoxLayout();
		centerLayout.addLayout(messageLayout);
		centerLayout.addWidget(directoryChooser);
		centerLayout.addWidget(lblExplanation);
		
		
		QVBoxLayout fullLayout=new QVBoxLayout();
		fullLayout.addLayout(centerLayout);
		fullLayout.addStretch();
		fullLayout.addLayout(hLayoutButtons);
	    
		this.setLayout(fullLayout);
		
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
	    this.setWindowTitle(options);
	    this.setModal(true);
		
		/* Add behavior */
		lblSuccessMessage.linkActivated.connect(this, "gotoGsWebsite()");
		directoryChooser.changed.connect(this,"directoryChanged()");
		okButton.clicked.connect(this,"ok()");
		cancelButton.clicked.connect(this,"cancel()");
		
		automaticGhostscriptDetection();	
		updateGhostscriptConfig();
	}
	
	private void automaticGhostscriptDetection(){
		// Candidate parts: drive letter, folder under the drive (empty meaning the drive root) and
		// the gs folder suffix. They are tried with drive outermost and suffix innermost.
		final String tUU[]={"C","D","E"};
		final String tDD[]={"","Program Files","Program"};
		final String tXX[]={"8.15","8.54","8.56","8.57","8.60","8.61","8.62","8.63","8.64","8.71","9.00","9.01","9.02","9.03"};
			
		if(Util.isWindows()){
			String strPathOrigine="UU:\\DD\\gs\\gsXX\\bin\\gswin32.exe";
			for (int i = 0; i < tUU.length; i++) {
				for (int j = 0; j < tDD.length; j++) {
					for (int j2 = 0; j2 < tXX.length; j2++) {
						String strPath=strPathOrigine.replaceAll("UU", tUU[i]).replaceAll("DD", tDD[j]);
						// With UU=C, DD=Program Files and XX=9.00 the template gives C:\Program
						// Files\gs\gs9.00\bin\gswin32.exe. With an empty DD it leaves a double
						// backslash after C:, and this regex collapses that to one.
						if("".equals(tDD[j])) strPath=strPath.replaceAll("\\\\\\\\", "\\\\");
						strPath=strPath.replaceAll("XX", tXX[j2]);
						if((new File(strPath)).exists()){
							// Passes FileUtil.getPath of the hit because setGhostScriptWin appends
							// the executable name to its argument itself.
							boolean b=setGhostScript(FileUtil.getPath(strPath));
							if(b){
								if(ExternalAPI.isGhostScriptInstalled()){
									directoryChooser.setDirectory(strPath);
									// Pushing all three counters to their limits ends every loop
									// after this pass, so the first confirmed candidate wins. A
									// file that exists but fails the check lets the search go on.
									j=tDD.length;
									i=tUU.length;
									j2=tXX.length;
								}
							}
						}
					}
				}
			}
		}else{
			// Outside Windows only this one fixed location is checked.
			String strPath="/usr/local/bin/gs";
			if((new File(strPath)).exists()){
				boolean b=setGhostScript(FileUtil.getPath(strPath));
				if(b){
					if(ExternalAPI.isGhostScriptInstalled()){
						directoryChooser.setDirectory(strPath);
					}
				}
			}
		}		
	}
	
	public void directoryChanged(){
		// Does nothing while a working setup exists, so picking a directory then leaves GS_PROG as
		// it is.
		if(!ExternalAPI.isGhostScriptInstalled()){
			String strPath=directoryChooser.directory();
			if(strPath!=null && strPath.length()>0){
				if(setGhostScript(strPath)){
					updateGhostscriptConfig();
				}
			}
		}
		
	}
	
	public void ok(){
		String caption=T.tr("Ghostscript_not_found");
		final String message=T.tr("Ghostscript_was_not_found");
		// Tries the picked directory, then the automatic search; if both fail the dialog stays
		// open with a notice.
		directoryChanged();
		if(ExternalAPI.isGhostScriptInstalled()){
			accept();
		}else{
			automaticGhostscriptDetection();
			if(ExternalAPI.isGhostScriptInstalled()){
				accept();
			}else{
				QMessageBox.information(this, caption,message+"\r\n", QMessageBox.StandardButton.Ok);
			}
		}

	}
	
	public void cancel(){
		reject();
	}
	
	private static void setGS_PROG(String value){		
		ExternalAPI.setEnvVar("GS_PROG", value);
	}
	
	/**
	 * Mac expects the directory holding gs; any other platform expects the directory holding
	 * gswin32.exe or gswin64.exe. Returns true only when such a file exists and GS_PROG was set.
	 */
	public static boolean setGhostScript(String arg){
		boolean b=false;		
		if(Util.isMac()){
			b=setGhostScriptMac(arg);
		}else{
			b=setGhostScriptWin(arg);
		}
		return b;
	}
	
	private static boolean setGhostScriptWin(String arg){		
		boolean b=false;
		String path1=arg+"/gswin32.exe";
		String path2=arg+"/gswin64.exe";
		// The 32-bit name is checked first and wins when both exist; if neither exists GS_PROG is
		// left unchanged.
		if((new File(path1)).exists()){
			setGS_PROG(path1);
			b=true;
		} else if((new File(path2)).exists()){
			setGS_PROG(path2);
			b=true;
		}
		return b;
	}
	
	private static boolean setGhostScriptMac(String arg){
		boolean b=false;
		// Both /usr/local/bin and /usr/local/bin/ become /usr/local/bin/gs.
		if(arg.endsWith("/"))
		arg+="gs"; else arg+="/gs";
		if((new File(arg)).exists()){
			setGS_PROG(arg);	
			b=true;
		}
		return b;
	}
	
	private void updateGhostscriptConfig(){
		
		if(ExternalAPI.isGhostScriptInstalled()){
			showSuccess();
		}else{
			showFailure();
		}
	}
	
	/**
	 * Ignores the clicked link's target and opens the fixed download address for this platform.
	 */
	public void gotoGsWebsite(){	
		//goto website
		if(Util.isMac()){
			Util.openLink(GS_URL_MAC);
		}else{
			Util.openLink(GS_URL_WIN);
		}		
	}
	
	
	private void showFailure() {
		// get caption and message from resources
		final String errorMessage=T.tr("ReadingWritingPS");	
		final String example=T.tr("Example");	
		
		String message = errorMessage;		
		if(Util.isWindows()){
			// The translated text carries a %%%URL%%% placeholder, replaced here by this
			// platform's download address.
			message=message.replaceAll("%%%URL%%%", GS_URL_WIN);
		}else{
			message=message.replaceAll("%%%URL%%%", GS_URL_MAC);
		}
						
		lblSuccessMessage.setText(message);
		// Failure shows the picker and an example path; showSuccess hides both again.
		directoryChooser.setVisible(true);
		
		if(Util.isWindows()){
			lblExplanation.setText(example+" C:\\Program Files\\gs\\gsX.XX\\bin");
		}else{
			lblExplanation.setText(example+" /usr/local/bin/");
		}
		
		lblExplanation.setVisible(true);
	}
	
	private void showSuccess() {
		final String message=T.tr("You_have_successfully_ghostscript");
		lblSuccessMessage.setText(message);
		directoryChooser.setVisible(false);
		lblExplanation.setVisible(false);
	}

	
}
