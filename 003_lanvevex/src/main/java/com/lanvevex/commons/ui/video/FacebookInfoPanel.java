package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.products.ProductInfo;
import com.trolltech.qt.core.QSettings;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class FacebookInfoPanel extends QWidget {

    /** Username/email address for Facebook*/
    private QLineEdit edtUsernameFacebook;
    /** password for Facebook*/
    private QLineEdit edtPasswordFacebook;
    /** Remember password field*/
    private QCheckBox chkRememberFacebook;
    /** Comment to go with the uploaded video clip*/
    private QTextEdit edtComment;
    /** The application information (product, version, tinyurl, registry key, etc)*/
    private ProductInfo info;
    /** Location of the input video clip*/
    private String pathIn;
   

    /** Creates a new Facebook panel
     *
     * @param info the appication information (tinyurl, curent version, registry key, etc).
     */
    public FacebookInfoPanel(ProductInfo info) {
        this.info = info;
        QPushButton btnUploadFacebook = new QPushButton("Upload to Facebook");
        btnUploadFacebook.setIcon(new QIcon("classpath:facebook.png"));
        btnUploadFacebook.setMinimumWidth(130);
        btnUploadFacebook.setMinimumHeight(64);
        btnUploadFacebook.setIconSize(new QSize(48, 48));
        QFont bold = new QFont();
        bold.setBold(true);
        QLabel lblUsernameFacebook = new QLabel("Username:");
        lblUsernameFacebook.setFont(bold);
        QLabel lblUploadFacebook = new QLabel("Password:");
        lblUploadFacebook.setFont(bold);
        QLabel lblCategoryFacebook = new QLabel("Comment:");
        lblCategoryFacebook.setFont(bold);
        edtUsernameFacebook = new QLineEdit();
        edtPasswordFacebook = new QLineEdit();
        edtPasswordFacebook.setEchoMode(QLineEdit.EchoMode.Password);
        chkRememberFacebook = new QCheckBox("Remember password");
        edtComment = new QTextEdit();

        QGridLayout layoutGroupLogin = new QGridLayout();
        layoutGroupLogin.addWidget(lblUsernameFacebook, 0, 0);
        layoutGroupLogin.addWidget(edtUsernameFacebook, 0, 1);
        layoutGroupLogin.addWidget(lblUploadFacebook, 1, 0);
        layoutGroupLogin.addWidget(edtPasswordFacebook, 1, 1);
        layoutGroupLogin.addWidget(chkRememberFacebook, 2, 0, 1, 2);


        //upload video to facebook properties
        QGridLayout layoutGroupUploadYouTube = new QGridLayout();
        layoutGroupUploadYouTube.addWidget(lblCategoryFacebook, 3, 0);
        layoutGroupUploadYouTube.addWidget(edtComment, 3, 1);
        QLabel lblTerms = new QLabel("By clicking 'Upload to Facebook', you certify that you own all rights to the content or that you are authorized by the owner to make the content publicly available on YouTube, and that it otherwise complies with the Facebook Terms of Service located at http:" + "//www.facebook.com/terms.php");
        lblTerms.setWordWrap(true);
        layoutGroupUploadYouTube.addWidget(btnUploadFacebook, 4, 1);
        layoutGroupUploadYouTube.addWidget(lblTerms, 5, 0, 1, 2);

        btnUploadFacebook.clicked.connect(this, "uploadFacebook2()");
        chkRememberFacebook.toggled.connect(this, "rememberLoginFacebook()");

        QGroupBox groupLogin = new QGroupBox("Login to Facebook");
        groupLogin.setLayout(layoutGroupLogin);
        QGroupBox groupUpload = new QGroupBox("Facebook upload");
        groupUpload.setLayout(layoutGroupUploadYouTube);

        QVBoxLayout vl = new QVBoxLayout();
        vl.addWidget(groupLogin);
        vl.addWidget(groupUpload);
        vl.addStretch();
        this.setLayout(vl);

        QSettings settings = new QSettings("contentasoftware", info.registryDir);
        String rememberFacebook = (String) settings.value("fc");
        if ("true".equals(rememberFacebook)) {
            edtUsernameFacebook.setText((String) settings.value("fl"));
            edtPasswordFacebook.setText((String) settings.value("fp"));
            chkRememberFacebook.setChecked(true);
        }
        chkRememberFacebook.clicked.connect(this, "saveFacebookCredentials()");
    }

    /** Saves the  user-password information in the operating system
     * registry (if the 'remember password' option is selected) or clears the entry otherwise.
     *
     */
    public void saveFacebookCredentials() {
        QSettings settings = new QSettings("contentasoftware", info.registryDir);

        if (chkRememberFacebook.isChecked()) {
            settings.setValue("fc", "true");
            settings.setValue("fl", edtUsernameFacebook.text());
            settings.setValue("fp", edtPasswordFacebook.text());
            settings.sync();
        } else {
            settings.setValue("fc", "false");
            settings.setValue("fl", "");
            settings.setValue("fp", "");
            settings.sync();
        }
    }

    /** Returns the comment the user entered for the video
     *
     * @return the comment.
     */
    public String getComment() {
        return edtComment.toPlainText();
    }

    /** Returns the password the user entered for Facebook
     *
     *
     * @return the password.
     */
    public String getPassword() {
        return edtPasswordFacebook.text();
    }

    /** Returns the username (email address) the user entered for Facebook
     *
     *
     * @return the username.
     */
    public String getUsername() {
        saveFacebookCredentials();
        return edtUsernameFacebook.text();
    }

    public void setInput(String path) {
        pathIn = path;
    }
    
}
