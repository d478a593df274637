/*
 * Builds a page where the user either keeps file names or renames files from a pattern of %tag%
 * placeholders, with a live preview of the new names. Edits to the pattern combo, changes to the
 * counter spinners and the tags chooser's Insert/Remove buttons all lead back to updatePreview.
 * For each sampled path, updatePreview gathers filename tags, a running counter and stored
 * metadata, then expands the pattern. getRenameParameters and setRenameParams carry the chosen
 * state to and from a RenameParameters object.
 */
package com.lanvevex.commons.ui.commonpages;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.parameters.RenameParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;
import com.trolltech.qt.core.Qt;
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
import java.util.List;

public class RenamingPage extends QWidget implements PreviewUpdater, Page {

    private QComboBox cmbNamePattern;
    private QGroupBox groupboxRenaming;
    private QLabel previewRenaming;
    private TagsChooser tagsChooser;
    private QRadioButton radioDefault;
    private QRadioButton radioRename;
    /**
     * Passed to MetadataUtil.getMetadataFilename for every previewed path; it stays null until
     * setOutputFormat is called.
     */
    private String outputformat;

    public RenamingPage(FileUtil.FileType fileType) {
        String donotRenameFile = T.tr("DonotRename");
        String previewFilename = T.tr("Preview");
        String renameFiles = T.tr("DoRename");
        String namePattern = T.tr("Pattern");

        // The first entry, %name%.%ext%, is also the text updatePreview restores when the pattern
        // is emptied.
        List<String> listPatterns = new ArrayList();
        // patterns common to all types of files
        listPatterns.add("%name%.%ext%");
        listPatterns.add("%counter%_%name%.%ext%");

        // add specific patterns according to type of files
        if (FileUtil.FileType.Photo.equals(fileType)) {
            listPatterns.add("%y%_%name%.%ext%");
            listPatterns.add("%creator% %name%.%ext%");
            listPatterns.add("%cameramodel% %name%.%ext%");
            listPatterns.add("%lens% %name%.%ext%");
        } else if (FileUtil.FileType.Audio.equals(fileType)) {
            listPatterns.add("%track%_%artist%_%name%.%ext%");
            listPatterns.add("%track%_%album%_%name%.%ext%");
        }

        cmbNamePattern = new QComboBox();
        cmbNamePattern.setEditable(true);
        cmbNamePattern.addItems(listPatterns);

        Qt.Alignment alignment = new Qt.Alignment();
        alignment.set(Qt.AlignmentFlag.AlignCenter);
        alignment.set(Qt.AlignmentFlag.AlignVCenter);
        previewRenaming = new QLabel();
        QLabel previewtitle = new QLabel(previewFilename);

        QScrollArea previewScroller = new QScrollArea();
        previewScroller.setWidget(previewRenaming);
        previewScroller.setMaximumWidth(200);

        tagsChooser = new TagsChooser(this, fileType);
        radioDefault = new QRadioButton(donotRenameFile);
        radioRename = new QRadioButton(renameFiles);

        groupboxRenaming = new QGroupBox();
        QGridLayout renamingLayout = new QGridLayout();
        renamingLayout.addWidget(new QLabel(namePattern), 0, 0, 1, 2);
        renamingLayout.addWidget(cmbNamePattern, 0, 1, 1, 2);
        renamingLayout.addWidget(previewtitle, 1, 0);
        // The tags chooser spans rows 1 and 2 of column 1, beside the preview title and the
        // scrolled preview stacked in column 0.
        renamingLayout.addWidget(tagsChooser, 1, 1, 2, 1);
        renamingLayout.addWidget(previewScroller, 2, 0);
        groupboxRenaming.setLayout(renamingLayout);

        QVBoxLayout mainLayout = new QVBoxLayout();
        mainLayout.addWidget(radioDefault);
        mainLayout.addWidget(radioRename);
        mainLayout.addWidget(groupboxRenaming);

        setLayout(mainLayout);

        // Grouping the radios makes them exclusive, so checking one unchecks the other and both
        // emit toggled.
        QButtonGroup buttonrenamingGroup = new QButtonGroup();
        buttonrenamingGroup.addButton(radioDefault);
        buttonrenamingGroup.addButton(radioRename);

        cmbNamePattern.editTextChanged.connect(this, "updatePreview()");
        radioDefault.toggled.connect(this, "setDefaultOrRename()"); // checked by default
        radioRename.toggled.connect(this, "setDefaultOrRename()");
        // This call comes after the toggled connections, so the resulting signal reaches
        // setDefaultOrRename and the pattern box starts disabled.
        radioDefault.setChecked(true);
    }

    /**
     * Runs on each toggle of either radio, so it runs twice per switch with the same outcome; the
     * pattern box is enabled only while renaming is chosen.
     */
    public void setDefaultOrRename() {
        if (radioDefault.isChecked()) {
            groupboxRenaming.setEnabled(false);
        } else {
            groupboxRenaming.setEnabled(true);
        }
    }

