/*
 * A widget with a read-only field showing a file path and a "..." button that opens a file-open
 * dialog, optionally limited by a name filter. The dialog starts in the folder of the current
 * path. A picked file goes through setFilename, which normalizes it with FileUtil.makePathForOS,
 * shows it and emits changed when it differs from the shown text. The filter must be set before
 * the button is pressed to apply.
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

public class FileChooser extends QWidget
{
  /**
   * Carries no values; listeners read the new path through filename().
   */
  public Signal0 changed = new Signal0();
  private QLineEdit editFile = new QLineEdit();
  private QPushButton butPickFile;
  private String filter;

  public FileChooser()
  {
    // The field is never enabled here, so the path changes only through the dialog or setFilename.
    editFile.setEnabled(false);
    butPickFile=new QPushButton("...");
    butPickFile.setMaximumWidth(24);
    QHBoxLayout layout=new QHBoxLayout();
    layout.addWidget(editFile);
    layout.addWidget(butPickFile);
    setLayout(layout);
    butPickFile.clicked.connect(this,"selectFile()");
  }
    
  public void setFilename(String directory) 
  {
    if (directory==null) directory="";
    boolean changedFlag=false;
    if (!directory.equals(editFile.text())) {
      changedFlag=true;
    }
    directory=FileUtil.makePathForOS(directory);
    editFile.setText(directory);
    if (changedFlag) {
      // Lets queued events run before listeners of changed are notified.
      QApplication.processEvents();
      changed.emit();    
    }
  }
  
  public void selectFile() 
  {
    String tmpName = editFile.displayText();
    String directory = null;
    if (tmpName==null) {
      directory=QDir.rootPath();
    } else {
      // Starts the dialog in the folder of the current file, as FileUtil.getPath derives it.
      directory = FileUtil.getPath(tmpName);
    }
    String tmp;
    if (Util.isMac()) {
      // A null filter shows all files, while a value such as "*.xml" limits the list. On macOS
      // Qt's own dialog replaces the native one.
      if (filter == null)
        tmp = QFileDialog.getOpenFileName(this,com.lanvevex.commons.T.tr("Choose_a_filename"), directory, null, QFileDialog.Option.DontUseNativeDialog);
      else
        tmp = QFileDialog.getOpenFileName(this,com.lanvevex.commons.T.tr("Choose_a_filename"), directory, new QFileDialog.Filter(filter), QFileDialog.Option.DontUseNativeDialog);
    } else {    
      if (filter == null)
        tmp = QFileDialog.getOpenFileName(this,com.lanvevex.commons.T.tr("Choose_a_filename"),directory);      
      else
        tmp = QFileDialog.getOpenFileName(this,com.lanvevex.commons.T.tr("Choose_a_filename"),directory,new QFileDialog.Filter(filter));      
    }

    if (tmp != null && tmp.length() > 0) {
      setFilename(tmp);
    }
  }
    
  public String filename()
  {
    return editFile.displayText();
  }

  public void setCannotChangeFolder() {
    butPickFile.setVisible(false);
  }
  
  /**
   * 
   * @param s A file filter containing the filter value. Example: "*.xml"
   */
  public void setFilterForFilenames(String s) {
    // Null clears the filter; it is read at each selectFile call.
    filter = s;
  }
}
