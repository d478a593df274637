/*
 * Builds the converter's main window: a two-page stack for file selection and then conversion
 * settings, with two docks on the left showing a preview of the current file and a comparison of
 * estimated output sizes. The constructor picks an audio, video or image preview based on what
 * Main reports, wires each toolbar to its widget, and then builds the actions and menus. Slots
 * named on_<objectName>_<signal> are bound by connectSlotsByName, so object names must match
 * method names. Files entering the selection pass through checkForAddition, which drops
 * premium-only formats in the free edition and PostScript files when Ghostscript is missing.
 * Command-line arguments can drive a convert-and-mail run with the window hidden, and closing the
 * window saves the current conversion parameters.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.help.EndTrialPeriod;
import com.lanvevex.commons.help.HelpActions;
import com.lanvevex.commons.help.Limitation;
import com.lanvevex.commons.help.Registrable;
import com.lanvevex.commons.help.RegistrationUtil;
import com.lanvevex.commons.parameters.EmailParameters;
import com.lanvevex.commons.ui.options.GhostscriptConfigurator;
import com.lanvevex.commons.ui.options.TempConfigurator;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.email.MailTool;
import com.lanvevex.converter.error.ConvertError;
import com.lanvevex.converter.previewimage.AudioPreview;
import com.lanvevex.converter.previewimage.ImagePreview;
import com.lanvevex.converter.previewimage.ImagePreviewToolbar;
import com.lanvevex.converter.previewimage.MultimediaPreview;
import com.lanvevex.converter.previewimage.VideoPreview;
import com.lanvevex.converter.previewsize.SizeComparatorWidget;
import com.lanvevex.converter.previewsize.SizePreviewToolbar;
import com.lanvevex.converter.selection.SelectWidget;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCloseEvent;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QDockWidget;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QMainWindow;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QStackedWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * As a Registrable, it receives registrationIsOK when registration succeeds, which lifts the
 * register-only mode that checkForRegistration may set on the selector.
 */
public class MainUI extends QMainWindow implements Registrable {
  private SelectWidget selector;
  private ConvertWidget converter;
  private QStackedWidget stackedWidget;
  private QAction actionQuit;
  /**
   * Created by the field initializer, so it exists before the constructor body runs; its minimum
   * size is set in the constructor.
   */
  private SizeComparatorWidget sizecompare = new SizeComparatorWidget(this);
  /**
   * Holds one of three subclasses chosen in the constructor; the preview methods below still check
   * it for null before use.
   */
  private MultimediaPreview preview;
  private ImagePreviewToolbar previewtoolbar;
  private SizePreviewToolbar sizetoolbar;
  private QAction actionsaveConfig;
  private QAction actionloadConfig;
  private QAction actionConfigureGhostscript;
  /**
   * Shared by load and save, created on first use and then reused, so the second dialog opens in
   * whatever directory the first one left.
   */
  private QFileDialog filedialog;

  private final static Logger logger = Logger.getLogger(MainUI.class);

  /**
   * Assigned near the end of setActions; setMenu and checkForRegistration read its actions, so
   * both must run after setActions.
   */
  private HelpActions helpactions;
  private QMenu menuPremium;
  private QAction actionManageTemp;
  private QAction actionAll;
  private QAction actionConvert;
  private QAction actionConvertEffects;
  private QAction actionProcessConvertRAWs;
  private QAction actionConvertRenameOrganize;
  private QAction actionShareOnline;
  private QAction actionMakePDF;
  private QMenu menuBuy;