    /**
     * Compute the preview of how renamed files will look like.
     * Allow to instantly see if the pattern is correct
     */
    @Override
    public void updatePreview() {

        String pattern = cmbNamePattern.currentText();

        // The counter options appear only while the pattern contains %counter%, so they show and
        // hide as the user types.
        if (pattern.indexOf("%counter%") >= 0) {
            tagsChooser.showCounter(true);
        } else {
            tagsChooser.showCounter(false);
        }

        // An empty pattern is reset to %name%.%ext%, and any other pattern lacking the .%ext%
        // suffix gets it appended, e.g. "%y%_%name%" becomes "%y%_%name%.%ext%". setEditText emits
        // editTextChanged, so updatePreview runs again on the corrected text, which then needs no
        // further change.
        if (pattern.length() == 0) {
            pattern = "%name%.%ext%";
            cmbNamePattern.setEditText(pattern);
        } else {
            if (!pattern.endsWith(".%ext%")) { // add extension if not present
                pattern = pattern + ".%ext%";
                cmbNamePattern.setEditText(pattern);
            }
        }
        int nbNumbers = tagsChooser.getNbNumbers();
        String preview = "<html>";
        List<String> listOfPaths = tagsChooser.getPaths();
        int startNum = tagsChooser.getStartNumValue();
        // Each sampled path gets counter value startNum plus its position, e.g. start value 1 over
        // three paths gives 1, 2 and 3, with nbNumbers passed along as the digit count.
        for (String path : listOfPaths) {
            // The regex matches a single backslash, so a path such as C:\dir\a.jpg becomes
            // C:/dir/a.jpg before lookup and interpretation.
            path = path.replaceAll("\\\\", "/");
            MetadataMap values = constructMeta(path, outputformat, startNum, nbNumbers);
            // add all info from the metadata DB
            MetadataMap metaForPreview = DynamicConfig.instance().getMetadatas(path);
            // Paths whose tags have not been read yet return null here and are previewed with
            // filename and counter tags only, until the background read triggers another refresh.
            if (metaForPreview != null) {
                values.putAll(metaForPreview);
            }
            String newFilename = FileUtil.interpretFilename(pattern, values);
            // Only the name part of the interpreted path is listed, one line per sampled file.
            preview += FileUtil.getName(newFilename) + "<br>";
            startNum++;
        }
        preview += "</html>";
        previewRenaming.setText(preview);
        previewRenaming.adjustSize();
    }

    public void setOutputFormat(String format) {
        outputformat = format;
    }

    /**
     * Builds a fresh map per path, first from filename-derived tags and then from counter tags.
     */
    private MetadataMap constructMeta(String path, String outputformat, int startNum, int nbdigits) {
        MetadataMap tags = new MetadataMap();
        tags.putAll(MetadataUtil.getMetadataFilename(path, outputformat));
        tags.putAll(MetadataUtil.getMetadataCounter(startNum, nbdigits));
        return tags;
    }

    @Override
    public void showEvent(QShowEvent arg0) {
        // Recomputes on every show, so the preview reflects paths and metadata that changed while
        // the page was hidden.
        updatePreview();
    }

    /**
     * The pattern is saved as typed, and the start value and digit count come from the tags
     * chooser's spinners.
     */
    public RenameParameters getRenameParameters() {
        RenameParameters renameParams = new RenameParameters();
        renameParams.doRename = radioRename.isChecked();
        renameParams.pattern = cmbNamePattern.currentText();
        renameParams.startNum = tagsChooser.getStartNumValue();
        renameParams.nbDigits = tagsChooser.getNbNumbers();
        return renameParams;
    }

    public void setRenameParams(RenameParameters renameParams) {
        radioRename.setChecked(renameParams.doRename);
        // Both radios are set from doRename, and their toggled signals enable or disable the
        // pattern box to match.
        radioDefault.setChecked(!renameParams.doRename);
        // patterns
        cmbNamePattern.setEditText(renameParams.pattern);
        // counter options
        tagsChooser.setStartNumValue(renameParams.startNum);
        // QSpinBox clamps out-of-range values, so a stored digit count of 12 loads as 8; each
        // changed setter also triggers updatePreview through its signal.
        tagsChooser.setNbNumbers(renameParams.nbDigits);
    }

    @Override
    public String helpURL() {
        // This page offers no help link and returns null.
        return null;
    }

    @Override
    public String helpMessage() {
        return T.tr("EXPLANATION_RENAME");
    }

    @Override
    public void insertTag(String tag) {
        // Prepends the tag, e.g. %y% on "%name%.%ext%" gives "%y%%name%.%ext%"; the edit signal
        // then refreshes the preview.
        cmbNamePattern.setEditText(tag+ cmbNamePattern.currentText());
    }

    @Override
    public void removeTag(String tag) {
        // The tag is used as a regular-expression pattern and every match is removed, so "%y%"
        // strips each occurrence.
        String text = cmbNamePattern.currentText().replaceAll(tag, "");
        cmbNamePattern.setEditText(text);
    }
}
