/*
 * Builds a page where the user either clones the source folder hierarchy or sorts files into
 * subfolders named by a pattern of %tag% placeholders, with a live preview of the folders that
 * would be created. updatePreview expands the pattern for each sampled path from TagsChooser,
 * using the path plus any stored metadata, and lists each distinct folder once in sorted order.
 * Pattern edits and the tags chooser's Insert/Remove buttons route back to updatePreview.
 * getSubFoldersParameters and setSubFoldersParameters carry the choice to and from a
 * SubFoldersParameters object.
 */
package com.lanvevex.commons.ui.commonpages;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.parameters.SubFoldersParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QShowEvent;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page to select all the subfolder you want to create, and by the same time the pattern you want to move files into
 */
public class SubFoldersPage extends QWidget implements PreviewUpdater, Page {

    private QGroupBox groupboxOrganize;
    private QLabel previewRenaming;
    private QComboBox cmbFolderPattern;
    private TagsChooser tagsChooser;
    private QRadioButton radioDefault;
    private QRadioButton radioOrganize;

    public SubFoldersPage(FileUtil.FileType fileType) {
        String cloneHierarchy = T.tr("CloneHierarchy");
        String previewFilename = T.tr("Preview");
        String createSubfolders = T.tr("CreateSubFolders");
        String folderPattern = T.tr("Pattern");

        // For file types other than Photo and Audio the list stays empty, so the combo starts with
        // no suggestion.
        List<String> listPatterns = new ArrayList();
        if (FileUtil.FileType.Photo.equals(fileType)) {
            listPatterns.add("%y%");
            listPatterns.add("%y%%m%");
            listPatterns.add("%y%%m%%d%");
            listPatterns.add("%y%/%y%%m%%d%");
        } else if (FileUtil.FileType.Audio.equals(fileType)) {
            listPatterns.add("%artist%_%album%");
            listPatterns.add("%artist%/%album%");
        }

        cmbFolderPattern = new QComboBox();
        cmbFolderPattern.setEditable(true);
        cmbFolderPattern.addItems(listPatterns);

        previewRenaming = new QLabel();
        QLabel previewtitle = new QLabel(previewFilename);

        tagsChooser = new TagsChooser(this, fileType);
        // The counter options stay hidden here, because this page never calls showCounter to
        // reveal them.
        tagsChooser.setNumOptionsVisible(false);

        QScrollArea previewScroller = new QScrollArea();
        previewScroller.setWidget(previewRenaming);
        previewScroller.setMaximumWidth(200);

        radioDefault = new QRadioButton(cloneHierarchy);
        radioOrganize = new QRadioButton(createSubfolders);
        groupboxOrganize = new QGroupBox();

        QGridLayout organizeLayout = new QGridLayout();
        organizeLayout.addWidget(new QLabel(folderPattern), 0, 0, 1, 2);
        organizeLayout.addWidget(cmbFolderPattern, 0, 1, 1, 2);
        organizeLayout.addWidget(previewtitle, 1, 0);
        organizeLayout.addWidget(tagsChooser, 1, 1, 2, 1);
        organizeLayout.addWidget(previewScroller, 2, 0);
        groupboxOrganize.setLayout(organizeLayout);

        QVBoxLayout mainBoxLayout = new QVBoxLayout();
        mainBoxLayout.addWidget(radioDefault);
        mainBoxLayout.addWidget(radioOrganize);
        mainBoxLayout.addWidget(groupboxOrganize);
        setLayout(mainBoxLayout);

        cmbFolderPattern.editTextChanged.connect(this, "updatePreview()");

        QButtonGroup orgFilesGroup = new QButtonGroup();
        orgFilesGroup.addButton(radioDefault);
        orgFilesGroup.addButton(radioOrganize);
        radioDefault.toggled.connect(this, "setDefaultOrOrganize()");
        radioOrganize.toggled.connect(this, "setDefaultOrOrganize()");

        // The radios are connected before this call, so the toggle reaches setDefaultOrOrganize
        // and the pattern box starts disabled.
        radioDefault.setChecked(true);
    }