  public MainUI() {
    // Created first because SizePreviewToolbar takes the converter in its constructor and later
    // calls delegate to it.
    converter = new ConvertWidget(this);

    // Only one preview kind is built per run; if neither the audio nor the video product is
    // active, the image preview is the fallback.
    if (Main.isContentaAudioConverter()) {
      preview = new AudioPreview(this);
    } else if (Main.isContentaVideoConverter()) {
      preview = new VideoPreview(this);
    } else {
      preview = new ImagePreview(this);
    }

    previewtoolbar = new ImagePreviewToolbar(preview);
    sizetoolbar = new SizePreviewToolbar(converter);

    sizecompare.setMinimumHeight(200);
    sizecompare.setMinimumWidth(220);

    selector = new SelectWidget(this);

    // The preview toolbar can only be given the selector once the selector exists, which is why
    // the selector is built after both toolbars.
    previewtoolbar.setSelector(selector);
    converter.setPreviewToolbar(sizetoolbar);

    stackedWidget = new QStackedWidget(this);
    this.setCentralWidget(stackedWidget);

    // Page 0 is the selector and page 1 is the converter; on_butSelect_clicked and
    // on_butConvert_clicked switch pages by these fixed indices, so the order of addWidget
    // matters.
    stackedWidget.addWidget(selector);
    stackedWidget.addWidget(converter);
    stackedWidget.setCurrentIndex(0);
    this.setObjectName("Main");
    logger.debug("dockPreview");
    QDockWidget dockPreview = new QDockWidget(this);
    dockPreview.setObjectName("dockPreview");
    // NoDockWidgetFeatures is the zero flag and adds nothing, so the dock can float and move but
    // has no close button; the size dock below uses the same set.
    dockPreview.setFeatures(QDockWidget.DockWidgetFeature.createQFlags(
        QDockWidget.DockWidgetFeature.DockWidgetFloatable,
        QDockWidget.DockWidgetFeature.DockWidgetMovable,
        QDockWidget.DockWidgetFeature.NoDockWidgetFeatures));
    dockPreview.setTitleBarWidget(previewtoolbar);
    dockPreview.setWindowTitle("Image preview");
    dockPreview.setWidget(preview);

    // Both docks go to the left area, the preview first and the size comparison second.
    this.addDockWidget(
        Qt.DockWidgetArea.resolve(Qt.DockWidgetArea.LeftDockWidgetArea.value()), dockPreview);
    logger.debug("dockFilesize");
    QDockWidget dockFilesize = new QDockWidget(this);
    dockFilesize.setObjectName("dockFilesize");
    dockFilesize.setFeatures(QDockWidget.DockWidgetFeature.createQFlags(
        QDockWidget.DockWidgetFeature.DockWidgetFloatable,
        QDockWidget.DockWidgetFeature.DockWidgetMovable,
        QDockWidget.DockWidgetFeature.NoDockWidgetFeatures));
    dockFilesize.setTitleBarWidget(sizetoolbar);
    dockFilesize.setWidget(sizecompare);
    dockFilesize.setWindowTitle("Size Preview");
    this.addDockWidget(
        Qt.DockWidgetArea.resolve(Qt.DockWidgetArea.LeftDockWidgetArea.value()), dockFilesize);

    logger.debug("resize");
    // expandedTo takes the larger value per dimension, so a minimum hint of 900x400 gives a
    // starting size of 900x500.
    this.resize(new QSize(800, 500).expandedTo(this.minimumSizeHint()));

    logger.debug("setActions()");
    // Actions must exist before setMenu adds them to menus, and setActions also creates
    // helpactions, which setMenu reads.
    setActions();
    logger.debug("setMenu()");
    setMenu();

  }

  /**
   * Does nothing when the product's tinyurl contains "video". Otherwise it re-runs the selector's
   * selection-change handler with null arguments and then notifies the converter; it is
   * synchronized on this window.
   */
  public synchronized void loadPreviewSelected() {
    if (Main.info.tinyurl.indexOf("video") >= 0)
      return;
    if (selector != null)
      selector.onSelectionChanged(null, null);
    if (converter != null) converter.previewSelectionChanged();
  }

  /**
   * Same "video" guard as above. The file is rendered with the converter's current parameters and
   * the preview toolbar buttons are enabled, so the toolbar only becomes active once something is
   * shown.
   */
  public void loadPreview(String path) {
    if (Main.info.tinyurl.indexOf("video") >= 0)
      return;
    if (preview == null) return;
    preview.loadPreview(path, converter.getConvertParameters());
    previewtoolbar.setEnableButtons(true);
    if (converter != null) converter.previewSelectionChanged();
  }

  public String getCurrentPreviewFilename() {
    if (preview == null) return null;
    return preview.getPath();
  }

  /**
   * Re-displays the preview through the preview's own showMyPreview and re-enables the toolbar
   * buttons, without passing conversion parameters.
   */
  public void showMyPreview() {
    if (preview == null) return;
    preview.showMyPreview();
    previewtoolbar.setEnableButtons(true);
  }

