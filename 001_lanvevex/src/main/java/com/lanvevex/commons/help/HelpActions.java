/*
 * Builds the Qt actions behind a help menu, purchase and registration entries, social and
 * sister-product links, and a language chooser, and handles what happens when each one is
 * triggered. The constructor creates every QAction with this object as parent and gives each an
 * object name, icon and text, with the freemium flag of the product info choosing some labels. Its
 * last step, connectSlotsByName, links each action's triggered signal to the public method named
 * on_<objectName>_triggered, so object names and method names must stay in step. The handlers
 * mostly open product URLs for the language currently held in CommonConfig, open a local help
 * file, or run a modal dialog. Language handlers store a code in the config and only show a
 * notice, because labels were translated once when the actions were built.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QActionGroup;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QMessageBox;

import java.io.File;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

public class HelpActions extends QObject {
	
	/**
	 * Product data read by the constructor for the freemium choice and by most handlers for their
	 * URLs and dialogs.
	 */
	private ProductInfo info;

	public QAction actionTrialpay;	
	public QAction actionRegister; 
	public QAction actionAbout;
	public QAction actionTellyourfriends;
	public QAction actionFeedbackreport; 
	public QAction actionCheckforupdate;
	public QAction actionHelp;
	public QAction actionCompareFreePremium;	
	public QAction actionUpgrade;
	public QAction actionTwitter;
	public QAction actionFacebook;

	/**
	 * Handed to the registration dialog each time the register action fires; not used otherwise
	 * here.
	 */
	private Registrable registrable;
	
	public QAction actionEnglish;
	public QAction actionFrench;
	public QAction actionSpanish;
	public QAction actionGerman;
	public QAction actionJapanese;
	public QAction actionSwedish;
	public QAction actionArab;
	public QAction actionBuy;
	public QAction actionItalian;
	public QAction actionRussian;
	public QAction actionChinese;
	public QAction actionDutch;
	public QAction actionPortuguese;
	public QAction actionRegistered;
	
	public QAction actionPhotoConverter;
	public QAction actionAudioConverter;
	public QAction actionVideoConverter;
	public QAction actionGuidedTour;
	
	public HelpActions(ProductInfo info, Registrable registrable) {
		this.info = info;
		this.registrable = registrable;
		
		// All labels are translated once, here, with the language active at construction; later
		// language changes do not relabel these actions.
		final String helpText = T.tr("help");		
		final String checkUpdateText = T.tr("help_check_update");
		final String tellFriendsText = T.tr("help_tell_friends");
		final String technicalSupportText = T.tr("help_technical_support");
		final String aboutText = T.tr("help_about");
		final String checkFeaturesText = T.tr("help_check_features");
		final String licenseFreeText = T.tr("help_license_free");
		final String registerFreeText = T.tr("help_register");
		// The premium register label is the translated register text plus a fixed suffix, e.g. a
		// translation of "Register" gives "Register PREMIUM".
		final String registerPremiumText = registerFreeText + " PREMIUM";
		final String upgradeText = T.tr("help_upgrade_premium");
		final String getPremiumFreeText = T.tr("help_get_premium_free");
		final String compareText = T.tr("help_compare_basic_premium");
		final String registeredText = T.tr("help_registered");
		final String buyNowPremiumText = T.tr("buy_now");
		final String buyNowText = T.tr("buy_now");
		final String helpGuidedTour = T.tr("Guided_Tour");
				
		// Help
		actionHelp = new QAction(this);
		// Object names are what connectSlotsByName matches, so this name ties the action to
		// on_actionHelp_triggered.
		actionHelp.setObjectName("actionHelp");
		actionHelp.setShortcut("CTRL+H");
		actionHelp.setIcon(new QIcon("classpath:iconshock/48/help_48.png"));
		actionHelp.setToolTip(helpText);
		actionHelp.setText(helpText);
		
		actionGuidedTour = new QAction(this);
		actionGuidedTour.setObjectName("actionGuidedTour");
		actionGuidedTour.setShortcut("CTRL+G");
		actionGuidedTour.setIcon(new QIcon("classpath:iconshock/48/help_48.png"));
		actionGuidedTour.setToolTip(helpGuidedTour);
		actionGuidedTour.setText(helpGuidedTour);
		
		actionCompareFreePremium = new QAction(this);
		actionCompareFreePremium.setObjectName("actionCompareFreePremium");
		actionCompareFreePremium.setIcon(new QIcon("classpath:iconshock/48/world_48.png"));
		
		actionBuy = new QAction(this);
		actionBuy.setObjectName("actionBuy");
		actionBuy.setIcon(new QIcon("classpath:iconshock/48/world_48.png"));
		
		actionTrialpay = new QAction(this);
		actionTrialpay.setObjectName("actionTrialpay");
		actionTrialpay.setIcon(new QIcon("classpath:iconshock/48/world_48.png"));
		
		// The registered entry is created disabled and is never enabled in this class, so it shows
		// as a greyed status line rather than a command.
		actionRegistered = new QAction(this);
		actionRegistered.setObjectName("actionRegistered");
		actionRegistered.setEnabled(false);
		actionRegistered.setToolTip(registeredText);
		actionRegistered.setText(registeredText);

		actionUpgrade = new QAction(this);
		actionUpgrade.setObjectName("actionUpgrade");
		actionUpgrade.setIcon(new QIcon("classpath:iconshock/48/world_48.png"));
		
		actionRegister = new QAction(this);
		actionRegister.setObjectName("actionRegister");		
		actionRegister.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));		
		
		actionCheckforupdate = new QAction(this);
		// The object name here is "actionCheckUpdate", not the field name, and it is this name
		// that matches on_actionCheckUpdate_triggered; renaming either side alone would leave the
		// action unconnected.
		actionCheckforupdate.setObjectName("actionCheckUpdate");
		actionCheckforupdate.setIcon(new QIcon("classpath:iconshock/48/hand_reload_48.png"));
		actionCheckforupdate.setToolTip(checkUpdateText);
		actionCheckforupdate.setText(checkUpdateText);		
		
		actionTellyourfriends = new QAction(this);
		actionTellyourfriends.setObjectName("actionTellyourfriends");
		actionTellyourfriends.setIcon(new QIcon("classpath:iconshock/48/group_48.png"));
		actionTellyourfriends.setToolTip(tellFriendsText);
		actionTellyourfriends.setText(tellFriendsText);
		
		actionFeedbackreport = new QAction(this);
		actionFeedbackreport.setObjectName("actionFeedbackreport");
		actionFeedbackreport.setIcon(new QIcon("classpath:iconshock/48/buddy_48.png"));
		actionFeedbackreport.setToolTip(technicalSupportText);
		actionFeedbackreport.setText(technicalSupportText);
		
		actionPhotoConverter = new QAction(this);
		actionPhotoConverter.setObjectName("actionPhotoConverter");
		actionPhotoConverter.setIcon(new QIcon("classpath:iconshock/48/colors_48.png"));
		actionPhotoConverter.setToolTip("Photo Converter");
		actionPhotoConverter.setText("Photo Converter");

		actionAudioConverter = new QAction(this);
		actionAudioConverter.setObjectName("actionAudioConverter");
		actionAudioConverter.setIcon(new QIcon("classpath:iconshock/48/music_48.png"));
		actionAudioConverter.setToolTip("Audio Converter");
		actionAudioConverter.setText("Audio Converter");
		
		actionVideoConverter = new QAction(this);
		actionVideoConverter.setObjectName("actionVideoConverter");
		actionVideoConverter.setIcon(new QIcon("classpath:iconshock/48/scene_48.png"));
		actionVideoConverter.setToolTip("Video Converter");
		actionVideoConverter.setText("Video Converter");
		
		actionAbout = new QAction(this);
		actionAbout.setObjectName("actionAbout");
		actionAbout.setIcon(new QIcon("classpath:iconshock/48/help_48.png"));
		actionAbout.setToolTip(aboutText);
		actionAbout.setText(aboutText);
		
		actionTwitter = new QAction(this);
		actionTwitter.setObjectName("actionTwitter");
		actionTwitter.setIcon(new QIcon("classpath:iconshock/48/group_48.png"));
		actionTwitter.setToolTip("Twitter");
		actionTwitter.setText("Twitter");
		
		actionFacebook = new QAction(this);
		actionFacebook.setObjectName("actionFacebook");
		actionFacebook.setIcon(new QIcon("classpath:iconshock/48/group_48.png"));
		actionFacebook.setToolTip("Facebook");
		actionFacebook.setText("Facebook");
		
		// The freemium flag picks premium-oriented labels; in the other branch the upgrade and
		// trialpay actions get no text or tooltip and keep only their icons.
		if (info.isFreemium) {
			actionCompareFreePremium.setToolTip(compareText);
			actionCompareFreePremium.setText(compareText);

			actionBuy.setToolTip(buyNowPremiumText);
			actionBuy.setText(buyNowPremiumText);

			actionUpgrade.setToolTip(upgradeText);
			actionUpgrade.setText(upgradeText);

			actionRegister.setToolTip(registerPremiumText);
			actionRegister.setText(registerPremiumText);
			
			actionTrialpay.setToolTip(getPremiumFreeText);
			actionTrialpay.setText(getPremiumFreeText);
			
		} else {
			actionCompareFreePremium.setToolTip(checkFeaturesText);
			actionCompareFreePremium.setText(checkFeaturesText);
			
			actionBuy.setToolTip(buyNowText);
			actionBuy.setText(buyNowText);
			
			actionRegister.setToolTip(registerFreeText);
			actionRegister.setText(registerFreeText);
			
		}
		
		// Language names are written in their own language and are not passed through T.tr, so
		// they read the same whatever language is active.
		actionEnglish = new QAction(this);
		actionEnglish.setObjectName("actionEnglish");
		actionEnglish.setIcon(new QIcon("classpath:uk_small.png"));
		actionEnglish.setText("English");
		// Checkable so the current choice can be shown with a tick.
		actionEnglish.setCheckable(true);
		
		actionFrench = new QAction(this);
		actionFrench.setObjectName("actionFrench");
		actionFrench.setIcon(new QIcon("classpath:france_small.png"));
		actionFrench.setText("Français");
		actionFrench.setCheckable(true);						
		
		actionSpanish = new QAction(this);
		actionSpanish.setObjectName("actionSpanish");
		actionSpanish.setIcon(new QIcon("classpath:spain_small.png"));
		actionSpanish.setText("Español");
		actionSpanish.setCheckable(true);
		
		actionGerman = new QAction(this);
		actionGerman.setObjectName("actionGerman");
		actionGerman.setIcon(new QIcon("classpath:germany_small.png"));
		actionGerman.setText("Deutsch");
		actionGerman.setCheckable(true);
		
		actionJapanese = new QAction(this);
		actionJapanese.setObjectName("actionJapanese");
		actionJapanese.setIcon(new QIcon("classpath:japan_small.png"));
		actionJapanese.setText("日本語");
		actionJapanese.setCheckable(true);

		actionSwedish = new QAction(this);
		actionSwedish.setObjectName("actionSwedish");
		actionSwedish.setIcon(new QIcon("classpath:sweden_small.png"));	
		actionSwedish.setText("Svenska");
		actionSwedish.setCheckable(true);
		
		actionArab = new QAction(this);
		actionArab.setObjectName("actionArab");
		actionArab.setIcon(new QIcon("classpath:saudiarabia_small.png"));
		actionArab.setText("العربية");
		actionArab.setCheckable(true);
				
		actionItalian = new QAction(this);
		actionItalian.setObjectName("actionItalian");
		actionItalian.setIcon(new QIcon("classpath:italy_small.png"));
		actionItalian.setText("Italiano");
		actionItalian.setCheckable(true);

		actionRussian = new QAction(this);
		actionRussian.setObjectName("actionRussian");
		actionRussian.setIcon(new QIcon("classpath:russia_small.png"));
		actionRussian.setText("Русский");
		actionRussian.setCheckable(true);

		actionChinese = new QAction(this);
		actionChinese.setObjectName("actionChinese");
		actionChinese.setIcon(new QIcon("classpath:china_small.png"));
		actionChinese.setText("中文");
		actionChinese.setCheckable(true);
		
		actionDutch = new QAction(this);
		actionDutch.setObjectName("actionDutch");
		actionDutch.setIcon(new QIcon("classpath:netherlands_small.png"));
		actionDutch.setText("Nederlands");
		actionDutch.setCheckable(true);
		
		actionPortuguese = new QAction(this);
		actionPortuguese.setObjectName("actionPortuguese");
		actionPortuguese.setIcon(new QIcon("classpath:brazil_small.png"));
		actionPortuguese.setText("Português");
		actionPortuguese.setCheckable(true);
		
		// Language List
		final QActionGroup group = new QActionGroup(this);
		group.addAction(actionEnglish);
		group.addAction(actionFrench);
		group.addAction(actionSpanish);
		group.addAction(actionGerman);
		group.addAction(actionJapanese);
		group.addAction(actionSwedish);
		group.addAction(actionRussian);
		group.addAction(actionArab);

		// Must run after every object name is set, since it connects by name at call time; an
		// action created after this call would need its own connection.
		connectSlotsByName();		
	}
	
	/**
	 * Joins the translated buy text with the product's first price, e.g. a price1 of 29.95 gives a
	 * string ending in " $29.95)".
	 */
	private String makeLocalizedBuyString(ProductInfo info) {
		return T.tr("help_buy") + " $" + info.price1 + ")";
	}
	
	/**
	 * A null parent means the message box belongs to no window; it blocks until the user dismisses
	 * it.
	 */
	private void pleaseReboot() {
		QMessageBox.information(null, T.tr("language_preference_changed"), T.tr("language_preference_changed_long"));
	}
	
	/**
	 * Reads the stored language before overwriting it so the comparison sees the old value;
	 * choosing the language already set saves it again but shows no notice. lang must not be null,
	 * because equals is called on it.
	 */
	public void changeLanguage(String lang) {
		final String prevLanguage = CommonConfig.instance().language();
		CommonConfig.instance().setLanguage(lang);
		if (!lang.equals(prevLanguage)) {
			pleaseReboot();
		}		
	}
	
	/**
	 * Each language slot only passes a fixed code to changeLanguage; the code is stored as given
	 * and later appended to product URLs.
	 */
	@SuppressWarnings("unused")
	public void on_actionSwedish_triggered() {		
		changeLanguage("sv");
	}	
	
	@SuppressWarnings("unused")
	public void on_actionEnglish_triggered() {		
		changeLanguage("en");
	}	
	
	@SuppressWarnings("unused")
	public void on_actionFrench_triggered() {		
		changeLanguage("fr");
	}	
	
	@SuppressWarnings("unused")
	public void on_actionSpanish_triggered() {		
		changeLanguage("es");
	}	

	@SuppressWarnings("unused")
	public void on_actionGerman_triggered() {		
		changeLanguage("de");
	}	

	@SuppressWarnings("unused")
	public void on_actionJapanese_triggered() {		
		changeLanguage("jp");
	}	
	
	@SuppressWarnings("unused")
	public void on_actionArab_triggered() {		
		changeLanguage("ar");
	}
	
	@SuppressWarnings("unused")
	public void on_actionItalian_triggered() {		
		changeLanguage("it");
	}
	
	@SuppressWarnings("unused")
	public void on_actionRussian_triggered() {		
		changeLanguage("ru");
	}
	
	@SuppressWarnings("unused")
	public void on_actionChinese_triggered() {		
		changeLanguage("cn");
	}
	
	@SuppressWarnings("unused")
	public void on_actionDutch_triggered() {		
		changeLanguage("nl");
	}
	
	@SuppressWarnings("unused")
	public void on_actionPortuguese_triggered() {		
		changeLanguage("pt");
	}
	
	@SuppressWarnings("unused")
	public void on_actionHelp_triggered() {
		// The help file lives under the install directory, e.g. an install dir of "/opt/app" gives
		// "/opt/app/help.pdf" on a Mac and "/opt/app/help/help.chm" elsewhere.
		String helpFile;
		
		if (Util.isMac()) {
			helpFile = CommonConfig.instance().getInstallDir() + "/" + "help.pdf";
		} else {
			helpFile = CommonConfig.instance().getInstallDir() + "/help/" + "help.chm";
		}
		
		// If the desktop cannot open the file, the exception is only printed to standard error;
		// the user sees no message.
		try {
			Desktop.open(new File(helpFile));
		} catch (DesktopException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the Mac or Windows tour URL from the product info, using the language stored at the
	 * moment of the click rather than at construction.
	 */
	@SuppressWarnings("unused")
	public void on_actionGuidedTour_triggered() {
		if (Util.isMac()) {
			Util.openLink(info.getHelpMacURL(CommonConfig.instance().language()));
		} else {
			Util.openLink(info.getHelpWinURL(CommonConfig.instance().language()));
		}
	}
	
	/**
	 * Same link for both labels the constructor may have given this action.
	 */
	@SuppressWarnings("unused")
	public void on_actionCompareFreePremium_triggered() {
		Util.openLink(info.getComparisonURL(CommonConfig.instance().language()));
	}

	/**
	 * The buy and upgrade actions open the same localized purchase URL.
	 */
	@SuppressWarnings("unused")
	public void on_actionBuy_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}
	
	@SuppressWarnings("unused")
	public void on_actionUpgrade_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}
	
	/**
	 * The language code is appended to the query as stored, e.g. "fr" gives "...?language=fr".
	 */
	@SuppressWarnings("unused")
	public void on_actionPhotoConverter_triggered() {
		Util.openLink("http://www.photo-tool.example?language=" + CommonConfig.instance().language());
	}
	
	@SuppressWarnings("unused")
	public void on_actionAudioConverter_triggered() {
		Util.openLink("http://www.audio-tool.example?language=" + CommonConfig.instance().language());
	}
	
	@SuppressWarnings("unused")
	public void on_actionVideoConverter_triggered() {
		Util.openLink("http://www.video-tool.example?language=" + CommonConfig.instance().language());
	}
		
	@SuppressWarnings("unused")
	public void on_actionFeedbackreport_triggered() {		
		Util.openLink(info.getSupportURL(CommonConfig.instance().language()));
	}
	
	/**
	 * A new dialog is built on every click and run modally; exec returns only when it is closed.
	 */
	@SuppressWarnings("unused")
	public void on_actionRegister_triggered() {		
		new Registration(info, registrable).exec();
	}
	
	/**
	 * Opens the product's share link in the current language.
	 */
	@SuppressWarnings("unused")
	public void on_actionTellyourfriends_triggered() {		
		Util.openLink(info.getTellYourFriends(CommonConfig.instance().language()));
	}
	
	/**
	 * The Twitter and Facebook links take no language argument, unlike the other product URLs.
	 */
	@SuppressWarnings("unused")
	public void on_actionTwitter_triggered() {
		Util.openLink(info.getTwitter());
	}
	
	@SuppressWarnings("unused")
	public void on_actionFacebook_triggered() {
		Util.openLink(info.getFacebook());
	}
	
	/**
	 * The update dialog is created with a null parent and run modally, returning when it is
	 * closed.
	 */
	@SuppressWarnings("unused")
	public void on_actionCheckUpdate_triggered() {
		new CheckUpdate(null, info).exec();
	}
	
	@SuppressWarnings("unused")
	public void on_actionAbout_triggered() {		
		// A fresh About dialog is built from the product info and run modally each time.
		new About(info).exec();
	}

	/**
	 * Reads the trialpay link straight from a ProductInfo field; no language is applied.
	 */
	@SuppressWarnings("unused")
	public void on_actionTrialpay_triggered() {
		Util.openLink(info.trialpayURL);
	}
}
