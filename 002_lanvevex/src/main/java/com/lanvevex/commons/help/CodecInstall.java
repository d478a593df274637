/*
 * Shows a help window explaining why extra codecs may be needed, with a button that opens a
 * codec-pack download page in the system browser. Util.isMac picks, in both the constructor and
 * download(), the text, button label and link for macOS or for every other system. The main method
 * displays it standalone.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class CodecInstall extends QWidget {

    /**
     * Download page opened by download() on systems other than macOS.
     */
    static final String kliteURL = "http://www.free-codecs.com/K_Lite_Codec_Pack_download.htm";
    /**
     * Download page opened by download() on macOS.
     */
    static final String perianURL = "http://www.perian.org/";
    /**
     * HTML body shown on systems other than macOS; it is set with setHtml, so its tags are
     * rendered.
     */
    static final String longTextWindows = "<H2>K-Lite Codec Pack is a collection of codecs and related tools.</H2>" +
            "Codecs are required to play audio and video. If Acme Viewer cannot play one of your video, it is likely that a codec is missing in your system.<BR>" +
            "The K-Lite Codec Pack is designed as a user-friendly solution for playing all your movie files. <BR>" +
            "With the K-Lite Codec Pack you should be able to play 99% of all the movies that you download from the internet. <BR><BR>" +
            "The K-Lite Codec Pack has a couple of major advantages compared to other codec packs:" +
            "<UL><LI>It it always up-to-date with the latest versions of the codecs.<LI>It is very user-friendly and the installation is fully customizable, meaning that you can install only those components that you really want.<LI>It has been very well tested, so that the package doesn't contain any conflicting codecs.<LI>It is a very complete package, containing everything you need to play your movies.</UL><BR>" +
            "There are three versions of the K-Lite Codec Pack: Basic, Standard and Full. " +
            "<UL><LI><B>Basic</B> contains only the most essential things. It contains everything you need to be able to play the most popular and widespread formats. " +
            "<LI><B>Standard</B> contains everything you need to play all the commonly used formats. This package should be enough for the average user. " +
            "<LI><B>Full</B> contains even more codecs. It also has encoding support for the various formats.</UL>";
    /**
     * Shorter HTML body shown on macOS.
     */
    static final String longTextMac = "<H2>Perian is a collection of codecs and related tools.</H2>" +
            "Codecs are required to play audio and video. If Acme Viewer cannot play one of your video, it is likely that a codec is missing in your system.<BR>" +
            "Perian is designed as a user-friendly solution for playing all your movie files. <BR>" +
            "With Perian you should be able to play 99% of all the movies that you download from the internet.";


    public CodecInstall() {
        QTextBrowser textBrowser = new QTextBrowser();

        // The same platform test is repeated in download(), so the text, label and link always
        // agree for one run.
        if (Util.isMac()) {
            textBrowser.setHtml(longTextMac);
        } else {
            textBrowser.setHtml(longTextWindows);
        }

        String downloadKLite = "Download K-Lite Codec Pack";
        String downloadPerian = "Download Perian";
        String downloadString;
        if (Util.isMac()) {
            downloadString = downloadPerian;
        } else {
            downloadString = downloadKLite;
        }

        QPushButton butDownload = new QPushButton(downloadString);
        // Gives the button a name that Qt style sheets or findChild lookups can match.
        butDownload.setObjectName("butDownload");
        butDownload.setIcon(new QIcon("classpath:iconshock/48/world_48.png"));
        butDownload.setMinimumWidth(130);
        butDownload.setMinimumHeight(64);
        // The 48x48 icon size matches the 48-pixel icon file and the minimum height of 64 leaves
        // room for it.
        butDownload.setIconSize(new QSize(48, 48));

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(textBrowser);
        layout.addWidget(butDownload);
        setLayout(layout);

        butDownload.clicked.connect(this, "download()");
        // Initial size in pixels; the layout can still grow or shrink the widgets inside it.
        resize(530, 460);
        setWindowTitle(downloadString);
        setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
    }

    public void download() {
        if (Util.isMac()) {
            Util.openLink(perianURL);
        } else {
            Util.openLink(kliteURL);
        }
    }

    public static void main(String[] args) {
        QApplication.initialize(args);

        new CodecInstall().show();
        QApplication.exec();
    }
}
