/*
 * Builds a widget that collects YouTube login details and video metadata, then uploads the file
 * given to setInput to the user's YouTube account. The constructor lays out the form and restores
 * saved credentials from QSettings. Clicking the upload button runs uploadYoutube2, which
 * validates the fields, shows a busy progress dialog and starts a worker thread. The worker
 * converts the file to AVI if its extension is not on the accepted list, authenticates through
 * authenticateYoutube, uploads with YouTubeWriteAPI, and then reports back on the GUI thread. The
 * isCanceled flag and the conversionDialog field are shared between that worker callback and the
 * cancel handler, so only one of them ends the operation.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;
import com.lanvevex.commons.api.YouTubeWriteAPI;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.google.gdata.client.GoogleAuthTokenFactory;
import com.google.gdata.client.GoogleService;
import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.util.AuthenticationException;
import com.trolltech.qt.core.QSettings;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

/**
 * Upload to Youtube screen
 */
public class YoutubeInfoPanel extends QWidget {

    /**
     * Opened in the browser after an upload whose result is "OK".
     */
    private static final String YOUTUBE_COM_MY_VIDEOS = "http://www.youtube.com/my_videos";
    private QLineEdit edtUsername;
    private QLineEdit edtPassword;
    private QComboBox cmbCategory;
    private QLineEdit edtKeywords;
    private QLineEdit edtTitle;
    private QComboBox cmbPrivacy;
    private QTextEdit edtDescription;
    private QCheckBox chkRemember;
    /**
     * Supplies registryDir for the settings store, and name and tinyurl for the description footer
     * and window icon.
     */
    private ProductInfo info;
    /**
     * Set only through setInput, so setInput must be called before the upload button is used.
     */
    private String pathIn;
    /**
     * True while an upload is running and its result should still be shown; the completion
     * callback and conversionCanceled each clear it, and whichever runs second returns early.
     */
    private boolean isCanceled;
    private QProgressDialog conversionDialog;

