/*
 * Builds an about window from a ProductInfo: a logo, an HTML block with the product name, version,
 * website, support contact and rights notice, and one centred button that closes the window. Every
 * visible label comes from a T.tr lookup made once in the constructor, so the text follows the
 * language active when the dialog is built. The main method opens it with sample product data.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class About extends QDialog {

    public static final String END_OF_LINE = "\n";

    private QLabel label;
    private QTextBrowser textBrowser;
    private QPushButton butOK;

    public About(ProductInfo info) {

        String _About = T.tr("about");
        String _CurrentVersion = T.tr("current_version");
        String _Website = T.tr("website");
        String _Contact = T.tr("contact");
        String _Copyright = T.tr("copyright");
        String _AllRightsReserved = T.tr("allrightsreserved");
        String _OK = T.tr("ok");

        label = new QLabel();
        // The logo is read from the classpath, so logo.png has to be on the resource path or the
        // label shows no image.
        label.setPixmap(new QPixmap("classpath:logo.png"));

        setWindowTitle(_About + " " + info.name());
        setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));

        textBrowser = new QTextBrowser();
        textBrowser.setOpenExternalLinks(true);

        // Stays empty unless tinyurl matches one of the three product checks, in which case a
        // licence line is appended right after the contact address.
        String libraries = "";
        if ("contenta-videobrowser.com".equals(info.tinyurl) || ProductInfo.isContentaAudioConverter(info.tinyurl) || ProductInfo.isContentaVideoConverter(info.tinyurl)) {
            libraries = "<br>This software uses libraries from the FFmpeg project under the LGPLv2.1";
        }

        // Extra link line added only for products flagged isSandis; it lands between the website
        // line and the contact line.
        String sandis = "";
        if (info.isSandis) {
            sandis = "<br><a href='http://www.partner.example'>http://www.partner.example</a>";
        }

        // The four leading breaks push the centred text down inside the browser; links in it open
        // externally because of the setting made above.
        textBrowser.setText("<p align=center>" +
                "<br><br><br><br>"
                + info.name() + "<br><br>" + _CurrentVersion + " : " + info.version + "<br>"
                + _Website + ": <a href='" + info.url() + "'>" + info.url() + "</a>"
                + sandis
                + "<br>"
                + _Contact + ": " + info.supportEmail() + libraries + "<br>" + _Copyright + ": Acme Corp.<br>"
                + _AllRightsReserved + "</p>");
        textBrowser.setMinimumHeight(260);

        butOK = new QPushButton();
        butOK.setText(_OK);
        butOK.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
        butOK.setMaximumWidth(120);
        // The slot is bound by its signature string, which must match on_actionCancel_triggered
        // exactly.
        butOK.clicked.connect(this, "on_actionCancel_triggered()");


        QWidget widget = new QWidget();
        QHBoxLayout hlayout = new QHBoxLayout();
        hlayout.addStretch();
        hlayout.addWidget(butOK);
        hlayout.addStretch();
        widget.setLayout(hlayout);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(label);
        layout.addSpacing(12);
        layout.addWidget(textBrowser);
        layout.addWidget(widget);
        setLayout(layout);
    }

    public static void main(String[] args) {
        QApplication.initialize(args);

        ProductInfo info = ProductInfo.createSample();
        new About(info).exec();
        QApplication.exec();
    }

    /**
     * Slot for the OK button: closes the dialog.
     */
    public void on_actionCancel_triggered() {
        close();
    }


}
