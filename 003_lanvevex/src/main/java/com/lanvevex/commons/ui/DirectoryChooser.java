/*
 * A compact widget pairing a text field that shows a directory path with a "..." button that opens
 * a directory dialog. Paths picked in the dialog, or set from code, go through setDirectory, which
 * normalizes them, shows them and emits changed when the value differs.
 */
package com.lanvevex.commons.ui;

import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class DirectoryChooser extends QWidget
{
  /**
   * Emitted by setDirectory with the previous field text and the new normalized path, only when
   * the argument differed from the field.
   */
  public Signal2<String,String> changed = new Signal2<String,String>();
  private QLineEdit editDirectory = new QLineEdit();
  private QPushButton butDirectory;

  public DirectoryChooser(boolean editable)
  {
    // A disabled field can still be changed through the button or setDirectory.
    editDirectory.setEnabled(editable);
    butDirectory=new QPushButton("...");
    butDirectory.setMaximumWidth(24);
    QHBoxLayout layout=new QHBoxLayout();
    layout.addWidget(editDirectory);
    layout.addWidget(butDirectory);
    setLayout(layout);
    butDirectory.clicked.connect(this,"selectDirectory()");
  }
    
  public void setDirectory(String directory) 
  {
    String oldDir=editDirectory.text();
    if (directory==null) directory="";
    boolean changedFlag=false;
    if (!directory.equals(editDirectory.text())) {
      changedFlag=true;
    }
    directory=FileUtil.makePathForOS(directory);
    editDirectory.setText(directory);
    if (changedFlag) {
      // Lets queued events, such as the field's repaint, be handled before listeners run.
      QApplication.processEvents();
      changed.emit(oldDir,directory);    
    }
  }
  
  public void selectDirectory() 
  {
    String directory = editDirectory.displayText();
    if (directory==null) {
      directory=QDir.rootPath();
      setDirectory(directory);
    } else {
      File dir=new File(directory);
      if (!dir.exists()) {
        // Creates only the last path level, so the dialog's start directory exists when its parent
        // does.
        dir.mkdir();
      }
    }
    
    String tmp;
    // On macOS the Qt dialog is used instead of the native one.
    if (Util.isMac()) {
      tmp = QFileDialog.getExistingDirectory(this,com.lanvevex.commons.T.tr("Choose_a_directory"), directory, QFileDialog.Option.DontUseNativeDialog);
    } else {
      tmp = QFileDialog.getExistingDirectory(this,com.lanvevex.commons.T.tr("Choose_a_directory"),directory);      
    }
    
    // A cancelled dialog yields an empty or null string, which leaves the field unchanged.
    if (tmp != null && tmp.length() > 0) {
      setDirectory(tmp);
    }
  }
    
  public String directory()
  {
    return editDirectory.displayText();
  }

  public void setCannotChangeFolder() {
    butDirectory.setVisible(false);
  }
}
