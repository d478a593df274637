/*
 * Lists the available tags so the user can insert them into or remove them from a parent page's
 * pattern, and holds the counter spinners for start value and digit count. It also supplies
 * parents with the paths to preview. getPaths takes up to NB_FOR_PREVIEW paths from the shared
 * configuration and, when any lacks stored metadata, hands the not-yet-requested ones to a
 * background thread. That thread writes the read tags into the shared store and then queues
 * parent.updatePreview on the Qt event thread. As a result, previews first render with partial
 * data and refresh once the tags arrive.
 */
package com.lanvevex.commons.ui.commonpages;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.T;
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
import java.util.Set;

/**
 * Contains a widget to select correctly the tags to be used
 */
public class TagsChooser extends QWidget {
   /**
    * Upper bound on how many paths getPaths returns and the previews show.
    */
   public static final int NB_FOR_PREVIEW = 15;
   private QSpinBox spinNbNumbers;
   private QSpinBox spinStartNum;
   private QComboBox cmbPatternsToUse;
   private QLineEdit helpPatternsFriendly;
   private QGroupBox groupboxCounterOptions;
   private QTextEdit previewValue;
   /**
    * Receives the tag insert and remove requests; its updatePreview slot is also connected by name
    * to both spinners.
    */
   private final PreviewUpdater parent;
   private FileUtil.FileType filetype;

   // Maybe use implementation of LinkedHashSet to have order of insertion, also with no equals element
   private static List<String> myPreviousPaths = new ArrayList<String>();

   /**
    * Default constructor
    * 
    * @param parent
    *           the parent dialog that will be updated when when modifications occur
    * @param filetype
    *           to generate the given patterns
    */
   public TagsChooser(PreviewUpdater parent, FileUtil.FileType filetype) {
      this.filetype = filetype;

      final String nbDigits = T.tr("NumberDigits");
      String startvalue = T.tr("StartValue");
      String countOptions = T.tr("CounterOptions");
      String helpPatterns = T.tr("TagsAvailable");
      String explanation = T.tr("HELP_TEXT");
      String explanation2 = T.tr("DETECTED_VALUES");
      String insert = T.tr("Insert");
      String remove = T.tr("Remove");

      this.parent = parent;

      // patterns for friendly interface
      List<String> friendlypatterns = new ArrayList<String>();
      // The descriptions fill the combo, while generatePatterns supplies the matching tag text;
      // updateHelp pairs them by index, so both must list entries in the same order.
      for (String patt : FileUtil.generatePatternsDescription(filetype)) {
         friendlypatterns.add(patt);
      }

      QPushButton insertnewbutton = new QPushButton(insert);
      QPushButton removeOldPattern = new QPushButton(remove);

      previewValue = new QTextEdit();
      previewValue.setEnabled(false);
      previewValue.setMaximumHeight(26);

      QLabel helpPatters = new QLabel(helpPatterns);
      helpPatternsFriendly = new QLineEdit();

      cmbPatternsToUse = new QComboBox();
      cmbPatternsToUse.setEditable(false);
      cmbPatternsToUse.addItems(friendlypatterns);

      // Starts with the first tag, matching the combo's initial selection at index 0.
      helpPatternsFriendly.setText(FileUtil.generatePatterns(filetype)[0]);

      QHBoxLayout editlayout = new QHBoxLayout();
      editlayout.addWidget(helpPatternsFriendly);
      editlayout.addWidget(insertnewbutton);
      editlayout.addWidget(removeOldPattern);

      QVBoxLayout patternLayout = new QVBoxLayout();
      patternLayout.addWidget(helpPatters);
      patternLayout.addWidget(cmbPatternsToUse);
      patternLayout.addLayout(editlayout);
      QLabel explanationLabel = new QLabel(explanation);
      explanationLabel.setWordWrap(true);
      patternLayout.addWidget(explanationLabel);

      // Preview of the field, see if correctly associated
      if (FileUtil.FileType.Photo.equals(filetype)) {
         QLabel explanation2Label = new QLabel(explanation2);
         explanation2Label.setWordWrap(true);
         patternLayout.addWidget(explanation2Label);
         patternLayout.addWidget(previewValue);
      }

      QLabel labNbNumbers = new QLabel(nbDigits);
      spinNbNumbers = new QSpinBox();
      // Digit count is limited to 1 through 8.
      spinNbNumbers.setMinimum(1);
      spinNbNumbers.setMaximum(8);

      QLabel labStartNum = new QLabel(startvalue);
      spinStartNum = new QSpinBox();
      spinStartNum.setMinimum(0);
      // Start values range from 0 to 100000 and default to 1.
      spinStartNum.setMaximum(100000);
      spinStartNum.setValue(1);

      groupboxCounterOptions = new QGroupBox(countOptions);
      QGridLayout gridcountoptions = new QGridLayout();
      gridcountoptions.addWidget(labNbNumbers, 0, 0);
      gridcountoptions.addWidget(spinNbNumbers, 0, 1);
      gridcountoptions.addWidget(labStartNum, 1, 0);
      gridcountoptions.addWidget(spinStartNum, 1, 1);
      groupboxCounterOptions.setLayout(gridcountoptions);

      QVBoxLayout mainpanel = new QVBoxLayout();
      mainpanel.addLayout(patternLayout);
      mainpanel.addWidget(groupboxCounterOptions);
      mainpanel.addStretch();
      this.setLayout(mainpanel);

      //
      // connections
      //
      insertnewbutton.clicked.connect(this, "insertTag()");
      removeOldPattern.clicked.connect(this, "removeTag()");

      // Connecting by slot name needs parent to be a Qt object; both pages shown are QWidget
      // subclasses. Any spinner change recomputes the parent's preview directly.
      spinStartNum.valueChanged.connect(parent, "updatePreview()"); // in interface as Qt objects
      spinNbNumbers.valueChanged.connect(parent, "updatePreview()"); // idem
      // Choosing another description refreshes the editable tag field and the detected values.
      cmbPatternsToUse.currentIndexChanged.connect(this, "updateHelp()");

   }

