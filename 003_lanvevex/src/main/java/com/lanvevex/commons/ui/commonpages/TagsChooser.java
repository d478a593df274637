/*
 * Builds a Qt panel where the user picks a pattern from a combo box and sees its pattern text in
 * an editable field. The field's text goes to a PreviewUpdater through insertTag and removeTag.
 * The panel also holds counter settings (digit count and start value), and any change to them
 * calls the parent's updatePreview. Choosing a combo entry fills the field and lists the distinct
 * values that pattern yields for up to NB_FOR_PREVIEW paths from DynamicConfig. When some of those
 * paths lack metadata, a background thread reads their tags, stores them in DynamicConfig and then
 * asks the parent for a preview refresh on the Qt thread; a static list shared by all instances
 * stops paths from being queued twice.
 */
package com.lanvevex.commons.ui.commonpages;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.api.tagging.TaggingAPI;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagsChooser extends QWidget {

    /**
     * Upper bound on how many paths from DynamicConfig are sampled for the detected-values preview
     * and for background tag reads.
     */
    public static final int NB_FOR_PREVIEW = 15;
    private QSpinBox spinNbNumbers;
    private QSpinBox spinStartNum;
    private QComboBox cmbPatternsToUse;
    private QLineEdit helpPatternsFriendly;
    private QGroupBox groupboxCounterOptions;
    private QTextEdit previewValue;
    /**
     * Receives insert and remove requests and preview refreshes, both from the counter spin boxes
     * and after a background tag read finishes.
     */
    private final PreviewUpdater parent;
    /**
     * Chooses which descriptions and pattern strings FileUtil supplies; updateHelp indexes
     * generatePatterns with the combo index built from generatePatternsDescription, so both arrays
     * must list patterns in the same order.
     */
    private FileUtil.FileType filetype;

    //Used to prevent to retag an already tagged file
    private static List<String> myPreviousPaths = new ArrayList();
    /**
     * Holds the combo, pattern field, buttons, hint and (for photos) detected values, so
     * setTagsVisible can hide them all while the counter box stays visible.
     */
    private QWidget tagsWidget;

    public TagsChooser(PreviewUpdater parent, FileUtil.FileType filetype) {
        this.filetype = filetype;
        
        String STR_NbDigits = com.lanvevex.commons.T.tr("NumberDigits");
        String STR_StartValue = com.lanvevex.commons.T.tr("StartValue");
        String STR_CounterOptions = com.lanvevex.commons.T.tr("CounterOptions");
        String STR_TagsAvailable = com.lanvevex.commons.T.tr("TagsAvailable");
        String STR_HelpText = com.lanvevex.commons.T.tr("HELP_TEXT");
        String STR_DetectedValues = com.lanvevex.commons.T.tr("DETECTED_VALUES");
        String STR_Add = com.lanvevex.commons.T.tr("Insert");
        String STR_Suppr = com.lanvevex.commons.T.tr("Remove");

        this.parent = parent;

        List<String> comboDescriptions = new ArrayList();
        String[] patternsDescription = FileUtil.generatePatternsDescription(filetype);
        for (String pattern : patternsDescription) {
            comboDescriptions.add(pattern);
        }

        QPushButton cmdAdd = new QPushButton(STR_Add);
        QPushButton cmdRemove = new QPushButton(STR_Suppr);

        previewValue = new QTextEdit();
        // Read-only display; only setPossibleValues writes to it.
        previewValue.setEnabled(false);
        previewValue.setMaximumHeight(26);
        QLabel labelTags = new QLabel(STR_TagsAvailable);

        helpPatternsFriendly = new QLineEdit();

        cmbPatternsToUse = new QComboBox();
        cmbPatternsToUse.setEditable(false);
        cmbPatternsToUse.addItems(comboDescriptions);
        // Starts the field on the first pattern to match the combo's initial selection;
        // setPossibleValues is not called here, so the detected values stay empty until updateHelp
        // runs.
        helpPatternsFriendly.setText(FileUtil.generatePatterns(filetype)[0]);

        QHBoxLayout hboxEditAdd = new QHBoxLayout();
        hboxEditAdd.addWidget(helpPatternsFriendly);
        hboxEditAdd.addWidget(cmdAdd);
        hboxEditAdd.addWidget(cmdRemove);

        QVBoxLayout vboxTags = new QVBoxLayout();
        vboxTags.addWidget(labelTags);
        vboxTags.addWidget(cmbPatternsToUse);
        vboxTags.addLayout(hboxEditAdd);

        //add a hint
        QLabel labelHint = new QLabel(STR_HelpText);
        labelHint.setWordWrap(true);
        vboxTags.addWidget(labelHint);

        // For non-photo types previewValue is still created and written by setPossibleValues, but
        // it is never placed in a layout.
        if (FileUtil.FileType.Photo.equals(filetype)) {
            QLabel labelDetected = new QLabel(STR_DetectedValues);
            labelDetected.setWordWrap(true);
            vboxTags.addWidget(labelDetected);
            vboxTags.addWidget(previewValue);
        }


        tagsWidget = new QWidget();
        tagsWidget.setLayout(vboxTags);

        QLabel labelNb = new QLabel(STR_NbDigits);
        spinNbNumbers = new QSpinBox();
        // Digit count is limited to 1..8; the start value below ranges 0..100000 and defaults to
        // 1.
        spinNbNumbers.setMinimum(1);
        spinNbNumbers.setMaximum(8);

        QLabel labelStart = new QLabel(STR_StartValue);
        spinStartNum = new QSpinBox();
        spinStartNum.setMinimum(0);
        spinStartNum.setMaximum(100000);
        spinStartNum.setValue(1);

        groupboxCounterOptions = new QGroupBox(STR_CounterOptions);
        QGridLayout gridLayoutCounter = new QGridLayout();
        gridLayoutCounter.addWidget(labelNb, 0, 0);
        gridLayoutCounter.addWidget(spinNbNumbers, 0, 1);
        gridLayoutCounter.addWidget(labelStart, 1, 0);
        gridLayoutCounter.addWidget(spinStartNum, 1, 1);
        groupboxCounterOptions.setLayout(gridLayoutCounter);


        //Final VBox
        QVBoxLayout vboxRoot = new QVBoxLayout();
        vboxRoot.addWidget(tagsWidget);
        vboxRoot.addWidget(groupboxCounterOptions);
        vboxRoot.addStretch();

        this.setLayout(vboxRoot);

        // Add and Remove send the field's current text, so a pattern the user edited by hand is
        // passed on as typed.
        cmdAdd.clicked.connect(this, "insertTag()");
        cmdRemove.clicked.connect(this, "removeTag()");
        spinStartNum.valueChanged.connect(parent, "updatePreview()");
        spinNbNumbers.valueChanged.connect(parent, "updatePreview()");
        // Only a combo change refreshes the pattern field and the detected values; counter changes
        // go straight to the parent.
        cmbPatternsToUse.currentIndexChanged.connect(this, "updateHelp()");
    }

    public void removeTag() {
        String current = helpPatternsFriendly.text();
        parent.removeTag(current);
    }

    public void insertTag() {
        String current = helpPatternsFriendly.text();
        parent.insertTag(current);
    }

    public void updateHelp() {
        int selection = cmbPatternsToUse.currentIndex();
        String tag = FileUtil.generatePatterns(filetype)[selection];
        helpPatternsFriendly.setText(tag);
        // Selecting the whole text and focusing the field lets the user type over the pattern at
        // once.
        helpPatternsFriendly.selectAll();
        helpPatternsFriendly.setFocus();
        setPossibleValues(tag);
    }

    public int getNbNumbers() {
        return spinNbNumbers.value();
    }

    public int getStartNumValue() {
        return spinStartNum.value();
    }

    public void setStartNumValue(int value) {
        spinStartNum.setValue(value);
    }

    public void setNbNumbers(int value) {
        spinNbNumbers.setValue(value);
    }

    public void showCounter(boolean show) {
        groupboxCounterOptions.setVisible(show);
    }

    /**
     * Interprets the tag against each sampled path's metadata and keeps each non-null result once,
     * in first-seen order, each prefixed by two spaces; results "A", "B", "A" give "  A  B". A
     * path with no metadata yet may yield nothing until its background read completes.
     */
    private void setPossibleValues(String tag) {
        List<String> myFoundDescriptions = new ArrayList();
        for (String path : getPaths()) {
            String value = FileUtil.interpretPattern(tag, DynamicConfig.instance().getMetadatas(path));
            if (value != null) {
                if (!myFoundDescriptions.contains(value)) {
                    myFoundDescriptions.add(value);
                }
            }
        }
        StringBuffer myBuffer = new StringBuffer();
        for (String foundDescription : myFoundDescriptions) {
            myBuffer.append("  " + foundDescription);
        }
        previewValue.setText(myBuffer.toString());
    }

    /**
     * Returns at most NB_FOR_PREVIEW paths, starting a tag read for them if some have no metadata yet.
     */
    public List<String> getPaths() {
        List<String> paths = DynamicConfig.instance().getPaths();
        List<String> usedPaths = new ArrayList();
        int nb = NB_FOR_PREVIEW;
        boolean toReread = false;

        // The loop always runs NB_FOR_PREVIEW times but skips indexes past the list end, so 4
        // paths yield 4 and 40 paths yield the first 15.
        for (int i = 0; i < nb; i++) {
            if (i < paths.size()) {
                String thatPath = paths.get(i);
                usedPaths.add(thatPath);
                // One path without metadata is enough to hand the whole sample to readTags, which
                // then drops paths already requested.
                if (DynamicConfig.instance().getMetadatas(thatPath) == null) {
                    toReread = true;
                }
            }
        }
        if (toReread) {
            readTags(usedPaths);
        }
        return usedPaths;
    }

    /**
     * Starts a thread only for paths not yet in the static myPreviousPaths, then records every
     * given path, including ones that already had metadata.
     */
    private void readTags(List<String> myListPaths) {
        List<String> myListPathsToRead = new ArrayList();
        for (String path : myListPaths) {
            if (!myPreviousPaths.contains(path)) {
                myListPathsToRead.add(path);
            }
        }
        if (myListPathsToRead.size() > 0) {
            startTagThread(myListPathsToRead);
        }
        // Recording happens before the thread finishes, so a later call while a read is still
        // running does not start a second read for the same paths, even if that read fails.
        myPreviousPaths.addAll(myListPaths);
    }

    /**
     * Reads tags off the UI thread and stores each result in DynamicConfig before any preview
     * refresh is requested.
     */
    private void startTagThread(final List<String> myListPaths) {
        new Thread(new Runnable() {

            public void run() {
                Map<String, MetadataMap> tags = TaggingAPI.readAllTag(myListPaths);
                for (String path : tags.keySet()) {
                    DynamicConfig.instance().addMetadatas(path, tags.get(path));
                }
                // Widgets must be updated on the Qt event thread, so the refresh is posted there
                // instead of being called from the worker.
                QApplication.invokeLater(new Runnable() {

                    public void run() {
                        parent.updatePreview();
                    }
                });
            }
        }).start();
    }

    /**
     * Shows or hides the tags section.
     */
    public void setTagsVisible(boolean visible) {
        tagsWidget.setVisible(visible);
    }
}
