/*
 * Panel for exporting the clip at pathIn to a local file, with a filename chooser, a format
 * chooser and a save button. Changing the format rewrites the filename's extension. Saving runs
 * VideoAPI.convert on a worker thread behind a window-modal busy dialog and passes the result back
 * to the GUI thread with invokeLater. That callback opens the output folder on success, or shows
 * the filtered converter output and removes the file on failure. The callback and the cancel
 * handler share isCanceled and conversionDialog, so only one of them acts on a given conversion.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.ui.SaveFileChooser;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

/** Panel showing several options to save the media on the local disk
 *
 */
public class SaveLocalFilePanel extends QWidget {

    /**
     * Supplies the tinyurl for the progress dialog's window icon.
     */
    private ProductInfo info;
    /** Location of the video clip to export*/
    private String pathIn;
    private SaveFileChooser fchooser;
    /** Panel listing all the supported formats*/
    private VideoFormatChooser multimediachooser;
    /**
     * True while a conversion is outstanding and unhandled; whichever of the completion callback
     * or conversionCanceled runs first sets it false, so the other returns without acting.
     */
    private boolean isCanceled;
    /**
     * Dialog of the latest save; the completion callback compares against it to ignore results of
     * an earlier save whose dialog has been replaced.
     */
    private QProgressDialog conversionDialog;

    /** Creates a new panel
     *
     * @param info The application information (product, version, tinyurl, registry key, etc).
     */
    public SaveLocalFilePanel(ProductInfo info) {
        this.info = info;

        QPushButton btnSave = new QPushButton("Save video clip");
        btnSave.setIcon(new QIcon("classpath:iconshock/48/save_48.png"));
        btnSave.setMinimumWidth(130);
        btnSave.setMinimumHeight(64);
        btnSave.setIconSize(new QSize(48, 48));

        QGroupBox groupSaveLocal = new QGroupBox("Save local file");
        fchooser = new SaveFileChooser();
        multimediachooser = new VideoFormatChooser(this);

        QGridLayout layout = new QGridLayout();
        layout.addWidget(new QLabel("Choose filename:"), 0, 0, 1, 2);
        layout.addWidget(fchooser, 1, 0, 1, 2);
        layout.addWidget(new QLabel("Choose output format or device:"), 2, 0, 1, 2);
        layout.addWidget(multimediachooser, 3, 0, 1, 2);
        layout.addWidget(btnSave, 4, 1, 1, 1);
        groupSaveLocal.setLayout(layout);

        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addWidget(groupSaveLocal);

        vlayout.addStretch();
        this.setLayout(vlayout);

        btnSave.clicked.connect(this, "saveLocal()");
        // A format change rewrites the filename's extension.
        multimediachooser.changed.connect(this, "multimediaChooserChanged()");
    }

    public void multimediaChooserChanged() {
        BasicParameters params = new BasicParameters();
        multimediachooser.getBasicParameters(params);
        String currentFilename = fchooser.filename();
        // Keeps directory and base name and swaps the extension; e.g. if getPath gives "/videos"
        // and getNameNoExtension gives "clip", format "mp4" yields "/videos/clip.mp4".
        fchooser.setFilename(FileUtil.getPath(currentFilename) + "/" + FileUtil.getNameNoExtension(currentFilename) + "." + params.format);
    }

    /** Returns the video clip output filename
     *
     * @return the filename.
     */
    public String filename() {
        return fchooser.filename();
    }

    /** Returns the parameters required to convert the video to the selected
     * format.
     *
     * @param params the object that will receive the conversion parameters.
     *
     * @return the basic parameters modified to reflect the new conversions parameters.
     */
    public BasicParameters getBasicParameters(BasicParameters params) {
        return multimediachooser.getBasicParameters(params);
    }

    public void setFilename(String filename) {
        fchooser.setFilename(filename);
    }

    /** Sets the location of the video clip that will be exported
     * to a specific format (if necessary)
     * @param filename
     */
    public void setInput(String filename) {
        // Read when saveLocal starts, so it must be set before the save button is pressed.
        pathIn = filename;
    }

    public void saveLocal() {
        
    	final String input = pathIn;
        final String pathOut = filename();
        // An empty or missing output name does nothing, with no dialog shown.
        if (pathOut == null || pathOut.length() == 0) {
            return;
        }
        BasicParameters params = getBasicParameters(new BasicParameters());
        final ConvertParams p = new ConvertParams();
     
        // Only ffmpegParams is carried from the chosen format into the conversion call.
        p.ffmpegParams = params.ffmpegParams;
        // Collects converter output on the worker thread; it is read only in the GUI-thread
        // callback after convert returns.
        final StringBuilder buffer = new StringBuilder();
        final String directory = FileUtil.getPath(pathOut);

        conversionDialog = new QProgressDialog(this);
        conversionDialog.setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));
        conversionDialog.setWindowTitle("Converting your video clip... Please wait...");
        conversionDialog.setLabelText("Converting your video clip... Please wait...");
        // With minimum and maximum both 0, QProgressDialog shows a busy indicator instead of a
        // percentage.
        conversionDialog.setMaximum(0);
        conversionDialog.setMinimum(0);
        conversionDialog.setWindowModality(Qt.WindowModality.WindowModal);             
        conversionDialog.show();
        // Each save connects the new dialog's canceled signal to conversionCanceled.
        conversionDialog.canceled.connect(this, "conversionCanceled()");
        isCanceled = true;
        // Captured so the callback can tell whether this save's dialog is still the current one.
        final QProgressDialog dialog = conversionDialog;

        // The conversion blocks, so it runs off the GUI thread; every widget access happens inside
        // invokeLater.
        new Thread(new Runnable() {
        	public void run() {
        		VideoAPI.convert(input, pathOut, p, buffer);
                QApplication.invokeLater(new Runnable() {
                    public void run() {
                        // Skips the result if the user canceled or a newer save replaced the
                        // dialog.
                        if (!isCanceled || dialog != conversionDialog) {
                            return;
                        }
                        isCanceled = false;
                        conversionDialog.close();

                        File f = new File(pathOut);
                        // Success means an output file exists and is non-empty.
                        if (f.exists() && f.length() > 0) {
                            Util.openFolder(directory);
                        } else {
                            String error = VideoAPI.filterFFMPEGHeader(buffer.toString());                            
                            QMessageBox.warning(SaveLocalFilePanel.this, "Error while converting video", "Could not convert the video clip.\n Technical info:\n" + error);
                            // A zero-length output file is deleted so no empty result is left
                            // behind.
                            if (f.exists()) {
                                FileUtil.deleteFile(pathOut);
                            }
                        }
                        // The converter output is printed to standard output on both success and
                        // failure.
                        System.out.println(buffer.toString());
                    }
                });
        	}
        }).start();
    }

    /**
     * The worker thread keeps running after cancel; when it finishes, its callback finds
     * isCanceled false and discards the result.
     */
    public void conversionCanceled() {
        if (!isCanceled) {
            return;
        }
        isCanceled = false;
        if (conversionDialog != null) {
            conversionDialog.close();
        }
        QMessageBox.warning(this, "Conversion canceled", "The operation was canceled");
    }
    
}
