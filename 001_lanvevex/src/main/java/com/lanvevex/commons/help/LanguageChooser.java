/*
 * Runs a three-page modal wizard that lets the user pick an interface language, then shows two
 * localized help pages and finally opens a welcome page. The static run method builds the dialog,
 * preselects the combo entry whose Languages.NSISCode matches the given code, and blocks in exec.
 * A step counter, shared by next and previous, indexes the QStackedWidget and decides which button
 * labels and actions apply. Leaving page 0 writes the chosen code to CommonConfig and reloads T's
 * properties, so every text fetched afterwards comes in the new language; the last Next stores the
 * language again and accepts the dialog.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class LanguageChooser extends QDialog{
	/**
	 * Index of the visible wizard page, kept in the range 0 to 2 by next and previous and passed
	 * to stack.setCurrentIndex after each move.
	 */
	int step = 0;
	private QComboBox cmbLanguage;
	private QPushButton butNext;
	private QPushButton butPrevious;
	private QStackedWidget stack;
	private ProductInfo product;
	private QTextBrowser firstSteps;
	private QTextBrowser firstSteps2;

	
	public LanguageChooser(ProductInfo product){
		this.product = product;
		
		// These labels are fetched before any language is chosen, so they use whatever language T
		// has loaded at that moment; next rewrites them once the chosen language's properties are
		// loaded.
		String SPrevious = T.tr("Previous");
		String SNext = T.tr("Next");
		
		stack = new QStackedWidget();
		QLabel label = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));
		cmbLanguage = new QComboBox();		
		// English is always offered and every other entry depends on a ProductInfo flag, in the
		// order written here. The combo holds Languages.toString values, which setLanguage and
		// setComboSelection later match back to enum constants.
		cmbLanguage.addItem(Languages.english.toString());
		if(product.isSpanishAvailable) cmbLanguage.addItem(Languages.spanish.toString());
		if(product.isFrenchAvailable) cmbLanguage.addItem(Languages.french.toString());
		if(product.isGermanAvailable) cmbLanguage.addItem(Languages.german.toString());
		if(product.isItalianAvailable) cmbLanguage.addItem(Languages.italian.toString());
		if(product.isPortugueseAvailable) cmbLanguage.addItem(Languages.portuguese.toString());
		if(product.isDutchAvailable) cmbLanguage.addItem(Languages.dutch.toString());
		if(product.isSwedishAvailable) cmbLanguage.addItem(Languages.swedish.toString());
		if(product.isJapaneseAvailable) cmbLanguage.addItem(Languages.japanese.toString());
		if(product.isArabAvailable) cmbLanguage.addItem(Languages.arab.toString());
		if(product.isChineseAvailable) cmbLanguage.addItem(Languages.chinese.toString());
		if(product.isRussianAvailable) cmbLanguage.addItem(Languages.russian.toString());

		butPrevious = new QPushButton();
		butPrevious.setText(SPrevious);
		butPrevious.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
		butPrevious.setMaximumWidth(120);
		butPrevious.clicked.connect(this, "previous()");
		// Starts disabled because page 0 has nothing before it; next enables it when leaving page
		// 0, and previous disables it again on returning there.
		butPrevious.setEnabled(false);
		
		butNext = new QPushButton();
		butNext.setText(SNext);
		butNext.setIcon(new QIcon("classpath:iconshock/48/next_48.png"));
		butNext.setMaximumWidth(120);
		butNext.clicked.connect(this, "next()");
		
		QWidget buttonsWidget = new QWidget();
		QHBoxLayout buttonsLayout = new QHBoxLayout();
		buttonsLayout.addStretch();
		buttonsLayout.addWidget(butPrevious);
		buttonsLayout.addWidget(butNext);
		buttonsWidget.setLayout(buttonsLayout);
		
		// Must come after cmbLanguage is created, because page 0 places the combo in its layout.
		addToStack();
		
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(label);		
		layout.addWidget(stack);
		layout.addWidget(buttonsWidget);	
		
		setLayout(layout);
		setWindowTitle(product.name());	
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
	}
	
	/**
	 * Builds the three wizard pages: language choice, first steps and buy info
	 */
	private void addToStack(){
		String languageMessage = T.tr("choose_language");
		
		QLabel chooseLabel = new QLabel(languageMessage);
		QLabel image = new QLabel();
		image.setPixmap(new QPixmap("classpath:firststep.png"));
		QLabel image2 = new QLabel();
		image2.setPixmap(new QPixmap("classpath:buyinfo.png"));
		
		QWidget halfPage = new QWidget();
		QHBoxLayout half = new QHBoxLayout();
			half.addWidget(chooseLabel);
			half.addWidget(cmbLanguage);
		halfPage.setLayout(half );
		
		firstSteps = new QTextBrowser();
		QWidget secondPage = new QWidget();
		QHBoxLayout firstStepsHalf = new QHBoxLayout();
			firstStepsHalf.addWidget(image);
			firstStepsHalf.addWidget(firstSteps);
		secondPage.setLayout(firstStepsHalf);
		
		firstSteps2 = new QTextBrowser();
		QWidget thirdPage = new QWidget();
		QHBoxLayout firstStepsHalf2 = new QHBoxLayout();
			firstStepsHalf2.addWidget(image2);
			firstStepsHalf2.addWidget(firstSteps2);
		thirdPage.setLayout(firstStepsHalf2);
			
		
		stack.addWidget(halfPage);
		stack.addWidget(secondPage);		
		stack.addWidget(thirdPage);		
	}
	
	/**
	 * Steps back one page: from page 1 it disables Previous, and from page 2 it relabels Next. On
	 * page 0 no case matches, so step stays 0 and the stack index is simply set to 0 again.
	 */
	public void previous(){
		switch (step){
			case 1: butPrevious.setEnabled(false);step--;break;
			case 2:
				String next = T.tr("next");
				butNext.setText(next);
				step --;
				break;
		}
		stack.setCurrentIndex(step);
	}
	
	/**
	 * Advances the wizard: page 0 commits the language and fills both help pages, page 1 only
	 * relabels Next, and page 2 opens the welcome URL and finishes without moving the stack.
	 */
	public void next(){
		String language;
		switch(step){
			case 0: 
				// Has to run before T.loadProperties, because the code loaded below is read back
				// from CommonConfig, which setLanguage has just updated.
				setLanguage();				
				butPrevious.setEnabled(true);
				step++;
				
				
				language = CommonConfig.instance().language();
				//to use the new chosen language we have to reload the language props
				T.loadProperties(language);
							
				// Only for one specific tinyurl value, and only when the product is not free, are
				// the ABTesting calls made, using the freshly chosen language code.
				if ("contenta-converter.com".equals(product.tinyurl)
						&& !product.isFree) {
					ABTesting.set();
					ABTesting.installs(language);
				}


				
				String previous = T.tr("Previous");
				String ok = T.tr("Next");
				butNext.setText(ok);
				butPrevious.setText(previous);
				
				String firstStepsText;
				String firstSteps2Text;
				
				// The product's tinyurl selects the translation keys for both help pages; any
				// value not matched falls back to the first_stepsB and first_steps2B pair.
				if("contenta-videobrowser.com".equals(product.tinyurl)){
					firstStepsText =  T.tr("first_steps_video_browser");
					firstSteps2Text =  T.tr("first_steps2_video_browser");					
				}
				else if(ProductInfo.isContentaVideoConverter(product.tinyurl)){
					firstStepsText =  T.tr("first_steps_video_converter");
					firstSteps2Text =  T.tr("first_steps2_video_converter");										
				}
				else  if(ProductInfo.isContentaAudioConverter(product.tinyurl)){
					firstStepsText =  T.tr("first_steps_audio_converter");
					firstSteps2Text =  T.tr("first_steps2_audio_converter");
				}
				else{
					firstStepsText =  T.tr("first_stepsB");
					firstSteps2Text =  T.tr("first_steps2B");
				}

				 
				// Every occurrence of the %%%PRODUCT%%% placeholder is replaced by name(), so a
				// text such as "Welcome to %%%PRODUCT%%%" becomes "Welcome to " followed by the
				// product name.
				String lessonsHTML = firstStepsText.replaceAll("%%%PRODUCT%%%", product.name());
				String lessons2HTML = firstSteps2Text.replaceAll("%%%PRODUCT%%%", product.name());
				firstSteps.setText(lessonsHTML);
				firstSteps2.setText(lessons2HTML);
				break;
			case 1:
				String run = T.tr("ok");
				butNext.setText(run);				
				step++;
				break;
				
			case 2 :
				// Returns instead of breaking because done accepts and closes the dialog, so the
				// trailing setCurrentIndex is not needed.
				Util.openLink(product.getWelcomeURL(CommonConfig.instance().language()));
				done();
				return;				
		}
		stack.setCurrentIndex(step);
	}
	
	/**
	 * Stores the combo choice once more, so a change made after going back to page 0 with Previous
	 * is kept, then accepts, which ends the exec call in run.
	 */
	public void done(){
		setLanguage();
		accept();
	}
	
	/**
	 * Finds the enum constant whose toString equals the visible combo text and stores its toCode
	 * in CommonConfig; if no constant matches, the configuration is left unchanged.
	 */
	private void setLanguage(){
		String name = cmbLanguage.currentText();
		for(Languages lan: Languages.values()){
			if(lan.toString().equals(name)){
				CommonConfig.instance().setLanguage(lan.toCode());		
				return;
			}
		}
	}

	/**
	 * exec runs a modal event loop, so this call blocks until the dialog closes; the preselection
	 * is done first, before the dialog is shown.
	 */
	public static void run(ProductInfo product, String language){
		LanguageChooser chooser = new LanguageChooser(product);
		chooser.setDefaultLanguage(language);
		chooser.setModal(true);
		chooser.exec();	
	}
	
	/**
	 * Set the language choosen also in the combobox
	 * @param NSISLanguage
	 */
	private void setDefaultLanguage(String NSISLanguage){
		// A null or empty code leaves the combo on its first entry, English.
		if(NSISLanguage==null || NSISLanguage.length()==0) return;
		
		// Every constant is checked without stopping at a match; for a language the product does
		// not offer, setComboSelection finds no entry and the combo keeps its current selection.
		for(Languages lan: Languages.values()){
			if(lan.NSISCode().equals(NSISLanguage)){
				setComboSelection(lan);
			}
		}		
	}
	
	/**
	 * Compares display text rather than indexes, because the combo's contents vary with the
	 * product's language flags.
	 */
	private void setComboSelection(Languages language){
		for(int i=0 ; i< cmbLanguage.count() ; i++){
			if(language.toString().equals(cmbLanguage.itemText(i))){
				cmbLanguage.setCurrentIndex(i);
				return;
			}			
		}		
	}
	
	/**
	 * Each constant supplies three strings: the label shown in the combo, the code stored in
	 * CommonConfig and passed to T.loadProperties, and the NSISCode matched against run's language
	 * argument. turkish is defined here, but the constructor never adds it to the combo.
	 */
	public enum Languages{
		english{
			@Override public String toString(){return "English";}		
			@Override public String toCode(){return "en";}
			@Override public String NSISCode(){return "1033";}
		},
		french{
			@Override public String toString(){return "Français";}		
			@Override public String toCode(){return "fr";}
			@Override public String NSISCode(){return "1036";}
		},
		spanish{
			@Override public String toString(){return "Español";}		
			@Override public String toCode(){return "es";}
			@Override public String NSISCode(){return "1034";}
		},		
		german{
			@Override public String toString(){return "Deutsch";}		
			@Override public String toCode(){return "de";}
			@Override public String NSISCode(){return "1031";}
		},
		italian{
			@Override public String toString(){return "Italiano";}		
			@Override public String toCode(){return "it";}
			@Override public String NSISCode(){return "1040";}
		},
		japanese{
			@Override public String toString(){return "日本語";}		
			@Override public String toCode(){return "jp";}
			@Override public String NSISCode(){return "1041";}
		},	
		swedish{
			@Override public String toString(){return "Svenska";}		
			@Override public String toCode(){return "sv";}
			@Override public String NSISCode(){return "1053";}
		},
		
		
		arab{
			@Override public String toString(){return "العربية";}		
			@Override public String toCode(){return "ar";}
			@Override public String NSISCode(){return "1025";}
		},	
		dutch{
			@Override public String toString(){return "Nederlands";}		
			@Override public String toCode(){return "nl";}
			@Override public String NSISCode(){return "1043";}
		},	
		portuguese{
			@Override public String toString(){return "Português";}		
			@Override public String toCode(){return "pt";}
			@Override public String NSISCode(){return "1046";}
		},	
		turkish{
			@Override public String toString(){return "Turkish";}		
			@Override public String toCode(){return "tu";}
			@Override public String NSISCode(){return "1055";}
		},	
		russian{
			@Override public String toString(){return "Русский";}		
			@Override public String toCode(){return "ru";}
			@Override public String NSISCode(){return "1049";}
		},
		chinese{
			@Override public String toString(){return "中文";}		
			@Override public String toCode(){return "cn";}
			@Override public String NSISCode(){return "1028";}
		};
		public abstract String toCode();
		public abstract String NSISCode();
	}
	
	/**
	 * For debugging
	 * @param args
	 */
	public static void main(String[] args) {
		QApplication.initialize(args);
		// "1043" equals dutch's NSISCode, so Nederlands is preselected when this product offers
		// Dutch.
		run(ProductInfo.getContentaConverter("4.5", false),"1043");
		QApplication.exec();
	}
}
