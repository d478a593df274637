/*
 * Builds a small window-modal dialog that lists the attachments, then sends mail from a background
 * thread. email copies the paths and starts a thread that groups the files into messages, either
 * as raw files or as zip archives, optionally split by a size limit in megabytes. For each group
 * it sets the body from the static AD_CONTENTA text and calls Desktop.mail. Failures are reported
 * through ErrorUtil on the Qt GUI thread via invokeLater, and an oversize-file report also closes
 * the dialog.
 */
package com.lanvevex.converter.email;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.parameters.EmailParameters;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.converter.Main;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

/**Prepares attachments (plain or zipped, optionally split in several messages)
 * and hands them to the desktop mail client through JDIC.
 */
public class MailTool extends QDialog {

    /**
     * Base name of the archives, which are written relative to the working directory: photos.zip,
     * or photos1.zip, photos2.zip and so on when splitting.
     */
    private static final String PHOTOS = "photos";
    private static final Logger logger = Logger.getLogger(MailTool.class);
    private List<String> lpaths;
    private EmailParameters emailParameters;
    private QPushButton butClose;
    private QComboBox cmbAttachments;
    /**
     * Static and rebuilt by each constructor, so the last dialog built sets the body for every
     * later message.
     */
    private static String AD_CONTENTA = "";

