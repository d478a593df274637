/*
 * Runs an update-check window and a silent startup check, both comparing the installed version
 * with one fetched from the product's version URL. The dialog shows a base sentence, then replaces
 * it with the online version and a verdict after "check now". It also offers an e-mail box that is
 * submitted when the dialog is closed. At startup, isUpdateAvailable hops to the Qt event loop,
 * fetches on a worker thread, posts the result back to the GUI thread and opens the dialog only if
 * a newer version exists. The auto-check checkbox writes its state to CommonConfig and saves it to
 * the product's registry directory on every toggle.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.log4j.Logger;

public class CheckUpdate extends QDialog {

    private static final Logger logger = Logger.getLogger(CheckUpdate.class);

    public static final String END_OF_LINE = "\n";

    private QLabel label;
    private QTextBrowser textBrowser;
    private QPushButton butClose;
    private QPushButton butCheckUpdate;
    private QCheckBox chkCheckAutomaticallyOnStart;
    /**
     * Kept for the slots, which need the version URLs, the registry directory and the about-us
     * address after construction.
     */
    private ProductInfo info;
    private QLineEdit edtEmail;

    public CheckUpdate(QWidget parent, ProductInfo info) {

        String _CheckUpdate = T.tr("help_check_update");
        String _CheckNow = T.tr("check_now");
        String _Close = T.tr("close");
        String _CheckAutomaticallyUpdate = T.tr("check_automatically_update");

        this.info = info;
        edtEmail = new QLineEdit();

        label = new QLabel();
        label.setPixmap(new QPixmap("classpath:logo.png"));

        setWindowTitle(info.name() + " - " + _CheckUpdate);
        setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));

        textBrowser = new QTextBrowser();
        // Null online version and status leave only the "check if new version" sentence until a
        // check runs.
        textBrowser.setText(createBrowserString(info, null, null));
        textBrowser.setOpenExternalLinks(true);

        butCheckUpdate = new QPushButton();
        butCheckUpdate.setText(_CheckNow);
        butCheckUpdate.clicked.connect(this, "on_actionCheck_triggered()");

        butClose = new QPushButton();
        butClose.setIcon(new QIcon("classpath:close.bmp"));
        butClose.setText(_Close);

        butClose.setMaximumWidth(120);
        butClose.clicked.connect(this, "on_actionCancel_triggered()");

        chkCheckAutomaticallyOnStart = new QCheckBox(_CheckAutomaticallyUpdate);
        // Reflects the stored preference; the toggle handler is connected after this, so setting
        // the initial state here does not trigger a save.
        chkCheckAutomaticallyOnStart.setChecked(CommonConfig.instance().checkAutoForUpdate());
        chkCheckAutomaticallyOnStart.toggled.connect(this, "on_checkautoupdate_changed()");

        QHBoxLayout hlayout0 = new QHBoxLayout();
        hlayout0.addWidget(chkCheckAutomaticallyOnStart);
        hlayout0.addWidget(butCheckUpdate);
        hlayout0.addStretch();

        QHBoxLayout hlayout1 = new QHBoxLayout();
        hlayout1.addStretch();
        hlayout1.addWidget(butClose);

        QHBoxLayout hlayout2 = new QHBoxLayout();
        hlayout2.addWidget(new QLabel(T.tr("Email") + ": "));
        hlayout2.addWidget(edtEmail);

        QTextEdit textEdit = new QTextEdit(T.tr("Let_us_know_your_email") + T.tr("email_will_not_be_communicated"));
        textEdit.setReadOnly(true);
        textEdit.setMaximumHeight(60);

        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addLayout(hlayout2);
        vlayout.addWidget(textEdit);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(label);
        layout.addSpacing(12);
        layout.addWidget(textBrowser);
        layout.addLayout(hlayout0);
        layout.addSpacing(12);
        layout.addLayout(vlayout);
        layout.addLayout(hlayout1);
        setLayout(layout);

        // Centres the dialog on the parent's geometry; with no parent, Qt's default placement
        // applies.
        if (parent != null) {
            move(parent.x() + parent.width() / 2 - width() / 2,
                    parent.y() + parent.height() / 2 - height() / 2);
        }

    }

    public void sendEmail() {
        // An address counts as present only if it is non-empty and contains '@'; anything else
        // shows the missing-email box and sends nothing.
        if (edtEmail.text() == null || edtEmail.text().length() == 0 || edtEmail.text().indexOf("@") == -1) {
            QMessageBox.about(this, T.tr("help_check_update"), T.tr("MISSING_EMAIL"));
            return;
        }
        String about = info.getAboutUs(CommonConfig.instance().language());
        // The address is appended to the about-us URL as a getnews request; an empty reply is read
        // as a network failure, any other reply as success.
        String msg = NetworkAPI.get(about + "&action=getnews&email=" + edtEmail.text());
        if (msg.length() == 0) {
            QMessageBox.about(this, T.tr("help_check_update"), T.tr("NETWORK_PROBLEM"));
        } else {
            QMessageBox.about(this, T.tr("help_check_update"), T.tr("MSG_THANKYOU"));
        }
    }

    /**
     * Slot for the "check now" button: fetches the online version and shows the result.
     */
    public void on_actionCheck_triggered() {

        String _CheckForUpdate = T.tr("check_for_update");
        String _ErrorConnectingServer = T.tr("error_connecting_server");

        String title = info.name() + " - " + _CheckForUpdate;
        try {
            // The fetch runs on the calling GUI thread, so the dialog waits for it to return; a
            // null or empty reply is treated like a connection error.
            String versionOnline = Util.fetchOnline(info.getCurrentVersionUrl());

            if (versionOnline != null && versionOnline.length() != 0) {
                textBrowser.setText(createUpdateMessage(info, versionOnline));
            } else {
                ErrorUtil.warning(logger, title, _ErrorConnectingServer);
            }
        }
        catch (MalformedURLException e) {
            ErrorUtil.warning(logger, title, _ErrorConnectingServer);
        }
        catch (IOException e) {
            ErrorUtil.warning(logger, title, _ErrorConnectingServer);
        }
        catch (NumberFormatException e) {
            ErrorUtil.warning(logger, title, _ErrorConnectingServer);
        }
    }

    protected String createUpdateMessage(ProductInfo info, String versionOnline) {
        double updateStatus = getUpdateStatus(info.version, versionOnline);
        // The download URL is chosen for the configured language and embedded in the verdict text
        // when a newer version exists.
        return createBrowserString(info, versionOnline, getMessageFromUpdateStatus(info.getDownloadURL(CommonConfig.instance().language()), updateStatus));
    }

    protected static String createBrowserString(ProductInfo info, String versionOnline, String updateStatus) {

        String _IfNewVersionCheckOnline = T.tr("check_if_new_version");
        String _VersionOnline = T.tr("version_online");

        // The translated template carries %%%NAME%%% and %%%VERSION%%% placeholders that are
        // filled with the product's name and installed version.
        String string = _IfNewVersionCheckOnline.
                replaceAll("%%%NAME%%%", info.name()).
                replaceAll("%%%VERSION%%%", info.version);
        if (versionOnline != null) {
            string += "<br>" + _VersionOnline + versionOnline;
        }
        if (updateStatus != null) {
            string += "<br>" + updateStatus;
        }
        return string;
    }

    /**
     * Compares two dotted versions by removing the dots and padding to three digits.
     * Returns a negative value when the online version is newer.
     */
    protected static double getUpdateStatus(String version, String versionOnline) {
        if (version == null || versionOnline == null) {
            return 0.0;
        }
        // Example: installed "1.2" becomes "12", padded to "120"; online "1.2.1" becomes "121";
        // 120 - 121 = -1, so the online version is newer. Strings of three or more digits after
        // dot removal are not padded.
        String w = version;
        w = w.replace(".", "");
        if (w.length() == 2) {
            w += "0";
        } else if (w.length() == 1) {
            w += "00";
        }
        String wOnline = versionOnline;
        wOnline = wOnline.replace(".", "");
        if (wOnline.length() == 2) {
            wOnline += "0";
        } else if (wOnline.length() == 1) {
            wOnline += "00";
        }
        double dinstalled = 0.0;
        double dinto = 0.0;
        try {
            dinstalled = Double.valueOf(w);
            dinto = Double.valueOf(wOnline);
        } catch (NumberFormatException e) {
            // A non-numeric version yields 0, which the caller reports as "running the latest".
            return 0.0;
        }
        return dinstalled - dinto;
    }

    protected static String getMessageFromUpdateStatus(String urlDownload, double updateStatus) {
        String _YouAreCurrentlyRunningLatest = T.tr("you_are_currently_running_latest");
        String _YouAreCurrentlyRunningExperimentalVersion = T.tr("you_are_currently_running_experimental");
        String _NewVersionFozZAvailable = T.tr("new_version_available");
        // Zero means equal, negative means the online version is higher, positive means the
        // installed version is ahead and is labelled experimental.
        if (updateStatus == 0) {
            return _YouAreCurrentlyRunningLatest;
        } else if (updateStatus < 0) {
            // Every "URL" token in the translated text is replaced by the download address.
            return _NewVersionFozZAvailable.replaceAll("URL", urlDownload);
        }
        return _YouAreCurrentlyRunningExperimentalVersion;
    }

    /**
     * Slot for the close button: sends the entered e-mail, if any, then closes the dialog.
     */
    public void on_actionCancel_triggered() {
        // Repeats sendEmail's check so that closing with an empty or invalid field closes quietly
        // instead of showing the missing-email box.
        if (!(edtEmail.text() == null || edtEmail.text().length() == 0 || edtEmail.text().indexOf("@") == -1)) {
            sendEmail();
        }
        close();
    }

    public static void isUpdateAvailable(final QWidget parent, final ProductInfo info) {
        // Does nothing when the user has switched automatic checks off.
        if (!CommonConfig.instance().checkAutoForUpdate()) {
            return;
        }
        // Deferred through the event loop so the caller, typically during startup, returns before
        // the check begins.
        QApplication.invokeLater(new Runnable() {
            public void run() {
                showUpdateAvailable(parent, info);
            }
        });
    }

    protected static void showUpdateAvailable(final QWidget parent, final ProductInfo info) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    logger.debug("Check for update online");
                    // Network access happens on this worker thread; the comparison and any dialog
                    // are posted back with invokeLater because Qt widgets must be touched on the
                    // GUI thread.
                    final String versionOnline = Util.fetchOnline(info.getCurrentVersionUrl());
                    logger.debug("Check for update success versiononline = " + versionOnline);
                    QApplication.invokeLater(new Runnable() {
                        public void run() {
                            logger.debug("Check for update success back to ui ");
                            double updateStatus = getUpdateStatus(info.version, versionOnline);
                            // Only a newer online version opens the dialog; equal or older
                            // versions stay silent.
                            if (updateStatus < 0) {
                                showCheckUpdateDialog(parent, info, versionOnline, updateStatus);
                            }
                        }
                    });
                }
                catch (MalformedURLException e) {
                    // Failures during the background check only print a stack trace; the user sees
                    // nothing.
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected static void showCheckUpdateDialog(QWidget parent, ProductInfo info, String versionOnline, double updateStatus) {
        CheckUpdate checkUpdate = new CheckUpdate(parent, info);
        checkUpdate.setModal(true);
        checkUpdate.show();
        String message = getMessageFromUpdateStatus(info.getDownloadURL(CommonConfig.instance().language()), updateStatus);
        // Overwrites the base text the constructor set, adding the online version and the verdict;
        // reaching the private textBrowser of another instance is allowed inside the same class.
        checkUpdate.textBrowser.setText(createBrowserString(info, versionOnline, message));
    }

    public void on_checkautoupdate_changed() {
        CommonConfig.instance().setCheckAutoUpdate(chkCheckAutomaticallyOnStart.isChecked());
        // Persists immediately, so the choice survives a restart without any further save step.
        CommonConfig.instance().saveProperties(info.registryDir);
    }

    public static void main(String[] args) {
        QApplication.initialize(args);

        ProductInfo info = ProductInfo.createSample();
        new CheckUpdate(null, info).show();
        QApplication.exec();
    }


}