   public void removeTag() {
      // Takes the field text as it stands, which the user may have edited after picking from the
      // list.
      String tag = helpPatternsFriendly.text();
      parent.removeTag(tag);
   }

   public void insertTag() {
      String tag = helpPatternsFriendly.text();
      parent.insertTag(tag);
   }

   public void updateHelp() {
      int indexPatternSelected = cmbPatternsToUse.currentIndex();
      // Uses the combo's index to pick the tag, e.g. the second description puts the second
      // generated pattern into the field.
      String patternSelected = FileUtil.generatePatterns(filetype)[indexPatternSelected];
      helpPatternsFriendly.setText(patternSelected);
      // Selecting all the text and focusing the field lets the user overwrite the tag straight
      // away.
      helpPatternsFriendly.selectAll();
      helpPatternsFriendly.setFocus();
      setPossibleValues(patternSelected);
   }

   public int getNbNumbers() {
      return spinNbNumbers.value();
   }

   public int getStartNumValue() {
      return spinStartNum.value();
   }

   public void setNumOptionsVisible(boolean b) {
      // Used by pages that have no counter; showCounter toggles the same box.
      groupboxCounterOptions.setVisible(b);
   }

   public void setStartNumValue(int value) {
      spinStartNum.setValue(value);
   }

   public void setNbNumbers(int nbDigits) {
      spinNbNumbers.setValue(nbDigits);
   }

   /**
    * Do the counter group box exist. If yes show it, otherwise hide it
    * 
    * @param exist
    *           if the counter exist
    */
   public void showCounter(boolean exist) {
      groupboxCounterOptions.setVisible(exist);
   }

   /**
    * Show all values being found for actual pattern. It usually displays only EXIF values
    * 
    * @param currentPattern
    *           the pattern that we want to know the values that come with it
    */
   private void setPossibleValues(String currentPattern) {
      // Collects the distinct non-null values the pattern yields across the sampled paths, in
      // first-seen order.
      List<String> values = new ArrayList<String>();
      for (String path : getPaths()) {
         // getPaths may only start a background read, so the metadata passed here can still be
         // null for some paths.
         String value = FileUtil.interpretPattern(currentPattern, DynamicConfig.instance().getMetadatas(path));
         if (value != null) { 
				if (!values.contains(value)) {
					values.add(value);
				}
         }
      }
      StringBuffer buffer = new StringBuffer();
      for (String value : values) {
         // Each value is prefixed with two spaces, so values A and B show as "  A  B".
         buffer.append("  " + value);
      }
      previewValue.setText(buffer.toString());
   }

   public List<String> getPaths() {
      List<String> listPaths = DynamicConfig.instance().getPaths();
      List<String> firstpathslist = new ArrayList<String>();
      boolean hasUnknownPath = false;
      // Loops a fixed NB_FOR_PREVIEW times and skips indexes past the end, so 4 paths yield all 4
      // and 40 paths yield the first 15.
      for (int i = 0; i < NB_FOR_PREVIEW; i++) { // no need to read them all
         if (i < listPaths.size()) {
            String path = listPaths.get(i);
            firstpathslist.add(path);
            if (DynamicConfig.instance().getMetadatas(path) == null) {
               hasUnknownPath = true;
            }
         }
      }

      // Returns without waiting for the read; the finished thread triggers a fresh preview
      // instead.
      if (hasUnknownPath) {
         readTags(firstpathslist);
      }

      return firstpathslist;
   }

   private void readTags(List<String> pathsToCheck) {
      // Filter unknown paths
      List<String> myListPaths = new ArrayList<String>();
      for (String path : pathsToCheck) {
         // Skipping already-requested paths stops an endless cycle. After a read, the queued
         // updatePreview calls getPaths again, and any path the reader returned nothing for would
         // otherwise start another thread each time.
         if (!myPreviousPaths.contains(path)) {
            myListPaths.add(path);
         }
      }

      // Only run the process once
      if (myListPaths.size() > 0) {
         // A thread is started only when at least one new path remains.
         startTagThread(myListPaths);
      }
      // All checked paths are recorded, including those that already had metadata.
      myPreviousPaths.addAll(pathsToCheck);
   }

   private void startTagThread(final List<String> myListPaths) {
      Thread tagthread = new Thread(new Runnable() {
         @Override
         public void run() {
            // Read tags
            Map<String, MetadataMap> tagretrievale = TaggingAPI.readAllTag(myListPaths);
            for (String path : tagretrievale.keySet()) {
               // Only paths present in the returned map receive metadata.
               DynamicConfig.instance().addMetadatas(path, tagretrievale.get(path));
            }

            // call update after completion
            QApplication.invokeLater(new Runnable() {
               @Override
               public void run() {
                  parent.updatePreview();
               }
            });
         }
      });
      // Here the thread change from Qt application thread to Java thread ... Not good
      tagthread.start();
   }
}
