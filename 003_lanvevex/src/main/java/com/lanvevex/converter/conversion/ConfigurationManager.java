/*
 * Dialog that lists the files of the "configs" folder under the install directory and, on a click,
 * loads one as conversion parameters and pushes its basic settings into the parent ConvertWidget.
 * The constructor builds the list, buttons and layout, then fills the list through loadFromFolder,
 * keeping listOfFiles in row order so a row index maps to its file. Cancel hands the parent back
 * the parameters taken at construction, while OK keeps whatever loadConfig applied.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QListView;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationManager extends QDialog {

    private QListWidget listConfigs;
    private List<File> listOfFiles;
    private String type;
    private ConvertWidget parent;
    /**
     * Parameters taken from the parent when the dialog opens, set back on the parent in reject.
     */
    private ConvertParameters backup;

    public ConfigurationManager(ConvertWidget parent) {
        super(parent);
        this.parent = parent;
        type = "configs";
        backup = parent.getConvertParameters();
        String ok = com.lanvevex.commons.T.tr("ok");
        String cancel = com.lanvevex.commons.T.tr("cancel");

        QPushButton btnOK = new QPushButton();
        btnOK.setText(ok);
        btnOK.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
        btnOK.setMaximumWidth(120);

        QPushButton btnCancel = new QPushButton();
        btnCancel.setText(cancel);
        btnCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
        btnCancel.setMaximumWidth(120);

        listConfigs = new QListWidget();
        listConfigs.setFlow(QListView.Flow.TopToBottom);
        listConfigs.setSelectionMode(QAbstractItemView.SelectionMode.SingleSelection);
        listConfigs.setLayoutMode(QListView.LayoutMode.Batched);
        listConfigs.setBatchSize(30);
        listConfigs.setResizeMode(QListView.ResizeMode.Adjust);
        // Icon mode with 300x300 icons is chosen for "filters"; any other type, including
        // "configs", gets a plain list of text rows.
        if ("filters".equals(type)) {
            listConfigs.setViewMode(QListView.ViewMode.IconMode);
            listConfigs.setIconSize(new QSize(300, 300));
        } else {
            listConfigs.setViewMode(QListView.ViewMode.ListMode);
        }
        listConfigs.setMovement(QListView.Movement.Free);
        listConfigs.setUniformItemSizes(false);
        listConfigs.setWordWrap(true);
        listConfigs.setWrapping(true);
        listConfigs.setSpacing(3);
        listConfigs.setDragEnabled(false);

        QHBoxLayout buttonsLayout = new QHBoxLayout();
        buttonsLayout.addStretch();
        buttonsLayout.addWidget(btnCancel);
        buttonsLayout.addWidget(btnOK);

        QLabel lblTitle = new QLabel(com.lanvevex.commons.T.tr("Click_below_to_load_a_predefined_configuration"));
        QHBoxLayout titleLayout = new QHBoxLayout();
        titleLayout.addWidget(lblTitle);
        titleLayout.addStretch();

        QHBoxLayout layoutScroll = new QHBoxLayout();
        layoutScroll.addWidget(listConfigs);

        QVBoxLayout layoutTotal = new QVBoxLayout();
        layoutTotal.addLayout(titleLayout);
        layoutTotal.addLayout(layoutScroll);
        layoutTotal.addLayout(buttonsLayout);

        setLayout(layoutTotal);
        setWindowTitle(com.lanvevex.commons.T.tr("Configurations"));

        loadFromFolder(CommonConfig.instance().getInstallDir() + "/" + type);

        // A click loads the configuration at once, before OK; the slot is named by its method
        // signature string.
        listConfigs.clicked.connect(this, "loadConfig()");
        btnOK.clicked.connect(this, "accept()");
        btnCancel.clicked.connect(this, "reject()");

        resize(new QSize(700, 400).expandedTo(minimumSizeHint()));
    }

    @Override
    public void accept() {
        super.accept();
    }

    @Override
    public void reject() {
        parent.setConvertParameters(backup);
        super.reject();
    }

    /**
     * Lists only regular files and skips subfolders. Each label is the file name without
     * extension, passed through translation, so "web.xml" shows as the translation of "web". When
     * the folder is missing or unreadable, listFiles returns null and nothing is added.
     */
    private void loadFromFolder(String folder) {
        File dir = new File(folder);
        if (listOfFiles == null)
            listOfFiles = new ArrayList<File>();
        File[] currentFiles = dir.listFiles();
        if (currentFiles != null) {
            for (int i = 0; i < currentFiles.length; ++i) {
                if (currentFiles[i].isFile()) {
                    String name = com.lanvevex.commons.T.tr(FileUtil.getNameNoExtension(currentFiles[i].getName()));
                    listOfFiles.add(currentFiles[i]);
                    listConfigs.addItem(name);
                }
            }
        }
    }

    public void loadConfig() {
        // The row index is used directly as the index into listOfFiles, which holds because
        // loadFromFolder adds files and rows in the same order.
        int nb = listConfigs.currentRow();
        if (listOfFiles == null || nb >= listOfFiles.size())
            return;

        String filename = listOfFiles.get(nb).getAbsolutePath();

        if (filename == null || filename.length() == 0)
            return;

        // Only basicParams of the loaded configuration reach the parent page; a null result from
        // load leaves the page unchanged.
        ConvertParameters basicpt = ConvertParameters.load(filename);
        if (basicpt != null) {
            parent.pageHolder.setBasicParams(basicpt.basicParams);
        }
    }
}