  /**
   * Resets the size comparison to zero bytes, zero pictures and an empty error list before
   * clearing the image, then disables the toolbar until another preview is loaded.
   */
  public void clearPreview() {
    if (preview == null) return;
    setSizeEstimationValues(0, 0, 0, new ArrayList<ConvertError>());
    preview.clearPreview();
    previewtoolbar.setEnableButtons(false);
    if (converter != null) converter.previewSelectionChanged();
  }

  public ConvertParameters getConvertParameters() {
    return converter.getConvertParameters();
  }

  /**
   * email and all are byte estimates that go straight to the size comparison dock together with
   * the picture count and any conversion errors.
   */
  public void setSizeEstimationValues(long email, long all, int numberOfPictures,
      List<ConvertError> errors) {
    sizecompare.updateValues(email, all, numberOfPictures, errors);
  }

  /**
   * Package-private and dependent on helpactions, so it must be called after construction.
   * Unregistered copies show the time since first use in the title, and a TOO_LATE result puts the
   * selector into register-only mode. Registered copies show the registered text except in the
   * free edition.
   */
  void checkForRegistration() {
    if (!CommonConfig.instance().isRegistered()) {
      RegistrationUtil.RegistrationTime regtime = RegistrationUtil.dateSinceFirstUse(Main.info);

      this.setWindowTitle(Main.info.name() + " - " + regtime.toString());
      helpactions.actionRegister.setVisible(true);
      if (RegistrationUtil.RegistrationTime.TOO_LATE.equals(regtime)) {
        onlyRegister();
      }
    } else {
      if (!Main.isFree)
        this.setWindowTitle(Main.info.name() + " - " + T.tr("help_registered"));
      helpactions.actionRegister.setVisible(true);
    }

  }

  private void onlyRegister() {
    selector.setOnlyRegisterMode();
  }

  public void showEndTrialPeriod() {
    EndTrialPeriod trialper = new EndTrialPeriod(Main.info, this);
    trialper.show();
  }