    public MailTool(final List<String> paths, EmailParameters emailParameters) {
        // NAME and URL are placeholders, replaced further down with the application's name and
        // url.
        final String AD_LINE = "Your attachments were automatically prepared by NAME."+
                "\nURL";
        this.lpaths = paths;
        this.emailParameters = emailParameters;

        butClose = new QPushButton("&Close");
        butClose.setIcon(new QIcon("classpath:close.bmp"));

        QLabel nameOfTheApp = new QLabel();
        nameOfTheApp.setText("Mail your pictures");

        cmbAttachments = new QComboBox();
        cmbAttachments.addItems(paths);

        QHBoxLayout hLayout = new QHBoxLayout();
        hLayout.addStretch();
        hLayout.addWidget(butClose);

        QGridLayout gridLayout = new QGridLayout();
        gridLayout.addWidget(new QLabel("Attachments:"), 0, 0, 1, 1);
        gridLayout.addWidget(cmbAttachments, 0, 1, 1, 1);
        gridLayout.addLayout(hLayout, 1, 0, 1, 2);
        setLayout(gridLayout);
        
        // The button is disabled as soon as email starts.
        this.butClose.clicked.connect(this, "close()");

        String AD_LINE2 = AD_LINE.replaceAll("NAME", Main.info.name());        
        AD_LINE2 = AD_LINE2.replaceAll("URL", Main.info.url());
        
        // Five blank lines come before the promotional line, leaving room above it for the user's
        // own text.
        AD_CONTENTA = "\n"+
                "\n"+
                "\n"+
                "\n"+
                "\n"+
                AD_LINE2;
        setWindowTitle(Main.info.name());
        setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));
        setWindowModality(Qt.WindowModality.WindowModal);
    }

    /**
     * Builds the dialog and starts sending straight away. This method itself never shows the
     * dialog.
     */
    public static void mailIt(List<String> paths, EmailParameters emailParameters) {
        new MailTool(paths, emailParameters).email();
    }

    private void zip(List<String> lFilenames, String outFilename) {
        // Files are copied into each entry in chunks of at most 1024 bytes.
        byte[] buffer = new byte[1024];
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename));
            for (String filename : lFilenames) {
                FileInputStream in = new FileInputStream(filename);
                // The entry name is the path string exactly as given, so any directory parts are
                // kept inside the archive.
                ZipEntry entry = new ZipEntry(filename);
                out.putNextEntry(entry);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
                in.close();
            }
            out.close();
        } catch (IOException e) {
            // An IOException stops the archive being written and is reported on the GUI thread.
            error(e);
        }
    }

    public void email() {
        butClose.setEnabled(false);
        final List<String> lFilenames = new ArrayList<String>();
        // The worker thread gets its own copy of the paths.
        lFilenames.addAll(lpaths);

        new Thread(new Runnable() {

            public void run() {
                emailThreaded(lFilenames);
            }
        }).start();

    }

    /**
     * Runs off the GUI thread. lErrors is filled only on the plain-attachment path, with files too
     * large for a message.
     */
    private void emailThreaded(List<String> lFilenames) {
        List<List<String>> hugeList;
        List<String> lErrors = new ArrayList<String>();
        if (emailParameters.doZip) {
            hugeList = doZip(lFilenames, emailParameters.doMultipleMessages, emailParameters.maxSizeMessage);
        } else {
            hugeList = doAttachments(lFilenames, emailParameters.doMultipleMessages, emailParameters.maxSizeMessage,lErrors);         
        }
        if(lErrors.size()>0){
            // This report also closes the dialog. The groups that were built are still sent
            // afterwards.
            error(lErrors);
        }
        for (final List<String> lFiles : hugeList) {
            final List<String> attachments = new ArrayList<String>();
            attachments.addAll(lFiles);
            // Calling run() rather than start() executes the runnable on this worker thread, so
            // messages go out one after another.
            new Thread(new Runnable() {

                public void run() {
                    final Message msg = new Message();
                    msg.setBody(AD_CONTENTA);
                    try {
               msg.setAttachments(attachments);                        
                        Desktop.mail(msg);
                    } catch (UnsupportedOperationException e) {                    
                        error(e);
                    } catch (DesktopException e) {
                    error(e);
                    } catch (IOException e) {
                    error(e);
                    }                   

                }
            }).run();
        }

    }

    /**
     * The title is translated on the calling thread, and the warning is shown on the GUI thread.
     */
    private void error(final Exception e) {
        final String title = com.lanvevex.commons.T.tr("Error_while_calling_client");

        QApplication.invokeLater(new Runnable() {

            public void run() {
                ErrorUtil.warning(logger, title, e.getMessage());
            }
        });
    }
    private void error(final List<String> lErrors) {
        final String title = com.lanvevex.commons.T.tr("Error_while_calling_client");
        final String message = com.lanvevex.commons.T.tr("str_following_files_could");
        final String messageOne = com.lanvevex.commons.T.tr("str_following_files_could_one");
        QApplication.invokeLater(new Runnable() {

            public void run() {
                // More than one failed file picks the plural text and exactly one picks the
                // singular. In either case the dialog is closed afterwards.
                if(lErrors.size()>1){
                    ErrorUtil.warning(logger, title, message+" \n"+lErrors.toString());
                }else if(lErrors.size()>0){
                    ErrorUtil.warning(logger, title, messageOne+" \n"+lErrors.toString());
                }
                close();
            }
        });
    }

    /**
     * Without splitting, every file goes into one group with no size check. With splitting, the
     * limit is maxSizeMessage × 10^6 bytes. For example, a limit of 5 and files of 3 MB, 3 MB and
     * 1 MB give the groups [a] and [b, c].
     */
    private List<List<String>> doAttachments(List<String> lFiles, boolean doMultipleMessages, int maxSizeMessage, List<String> lErrors) {
        List<List<String>> hugeList = new ArrayList<List<String>>();
        if (!doMultipleMessages) {
            hugeList.add(lFiles);
        } else {
            List<String> oneMessage = new ArrayList<String>();
            List<String> oks = new ArrayList<String>();
            long currentAttSize = 0;
            for (String lpath : lFiles) {
                File file = new File(lpath);              
                // A single file over the limit is listed in lErrors and left out of every group
                // without adding to the running size.
                if (file.length() > maxSizeMessage * 1E06) {
                    lErrors.add(lpath);
                    continue;
                }
                currentAttSize += file.length();
                // The group is closed before the current file is added, so no group passes the
                // limit.
                if (currentAttSize > maxSizeMessage * 1E06) {
                    List<String> newList = new ArrayList<String>();
                    newList.addAll(oneMessage);
                    oneMessage = new ArrayList<String>();
                    hugeList.add(newList);
                    // the current file starts the next message
                    currentAttSize = file.length();
                }
                oneMessage.add(lpath);
            }
            // The last group is always added. It is empty when the list is empty or every file was
            // too large.
            List<String> newList = new ArrayList<String>();
            newList.addAll(oneMessage);
            hugeList.add(newList);
        }
        return hugeList;
    }

    /**
     * Splitting uses the uncompressed file lengths, so each archive holds files whose sizes sum to
     * at most the limit. Files larger than the limit are not excluded here.
     */
    private List<List<String>> doZip(List<String> lFilenames, boolean doMultipleMessages, int maxSizeMessage) {
        List<List<String>> hugeList = new ArrayList<List<String>>();
        if (!doMultipleMessages) {
            zip(lFilenames, PHOTOS + ".zip");
            List<String> oneFile = new ArrayList<String>();
            oneFile.add(PHOTOS + ".zip");
            hugeList.add(oneFile);
        } else {
            List<String> oneZip = new ArrayList<String>();
            List<String> oneMessage = new ArrayList<String>();
            long currentZipSize = 0;
            // numDoc numbers the archives from 1 and advances after each one is written.
            int numDoc = 1;
            for (String lpath : lFilenames) {
                File tmp = new File(lpath);
                currentZipSize = currentZipSize + tmp.length();
                // For example, with a limit of 5 and files of 3 MB and 3 MB, the second file
                // pushes the total to 6, so photos1.zip gets the first file and the second starts
                // photos2.zip.
                if (currentZipSize > maxSizeMessage * 1E06) {
                    zip(oneZip, PHOTOS + numDoc + ".zip");
                    List<String> oneFile = new ArrayList<String>();
                    oneFile.add(PHOTOS + numDoc + ".zip");
                    hugeList.add(oneFile);
                    oneZip = new ArrayList<String>();
                    // the current file starts the next zip
                    currentZipSize = tmp.length();
                    numDoc++;
                }
                oneZip.add(lpath);
            }
            // The final archive is always written with whatever files remain.
            zip(oneZip, PHOTOS + numDoc + ".zip");
            List<String> oneFile = new ArrayList<String>();
            oneFile.add(PHOTOS + numDoc + ".zip");
            hugeList.add(oneFile);
        }
        return hugeList;
    }
}
