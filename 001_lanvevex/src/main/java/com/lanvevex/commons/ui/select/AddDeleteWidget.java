/*
 * Builds a button bar for adding, deleting and reordering entries in a file selection, and
 * forwards every user action to an AddDelete owner, which holds the selection itself. The add menu
 * offers files, one folder, or a folder tree. The chosen folders are scanned with QDirIterator,
 * filtered through the owner's isAccepted, and handed over in one addToSelection call. folderName
 * is shared by the file and folder dialogs, so each dialog opens where the previous one ended.
 * Most slots follow the on_<objectName>_<signal> pattern and are wired by connectSlotsByName at
 * the end of the constructor, so object names and method names must stay in step.
 */
package com.lanvevex.commons.ui.select;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QDirIterator;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

public class AddDeleteWidget extends QWidget {
    /**
     * Null until the first dialog opens; it is then seeded with the filesystem root and replaced
     * by whatever the dialogs return.
     */
    private String folderName; // last used folder
    private QPushButton butAddFolder;
    private QPushButton butDel;
    private QPushButton butMoveUp;
    private QPushButton butMoveDown;
    private AddDelete parent;
    private QAction actionDelete;
    private QAction actionClearAll;
    private QPushButton butRegisterNow;
    private QPushButton butBuy;

    public AddDeleteWidget(final AddDelete parent) {
        this.parent = parent;
        // Indexes 0 to 11 are read below, so the owner must supply at least twelve strings or
        // construction fails with ArrayIndexOutOfBoundsException.
        final String[] texts = parent.getTexts();

        // add folder
        butAddFolder = new QPushButton(texts[0]);
        butAddFolder.setIcon(new QIcon("classpath:iconshock/48/add_48.png"));
        butAddFolder.setMinimumWidth(130);
        butAddFolder.setMinimumHeight(64);
        butAddFolder.setIconSize(new QSize(64, 64));

        final QAction actionAddFiles = new QAction(this);
        // This object name must match on_actionAddFiles_triggered, because connectSlotsByName
        // links the action to that slot by its name.
        actionAddFiles.setObjectName("actionAddFiles");
        actionAddFiles.setShortcut("ALT+A");
        actionAddFiles.setIcon(new QIcon("classpath:iconshock/48/add_48.png"));
        actionAddFiles.setToolTip(texts[1]);
        actionAddFiles.setText(texts[2]);

        final QAction actionAddFolder = new QAction(this);
        actionAddFolder.setObjectName("actionAddFolder");
        actionAddFolder.setShortcut("ALT+O");
        actionAddFolder.setIcon(new QIcon("classpath:iconshock/48/add_48.png"));
        actionAddFolder.setToolTip(texts[3]);
        actionAddFolder.setText(texts[4]);

        final QAction actionAddFolderRecursively = new QAction(this);
        actionAddFolderRecursively.setObjectName("actionAddFolderRecursively");
        actionAddFolderRecursively.setShortcut("ALT+R");
        actionAddFolderRecursively.setIcon(new QIcon("classpath:iconshock/48/add_48.png"));
        actionAddFolderRecursively.setToolTip(texts[5]);
        actionAddFolderRecursively.setText(texts[6]);

        final QMenu menuAdd = new QMenu();
        menuAdd.addAction(actionAddFiles);
        menuAdd.addAction(actionAddFolder);
        menuAdd.addAction(actionAddFolderRecursively);

        // Attaching the menu makes a click on the button pop up the three add actions instead of
        // emitting clicked.
        butAddFolder.setMenu(menuAdd);

        // del
        butDel = new QPushButton(texts[7]);
        butDel.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));
        butDel.setMinimumWidth(130);
        butDel.setMinimumHeight(64);
        butDel.setIconSize(new QSize(64, 64));

        actionDelete = new QAction(this);
        actionDelete.setObjectName("actionDelete");
        actionDelete.setShortcut("DEL");
        actionDelete.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));
        actionDelete.setToolTip(texts[8]);
        actionDelete.setText(texts[9]);

        actionClearAll = new QAction(this);
        actionClearAll.setObjectName("actionClearAll");
        actionClearAll.setShortcut("ALT+DEL");
        actionClearAll.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));
        actionClearAll.setToolTip(texts[10]);
        actionClearAll.setText(texts[11]);

        final QMenu menuDel = new QMenu();
        menuDel.addAction(actionDelete);
        menuDel.addAction(actionClearAll);

        butDel.setMenu(menuDel);

        // move up/down
        final String MOVE_DOWN = T.tr("Move_down");
        final String MOVE_UP = T.tr("Move_up");
        butMoveDown = new QPushButton(MOVE_DOWN);
        butMoveDown.setObjectName("actionButMoveDown");
        butMoveDown.setIcon(new QIcon("classpath:iconshock/48/down_48.png"));
        butMoveDown.setMinimumWidth(130);
        // Mac buttons get a taller minimum height, 32 pixels against 24 elsewhere; the same split
        // is repeated for each small button.
        if (Util.isMac()) {
            butMoveDown.setMinimumHeight(32);
        } else {
            butMoveDown.setMinimumHeight(24);
        }
        butMoveDown.setIconSize(new QSize(24, 24));

        butMoveUp = new QPushButton(MOVE_UP);
        butMoveUp.setObjectName("actionButMoveUp");
        butMoveUp.setIcon(new QIcon("classpath:iconshock/48/up_48.png"));
        butMoveUp.setMinimumWidth(130);
        if (Util.isMac()) {
            butMoveUp.setMinimumHeight(32);
        } else {
            butMoveUp.setMinimumHeight(24);
        }
        butMoveUp.setIconSize(new QSize(24, 24));

        final String BUY_NOW = T.tr("buy_now");
        butBuy = new QPushButton();
        butBuy.setText("1. " + BUY_NOW);
        butBuy.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
        butBuy.setMaximumWidth(160);
        if (Util.isMac()) {
            butBuy.setMinimumHeight(32);
        } else {
            butBuy.setMinimumHeight(24);
        }
        // butBuy and butRegisterNow have no object name, so they are connected explicitly rather
        // than through connectSlotsByName.
        butBuy.clicked.connect(this, "on_actionBuy_triggered()");
        butBuy.setIconSize(new QSize(24, 24));

        final String REGISTER_NOW = T.tr("register");
        butRegisterNow = new QPushButton();
        butRegisterNow.setText("2. " + REGISTER_NOW);
        butRegisterNow.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
        butRegisterNow.setMaximumWidth(160);
        if (Util.isMac()) {
            butRegisterNow.setMinimumHeight(32);
        } else {
            butRegisterNow.setMinimumHeight(24);
        }
        butRegisterNow.setIconSize(new QSize(24, 24));
        butRegisterNow.clicked.connect(this, "on_actionRegister_triggered()");

        final QVBoxLayout butLayoutRight = new QVBoxLayout();
        butLayoutRight.addWidget(butMoveUp);
        butLayoutRight.addWidget(butMoveDown);

        final QVBoxLayout butLayoutLeft = new QVBoxLayout();
        butLayoutLeft.addWidget(butBuy);
        butLayoutLeft.addWidget(butRegisterNow);

        // Layout des boutons
        final QHBoxLayout butLayout = new QHBoxLayout();
        butLayout.addWidget(butAddFolder);

        butLayout.addWidget(butDel);

        butLayout.addLayout(butLayoutRight);
        butLayout.addLayout(butLayoutLeft);
        butLayout.addStretch();

        this.setLayout(butLayout);

        //mac buttons buy/register
        if (Util.isMac()) {
            // The buy and register buttons show only on Mac, and only when the owner is not free
            // and the configuration is not registered; on every other platform they stay hidden.
            if ((!parent.isFree()) && (!CommonConfig.instance().isRegistered())) {
                butBuy.setVisible(true);
                butRegisterNow.setVisible(true);
            } else {
                butBuy.setVisible(false);
                butRegisterNow.setVisible(false);
            }
        } else {
            butBuy.setVisible(false);
            butRegisterNow.setVisible(false);
        }
        
        // Runs after setLayout, so the move buttons are already children of this widget when their
        // clicked slots are looked up by object name.
        this.connectSlotsByName();
    }

    public void on_actionBuy_triggered() {
        parent.buy();
    }

    public void on_actionRegister_triggered() {
        parent.register();
    }

    public void on_actionAddFiles_triggered() {
        // The first dialog starts at the filesystem root.
        if (folderName == null) {
            folderName = QDir.rootPath();
        }
        final QFileDialog.Filter filter = new QFileDialog.Filter(parent.buildFilters());
        // Cancelling the dialog returns no names, and the size check below then skips adding
        // anything.
        final List<String> filters = QFileDialog.getOpenFileNames(null, "Add photos", folderName, filter);
        if ((filters != null) && (filters.size() > 0)) {
            // Remembers the directory of the first chosen file for the next dialog.
            folderName = FileUtil.getPath(filters.get(0));
            final List<String> list = new ArrayList<String>();
            list.addAll(filters);
            addFiles(list);
        }
    }

    public void on_actionAddFolderRecursively_triggered() {
        addFolder(true);
    }

    public void on_actionAddFolder_triggered() {
        addFolder(false);
    }

    private void addFolder(boolean isRecursively) {
        if (folderName == null) {
            folderName = QDir.rootPath();
        }
        // An empty or null result means the dialog was cancelled, and no scan happens.
        folderName = QFileDialog.getExistingDirectory(this, tr("Choose a directory:"), folderName);

        if ((folderName == null) || (folderName.length() == 0)) {
            return;
        }

        final List<String> l = new ArrayList<String>();
        l.add(folderName);
        addFolder(l, isRecursively);
    }

    /**
     * Add selected files to selection.
     * 
     * @param fileNames
     *            files to add
     */
    public void addFiles(List<String> fileNames) {
        // A determinate progress indicator fits here because the file list is already known;
        // folder scans use an indefinite one instead.
        parent.initProgress();

        parent.addToSelection(fileNames);
    }

    /**
     * Add the accepted files of the given folders to selection.
     * 
     * @param lFolders
     *            folders to scan
     * @param isRecursively
     *            whether sub folders are scanned too
     */
    public void addFolder(List<String> lFolders, boolean isRecursively) {
        // Indefinite progress, because the number of files is unknown until the scan ends.
        parent.initProgressIndefinite();

        final List<String> list = new ArrayList<String>();
        for (String folderPath : lFolders) {
            if (isRecursively) {
                addImagesRecursively(folderPath, list);
                continue;
            }
            addImages(folderPath, list);
        }
        // Runs even after a cancel, so the files collected before cancelling are still added.
        parent.addToSelection(list);
    }

    /**
     * Depth-first walk: files of the current folder are collected first, then each subfolder is
     * visited. The cancel check at entry makes every pending recursive call return at once, so a
     * cancel unwinds the whole tree.
     */
    private void addImagesRecursively(String path, List<String> list) {
        if (parent.isCanceled()) {
            return;
        }

        // process files
        QDir.Filters ff = new QDir.Filters();
        ff.set(QDir.Filter.NoDotAndDotDot);
        ff.set(QDir.Filter.Files);
        final QDirIterator it = new QDirIterator(path, ff);

        int i = 0;
        while (it.hasNext()) {
            if (parent.isCanceled()) {
                return;
            }
            final String next = it.next();
            if (isAccepted(next)) {
                list.add(next);
            }

            // refresh every 20 files
            if (i % 20 == 0) {
                parent.updateProgress(i);
            }

            i++;
        }

        // process folders
        ff = new QDir.Filters();
        ff.set(QDir.Filter.Dirs);
        ff.set(QDir.Filter.NoDotAndDotDot);
        QDir qDir = new QDir(path);
        List<String> folders = qDir.entryList(ff);
        for (String folderName : folders) {
            // Child paths are built with "/" whatever the platform.
            addImagesRecursively(path + "/" + folderName, list);
        }
    }

    /**
     * Scans only the immediate files of path. Unlike the recursive walk, it checks for cancel per
     * file but not on entry.
     */
    private void addImages(String path, List<String> list) {
        // process files
        final QDir.Filters ff = new QDir.Filters();
        ff.set(QDir.Filter.NoDotAndDotDot);
        ff.set(QDir.Filter.Files);
        final QDirIterator it = new QDirIterator(path, ff);

        int i = 0;
        while (it.hasNext()) {
            if (parent.isCanceled()) {
                return;
            }
            final String next = it.next();
            if (isAccepted(next)) {
                list.add(next);
            }

            // refresh every 20 files
            if (i % 20 == 0) {
                parent.updateProgress(i);
            }

            i++;
        }
    }

    private boolean isAccepted(final String filename) {
        return parent.isAccepted(filename);
    }

    public void on_actionDelete_triggered() {
        parent.deleteSelection();
    }

    public void on_actionClearAll_triggered() {
        parent.clearSelection();
    }

    public void on_actionButMoveUp_clicked() {
        parent.moveUp();
    }

    public void on_actionButMoveDown_clicked() {
        parent.moveDown();
    }

    public void hideMoveUpMoveDown() {
        // Hides both reorder buttons, for owners whose selection has no meaningful order.
        butMoveUp.setVisible(false);
        butMoveDown.setVisible(false);
    }

    public void hideRemoveSelection() {
        // Hides only the single-item delete entry; clear all stays available.
        actionDelete.setVisible(false);
    }
}