  /**
   * Each object name is what connectSlotsByName matches against on_<name>_triggered, so renaming
   * an action or its handler silently breaks the link.
   */
  private void setActions() {

    actionloadConfig = new QAction(this);
    actionloadConfig.setObjectName("actionloadConfig");
    actionloadConfig.setShortcut("CTRL+O");
    actionloadConfig.setIcon(new QIcon("classpath:iconshock/48/gear_48.png"));
    actionloadConfig.setToolTip(T.tr("openconfig_tooltip"));
    actionloadConfig.setText(T.tr("openconfig"));

    actionsaveConfig = new QAction(this);
    actionsaveConfig.setObjectName("actionsaveConfig");
    actionsaveConfig.setShortcut("CTRL+S");
    actionsaveConfig.setIcon(new QIcon("classpath:iconshock/48/save_48.png"));
    actionsaveConfig.setToolTip(T.tr("saveconfig_tooltip"));
    actionsaveConfig.setText(T.tr("saveconfig"));

    actionConfigureGhostscript = new QAction(this);
    actionConfigureGhostscript.setObjectName("actionConfigureGhostscript");
    actionConfigureGhostscript.setShortcut("CTRL+G");
    actionConfigureGhostscript.setIcon(new QIcon("classpath:iconshock/48/profile_48.png"));
    actionConfigureGhostscript.setToolTip(T.tr("configure_ghostscript"));
    actionConfigureGhostscript.setText(T.tr("configure_ghostscript"));

    actionManageTemp = new QAction(this);
    actionManageTemp.setObjectName("actionManageTemp");
    actionManageTemp.setIcon(new QIcon("classpath:iconshock/48/file_search_48.png"));
    actionManageTemp.setToolTip(T.tr("manage_temp"));
    actionManageTemp.setText(T.tr("manage_temp"));

    actionQuit = new QAction(this);
    actionQuit.setObjectName("actionQuit");
    actionQuit.setShortcut("ESC");
    actionQuit.setIcon(new QIcon("classpath:iconshock/48/document_close_48.png"));
    actionQuit.setToolTip(T.tr("quit"));
    actionQuit.setText(T.tr("quit"));

    // The seven Simplify actions share one icon and use shortcuts F1 to F7; each one only sets a
    // task name on the converter.
    actionAll = new QAction(this);
    actionAll.setObjectName("actionAll");
    actionAll.setShortcut("F1");
    actionAll.setToolTip(T.tr("Do_all"));
    actionAll.setText(T.tr("Do_all"));
    actionAll.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
    actionConvert = new QAction(this);
    actionConvert.setObjectName("actionConvert");
    actionConvert.setShortcut("F2");
    actionConvert.setToolTip(T.tr("Convert"));
    actionConvert.setText(T.tr("Convert"));
    actionConvert.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
    actionConvertEffects = new QAction(this);
    actionConvertEffects.setObjectName("actionConvertEffects");
    actionConvertEffects.setShortcut("F3");
    actionConvertEffects.setToolTip(T.tr("Convert_with_effects"));
    actionConvertEffects.setText(T.tr("Convert_with_effects"));
    actionConvertEffects.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
    actionProcessConvertRAWs = new QAction(this);
    actionProcessConvertRAWs.setObjectName("actionProcessConvertRAWs");
    actionProcessConvertRAWs.setShortcut("F4");
    actionProcessConvertRAWs.setToolTip(T.tr("ProcessConvertRAWs"));
    actionProcessConvertRAWs.setText(T.tr("ProcessConvertRAWs"));
    actionProcessConvertRAWs.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
    actionConvertRenameOrganize = new QAction(this);
    actionConvertRenameOrganize.setObjectName("actionConvertRenameOrganize");
    actionConvertRenameOrganize.setShortcut("F5");
    actionConvertRenameOrganize.setToolTip(T.tr("Convert_rename_organize"));
    actionConvertRenameOrganize.setText(T.tr("Convert_rename_organize"));
    actionConvertRenameOrganize.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
    actionShareOnline = new QAction(this);
    actionShareOnline.setObjectName("actionShareOnline");
    actionShareOnline.setShortcut("F6");
    actionShareOnline.setToolTip(T.tr("Share_Online"));
    actionShareOnline.setText(T.tr("Share_Online"));
    actionShareOnline.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
    actionMakePDF = new QAction(this);
    actionMakePDF.setObjectName("actionMakePDF");
    actionMakePDF.setShortcut("F7");
    actionMakePDF.setToolTip(T.tr("MakePDF"));
    actionMakePDF.setText(T.tr("MakePDF"));
    actionMakePDF.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));

    // The selection page is shown first, so conversion-related actions start disabled until
    // on_butConvert_clicked enables them.
    setSimplifyEnabled(false);
    helpactions = new HelpActions(Main.info, this);
    // Must run after every action exists with its object name set; an action created after this
    // call would not be bound to its handler.
    connectSlotsByName();

  }

  /**
   * Load and save of configurations follow the same switch as the Simplify tasks, so they are only
   * usable while the conversion page is shown.
   */
  private void setSimplifyEnabled(boolean enabled) {
    actionAll.setEnabled(enabled);
    actionConvert.setEnabled(enabled);
    actionConvertEffects.setEnabled(enabled);
    actionProcessConvertRAWs.setEnabled(enabled);
    actionConvertRenameOrganize.setEnabled(enabled);
    actionShareOnline.setEnabled(enabled);
    actionMakePDF.setEnabled(enabled);

    actionloadConfig.setEnabled(enabled);
    actionsaveConfig.setEnabled(enabled);

  }

  /**
   * The menu bar ends up in this order: File, then Premium (free edition) or Buy plus Register
   * (other editions), Simplify only when showTasks is set, then Options, Language and Help.
   */
  private void setMenu() {

    QMenu menufile = new QMenu(menuBar());
    menufile.addAction(actionQuit);

    QMenu menuSimplify = new QMenu(menuBar());
    menuSimplify.addAction(actionAll);
    menuSimplify.addAction(actionConvert);
    menuSimplify.addAction(actionConvertEffects);
    menuSimplify.addAction(actionProcessConvertRAWs);
    menuSimplify.addAction(actionConvertRenameOrganize);
    menuSimplify.addAction(actionShareOnline);
    menuSimplify.addAction(actionMakePDF);

    QMenu menuOptions = new QMenu(menuBar());
    menuOptions.addAction(actionloadConfig);
    menuOptions.addAction(actionsaveConfig);
    menuOptions.addSeparator();
    menuOptions.addAction(actionManageTemp);
    // The Ghostscript entry appears only in non-free editions whose product info requires
    // Ghostscript.
    if (!Main.isFree && Main.info.needGhostscript) menuOptions.addAction(actionConfigureGhostscript);
    QMenu menuhelp = new QMenu(menuBar());
    QMenu menuProducts = new QMenu(menuhelp);
    menuProducts.setTitle(T.tr("Other_Products"));
    menuProducts.setIcon(new QIcon("classpath:iconshock/48/help_48.png"));
    menuProducts.addAction(helpactions.actionPhotoConverter);
    menuProducts.addAction(helpactions.actionAudioConverter);
    menuProducts.addAction(helpactions.actionVideoConverter);

    menuhelp.addAction(helpactions.actionHelp);

    menuhelp.addAction(helpactions.actionCheckforupdate);

    menuhelp.addAction(helpactions.actionTellyourfriends);

    menuhelp.addAction(helpactions.actionFacebook);
    menuhelp.addAction(helpactions.actionTwitter);

    menuhelp.addAction(helpactions.actionFeedbackreport);

    menuhelp.addMenu(menuProducts);

    menuhelp.addAction(helpactions.actionAbout);

    QMenu menuLanguages = new QMenu(menuBar());

    // English is always offered; every other language is added only when the product info marks it
    // as available.
    menuLanguages.addAction(helpactions.actionEnglish);
    if (Main.info.isSpanishAvailable)
      menuLanguages.addAction(helpactions.actionSpanish);
    if (Main.info.isFrenchAvailable)
      menuLanguages.addAction(helpactions.actionFrench);
    if (Main.info.isGermanAvailable)
      menuLanguages.addAction(helpactions.actionGerman);
    if (Main.info.isItalianAvailable)
      menuLanguages.addAction(helpactions.actionItalian);
    if (Main.info.isPortugueseAvailable)
      menuLanguages.addAction(helpactions.actionPortuguese);
    if (Main.info.isDutchAvailable)
      menuLanguages.addAction(helpactions.actionDutch);
    if (Main.info.isSwedishAvailable)
      menuLanguages.addAction(helpactions.actionSwedish);
    if (Main.info.isArabAvailable)
      menuLanguages.addAction(helpactions.actionArab);
    if (Main.info.isRussianAvailable)
      menuLanguages.addAction(helpactions.actionRussian);
    if (Main.info.isJapaneseAvailable)
      menuLanguages.addAction(helpactions.actionJapanese);
    if (Main.info.isChineseAvailable)
      menuLanguages.addAction(helpactions.actionChinese);

    menuBuy = new QMenu(menuBar());
    menuBuy.addAction(helpactions.actionBuy);
    // The Buy menu takes its title from the buy action's text, so both show the same label.
    menuBuy.setTitle(helpactions.actionBuy.text());

    menuPremium = new QMenu(menuBar());
    // The free edition offers compare, upgrade and trial-pay entries under a fixed title; other
    // editions get a translated Register menu holding only the register action.
    if (Main.isFree) {
      menuPremium.addAction(helpactions.actionCompareFreePremium);
      menuPremium.addAction(helpactions.actionUpgrade);
      menuPremium.addAction(helpactions.actionTrialpay);
      menuPremium.setTitle("&PREMIUM");
    } else {
      menuPremium.setTitle(T.tr("register"));
      menuPremium.addAction(helpactions.actionRegister);

    }

    menufile.setTitle(T.tr("file"));

    menuhelp.setTitle(T.tr("help"));

    menuLanguages.setTitle(T.tr("Language"));

    menuSimplify.setTitle(T.tr("Simplify"));

    menuOptions.setTitle(T.tr("Options"));

    menuBar().addAction(menufile.menuAction());
    if (Main.isFree) {
      menuBar().addAction(menuPremium.menuAction());
    } else {
      menuBar().addAction(menuBuy.menuAction());
      menuBar().addAction(menuPremium.menuAction());
    }
    if (Main.info.showTasks) {
      menuBar().addAction(menuSimplify.menuAction());
    }
    menuBar().addAction(menuOptions.menuAction());
    menuBar().addAction(menuLanguages.menuAction());
    menuBar().addAction(menuhelp.menuAction());

  }

  /**
   * Returns to the selection page and disables the Simplify and config actions again.
   */
  public void on_butSelect_clicked() {
    stackedWidget.setCurrentIndex(0);
    setSimplifyEnabled(false);
  }

  public void on_butConvert_clicked() {
    // A null or empty selection keeps the user on page 0 with a warning. Otherwise the selection
    // is handed to the converter before init, so init sees the files chosen.
    if (selector.selection() == null || selector.selection().size() == 0) {
      QMessageBox.warning(this, Main.info.name(), T.tr("please_add_first"),
          QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
      return;
    }
    stackedWidget.setCurrentIndex(1);
    setSimplifyEnabled(true);
    converter.setSelection(selector.selection());
    converter.init();
  }

  public void on_actionManageTemp_triggered() {
    // The dialog is modal through exec; the temp folder is shown but locked, since
    // setCannotChangeFolder is called before exec.
    TempConfigurator config = new TempConfigurator(this);
    config.setTempFolder(CommonConfig.instance().tempFolder());
    config.setCannotChangeFolder(); // cannot change folder in manage
    config.exec();

  }

  public void on_actionConfigureGhostscript_triggered() {
    GhostscriptConfigurator config = new GhostscriptConfigurator(this);
    config.exec();

  }

  /**
   * Opens the shared dialog restricted to existing *.cnv files and applies the first selected file
   * to the converter.
   */
  public void on_actionloadConfig_triggered() {
    if (filedialog == null) {
      filedialog = new QFileDialog();
      filedialog.setDirectory(QDir.root());
    }
    List<String> filter = new ArrayList<String>();
    filter.add("*.cnv");
    filedialog.setFileMode(QFileDialog.FileMode.ExistingFile);
    filedialog.setFilters(filter);
    if (filedialog.exec() == QDialog.DialogCode.Accepted.value()) {
      ConvertParameters config =
          ConvertParameters.load(filedialog.selectedFiles().get(0).toString());
      // A null result from ConvertParameters.load is reported as a warning, and the converter
      // keeps its current parameters.
      if (config != null)
        converter.setConvertParameters(config);
      else
        ErrorUtil.warning(logger, T.tr("error_loading_config"), T.tr("message_loading_config"));
    }

  }

  /**
   * AnyFile mode lets the user type a new name. The extension check ignores case, so "preset.CNV"
   * is kept as is while "preset" becomes "preset.cnv".
   */
  public void on_actionsaveConfig_triggered() {
    if (filedialog == null) {
      filedialog = new QFileDialog();
      filedialog.setDirectory(QDir.root());
    }

    List<String> filter = new ArrayList<String>();
    filter.add("*.cnv");
    filedialog.setFileMode(QFileDialog.FileMode.AnyFile);
    filedialog.setFilters(filter);
    if (filedialog.exec() == QDialog.DialogCode.Accepted.value()) {
      String path = filedialog.selectedFiles().get(0).toString();
      if (!path.toLowerCase().endsWith(".cnv")) path = path + ".cnv";
      converter.getConvertParameters().save(path);
    }

  }

  /**
   * closeAllWindows sends a close event to this window too, so quitting still goes through
   * closeEvent and saves the parameters.
   */
  public void on_actionQuit_triggered() {
    QApplication.closeAllWindows();
  }

  /**
   * These handlers pass fixed task names to the converter; the converter decides what each name
   * means.
   */
  public void on_actionAll_triggered() {
    converter.setTask("All");
  }

  public void on_actionConvert_triggered() {
    converter.setTask("Convert");
  }

  public void on_actionConvertEffects_triggered() {
    converter.setTask("ConvertEffects");
  }

  public void on_actionProcessConvertRAWs_triggered() {
    converter.setTask("ProcessConvertRAWs");
  }

  public void on_actionConvertRenameOrganize_triggered() {
    converter.setTask("ConvertRenameOrganize");
  }

  public void on_actionShareOnline_triggered() {
    converter.setTask("ShareOnline");
  }

  public void on_actionOptimizeEmail_triggered() {
    converter.setTask("OptimizeEmail");
  }

  /**
   * The PDF action passes the task name "MakeAlbum".
   */
  public void on_actionMakePDF_triggered() {
    converter.setTask("MakeAlbum");
  }

  /**
   * Saves the converter's parameters to last.cfg in the configured temp folder every time the
   * window closes, including the close at the end of a command-line run.
   */
  @Override
  public void closeEvent(QCloseEvent event) {
    converter.getConvertParameters().save(
        CommonConfig.instance().tempFolder() + "/" + "last.cfg");

  }

  /**
   * The same byte total is shown as both the email and the overall estimate, with a picture count
   * of zero and no errors.
   */
  public void showSizeSelection(List<String> fileNames) {

    long estimate = calculateSizeSelection(fileNames);
    setSizeEstimationValues(estimate, estimate, 0, new ArrayList<ConvertError>());

  }

  /**
   * Adds up the on-disk sizes, and File.length returns 0 for a missing path; for example, files of
   * 1,000 and 2,500 bytes give 3,500.
   */
  private long calculateSizeSelection(List<String> fileNames) {
    long estimate = 0;
    for (String filename : fileNames) {
      File f = new File(filename);
      estimate += f.length();
    }
    return estimate;
  }

  /**
   * Marks the copy registered, drops the trial suffix from the title and leaves register-only
   * mode; the preview is cleared only when no file is loaded in it.
   */
  @Override
  public void registrationIsOK() {
    CommonConfig.instance().setRegistered(true);
    setWindowTitle(Main.info.name());
    selector.removeOnlyRegisterMode();
    if (preview.getPath() == null)
      preview.clearPreview();
  }

  // Handles command line options: -f/-d/-r add files or folders, -e converts and mails,
  // -jpg/-png/-jp2 convert to that format, -reduce sets the size, -many sets the file list.
  public void interpretArgs(String[] args) {
    // Needs at least one argument after args[0]. args[0] itself is never read as an option by the
    // first pass, but the second pass starts at index 0.
    if (args == null || (args != null && args.length < 2)) return;
    String command = args[0];
    List<String> files = new ArrayList<String>();
    // First pass: collects every argument that is not a known flag as a file, and skips the two
    // numbers after -reduce. For x -f a.jpg -reduce 640 480 -png, files becomes [a.jpg]; any other
    // dash word, such as -x, is kept as a file.
    for (int i = 1; i < args.length; i++) {
      if ("-reduce".equals(args[i]))
        i += 2;
      else if (!args[i].matches("-(f|d|r|e|jpg|png|jp2|many)"))
        files.add(args[i]);
    }
    boolean email = false;
    boolean convert = false;
    String convertformat = "jpg";
    int newwidth = -1;
    int newheight = -1;
    // Second pass: acts on flags in the order given, so a later flag overrides an earlier one. -e
    // followed by -png converts to png, and -reduce after -e replaces its 800x600.
    for (int i = 0; i < args.length; i++) {
      if ("-f".equals(args[i])) {
        selector.addFiles(files);
      } else if ("-d".equals(args[i])) {
        selector.addFolder(files, false);
      } else if ("-r".equals(args[i])) {
        selector.addFolder(files, true);
      } else if ("-e".equals(args[i])) {
        convert = true;
        email = true;
        newwidth = 800;
        newheight = 600;
        convertformat = "jpg";
      } else if ("-jpg".equals(args[i])) {
        convert = true;
        // substring(1) drops the dash, giving "jpg", "png" or "jp2".
        convertformat = args[i].substring(1);
      } else if ("-png".equals(args[i])) {
        convert = true;
        convertformat = args[i].substring(1);
      } else if ("-jp2".equals(args[i])) {
        convert = true;
        convertformat = args[i].substring(1);
      } else if ("-reduce".equals(args[i])) {
        // The two values after -reduce are parsed as width and height; a non-numeric value throws
        // NumberFormatException, and a missing one runs past the end of args.
        i++;
        newwidth = Integer.valueOf(args[i]);
        i++;
        newheight = Integer.valueOf(args[i]);
      } else if ("-many".equals(args[i])) {
        // -many replaces the file list with every remaining argument and ends the loop. A -f that
        // came earlier has already added the first-pass list, while conversion uses the -many
        // list.
        files = new ArrayList<String>();
        i++;
        for (; i < args.length; i++)
          files.add(args[i]);
      }

    }
    // Without -e or a format flag, the run only adds files to the selection and the window stays
    // open. Without -e or -reduce, width and height stay at -1.
    if (convert) {
      this.setVisible(false);
      List<String> conv =
          ConvertAPI.convertAll(files, !email, convertformat, newwidth, newheight);
      if (email) {
        // Everything is sent as one unzipped message with a size limit of 100000000, and the
        // window is closed after mailing.
        EmailParameters epar = new EmailParameters();
        epar.doMultipleMessages = false;
        epar.doZip = false;
        epar.maxSizeMessage = 100000000;
        MailTool.mailIt(conv, epar);
      }
      this.close();
    }
  }

  /**
   * Files in the free edition are split into those kept and those refused as premium, with the
   * distinct extensions of refused files recorded. For [a.jpg, b.psd, c.psd] it returns [a.jpg]
   * and lists one extension and two refused files. Other editions get the input list back
   * unchanged.
   */
  public List<String> checkForPremiumFormats(List<String> fileNames) {

    // only in free version
    if (Main.isFree) {
      List<String> filtered = new ArrayList<String>();
      List<String> premiumFormats = new ArrayList<String>();
      List<String> premiumSelection = new ArrayList<String>();
      for (String fileName : fileNames) {
        boolean okToAdd = true;
        if (ImageAPI.isRAW(fileName) || ImageAPI.isSVG(fileName) || ImageAPI.isPS(fileName)
            || ImageAPI.isPSD(fileName) || ImageAPI.isPCD(fileName) || ImageAPI.isJPEG2000(fileName)) {
          okToAdd = false;
          String ext = FileUtil.getExtension(fileName);
          premiumSelection.add(fileName);
          if (!premiumFormats.contains(ext)) premiumFormats.add(ext);
        }

        if (okToAdd) {
          filtered.add(fileName);
        }
      }
      // The limitation dialog appears only when something was refused, and it blocks through exec
      // before the filtered list is returned.
      if (premiumSelection.size() > 0) {
        StringBuffer html = createLimitationMessage(premiumFormats, premiumSelection);
        Limitation limit = new Limitation(Main.info);
        limit.setBrowserText(html.toString());
        limit.exec();
      }
      return filtered;
    }

    return fileNames;
  }

  /**
   * When Ghostscript is already installed, the input list is returned unchanged. Otherwise the
   * first PostScript file opens the configurator once, and every PostScript file is then kept only
   * if Ghostscript is detected after that dialog; other files are always kept.
   */
  public List<String> checkForGhostscript(List<String> fileNames) {
    if (ExternalAPI.isGhostScriptInstalled()) return fileNames;
    List<String> filtered = new ArrayList<String>();
    boolean configure = true;
    for (String fileName : fileNames) {
      if (ImageAPI.isPS(fileName)) {
        if (configure) {
          GhostscriptConfigurator config = new GhostscriptConfigurator(this);
          config.exec();
          configure = false;
        }
        if (ExternalAPI.isGhostScriptInstalled()) filtered.add(fileName);
      } else
        filtered.add(fileName);
    }
    return filtered;

  }

  /**
   * The premium filter runs first, so in the free edition PostScript files are removed before the
   * Ghostscript dialog could be triggered.
   */
  public List<String> checkForAddition(List<String> fileNames) {
    List<String> filtered;
    logger.debug("MainUI checkForAddition premium");
    filtered = checkForPremiumFormats(fileNames);
    logger.debug("MainUI checkforGhostscript premium");
    filtered = checkForGhostscript(filtered);
    return filtered;
  }

  /**
   * Builds HTML for the limitation dialog: the upgrade text, a list of the refused extensions,
   * then a list of the refused file names, each item opened with <li> only.
   */
  private StringBuffer createLimitationMessage(List<String> premiumFormats,
      List<String> premiumSelection) {
    StringBuffer html = new StringBuffer();
    html.append(T.tr("please_upgrade") + "<br>" + T.tr("only_premium_formats") + "<ul>");
    for (String ext : premiumFormats) {
      html.append("<li>" + ext);
    }
    html.append("</ul>");
    html.append(T.tr("were_not_added_selection") + "<ul>");
    for (String fichero : premiumSelection) {
      html.append("<li>" + fichero);
    }
    html.append("</ul>");
    return html;
  }

  /**
   * Delegates to the selector using the converter's current parameters, so both widgets must
   * exist.
   */
  public List<String> createPathListForPage() {
    return selector.createPathListForPage(converter.getConvertParameters());

  }

  /**
   * Reports the converter's own PDF state without any check of its own.
   */
  public boolean pdfActive() {
    return converter.isPDFActive();
  }
}