    /**
     * The toggled signal is connected before saved values are restored, so setChecked(true) on the
     * box re-saves those same values once; the clicked signal is connected afterwards.
     */
    public YoutubeInfoPanel(ProductInfo info) {
        this.info = info;

        QPushButton btnNext = new QPushButton("Upload to Youtube");
        btnNext.setIcon(new QIcon("classpath:youtube.png"));
        btnNext.setMinimumWidth(130);
        btnNext.setMinimumHeight(64);
        btnNext.setIconSize(new QSize(48,48));

        QFont f = new QFont();
        f.setBold(true);

        QLabel lblUsername = new QLabel("Username:");
        lblUsername.setFont(f);
        QLabel lblPassword = new QLabel("Password:");
        lblPassword.setFont(f);
        QLabel lblTitle = new QLabel("Title of the video:");
        lblTitle.setFont(f);
        QLabel lblCategory = new QLabel("Category:");
        lblCategory.setFont(f);
        QLabel lblKeywords = new QLabel("Tags (comma separated):");
        lblKeywords.setFont(f);
        QLabel lblPrivate = new QLabel("Privacy:");
        lblPrivate.setFont(f);
        QLabel lblDescription = new QLabel("Description:");
        lblDescription.setFont(f);

        edtUsername = new QLineEdit();
        edtPassword = new QLineEdit();
        edtPassword.setEchoMode(QLineEdit.EchoMode.Password);
        chkRemember = new QCheckBox("Remember password");
        edtTitle = new QLineEdit();
        cmbCategory = new QComboBox();
        edtKeywords = new QLineEdit();
        cmbPrivacy = new QComboBox();
        edtDescription = new QTextEdit();
        edtDescription.setMaximumHeight(70);
        cmbCategory.addItem("Autos & Vehicles");
        cmbCategory.addItem("Comedy");
        cmbCategory.addItem("Education");
        cmbCategory.addItem("Entertainment");
        cmbCategory.addItem("Film & Animation");
        cmbCategory.addItem("Gaming");
        cmbCategory.addItem("Howto & Style");
        cmbCategory.addItem("Music");
        cmbCategory.addItem("News & Politics");
        cmbCategory.addItem("Nonprofits & Activism");
        cmbCategory.addItem("People & Blogs");
        cmbCategory.addItem("Pets & Animals");
        cmbCategory.addItem("Science & Technology");
        cmbCategory.addItem("Sports");
        cmbCategory.addItem("Travel & Events");

        // Item order matters: isPrivate treats index 1 as private, so a new entry inserted before
        // it would change that result.
        cmbPrivacy.addItem("Public (for the world to see)");
        cmbPrivacy.addItem("Private (for you and up to 25 friends)");

        QGridLayout loginLayout = new QGridLayout();
        loginLayout.addWidget(lblUsername, 0, 0);
        loginLayout.addWidget(edtUsername, 0, 1);
        loginLayout.addWidget(lblPassword, 1, 0);
        loginLayout.addWidget(edtPassword, 1, 1);
        loginLayout.addWidget(chkRemember, 2, 0, 1, 2);

        // Rows start at 3 and go up to 9; QGridLayout gives no space to the empty rows 0 to 2.
        QGridLayout layout = new QGridLayout();
        layout.addWidget(lblTitle, 3, 0);
        layout.addWidget(edtTitle, 3, 1);
        layout.addWidget(lblDescription, 4, 0);
        layout.addWidget(edtDescription, 4, 1);

        layout.addWidget(lblCategory, 5, 0);
        layout.addWidget(cmbCategory, 5, 1);
        layout.addWidget(lblKeywords, 6, 0);
        layout.addWidget(edtKeywords, 6, 1);
        layout.addWidget(lblPrivate, 7, 0);
        layout.addWidget(cmbPrivacy, 7, 1);

        QLabel lblCopyright = new QLabel("By clicking 'Upload to Youtube', you certify that you own all rights to the content or that you are authorized by the owner to make the content publicly available on YouTube, and that it otherwise complies with the YouTube Terms of Service located at http://www.youtube.com/t/terms");
        lblCopyright.setWordWrap(true);

        layout.addWidget(btnNext, 8, 1);
        layout.addWidget(lblCopyright, 9, 0, 1, 2);
        
        btnNext.clicked.connect(this, "uploadYoutube2()");
        chkRemember.toggled.connect(this, "saveYoutubeCredentials()");

        QGroupBox loginPanel = new QGroupBox("Login to Youtube");
        loginPanel.setLayout(loginLayout);
        QGroupBox mainPanel = new QGroupBox("Youtube upload");
        mainPanel.setLayout(layout);

        QVBoxLayout mainLayout = new QVBoxLayout();
        mainLayout.addWidget(loginPanel);
        mainLayout.addWidget(mainPanel);
        mainLayout.addStretch();
        setLayout(mainLayout);


        // Key "yc" stores "true" or "false", "yl" the username and "yp" the password, all in plain
        // text; a missing or non-"true" "yc" leaves the fields empty.
        QSettings settings = new QSettings("Jansoft", info.registryDir);
        String yc = (String) settings.value("yc"); //NON-NLS
        boolean remember = "true".equals(yc);
        if(remember) {
            String l = (String) settings.value("yl"); //NON-NLS
            String p = (String) settings.value("yp"); //NON-NLS
            edtUsername.setText(l);
            edtPassword.setText(p);
            chkRemember.setChecked(true);
        }
        chkRemember.clicked.connect(this, "saveYoutubeCredentials()");
    }

    /**
     * Writes the current field values when the box is checked, or overwrites all three keys with
     * "false" and empty strings when it is not; sync() flushes the change to storage immediately.
     */
    public void saveYoutubeCredentials() {
        QSettings settings = new QSettings("Jansoft", info.registryDir);
        if(chkRemember.isChecked()) {
            settings.setValue("yc", "true"); //NON-NLS
            settings.setValue("yl", edtUsername.text()); //NON-NLS
            settings.setValue("yp", edtPassword.text()); //NON-NLS
            settings.sync();
        } else {
            settings.setValue("yc", "false"); //NON-NLS
            settings.setValue("yl", ""); //NON-NLS
            settings.setValue("yp", ""); //NON-NLS
            settings.sync();
        }
    }

    /**
     * Saving here means uploadYoutube2, which reads the username first, stores the credentials as
     * they stand at upload time.
     */
    public String getUsername() {
        saveYoutubeCredentials();
        return edtUsername.text();
    }
    public String getPassword() {
        return edtPassword.text();
    }
    public String getTitle() {
        return edtTitle.text();
    }
    public String getDescription() {
        String description = edtDescription.toPlainText()+"\r\nUploaded with " + info.name() + "\nhttp://www." + info.tinyurl;
        return description;
    }
    public boolean isPrivate() {
        return cmbPrivacy.currentIndex() == 1;
    }

    public String getCategory() {
        return cmbCategory.currentText();
    }

    /**
     * Splits on commas without trimming, so "cats, dogs" gives "cats" and " dogs"; uploadYoutube2
     * trims each entry. Empty text gives an empty array, and "a,,b" keeps an empty middle entry.
     */
    public String[] getKeywords() {
        String keywords = edtKeywords.text();
        if(keywords == null || keywords.length()==0) return new String[]{};
        String[] keywordsArray = new String[]{};
        try {
            keywordsArray = keywords.split(","); //NON-NLS
        } catch(Throwable e) {

        }
        return keywordsArray;
    }

