/*
 * Runs a three-page modal wizard: page 0 picks the interface language from a combo box holding
 * only the languages the product offers, and pages 1 and 2 show product-specific getting-started
 * text. The step field mirrors the stack's current index and drives next() and previous(). Leaving
 * page 0 stores the chosen language code in CommonConfig and reloads translations, so the later
 * pages and button labels appear in that language. On the last page next() opens the welcome link,
 * then done() stores the language again and accepts the dialog. run() builds the dialog,
 * preselects the entry whose NSISCode matches its argument, and blocks in exec().
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.CheckBrowser;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QSize;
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

public class LanguageChooser extends QDialog {
	private QPushButton butNext;
	private QPushButton butPrevious;
	/**
	 * Current page index, 0 to 2; every change must be followed by stack.setCurrentIndex(step) so
	 * page and buttons stay in step.
	 */
	int step = 0;
	private QStackedWidget stack;
	private QComboBox cmbLanguage;
	private ProductInfo product;
	/**
	 * Text for pages 1 and 2; both stay empty until next() leaves page 0, because their text must
	 * be read after the translations are reloaded.
	 */
	private QTextBrowser firstSteps;
	private QTextBrowser firstSteps2;

	public LanguageChooser(ProductInfo product) {
		this.product = product;
		String butPreviousTxt = com.lanvevex.commons.T.tr("Previous");
		String butNextTxt = com.lanvevex.commons.T.tr("Next");
		stack = new QStackedWidget();
		QLabel logo = new QLabel();
		logo.setPixmap(new QPixmap("classpath:logo.png"));

		// LANGUAGES
		cmbLanguage = new QComboBox();
		// English is added first and unconditionally, so the combo is never empty. Entries follow
		// the order of these checks, not enum order, and their text is the enum display name that
		// setLanguage and setComboSelection match on.
		cmbLanguage.addItem(Languages.english.toString(), new QIcon("classpath:uk_small.png"));
		if (product.isSpanishAvailable)
			cmbLanguage.addItem(Languages.spanish.toString(), new QIcon("classpath:spain_small.png"));
		if (product.isFrenchAvailable)
			cmbLanguage.addItem(Languages.french.toString(), new QIcon("classpath:france_small.png"));
		if (product.isGermanAvailable)
			cmbLanguage.addItem(Languages.german.toString(), new QIcon("classpath:germany_small.png"));
		if (product.isItalianAvailable)
			cmbLanguage.addItem(Languages.italian.toString(), new QIcon("classpath:italy_small.png"));
		if (product.isPortugueseAvailable)
			cmbLanguage.addItem(Languages.portuguese.toString(), new QIcon("classpath:brazil_small.png"));
		if (product.isDutchAvailable)
			cmbLanguage.addItem(Languages.dutch.toString(), new QIcon("classpath:netherlands_small.png"));
		if (product.isArabAvailable)
			cmbLanguage.addItem(Languages.arab.toString(), new QIcon("classpath:saudiarabia_small.png"));
		if (product.isRussianAvailable)
			cmbLanguage.addItem(Languages.russian.toString(), new QIcon("classpath:russia_small.png"));
		if (product.isJapaneseAvailable)
			cmbLanguage.addItem(Languages.japanese.toString(), new QIcon("classpath:japan_small.png"));
		if (product.isKoreanAvailable)
			cmbLanguage.addItem(Languages.korean.toString(), new QIcon("classpath:south_korea_small.png"));
		if (product.isChineseAvailable)
			cmbLanguage.addItem(Languages.chinese.toString(), new QIcon("classpath:china_small.png"));
		if (product.isTradChineseAvailable)
			cmbLanguage.addItem(Languages.tradchinese.toString(), new QIcon("classpath:taiwan_small.png"));
		if (product.isSwedishAvailable)
			cmbLanguage.addItem(Languages.swedish.toString(), new QIcon("classpath:sweden_small.png"));
		if (product.isDanishAvailable)
			cmbLanguage.addItem(Languages.danish.toString(), new QIcon("classpath:denmark_small.png"));
		if (product.isNorwegianAvailable)
			cmbLanguage.addItem(Languages.norwegian.toString(), new QIcon("classpath:norway_small.png"));
		if (product.isFinnishAvailable)
			cmbLanguage.addItem(Languages.finnish.toString(), new QIcon("classpath:finland_small.png"));

		butPrevious = new QPushButton();
		butPrevious.setText(butPreviousTxt);
		butPrevious.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
		butPrevious.setMaximumWidth(120);
		butPrevious.clicked.connect(this, "previous()");
		// Page 0 has no previous page, so the button starts disabled.
		butPrevious.setEnabled(false);

		butNext = new QPushButton();
		butNext.setText(butNextTxt);
		butNext.setIcon(new QIcon("classpath:iconshock/48/next_48.png"));
		butNext.setMaximumWidth(120);
		butNext.clicked.connect(this, "next()");

		QWidget menus = new QWidget();
		QHBoxLayout menuLayout = new QHBoxLayout();
		menuLayout.addStretch();
		menuLayout.addWidget(butPrevious);
		menuLayout.addWidget(butNext);
		menus.setLayout(menuLayout);

		QHBoxLayout l1 = new QHBoxLayout();
		l1.addStretch();
		l1.addWidget(logo);
		l1.addStretch();

		// Must run after cmbLanguage exists, since page 0 embeds it.
		addToStack();
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(l1);
		mainLayout.addWidget(stack);
		mainLayout.addWidget(menus);
		setLayout(mainLayout);
		resize(new QSize(550, 410));
		setWindowTitle(product.name());
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
	}

	/**
	 * Adds the pages in index order 0, 1, 2, matching the values of step: language choice,
	 * first-steps image with firstSteps, and buy-info image with firstSteps2.
	 */
	private void addToStack() {
		String chooseLanguage = com.lanvevex.commons.T.tr("choose_language");
		QLabel lblLanguage = new QLabel(chooseLanguage);
		QLabel lblFirstSteps = new QLabel();
		lblFirstSteps.setPixmap(new QPixmap("classpath:firststep.png"));
		QLabel lblFirstSteps2 = new QLabel();
		lblFirstSteps2.setPixmap(new QPixmap("classpath:buyinfo.png"));

		QWidget widget1 = new QWidget();
		QHBoxLayout hbox = new QHBoxLayout();
		hbox.addWidget(lblLanguage);
		hbox.addWidget(cmbLanguage);

		widget1.setLayout(hbox);
		firstSteps = new QTextBrowser();

		QWidget widget2 = new QWidget();
		QHBoxLayout hbox2 = new QHBoxLayout();

		hbox2.addWidget(lblFirstSteps);
		hbox2.addWidget(firstSteps);

		widget2.setLayout(hbox2);

		firstSteps2 = new QTextBrowser();

		QWidget widget3 = new QWidget();
		QHBoxLayout hbox3 = new QHBoxLayout();

		hbox3.addWidget(lblFirstSteps2);
		hbox3.addWidget(firstSteps2);

		widget3.setLayout(hbox3);

		stack.addWidget(widget1);
		stack.addWidget(widget2);
		stack.addWidget(widget3);
	}

	/**
	 * Moving back from step 1 to 0 disables Previous; moving back from step 2 to 1 turns the
	 * button relabelled "ok" back into Next. At step 0 nothing changes and the same page is shown
	 * again.
	 */
	public void previous() {
		switch (step) {
		case 1:
			butPrevious.setEnabled(false);
			step--;
			break;
		case 2:
			String nextTxt = com.lanvevex.commons.T.tr("next");
			butNext.setText(nextTxt);
			step--;
			break;
		default:
			break;
		}

		stack.setCurrentIndex(step);
	}

	public void next() {
		switch (step) {
		case 0:
			// Stores the combo choice before the config is read below, so loadProperties gets the
			// new language.
			setLanguage();
			butPrevious.setEnabled(true);
			step++;
			String language = CommonConfig.instance().language();
			// Reloads translations; tr() calls after this return the chosen language, which is why
			// the button labels are read again below.
			com.lanvevex.commons.T.loadProperties(language);

			// CHECK BROWSER, set AB Testing Language count
			if ("contenta-converter.com".equals(product.tinyurl) && !product.isFree) {
				ABTesting.set();
				ABTesting.installs(language);
				CheckBrowser.fetchBrowser(product.registryDir);
			}

			String previous = com.lanvevex.commons.T.tr("Previous");
			String next = com.lanvevex.commons.T.tr("Next");
			butNext.setText(next);
			butPrevious.setText(previous);

			// Picks the translation key by tinyurl: an exact match for one product, then the video
			// converter test, then the audio converter test, else the generic first_stepsB key.
			// The second page uses the same chain below.
			String tmpFirstSteps = "tool-two.example".equals(product.tinyurl) ? com.lanvevex.commons.T
					.tr("first_steps_video_browser") : ProductInfo.isContentaVideoConverter(product.tinyurl) ? com.lanvevex.commons.T
					.tr("first_steps_video_converter") : ProductInfo.isContentaAudioConverter(product.tinyurl) ? com.lanvevex.commons.T
					.tr("first_steps_audio_converter") : com.lanvevex.commons.T.tr("first_stepsB");
			// The placeholder has no regex metacharacters, so replaceAll matches it literally.
			tmpFirstSteps = tmpFirstSteps.replaceAll("%%%PRODUCT%%%", product.name());

			String tmpFirstSteps2 = "tool-two.example".equals(product.tinyurl) ? com.lanvevex.commons.T
					.tr("first_steps2_video_browser") : ProductInfo.isContentaVideoConverter(product.tinyurl) ? com.lanvevex.commons.T
					.tr("first_steps2_video_converter") : ProductInfo.isContentaAudioConverter(product.tinyurl) ? com.lanvevex.commons.T
					.tr("first_steps2_audio_converter") : com.lanvevex.commons.T.tr("first_steps2B");
			tmpFirstSteps2 = tmpFirstSteps2.replaceAll("%%%PRODUCT%%%", product.name());

			firstSteps.setText(tmpFirstSteps);
			firstSteps2.setText(tmpFirstSteps2);
			break;
		case 1:
			String okTxt = com.lanvevex.commons.T.tr("ok");
			// On the last page the Next button becomes OK.
			butNext.setText(okTxt);
			step++;
			break;
		case 2:
			// The language was stored at step 0 and the combo is not visible on later pages, so
			// the welcome link uses the language chosen on page 0.
			Util.openLink(product.getWelcomeURL2(CommonConfig.instance().language()));
			done();
			// Returns without updating the stack, because done() has already accepted the dialog.
			return;
		default:
			break;
		}
		stack.setCurrentIndex(step);

	}

	/**
	 * Stores the language once more and accepts, which ends exec() in run().
	 */
	public void done() {
		setLanguage();
		accept();
	}

	/**
	 * Maps the combo's display text back to an enum constant and stores its short code; for
	 * example "Deutsch" resolves to german and stores "de". With no matching constant the config
	 * is left unchanged.
	 */
	private void setLanguage() {
		String languageName = cmbLanguage.currentText();
		for (Languages language : Languages.values()) {
			String languageFullName = language.toString();
			if (languageFullName.equals(languageName)) {
				CommonConfig.instance().setLanguage(language.toCode());
				break;
			}
		}

	}

	/**
	 * Blocks until the dialog is accepted or closed; the chosen language is only available through
	 * CommonConfig.
	 */
	public static void run(ProductInfo product, String language) {
		LanguageChooser chooser = new LanguageChooser(product);
		chooser.setDefaultLanguage(language);
		chooser.setModal(true);
		chooser.exec();
	}

	/**
	 * Null or empty input leaves English selected. The NSISCode values are all distinct, so at
	 * most one constant matches; for "1031" that is german, which is selected only if the product
	 * added a "Deutsch" entry.
	 */
	private void setDefaultLanguage(String language) {
		if (language == null || language.length() == 0)
			return;
		for (Languages language2 : Languages.values()) {
			if (language2.NSISCode().equals(language)) {
				setComboSelection(language2);
			}
		}
	}

	/**
	 * Linear search by display text; if the language is not in the combo, the current selection is
	 * kept.
	 */
	private void setComboSelection(Languages language) {
		for (int i = 0; i < cmbLanguage.count(); i++) {
			if (language.toString().equals(cmbLanguage.itemText(i))) {
				cmbLanguage.setCurrentIndex(i);
				return;
			}
		}
	}

	/**
	 * Each constant has a display name (combo text and lookup key), a short code stored in
	 * CommonConfig, and an NSISCode matched against the argument of run(). Display names must stay
	 * unique because both lookups stop at the first match.
	 */
	public static enum Languages {
		english {
			@Override
			public String toString() {
				return "English";
			}

			@Override
			public String toCode() {
				return "en";
			}

			@Override
			public String NSISCode() {
				return "1033";
			}
		},
		french {
			@Override
			public String toString() {
				return "Français";
			}

			@Override
			public String toCode() {
				return "fr";
			}

			@Override
			public String NSISCode() {
				return "1036";
			}
		},
		spanish {
			@Override
			public String toString() {
				return "Español";
			}

			@Override
			public String toCode() {
				return "es";
			}

			@Override
			public String NSISCode() {
				return "1034";
			}
		},
		german {
			@Override
			public String toString() {
				return "Deutsch";
			}

			@Override
			public String toCode() {
				return "de";
			}

			@Override
			public String NSISCode() {
				return "1031";
			}
		},
		italian {
			@Override
			public String toString() {
				return "Italiano";
			}

			@Override
			public String toCode() {
				return "it";
			}

			@Override
			public String NSISCode() {
				return "1040";
			}
		},
		japanese {
			@Override
			public String toString() {
				return "日本語";
			}

			@Override
			public String toCode() {
				return "jp";
			}

			@Override
			public String NSISCode() {
				return "1041";
			}
		},
		swedish {
			@Override
			public String toString() {
				return "Svenska";
			}

			@Override
			public String toCode() {
				return "sv";
			}

			@Override
			public String NSISCode() {
				return "1053";
			}
		},
		arab {
			@Override
			public String toString() {
				return "العربية";
			}

			@Override
			public String toCode() {
				return "ar";
			}

			@Override
			public String NSISCode() {
				return "1025";
			}
		},
		dutch {
			@Override
			public String toString() {
				return "Nederlands";
			}

			@Override
			public String toCode() {
				return "nl";
			}

			@Override
			public String NSISCode() {
				return "1043";
			}
		},
		portuguese {
			@Override
			public String toString() {
				return "Português";
			}

			@Override
			public String toCode() {
				return "pt";
			}

			@Override
			public String NSISCode() {
				return "1046";
			}
		},
		turkish {
			@Override
			public String toString() {
				return "Turkish";
			}

			@Override
			public String toCode() {
				return "tu";
			}

			@Override
			public String NSISCode() {
				return "1055";
			}
		},
		russian {
			@Override
			public String toString() {
				return "Русский";
			}

			@Override
			public String toCode() {
				return "ru";
			}

			@Override
			public String NSISCode() {
				return "1049";
			}
		},
		chinese {
			@Override
			public String toString() {
				return "中文";
			}

			@Override
			public String toCode() {
				return "cn";
			}

			@Override
			public String NSISCode() {
				return "2052";
			}
		},
		tradchinese {
			@Override
			public String toString() {
				return "繁體字";
			}

			@Override
			public String toCode() {
				return "tn";
			}

			@Override
			public String NSISCode() {
				return "1028";
			}
		},
		korean {
			@Override
			public String toString() {
				return "한국어";
			}

			@Override
			public String toCode() {
				return "ko";
			}

			@Override
			public String NSISCode() {
				return "1042";
			}
		},
		danish {
			@Override
			public String toString() {
				return "Dansk";
			}

			@Override
			public String toCode() {
				return "da";
			}

			@Override
			public String NSISCode() {
				return "1030";
			}
		},
		norwegian {
			@Override
			public String toString() {
				return "Norsk";
			}

			@Override
			public String toCode() {
				return "no";
			}

			@Override
			public String NSISCode() {
				return "1044";
			}
		},
		finnish {
			@Override
			public String toString() {
				return "Suomi";
			}

			@Override
			public String toCode() {
				return "fi";
			}

			@Override
			public String NSISCode() {
				return "1035";
			}
		};

		/**
		 * Short code passed to CommonConfig.setLanguage.
		 */
		public abstract String toCode();

		/**
		 * Code compared with the language string given to run().
		 */
		public abstract String NSISCode();

	}
}
