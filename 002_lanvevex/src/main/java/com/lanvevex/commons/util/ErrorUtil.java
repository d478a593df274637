/*
 * Reports problems to standard output and a log4j logger, and for warnings also shows a Qt message
 * box. Warnings are queued through QCoreApplication.invokeLater, so the dialog, print and log run
 * later on the Qt event loop. Errors are printed and logged at once on the calling thread. Fatal
 * errors also close all windows and end the process with exit status 1.
 */
package com.lanvevex.commons.util;

import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QMessageBox;

import org.apache.log4j.Logger;

public class ErrorUtil {
	
	private static final Logger logger = Logger.getLogger(ErrorUtil.class);
	
	private static final String STR_THANKS_FOR_HELPING_US = "Thanks for helping us to improve the quality of Contenta.\n The file contenta.log will be attached to this report message to help us in the analysis of the problem.\n\n";
	private static final String PLEASE_HELP_US_IMPROVING = "Do you accept to send us a report email about this error? This will help us improving the quality of Contenta.";
	private static final String STR_CONTENTA_ERROR = "[Contenta Error]";

	public static void warning(final Logger logger, final String message){
		warning(logger, "Warning", message);
	}
	public static void warning(final Logger logger, final String title, final String message){
    	QCoreApplication.invokeLater(new Runnable(){
    		public void run(){
    	        // The dialog has no parent and only an Ok button, and it blocks until dismissed,
    	        // so the print and log lines run after the user closes it.
    	        QMessageBox.warning(null, title, message, new QMessageBox.StandardButtons(QMessageBox.StandardButton.Ok));
    	        System.out.println(title+ " - " + message);
    	        logger.debug(title+ " - " + message);
    		}
    	});
	}

	public static void error(Logger logger, String message){
		error(logger, "Error", message);
	}
	public static void error(Logger logger,	Exception e) {
		// Only the exception's message is reported, not its stack trace; a null message is logged
		// as "Error - null".
		error(logger, "Error", e.getMessage());
	}
	public final static void error(Logger logger, String title, String message) {
		System.out.println(title + " - " + message);
        logger.error(title+ " - " + message);
	}
	public static final void fatalError(Logger logger, String title, String message) {
		System.out.println(title + " - " + message);
        logger.fatal(title+ " - " + message);
		// Windows are closed before System.exit(1) ends the process.
		QApplication.closeAllWindows();
        System.exit(1);
	}
	public static final void askIfMail(final String message) {
	}
}