    public void setInput(String path) {
        pathIn = path;
    }

    /**
     * Checks the fields in this order: username, then password, then title, and shows the first
     * missing one. It returns before any dialog or thread is created.
     */
    public void uploadYoutube2() {
        final String username = getUsername();
        final String password = getPassword();
        final String title = getTitle();
        final String description = getDescription();
        if(username.length()==0) {
            QMessageBox.information(null, "Error", "Missing username");
            return;
        }
        if(password.length()==0) {
            QMessageBox.information(null, "Error", "Missing password");
            return;
        }
        if(title.length()==0) {
            QMessageBox.information(null, "Error", "Missing video title");
            return;
        }

        // Lets pending GUI events run before the file work begins.
        QApplication.processEvents();
        String tempPath = FileUtil.makeTempFilename(pathIn);
        File file = new File(tempPath);
        // File.length() is 0 for a missing file, so a missing file passes this size check.
        long fileSize = file.length();
        // 5E08 is 500,000,000 bytes, so a 600,000,000-byte file is rejected here.
        if(fileSize > 5E08) {
            QMessageBox.information(null, "Error", "The video to upload is larger than 500MB. Please try again with a shorter clip.");
            return;
        }
        // The MIME type comes from the file name through the JavaBeans Activation map and is sent
        // with the upload unchanged.
        String mimetype = new MimetypesFileTypeMap().getContentType(file);
        final String[] keywordsArray = getKeywords();
        final List<String> keywords = new ArrayList<String>();
        if(keywordsArray != null) {
            for(String k : keywordsArray) {
                keywords.add(k.trim());
            }
        }
        final String category = getCategory();
        final boolean isPrivate = isPrivate();
        conversionDialog = new QProgressDialog(this);
        conversionDialog.setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));
        conversionDialog.setWindowTitle("Uploading your video clip... Please wait...");
        conversionDialog.setLabelText("Uploading your video clip... Please wait...");
        // With minimum and maximum both 0, QProgressDialog shows a busy indicator instead of a
        // percentage.
        conversionDialog.setMaximum(0);
        conversionDialog.setMinimum(0);
        // WindowModal blocks input to this window while the upload runs.
        conversionDialog.setWindowModality(Qt.WindowModality.WindowModal);
        conversionDialog.show();
        conversionDialog.canceled.connect(this, "conversionCanceled()");

        // Marks the upload as active, so conversionCanceled will act on a cancel until the
        // completion callback clears the flag.
        isCanceled = true;

        final String finalTempPath = tempPath;
        final String finalMimetype = mimetype;
        final YoutubeInfoPanel panel = this;
        // The worker thread does the conversion and network calls so the GUI keeps responding.
        // Cancelling does not stop this thread; it only suppresses the result dialog.
        new Thread(new Runnable() {
            public void run() {
                String tempPath2 = null;
                // convert to AVI first when Youtube does not accept the format
                if (!isSupportedByYoutube(FileUtil.getExtension(finalTempPath))) {
                    // For example "clip.mkv" becomes "clip.avi", converted with the YouTube ffmpeg
                    // preset.
                    String tempPathAvi = FileUtil.changeExtension(finalTempPath, ".avi");
                    tempPath2 = tempPathAvi;
                    ConvertParams cp = new ConvertParams();
                    cp.ffmpegParams = VideoPresets.getYoutubePreset();
                    StringBuilder error = new StringBuilder();
                    VideoAPI.convert(finalTempPath, tempPathAvi, cp, error);
                } else {
                    tempPath2 = finalTempPath;
                }
                YouTubeService service = new YouTubeService(
                        "YOUR_APP_NAME",
                        "YOUR_DEVELOPER_KEY");
                // An empty string means authentication succeeded; any non-empty text is treated as
                // the failure message.
                String error = "";
                try {
                    error = authenticateYoutube(username, password, service);
                } catch (MalformedURLException e) {
                    error = e.getMessage();
                } catch (IOException e) {
                    error = e.getMessage();
                }
                String resultUrl = null;
                // resultUrl ends up as the string returned by uploadVideo or as an error message;
                // the callback below treats only the exact value "OK" as success.
                if (error.length() == 0) {
                    try {
                        resultUrl = YouTubeWriteAPI.uploadVideo(service, tempPath2, finalMimetype, title, description, keywords, category, isPrivate);
                    } catch (IOException e) {
                        resultUrl = error = e.getMessage();
                    }
                } else {
                    resultUrl = error;
                }

                final String finalResultUrl = resultUrl;
                // invokeAndWait runs the report on the GUI thread, which widgets require, and
                // holds the worker until it finishes.
                QApplication.invokeAndWait(new Runnable() {
                    public void run() {
                        // If the flag is already false, the user cancelled and has seen the
                        // warning, so the result is discarded.
                        if (!isCanceled) {
                            return;
                        }
                        if (finalResultUrl != null) {
                            if(!"OK".equals(finalResultUrl)) {
                                // indexOf must be greater than 0, so the phrase has to appear
                                // after the first character; a message that starts with it gets
                                // the generic dialog.
                                if(finalResultUrl.indexOf("Error authenticating")>0) {
                                    QMessageBox.information(null, "Error", "Login/password seems to be incorrect. Please check.");
                                } else {
                                    QMessageBox.information(null, "Error", finalResultUrl);
                                }
                            } else {
                                Util.openLink(YOUTUBE_COM_MY_VIDEOS);
                            }
                        }
                        // Clearing the flag before close() means any canceled signal raised by
                        // closing the dialog hits the guard in conversionCanceled, so no warning
                        // is shown.
                        isCanceled = false;
                        conversionDialog.close();
                    }
                });
            }
        }).start();
    }

    /**
     * Connected to the progress dialog's canceled signal. It acts only while the upload is still
     * marked active, closes the dialog and tells the user.
     */
    public void conversionCanceled() {
        if (!isCanceled) {
            return;
        }
        isCanceled = false;
        if (conversionDialog != null) {
            conversionDialog.close();
        }
        QMessageBox.warning(this, "Upload canceled", "The operation was canceled");
    }

    /**
     * Compares the lowercased extension with a fixed list, so "MP4" becomes "mp4" and matches,
     * while "mkv" or null returns false and triggers AVI conversion.
     */
    private boolean isSupportedByYoutube(String ext) {
        if(ext == null) return false;
        ext = ext.toLowerCase();
        String[] valid = new String[] {
                "flv", "mov", "wmv", "mpg", "mpeg", "avi", "3gp", "3gpp", "mp4", "m4v", "m2ts", "webm"
        };
        for (String v : valid) {
            if(v.equals(ext)) return true;
        }
        return false;
    }

    /**
     * Returns an empty string on success or a readable error message. It reuses a user token
     * already held by the service's token factory; otherwise it logs in with the username and
     * password. Invalid credentials and other authentication failures become messages, while URL
     * and I/O failures are thrown to the caller.
     */
    public static String authenticateYoutube(String username, String password, YouTubeService service) throws MalformedURLException, IOException {
        String error = "";
        GoogleAuthTokenFactory.UserToken auth = (GoogleAuthTokenFactory.UserToken) service.getAuthTokenFactory().getAuthToken();
        if(auth!=null) {
            service.setUserToken(auth.getValue());
        } else {
            try {
                service.setUserCredentials(username, password);
            } catch (GoogleService.CaptchaRequiredException e) {
                // The captcha image is saved as captcha.jpg in the configured temp folder before
                // the dialog is shown.
                NetworkAPI.downloadBinary(e.getCaptchaUrl(), CommonConfig.instance().tempFolder() +  "/captcha.jpg"); //NON-NLS
                // the dialog is a widget: it is built, run and read in the GUI thread
                final String[] answer = new String[1];
                // The dialog is modal and exec() blocks, so the worker thread waits here until the
                // user answers or dismisses it.
                QApplication.invokeAndWait(new Runnable() {
                    public void run() {
                        CaptchaDialog captchaDialog = new CaptchaDialog(e.getCaptchaUrl());
                        if(captchaDialog.exec() == QDialog.DialogCode.Accepted.value()) {
                            answer[0] = captchaDialog.answer();
                        }
                    }
                });
                // Without an accepted answer there is no second login attempt, and the returned
                // error stays empty.
                if(answer[0] != null) {
                    String token = e.getCaptchaToken();
                    String captchaAnswer = answer[0];
                    try {
                        // Retries the login with the captcha token from the first failure and the
                        // user's answer; a rejected answer produces an error message that includes
                        // the stack trace.
                        service.setUserCredentials(username, password, token, captchaAnswer);
                    } catch (AuthenticationException e1) {
                        e1.printStackTrace();
                        error = "Invalid captcha. " + e.getMessage() + "\n" + Util.getStackTrace(e1);
                    }
                }
            } catch (GoogleService.InvalidCredentialsException e) {
                error = "Invalid login credentials. "  + e.getMessage() + "\n";
            } catch (AuthenticationException e) {
                error = "Authentication problem. " + e.getMessage() + "\n" + Util.getStackTrace(e);
            }
        }
        return error;
    }
}
