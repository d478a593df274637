/*
 * Static Qt helpers: switching to and from a wait cursor, building a centred, window-modal
 * progress dialog, and creating an action wired to a slot on its parent.
 */
package com.lanvevex.commons.ui;

import com.lanvevex.commons.Icons;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.gui.QWidget;

public class QtUtil {

	/**
	 * Pair each call with normalCursor, because Qt stacks override cursors and each restore
	 * removes only one.
	 */
	public static void waitCursor(){
		QApplication.setOverrideCursor(new QCursor(Qt.CursorShape.WaitCursor));
	}

	public static void normalCursor(){
		QApplication.restoreOverrideCursor();
	}
	
	public static QProgressDialog createProgressDialog(String labelText, String cancelButtonText, int minimum, int maximum,
			String title, QWidget parent){
		
		QProgressDialog progressDialog = new QProgressDialog(labelText, cancelButtonText, minimum, maximum, parent);
		progressDialog.setWindowModality(Qt.WindowModality.WindowModal);
		progressDialog.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		progressDialog.setWindowTitle(title);
		progressDialog.setModal(true);
		// Places the dialog near the centre of parent, shifted left 200 and up 30 pixels; parent
		// must not be null because its geometry is read here.
		progressDialog.move(parent.x() + parent.width()/2 - 200, parent.y() + parent.height()/2 - 30);
		// Events are processed before and after show, so the dialog is painted before the caller
		// starts its work.
		QApplication.processEvents();
		progressDialog.show();
    	QApplication.processEvents();
    	
    	return progressDialog;
	}
	
	public static QAction addAction(QWidget parent, String label, String methodHandler, QIcon icon){
		QAction action = new QAction(label, parent);
		action.setIcon(icon);
		// methodHandler is a slot signature such as "selectFile()", resolved on parent.
		action.triggered.connect(parent, methodHandler);
		return action;
	}
}
