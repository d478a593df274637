/*
 * Builds and drives the converter's main window. The central stack switches between a
 * file-selection page and a conversion page, and dock panels show a media preview and a size
 * comparison. The constructor picks an audio, video or image preview from the Main flags, wires
 * each toolbar to its widget, and then creates the actions before building the menus from them.
 * The action handlers are bound by connectSlotsByName, so each on_<objectName>_<signal> method
 * must match the object name set on a child. Selections pass through checkForAddition.
 * interpretArgs can also run a conversion from the command line, optionally email the result, and
 * then close the window.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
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
import com.lanvevex.commons.util.Util;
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
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCloseEvent;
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

public class MainUI extends QMainWindow implements Registrable {
	
	private SelectWidget selector;
	private ConvertWidget converter;
	private QStackedWidget stackedWidget;
	private QAction actionQuit;

	/**
	 * Size comparison panel, created when the field is initialised. clearPreview and
	 * showSizeSelection feed it through setSizeEstimationValues.
	 */
	private SizeComparatorWidget sizecompare = new SizeComparatorWidget(this);
	private MultimediaPreview preview;
	private ImagePreviewToolbar previewtoolbar;
	private SizePreviewToolbar sizetoolbar;
	private QAction actionsaveConfig;
	private QAction actionloadConfig;
	private QAction actionConfigureGhostscript;
	private QFileDialog filedialog;
	
	private static final Logger logger = Logger.getLogger(MainUI.class);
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
	private QMenu menuSimplify;
	/**
	 * Holds only the size comparison panel. It sits in the size dock, or is hidden in the video
	 * variant.
	 */
	private QStackedWidget metadataOrFinalSizeStack;
	private QStackedWidget metadatatoolbarStack;
	
	public MainUI() 
	{
		// The converter must exist before the size toolbar, because that toolbar is built around
		// it.
		converter = new ConvertWidget(this);
		
		sizetoolbar = new SizePreviewToolbar(converter);
		
		sizecompare.setMinimumHeight(200);
		sizecompare.setMinimumWidth(220);
		
		
		metadataOrFinalSizeStack = new QStackedWidget();
		metadataOrFinalSizeStack.addWidget(sizecompare);

		metadatatoolbarStack = new QStackedWidget();
		metadatatoolbarStack.addWidget(sizetoolbar);
		
		// Only one preview kind is created. The audio check comes first, so it wins if both the
		// audio and video flags hold.
		if (Main.isContentaAudioConverter())
		{
			this.preview = new AudioPreview(this);
		}
		else if (Main.isContentaVideoConverter())
		{
			this.preview = new VideoPreview(this);
		}
		else 
		{
			this.preview = new ImagePreview(this);
		}
		
		// The preview toolbar wraps the chosen preview, so it must be built after the if/else
		// above.
		previewtoolbar = new ImagePreviewToolbar(preview);
		
		selector = new SelectWidget(this);
		
		previewtoolbar.setSelector(selector);
		converter.setPreviewToolbar(sizetoolbar);
		
		stackedWidget = new QStackedWidget(this);
		setCentralWidget(stackedWidget);

		// The order of addWidget fixes the page indexes: selector is page 0 and converter is page
		// 1. setStacksToSelection and setStacksToConverter rely on these indexes.
		stackedWidget.addWidget(selector);
		stackedWidget.addWidget(converter);
		
		setStacksToSelection();
		
		this.setObjectName("Main");
		
		QDockWidget previewWidget = new QDockWidget(this);
		previewWidget.setObjectName("dockPreview");
		// Both docks can float and move but offer no close feature, so the user cannot hide them.
		previewWidget.setFeatures(QDockWidget.DockWidgetFeature.createQFlags(
				QDockWidget.DockWidgetFeature.DockWidgetFloatable, 
				QDockWidget.DockWidgetFeature.DockWidgetMovable,
				QDockWidget.DockWidgetFeature.NoDockWidgetFeatures));
		previewWidget.setTitleBarWidget(previewtoolbar);
		previewWidget.setWindowTitle("Image preview");
		previewWidget.setWidget(this.preview);

		addDockWidget(Qt.DockWidgetArea.resolve(1), previewWidget);
		
		// The video variant gets no size dock, and both size stacks are hidden instead.
		if (!Main.isContentaVideoConverter())
		{
			QDockWidget filesizeWidget = new QDockWidget(this);
			filesizeWidget.setObjectName("dockFilesize");
			filesizeWidget.setFeatures(QDockWidget.DockWidgetFeature.createQFlags(
					QDockWidget.DockWidgetFeature.DockWidgetFloatable, 
					QDockWidget.DockWidgetFeature.DockWidgetMovable,
					QDockWidget.DockWidgetFeature.NoDockWidgetFeatures));
			filesizeWidget.setTitleBarWidget(metadatatoolbarStack);
			filesizeWidget.setWidget(metadataOrFinalSizeStack);
			filesizeWidget.setWindowTitle("Size Preview");
	
			addDockWidget(Qt.DockWidgetArea.resolve(1), filesizeWidget);
		}
		else
		{
			this.metadatatoolbarStack.setVisible(false);
			this.metadataOrFinalSizeStack.setVisible(false);
		}
		
		if (Util.isMac()) {
			// The default width is 1000 on Mac and 850 elsewhere, never below the minimum size
			// hint. For example, a hint of 900x600 on another platform gives 900x600 because
			// expandedTo takes the larger of each dimension.
			resize(new QSize(1000, 500).expandedTo(minimumSizeHint()));
		}
		else
		{
			resize(new QSize(850, 500).expandedTo(minimumSizeHint()));
		}
		
		// setActions must run first, because setMenu reads the action fields and helpactions,
		// which would still be null otherwise.
		setActions();
		setMenu();
	}
	
	
	/**
	 * Asks the selector and the converter to refresh the preview for the current selection. It
	 * does nothing when the configured tinyurl contains "video". The selection-changed handler is
	 * called with nulls as a forced refresh, not a real selection event.
	 */
	public synchronized void loadPreviewSelected()
	{
		// video cannot be previewed
		if (Main.info.tinyurl.indexOf("video")>=0)
		{
			return ;
		}
		if (this.selector!=null)
		{
			this.selector.onSelectionChanged(null,null);
		}
		if (this.converter!=null)
		{
			converter.previewSelectionChanged();
		}
		
	}

	
	
	/**
	 * Loads the file into the preview using the converter's current parameters, enables the
	 * preview toolbar, and tells the converter the previewed file changed. It then calls
	 * loadMetadata, which has an empty body.
	 */
	public void loadPreview(String filename) {
		
		if (this.preview==null)
		{
			return;
		}
		
		preview.loadPreview(filename,converter.getConvertParameters());
		this.previewtoolbar.setEnableButtons(true);
		
		if (converter!=null)
		{
			converter.previewSelectionChanged();
		}
		
		loadMetadata(filename);
	}
	

	public void loadMetadata(String filename) {
		//DEACTIVATE METADATA
	}

	/**
	 * Returns null when no preview exists, otherwise the path the preview reports.
	 */
	public String getCurrentPreviewFilename() {
		
		if (this.preview==null)
		{
			return null;
		}
		
		return preview.getPath();
	}

	public void showMyPreview() {
		if (this.preview==null)
		{
			return;
		}
		
		preview.showMyPreview();
		previewtoolbar.setEnableButtons(true);
	}


	/**
	 * Resets the size panel to zero sizes, zero images and no errors before clearing the preview
	 * and disabling its toolbar buttons.
	 */
	public void clearPreview() {
		if (this.preview==null)
		{
			return;
		}
		
		setSizeEstimationValues(0,0,0,new ArrayList<ConvertError>());
		preview.clearPreview();
		previewtoolbar.setEnableButtons(false);
		
		if (converter!=null)
		{
			converter.previewSelectionChanged();
		}
	}

	public ConvertParameters getConvertParameters() {
		return this.converter.getConvertParameters();
	}


	/**
	 * Forwards the original byte total, the estimated output byte total, the image count and any
	 * conversion errors to the size panel.
	 */
	public void setSizeEstimationValues(long originalSize, long sizeImages,
			int numberImages, List<ConvertError> exceptions) {
		sizecompare.updateValues(originalSize,sizeImages,numberImages,exceptions);
		
	}

	
	
	
	
	/**
	 * Sets the window title and the register action from the licence state, so it needs
	 * helpactions from setActions. An unregistered copy shows the time since first use in the
	 * title. When that time is TOO_LATE, the selector is locked into register-only mode. A
	 * registered paid copy shows the licence string. The register action is made visible in both
	 * cases.
	 */
	void checkForRegistration() {
		if (!CommonConfig.instance().isRegistered())
		{
			RegistrationUtil.RegistrationTime result = RegistrationUtil.dateSinceFirstUse(Main.info);
			
			setWindowTitle(Main.info.name() + " - " + result.toString());
			this.helpactions.actionRegister.setVisible(true);
			
			if (RegistrationUtil.RegistrationTime.TOO_LATE.equals(result))
			{
				onlyRegister();
			}
		}
		else
		{
			if (!Main.isFree)
			{
				String registration = makelicenseString();
				setWindowTitle(Main.info.name() + registration);
			}
			this.helpactions.actionRegister.setVisible(true);
		}
		
			
	}

	
	/**
	 * Puts the selection page into register-only mode. registrationIsOK undoes this.
	 */
	private void onlyRegister() {
		
		selector.setOnlyRegisterMode();
	}


	/**
	 * Shows the end-of-trial dialog without blocking, since it uses show() rather than exec().
	 */
	public void showEndTrialPeriod() {
		new EndTrialPeriod(Main.info,this).show();
		
	}

	
	//-------------------------------------------------------------------
	// Menu
	//-------------------------------------------------------------------
	private void setActions() {
		
		
		// Each object name below must match the on_<name>_triggered handler further down, or
		// connectSlotsByName will not wire it.
		this.actionloadConfig = new QAction(this);
		this.actionloadConfig.setObjectName("actionloadConfig");
		this.actionloadConfig.setShortcut("CTRL+O");
		this.actionloadConfig.setIcon(new QIcon("classpath:iconshock/48/gear_48.png"));
		this.actionloadConfig.setToolTip(com.lanvevex.commons.T.tr("openconfig_tooltip"));
		this.actionloadConfig.setText(com.lanvevex.commons.T.tr("openconfig"));
		
		
		this.actionsaveConfig = new QAction(this);
		this.actionsaveConfig.setObjectName("actionsaveConfig");
		this.actionsaveConfig.setShortcut("CTRL+S");
		this.actionsaveConfig.setIcon(new QIcon("classpath:iconshock/48/save_48.png"));
		this.actionsaveConfig.setToolTip(com.lanvevex.commons.T.tr("saveconfig_tooltip"));
		this.actionsaveConfig.setText(com.lanvevex.commons.T.tr("saveconfig"));
		
		this.actionConfigureGhostscript = new QAction(this);
		this.actionConfigureGhostscript.setObjectName("actionConfigureGhostscript");
		this.actionConfigureGhostscript.setShortcut("CTRL+G");
		this.actionConfigureGhostscript.setIcon(new QIcon("classpath:iconshock/48/profile_48.png"));
		this.actionConfigureGhostscript.setToolTip(com.lanvevex.commons.T.tr("configure_ghostscript"));
		this.actionConfigureGhostscript.setText(com.lanvevex.commons.T.tr("configure_ghostscript"));
		
		
		this.actionManageTemp = new QAction(this);
		this.actionManageTemp.setObjectName("actionManageTemp");
		this.actionManageTemp.setIcon(new QIcon("classpath:iconshock/48/file_search_48.png"));
		this.actionManageTemp.setToolTip(com.lanvevex.commons.T.tr("manage_temp"));
		this.actionManageTemp.setText(com.lanvevex.commons.T.tr("manage_temp"));
		
		this.actionQuit = new QAction(this);
		this.actionQuit.setObjectName("actionQuit");
		this.actionQuit.setShortcut("ESC");
		this.actionQuit.setIcon(new QIcon("classpath:iconshock/48/document_close_48.png"));
		this.actionQuit.setToolTip(com.lanvevex.commons.T.tr("quit"));
		this.actionQuit.setText(com.lanvevex.commons.T.tr("quit"));
		
		
		// F1 to F7 select the task presets in the Simplify menu. They are shown only while the
		// converter page is active.
		this.actionAll = new QAction(this);
		this.actionAll.setObjectName("actionAll");
		this.actionAll.setShortcut("F1");
		this.actionAll.setToolTip(com.lanvevex.commons.T.tr("Do_all"));
		this.actionAll.setText(com.lanvevex.commons.T.tr("Do_all"));
		this.actionAll.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		this.actionConvert = new QAction(this);
		this.actionConvert.setObjectName("actionConvert");
		this.actionConvert.setShortcut("F2");
		this.actionConvert.setToolTip(com.lanvevex.commons.T.tr("Convert"));
		this.actionConvert.setText(com.lanvevex.commons.T.tr("Convert"));
		this.actionConvert.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		this.actionConvertEffects = new QAction(this);
		this.actionConvertEffects.setObjectName("actionConvertEffects");
		this.actionConvertEffects.setShortcut("F3");
		this.actionConvertEffects.setToolTip(com.lanvevex.commons.T.tr("Convert_with_effects"));
		this.actionConvertEffects.setText(com.lanvevex.commons.T.tr("Convert_with_effects"));
		this.actionConvertEffects.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		this.actionProcessConvertRAWs = new QAction(this);
		this.actionProcessConvertRAWs.setObjectName("actionProcessConvertRAWs");
		this.actionProcessConvertRAWs.setShortcut("F4");
		this.actionProcessConvertRAWs.setToolTip(com.lanvevex.commons.T.tr("ProcessConvertRAWs"));
		this.actionProcessConvertRAWs.setText(com.lanvevex.commons.T.tr("ProcessConvertRAWs"));
		this.actionProcessConvertRAWs.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		this.actionConvertRenameOrganize = new QAction(this);
		this.actionConvertRenameOrganize.setObjectName("actionConvertRenameOrganize");
		this.actionConvertRenameOrganize.setShortcut("F5");
		this.actionConvertRenameOrganize.setToolTip(com.lanvevex.commons.T.tr("Convert_rename_organize"));
		this.actionConvertRenameOrganize.setText(com.lanvevex.commons.T.tr("Convert_rename_organize"));
		this.actionConvertRenameOrganize.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		
		this.actionShareOnline = new QAction(this);
		this.actionShareOnline.setObjectName("actionShareOnline");
		this.actionShareOnline.setShortcut("F6");
		this.actionShareOnline.setToolTip(com.lanvevex.commons.T.tr("Share_Online"));
		this.actionShareOnline.setText(com.lanvevex.commons.T.tr("Share_Online"));
		this.actionShareOnline.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		this.actionMakePDF = new QAction(this);
		this.actionMakePDF.setObjectName("actionMakePDF");
		this.actionMakePDF.setShortcut("F7");
		this.actionMakePDF.setToolTip(com.lanvevex.commons.T.tr("MakePDF"));
		this.actionMakePDF.setText(com.lanvevex.commons.T.tr("MakePDF"));
		this.actionMakePDF.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
		
		

		this.helpactions = new HelpActions(Main.info,this);

		// Binds every on_<child>_<signal> method in this class to the matching child created
		// above, including the actions parented to this window.
		connectSlotsByName();

	}
	
	/**
	 * Shows or hides the task presets and the config load and save actions. When showTasks is set,
	 * the Simplify menu is also added to or removed from the menu bar. addAction appends, so a
	 * re-added Simplify menu lands at the end of the bar. The config actions are toggled even when
	 * showTasks is off.
	 */
	private void setSimplifyEnabled(boolean show)
	{
		if (Main.info.showTasks)
		{
			if (show)
			{
				menuBar().addAction(menuSimplify.menuAction());
			}
			else
			{
				menuBar().removeAction(menuSimplify.menuAction());
			}
			
			actionAll.setVisible(show);
			actionConvert.setVisible(show);
			actionConvertEffects.setVisible(show);
			actionProcessConvertRAWs.setVisible(show);
			actionConvertRenameOrganize.setVisible(show);
			actionShareOnline.setVisible(show);
			actionMakePDF.setVisible(show);
		}
		
		actionloadConfig.setVisible(show);
		actionsaveConfig.setVisible(show);
		
	}
	
	
	
	
	/**
	 * Builds the menus and then adds them to the bar in a fixed order. Free builds show File,
	 * PREMIUM, [Simplify], Options, Language, Help. Paid builds insert Buy before a Register menu.
	 */
	private void setMenu() {
		//------
		// Menu
		QMenu menuFile = new QMenu(this.menuBar());
		menuFile.addAction(this.actionQuit);
		
		//------
		// Simplify
		this.menuSimplify = new QMenu(this.menuBar());
		menuSimplify.addAction(this.actionAll);
		menuSimplify.addAction(this.actionConvert);
		menuSimplify.addAction(this.actionConvertEffects);
		menuSimplify.addAction(this.actionProcessConvertRAWs);
		menuSimplify.addAction(this.actionConvertRenameOrganize);
		menuSimplify.addAction(this.actionShareOnline);
		menuSimplify.addAction(this.actionMakePDF);
		
		
		//------
		// Options
		QMenu menuOptions = new QMenu(this.menuBar());
		menuOptions.addAction(this.actionloadConfig);
		menuOptions.addAction(this.actionsaveConfig);
		menuOptions.addSeparator();
		menuOptions.addAction(this.actionManageTemp );
		// The Ghostscript setup entry appears only in paid builds whose product info says
		// Ghostscript is needed.
		if (!Main.isFree && Main.info.needGhostscript)
		{
			menuOptions.addAction(this.actionConfigureGhostscript);
		}

		//------
		// Help
		QMenu menuHelp = new QMenu(this.menuBar());
		QMenu menuProducts = new QMenu(menuHelp);
		menuProducts.setTitle(com.lanvevex.commons.T.tr("Other_Products"));
		menuProducts.setIcon(new QIcon("classpath:iconshock/48/help_48.png"));

		menuProducts.addAction(this.helpactions.actionPhotoConverter);
		menuProducts.addAction(this.helpactions.actionAudioConverter);
		menuProducts.addAction(this.helpactions.actionVideoConverter);
		
		
		menuHelp.addAction(this.helpactions.actionHelp);
		menuHelp.addAction(this.helpactions.actionGuidedTour);
		menuHelp.addAction(this.helpactions.actionCheckforupdate);
		
		menuHelp.addAction(this.helpactions.actionTellyourfriends);
		
		menuHelp.addAction(this.helpactions.actionFacebook);
		menuHelp.addAction(this.helpactions.actionTwitter);
		
		menuHelp.addAction(this.helpactions.actionFeedbackreport);
		
		menuHelp.addMenu(menuProducts);
		
		menuHelp.addAction(this.helpactions.actionAbout);
		
		
		//------
		// Languages
		QMenu menuLanguages = new QMenu(this.menuBar());
		// English is always offered. Each other language is added only when the product info flags
		// it as available.
		menuLanguages.addAction(this.helpactions.actionEnglish);
		if (Main.info.isSpanishAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionSpanish);	
		}
		if (Main.info.isFrenchAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionFrench);	
		}
		if (Main.info.isGermanAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionGerman);	
		}
		if (Main.info.isItalianAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionItalian);	
		}
		if (Main.info.isPortugueseAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionPortuguese);	
		}
		if (Main.info.isDutchAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionDutch);	
		}
		if (Main.info.isSwedishAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionSwedish);	
		}
		if (Main.info.isArabAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionArab);
		}
		if (Main.info.isRussianAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionRussian);
		}
		if (Main.info.isJapaneseAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionJapanese);
		}
		if (Main.info.isChineseAvailable)
		{
			menuLanguages.addAction(this.helpactions.actionChinese);
		}
		
		//------
		// Buy
		this.menuBuy = new QMenu(this.menuBar());
		this.menuBuy.addAction(this.helpactions.actionBuy);
		this.menuBuy.setTitle(this.helpactions.actionBuy.text());
		
		
		//------
		// PREMIUM
		this.menuPremium  = new QMenu(this.menuBar());
		// Free builds fill this menu with upgrade offers under the title PREMIUM. Paid builds
		// retitle it as register and hold only the register action.
		if (Main.isFree)
		{
			menuPremium.addAction(this.helpactions.actionCompareFreePremium);
			menuPremium.addAction(this.helpactions.actionUpgrade);
			menuPremium.addAction(this.helpactions.actionTrialpay);
			menuPremium.setTitle("&PREMIUM");
			
		}
		else
		{
			menuPremium.setTitle(com.lanvevex.commons.T.tr("register"));
			menuPremium.addAction(this.helpactions.actionRegister);
		}
		
		//-------
		// Last
		menuFile.setTitle(com.lanvevex.commons.T.tr("file"));
		menuHelp.setTitle(com.lanvevex.commons.T.tr("help"));
		menuLanguages.setTitle(com.lanvevex.commons.T.tr("Language"));
		menuSimplify.setTitle(com.lanvevex.commons.T.tr("Simplify"));
		menuOptions.setTitle(com.lanvevex.commons.T.tr("Options"));
		
		// order menu
		menuBar().addAction(menuFile.menuAction());
		if (Main.isFree)
		{
			menuBar().addAction(menuPremium.menuAction());
		}
		else
		{
			menuBar().addAction(menuBuy.menuAction());
			menuBar().addAction(menuPremium.menuAction());
		}
		if (Main.info.showTasks)
		{
			menuBar().addAction(menuSimplify.menuAction());
		}
		menuBar().addAction(menuOptions.menuAction());
		menuBar().addAction(menuLanguages.menuAction());
		menuBar().addAction(menuHelp.menuAction());
		
		// The window opens on the selection page, so the converter-only actions start hidden.
		setSimplifyEnabled(false);
		
	}
	
	//---------------------------------------------------------------------------------------------------
	// Actions
	//---------------------------------------------------------------------------------------------------
	public void on_butSelect_clicked()
	{
		// Returns to the selection page and hides the converter-only actions.
		setStacksToSelection();
		setSimplifyEnabled(false);
	}
	
	/**
	 * Needs a non-null, non-empty selection. The converter receives the selection before init() so
	 * that init works on the new files. Otherwise the page stays unchanged and the user gets a
	 * warning.
	 */
	public void on_butConvert_clicked()
	{
		if (selector.selection()!=null && selector.selection().size()!=0)
		{
			setStacksToConverter();
			setSimplifyEnabled(true);
			converter.setSelection(selector.selection());
			converter.init();
		}
		else
		{
			QMessageBox.warning(this, Main.info.name(), com.lanvevex.commons.T.tr("please_add_first"), 
					QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
		}
		
	}

	private void setStacksToConverter() {
		this.stackedWidget.setCurrentIndex(1);
	}

	private void setStacksToSelection() {
		this.stackedWidget.setCurrentIndex(0);
	}

	/**
	 * Opens the temp-folder dialog on the configured folder in a mode where the folder cannot be
	 * changed.
	 */
	public void on_actionManageTemp_triggered()
	{
		TempConfigurator tc = new TempConfigurator(this);
		tc.setTempFolder(CommonConfig.instance().tempFolder());
		tc.setCannotChangeFolder();
		tc.exec();
	}
	
	public void on_actionConfigureGhostscript_triggered()
	{
		new GhostscriptConfigurator(this).exec();
	}
	
	public void on_actionloadConfig_triggered() {
		// The '&' characters are stripped from the action text so the mnemonic marker does not
		// appear in the dialog title.
		String filen = QFileDialog.getOpenFileName(this, this.actionloadConfig.text().replaceAll("&", ""), "", 
				new QFileDialog.Filter("Config file (*.cnv)"));
		// An empty or null name from the dialog goes to the warning branch. A load that returns
		// null leaves the current parameters unchanged.
		if (filen!=null && filen.length()!=0)
		{
			ConvertParameters params = ConvertParameters.load(filen);
			if (params!=null)
			{
				converter.setConvertParameters(params);
			}
		}
		else
		{
			ErrorUtil.warning(logger, com.lanvevex.commons.T.tr("error_loading_config"),
					com.lanvevex.commons.T.tr("message_loading_config"));
		}
		
	}
	public void on_actionsaveConfig_triggered() {
		String filen = QFileDialog.getSaveFileName(this, this.actionsaveConfig.text().replaceAll("&", ""), "config.cnv", 
				new QFileDialog.Filter("Config file (*.cnv)"));
		if (filen!=null && filen.length()!=0)
		{
			// The extension check ignores case. "out.CNV" is kept as is, while "out" becomes
			// "out.cnv".
			if (!filen.toLowerCase().endsWith(".cnv"))
			{
				filen = filen + ".cnv";
			}
			converter.getConvertParameters().save(filen);
		}
		
	}
	public void on_actionQuit_triggered() {
		
		 
		// Closing all windows triggers closeEvent, which saves the current parameters.
		QApplication.closeAllWindows();
	}
	
	
	/**
	 * Each task handler passes a fixed task name to the converter. The MakePDF action sends
	 * "MakeAlbum".
	 */
	public void on_actionAll_triggered() {
		this.converter.setTask("All");
	}
	public void on_actionConvert_triggered() {

		this.converter.setTask("Convert");
	}
	public void on_actionConvertEffects_triggered() {

		this.converter.setTask("ConvertEffects");
	}
	public void on_actionProcessConvertRAWs_triggered() {
		this.converter.setTask("ProcessConvertRAWs");
	}
	public void on_actionConvertRenameOrganize_triggered() {
		this.converter.setTask("ConvertRenameOrganize");
	}
	
	public void on_actionShareOnline_triggered() {
		this.converter.setTask("ShareOnline");
	}

	public void on_actionOptimizeEmail_triggered() {
		this.converter.setTask("OptimizeEmail");
	}

	public void on_actionMakePDF_triggered() {
		this.converter.setTask("MakeAlbum");
	}


	
	
	//---------------------------------------------------------------------------------------------------
	// Helping methods
	//---------------------------------------------------------------------------------------------------
	@Override
    public void closeEvent(QCloseEvent e)
    {
		// Every close writes the current conversion parameters to last.cfg inside the configured
		// temp folder.
		converter.getConvertParameters().save(CommonConfig.instance().tempFolder() + "/" + "last.cfg");
    }

	
	/**
	 * Before any conversion, the selection's total size is shown as both the original and the
	 * estimated size, with a count of zero.
	 */
	public void showSizeSelection(List<String> selection) {
		long sizeBefore = calculateSizeSelection(selection);
		setSizeEstimationValues(sizeBefore, sizeBefore, 0, new ArrayList<ConvertError>());
	}
	
	/**
	 * Sums File.length over the paths. Java returns 0 for a missing file, so missing files add
	 * nothing. For example, files of 1000 and 2500 bytes give 3500.
	 */
	private long calculateSizeSelection(List<String> selection) {
		long length = 0;
		for (String file:selection)
		{
			File f = new File(file);
			length+=f.length();
		}
		return length;
	}

	
	/**
	 * Called when registration succeeds. It persists the registered flag, shows the licence in the
	 * title, unlocks the selection page and clears the preview.
	 */
	@Override
	public void registrationIsOK() {
		
		CommonConfig.instance().setRegistered(true);
		String registration = makelicenseString();
		setWindowTitle(Main.info.name()+ registration);
		selector.removeOnlyRegisterMode();
		
		preview.clearPreview();
		
	}


	/**
	 * Returns an empty string when no email is configured. Otherwise it reloads the email from
	 * file and formats it as " - (licensed to <email>)".
	 */
	private String makelicenseString() {
		if (CommonConfig.instance().email()==null)
		{
			return "";
		}
		RegistrationUtil.setEmailFromFile();
		return " - (licensed to " + CommonConfig.instance().email() + ")";
	}
	
	
	/**
	 * Reads the arguments in two passes. The first pass gathers file paths from args[1] onward,
	 * skipping recognised flags and the two values after -reduce. The second pass applies the
	 * flags in order, so later flags override earlier ones. A call with fewer than two arguments
	 * does nothing. For example, {prog, "-png", "-reduce", "640", "480", "a.tif"} collects files
	 * [a.tif] and converts to png at 640x480.
	 */
	public void interpretArgs(String[] args) {
		if (args==null || args.length<2)
		{
			return;
		}
		String program = args[0];
		
		List<String> files = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			// The i += 2 skips the width and height after -reduce so they are not taken as file
			// names.
			if ("-reduce".equals(args[i]))
				i += 2;
			else if (!args[i].matches("-(f|d|r|e|jpg|png|jp2|many)"))
				files.add(args[i]);
		}
		
		
		boolean email = false;
		boolean convert = false;
		String output = "jpg";
		int reducex = -1;
		int reducey = -1;
		
		for (int i = 0; i < args.length; i++) {
			if ("-f".equals(args[i]))
			{
				// -f, -d and -r add the files gathered so far to the selection. -d adds folders
				// without recursion and -r adds them recursively.
				selector.addFiles(files);
			}
			else if ("-d".equals(args[i]))
			{
				selector.addFolder(files,false);
			}
			else if ("-r".equals(args[i]))
			{
				selector.addFolder(files,true);
			}
			else if ("-e".equals(args[i]))
			{
				// -e is an email preset of jpg output reduced to 800x600. A -reduce or -png that
				// follows it still overrides those values.
				email = true;
				convert = true;
				output = "jpg";
				reducex = 800;
				reducey = 600;
			}
			else if ("-jpg".equals(args[i]) || "-png".equals(args[i]) || "-jp2".equals(args[i]))
			{
				convert = true;
				output = args[i].substring(1);
			}
			else if ("-reduce".equals(args[i]))
			{
				i++;
				// Integer.valueOf throws NumberFormatException for non-numeric sizes. A -reduce at
				// the very end throws ArrayIndexOutOfBoundsException.
				reducex = Integer.valueOf(args[i]);
				i++;
				reducey = Integer.valueOf(args[i]);
				
			}
			else if ("-many".equals(args[i]))
			{
				// -many replaces the file list with every argument after it. It consumes the rest
				// of the array, so no flag after -many is applied.
				files = new ArrayList<String>();
				i++;
				while (i<args.length)
				{
					files.add(args[i]);
					i++;
				}
			}
			
		}
		
		// Command-line conversion runs with the window hidden and closes it afterwards. In email
		// mode the converted files are sent in one unzipped message of at most 100,000,000 bytes.
		// Otherwise !email is passed to convertAll as true.
		if (convert)
		{
			this.setVisible(false);
			List<String> converted  = ConvertAPI.convertAll(files, !email, output, reducex, reducey);
			if (email)
			{
				EmailParameters params = new EmailParameters();
				params.doMultipleMessages = false;
				params.doZip = false;
				params.maxSizeMessage = 100 * 1000 * 1000;
				MailTool.mailIt(converted,params);
			}
			this.close();
		}
	}

	/**
	 * 
	 * @param selection the one we want to use 
	 * @return the reduced selection (only those that will be added).
	 */
	public List<String> checkForPremiumFormats(List<String> selection) {
		// Only free builds filter. RAW, SVG, PS, PSD, PCD and JPEG2000 files are dropped, each
		// rejected extension is recorded once, and one Limitation dialog lists them all. Paid
		// builds get back the same list object they passed in.
		if (Main.isFree)
		{
			List<String> result = new ArrayList<String>();
			List<String> extensions_not_sel = new ArrayList<String>();
			List<String> files_not_sel = new ArrayList<String>();
			
			for (String filename:selection)
			{
				boolean ok = true;
				
					if (ImageAPI.isRAW(filename) || ImageAPI.isSVG(filename) || 
							ImageAPI.isPS(filename) || ImageAPI.isPSD(filename) || 
							ImageAPI.isPCD(filename) || ImageAPI.isJPEG2000(filename))
					{
						ok = false;
						String extension = FileUtil.getExtension(filename);
						files_not_sel.add(filename);
						if (!extensions_not_sel.contains(extension))
						{
							extensions_not_sel.add(extension);
						}
					}					
				
				if (ok)
				{
					result.add(filename);
				}
			}
			
			
	
			if (files_not_sel.size() > 0)
			{

				StringBuffer text = createLimitationMessage(extensions_not_sel, files_not_sel);
				Limitation limitation = new Limitation(Main.info);
				limitation.setBrowserText(text.toString());
				limitation.exec();
			}
			
			return result;			
		}
		else
		{
			return selection;
		}
	}

	/**
	 * When Ghostscript is installed, the list is returned unchanged. Otherwise the first PS file
	 * opens the Ghostscript setup dialog, once only. Each PS file is kept only if Ghostscript is
	 * installed after that dialog. Non-PS files are always kept.
	 */
	public List<String> checkForGhostscript(List<String> premiums) {
		if (ExternalAPI.isGhostScriptInstalled())
		{
			return premiums;
		}
		else
		{
			List<String> res = new ArrayList<String>();
			
			boolean notYet = true;
			for (String file:premiums)
			{
				if (ImageAPI.isPS(file))
				{
					if (notYet)
					{
						new GhostscriptConfigurator(this).exec();
						notYet = false;
					}
						
					if (ExternalAPI.isGhostScriptInstalled())
					{
						res.add(file);
					}
				}
				else
				{
					res.add(file);
				}
			}
			return res;
		}
	}

	/**
	 * The premium filter runs first, so PS files rejected in a free build never open the
	 * Ghostscript dialog.
	 */
	public List<String> checkForAddition(List<String> selection) {
		logger.debug("MainUI checkForAddition premium");
		List<String> premiums = checkForPremiumFormats(selection);
		logger.debug("MainUI checkforGhostscript premium");
		List<String> result = checkForGhostscript(premiums);
		return result;
	}

	/**
	 * Builds HTML for the limitation dialog: the translated upgrade text, a <br>, a list of the
	 * rejected extensions, a second heading, and then a list of the rejected files. For example,
	 * [psd] and [a.psd] give one item in each list. The <li> tags are left open.
	 */
	private StringBuffer createLimitationMessage(List<String> extensions_not_sel, List<String> files_not_sel) {
		
		StringBuffer limitation_message = new StringBuffer();
		limitation_message.append(com.lanvevex.commons.T.tr("please_upgrade") + "<br>" + 
				com.lanvevex.commons.T.tr("only_premium_formats") + "<ul>");
		for (String file:extensions_not_sel)
		{
			limitation_message.append("<li>" + file);
		}
		limitation_message.append("</ul>");
		limitation_message.append(com.lanvevex.commons.T.tr("were_not_added_selection") + "<ul>");
		for (String file:files_not_sel)
		{
			limitation_message.append("<li>" + file);
		}
		limitation_message.append("</ul>");
		return limitation_message;
	}

	/**
	 * Asks the selector for the page's path list, using the converter's current parameters.
	 */
	public List<String> createPathListForPage()
	{
		return selector.createPathListForPage(converter.getConvertParameters());
	}

	public boolean pdfActive() {
		return converter.isPDFActive();
	}

	public void updatePreview()
	{
		preview.updatePreview();
	}

	public void buy() {
		// Emitting triggered runs the same handlers as choosing Buy from the menu, so callers
		// reuse the menu flow.
		helpactions.actionBuy.triggered.emit(true);
	}

	public void register() {
		// Runs the register action's handlers just as the menu entry would.
		this.helpactions.actionRegister.triggered.emit(true);
		
	}

	
}