    /**
     * Runs on every toggle of either radio; the pattern box is enabled only while organising into
     * subfolders.
     */
    public void setDefaultOrOrganize() {
        if (radioDefault.isChecked()) {
            groupboxOrganize.setEnabled(false);
        } else {
            groupboxOrganize.setEnabled(true);
        }
    }

    /**
     * Compute the preview of how subfolders will look like. Allow to instantly see if the pattern is correct
     */
    @Override
    public void updatePreview() {
        // Unlike the renaming page, this page neither defaults the pattern nor appends a suffix;
        // an empty pattern is interpreted as it stands.
        String pattern = cmbFolderPattern.currentText();
        List<String> folders = new ArrayList();
        List<String> listOfPaths = tagsChooser.getPaths();
        for (String path : listOfPaths) {
            // Turns each backslash into a forward slash before the metadata lookup.
            path = path.replaceAll("\\\\", "/");
            MetadataMap values = constructMeta(path);
            // add all info from the metadata DB
            MetadataMap metaForPreview = DynamicConfig.instance().getMetadatas(path);
            // Paths not yet read return null and are previewed from the file name tag alone.
            if (metaForPreview != null) {
                values.putAll(metaForPreview);
            }
            String newFoldername = FileUtil.interpretFolderForPreview(pattern, values);
            // Files that map to the same folder produce a single entry, so many photos sharing one
            // folder yield one line.
            if (!folders.contains(newFoldername)) {
                folders.add(newFoldername);
            }
        }
        // Plain string ordering, e.g. "b" and "a/x" are listed as "a/x" then "b".
        Collections.sort(folders);
        String preview = "<html>";
        for (String folderName : folders) {
            String folderDisplay = folderName;
            // Separators are converted for display only: on Windows "a/b" is shown as "a\b", and
            // elsewhere backslashes become forward slashes.
            if (Util.isWindows()) {
                folderDisplay = folderDisplay.replaceAll("/", "\\\\");
            } else {
                folderDisplay = folderDisplay.replaceAll("\\\\", "/");
            }
            preview += folderDisplay + "<br>";
        }
        preview += "</html>";
        previewRenaming.setText(preview);
        previewRenaming.adjustSize();
    }

    /**
     * Supplies the full path as the only base tag, under the key "File|||File Name" with group
     * File and key File Name; stored metadata is merged in afterwards.
     */
    private MetadataMap constructMeta(String path) {
        MetadataMap tags = new MetadataMap();
        Metadata metafolder = new Metadata();
        metafolder.groupid ="File";
        metafolder.key = "File Name";
        metafolder.value = path;
        tags.put("File|||File Name", metafolder);
        return tags;
    }

    @Override
    public void showEvent(QShowEvent arg0) {
        // Recomputes on each show, so folders reflect paths and metadata that changed while the
        // page was hidden.
        updatePreview();
    }

    public SubFoldersParameters getSubFoldersParameters() {
        SubFoldersParameters folderParams = new SubFoldersParameters();
        // doSubfolders follows the organise radio, and the pattern is saved as typed.
        folderParams.doSubfolders = radioOrganize.isChecked();
        folderParams.pattern = cmbFolderPattern.currentText();
        return folderParams;
    }

    public void setSubFoldersParameters(SubFoldersParameters folderParams) {
        // Both radios are set from doSubfolders, so toggled updates the box's enabled state; the
        // following setEditText refreshes the preview.
        radioOrganize.setChecked(folderParams.doSubfolders);
        radioDefault.setChecked(!folderParams.doSubfolders);
        cmbFolderPattern.setEditText(folderParams.pattern);
    }

    @Override
    public String helpURL() {
        // This page offers no help link and returns null.
        return null;
    }

    @Override
    public String helpMessage() {
        return T.tr("EXPLANATION_SUBFOLDERS");
    }

    @Override
    public void insertTag(String tag) {
        // Prepends the tag, e.g. %artist% on "%album%" gives "%artist%%album%".
        cmbFolderPattern.setEditText(tag + cmbFolderPattern.currentText());
    }

    @Override
    public void removeTag(String tag) {
        // The tag is used as a regular-expression pattern and every match is removed.
        String text = cmbFolderPattern.currentText().replaceAll(tag, "");
        cmbFolderPattern.setEditText(text);
    }
}
