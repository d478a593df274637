/*
 * A modal first-run dialog that walks the user through three stacked pages: an introductory text
 * page, a cache-folder page and a closing page. The static run method builds it, preselects a
 * language from an installer code and blocks in exec. The step field mirrors the stack index from
 * 0 to 2, and next and previous move it while swapping button labels. Leaving step 0 stores the
 * chosen language in CommonConfig and reloads translations. Finishing stores the chooser's folder
 * as the temp folder and accepts the dialog.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.ui.DirectoryChooser;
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

public class InitializerVideoBrowser extends QDialog
{

	public final boolean isMultiLanguage = false;

	/**
	 * Each constant supplies three values: toString is the native name shown in the combo and
	 * matched back from its text, toCode is the short code passed to CommonConfig.setLanguage, and
	 * NSISCode is compared with the default language given to run.
	 */
	public enum Languages
	{
		english
		{
			@Override
			public String toString()
			{
				return "English";
			}
			@Override
			public String toCode()
			{
				return "en";
			}
			@Override
			public String NSISCode()
			{
				return "1033";
			}
		},
		french
		{
			@Override
			public String toString()
			{
				return "Français";
			}
			@Override
			public String toCode()
			{
				return "fr";
			}
			@Override
			public String NSISCode()
			{
				return "1036";
			}
		},
		spanish
		{
			@Override
			public String toString()
			{
				return "Español";
			}
			@Override
			public String toCode()
			{
				return "es";
			}
			@Override
			public String NSISCode()
			{
				return "1034";
			}
		},
		german
		{
			@Override
			public String toString()
			{
				return "Deutsch";
			}
			@Override
			public String toCode()
			{
				return "de";
			}
			@Override
			public String NSISCode()
			{
				return "1031";
			}
		},
		italian
		{
			@Override
			public String toString()
			{
				return "Italiano";
			}
			@Override
			public String toCode()
			{
				return "it";
			}
			@Override
			public String NSISCode()
			{
				return "1040";
			}
		},
		japanese
		{
			@Override
			public String toString()
			{
				return "日本語";
			}
			@Override
			public String toCode()
			{
				return "jp";
			}
			@Override
			public String NSISCode()
			{
				return "1041";
			}
		},
		swedish
		{
			@Override
			public String toString()
			{
				return "Svenska";
			}
			@Override
			public String toCode()
			{
				return "sv";
			}
			@Override
			public String NSISCode()
			{
				return "1053";
			}
		},
		arab
		{
			@Override
			public String toString()
			{
				return "العربية";
			}
			@Override
			public String toCode()
			{
				return "ar";
			}
			@Override
			public String NSISCode()
			{
				return "1025";
			}
		},
		dutch
		{
			@Override
			public String toString()
			{
				return "Nederlands";
			}
			@Override
			public String toCode()
			{
				return "nl";
			}
			@Override
			public String NSISCode()
			{
				return "1043";
			}
		},
		portuguese
		{
			@Override
			public String toString()
			{
				return "Português";
			}
			@Override
			public String toCode()
			{
				return "pt";
			}
			@Override
			public String NSISCode()
			{
				return "1046";
			}
		},
		turkish
				{
					@Override
					public String toString()
					{
						return "Turkish";
					}
					@Override
					public String toCode()
					{
						return "tu";
					}
					@Override
					public String NSISCode()
					{
						return "1055";
					}
				},
		russian
				{
					@Override
					public String toString()
					{
						return "Русский";
					}
					@Override
					public String toCode()
					{
						return "ru";
					}
					@Override
					public String NSISCode()
					{
						return "1049";
					}
				},
		chinese
				{
					@Override
					public String toString()
					{
						return "中文";
					}
					@Override
					public String toCode()
					{
						return "cn";
					}
					@Override
					public String NSISCode()
					{
						return "1028";
					}
				};

		public abstract String toCode();

		public abstract String NSISCode();


	}

	/**
	 * Index of the page currently shown, kept equal to the stack's current index and ranging from
	 * 0 to 2.
	 */
	int step=0;
	private QComboBox cmbLanguage;
	private QPushButton butNext;
	private QPushButton butPrevious;
	private QStackedWidget stack;
	private ProductInfo product;
	private QTextBrowser firstSteps;
	private QTextBrowser firstSteps2;
	/**
	 * When true, the first Next press also calls done, saving the language and folder and
	 * accepting the dialog.
	 */
	private boolean onlyLanguage;
	private QTextBrowser cacheSteps;
	private DirectoryChooser directoryChooser;

	/**
	 * Combo entries depend on the product's availability flags, with English always added first,
	 * so combo indices do not follow enum order.
	 */
	public InitializerVideoBrowser(final ProductInfo product, final boolean onlyLanguage)
	{
		this.product = product;
		this.onlyLanguage = onlyLanguage;
		//Text
		final String previous = com.lanvevex.commons.T.tr("Previous");
		final String next = com.lanvevex.commons.T.tr("Next");
		//Elements
		stack = new QStackedWidget();
		final QLabel logo = new QLabel();
		logo.setPixmap(new QPixmap("classpath:logo.png"));
		//Combo Language
		cmbLanguage = new QComboBox();
		cmbLanguage.addItem(Languages.english.toString());
		if(product.isSpanishAvailable)cmbLanguage.addItem(Languages.spanish.toString());
		if(product.isFrenchAvailable)cmbLanguage.addItem(Languages.french.toString());
		if(product.isGermanAvailable)cmbLanguage.addItem(Languages.german.toString());
		if(product.isItalianAvailable)cmbLanguage.addItem(Languages.italian.toString());
		if(product.isPortugueseAvailable)cmbLanguage.addItem(Languages.portuguese.toString());
		if(product.isDutchAvailable)cmbLanguage.addItem(Languages.dutch.toString());
		if(product.isSwedishAvailable)cmbLanguage.addItem(Languages.swedish.toString());
		if(product.isJapaneseAvailable)cmbLanguage.addItem(Languages.japanese.toString());
		if(product.isArabAvailable)cmbLanguage.addItem(Languages.arab.toString());
		if(product.isChineseAvailable)cmbLanguage.addItem(Languages.chinese.toString());
		if(product.isRussianAvailable)cmbLanguage.addItem(Languages.russian.toString());

		butPrevious = new QPushButton();
		butPrevious.setText(previous);
		butPrevious.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
		butPrevious.setMaximumWidth(120);
		butPrevious.clicked.connect(this, "previous()");
		// Disabled because the dialog opens on step 0, which has no earlier page.
		butPrevious.setEnabled(false);

		butNext = new QPushButton();
		butNext.setText(next);
		butNext.setIcon(new QIcon("classpath:iconshock/48/next_48.png"));
		butNext.setMaximumWidth(120);
		butNext.clicked.connect(this, "next()");


		final QWidget buttons = new QWidget();
		final QHBoxLayout hb = new QHBoxLayout();
		hb.addStretch();
		hb.addWidget(butPrevious);
		hb.addWidget(butNext);
		buttons.setLayout(hb);

		// Must run after product and cmbLanguage are set, since it lays out the combo and fills
		// texts using the product name in the currently loaded language.
		addToStack();
		final QVBoxLayout vb = new QVBoxLayout();
		vb.addWidget(logo);
		vb.addWidget(stack);
		vb.addWidget(buttons);
		setLayout(vb);
		setWindowTitle(product.name());
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

	}

	/**
	 * Pages are added in the order the step indices expect: 0 intro text, 1 text plus folder
	 * chooser, 2 text with buy image. The text browsers are fields so setLabelsWithRightLanguage
	 * can refill them later.
	 */
	private void addToStack()
	{
		final String chooseLanguageMessage = com.lanvevex.commons.T.tr("choose_language");
		final QLabel chooseLanguageLabel = new QLabel(chooseLanguageMessage);
		final QLabel f = new QLabel();
		f.setPixmap(new QPixmap("classpath:firststep.png"));
		final QLabel buy = new QLabel();
		buy.setPixmap(new QPixmap("classpath:buyinfo.png"));
		final QLabel f2 = new QLabel();
		f2.setPixmap(new QPixmap("classpath:firststep.png"));

		// Language selection row; built but not added to the stack
		final QWidget w1_l = new QWidget();
		final QHBoxLayout v1_l = new QHBoxLayout();
		v1_l.addWidget(chooseLanguageLabel);
		v1_l.addWidget(cmbLanguage);
		w1_l.setLayout(v1_l);

		//Second panel

		cacheSteps = new QTextBrowser();
		directoryChooser = new DirectoryChooser(false);
		final QWidget panel = new QWidget();
		final QVBoxLayout vb = new QVBoxLayout();
		vb.addWidget(cacheSteps);
		vb.addWidget(directoryChooser);
		panel.setLayout(vb);



		//firstSteps image

		firstSteps = new QTextBrowser();
		final QWidget w2_l = new QWidget();
		final QHBoxLayout v2_l = new QHBoxLayout();
		v2_l.addWidget(f);
		v2_l.addWidget(firstSteps);
		w2_l.setLayout(v2_l);


		//Buy image
		firstSteps2 = new QTextBrowser();
		final QWidget p3 = new QWidget();
		final QHBoxLayout h4 = new QHBoxLayout();
		h4.addWidget(buy);
		h4.addWidget(firstSteps2);
		p3.setLayout(h4);

		final QWidget p2 = new QWidget();
		final QHBoxLayout h3 = new QHBoxLayout();
		h3.addWidget(f2);
		h3.addWidget(panel);
		p2.setLayout(h3);

		//Add pages to stack
		stack.addWidget(w2_l);
		stack.addWidget(p2);
		stack.addWidget(p3);

		setLabelsWithRightLanguage();
	}

	/**
	 * Steps back one page. From step 2 it restores the label that next replaced with ok; from step
	 * 1 it disables Previous. At step 0 no case matches, and the stack stays on index 0.
	 */
	public void previous()
	{
		//Previous step
		switch (step)
		{
		case 2:
			final String next = com.lanvevex.commons.T.tr("next");
			butNext.setText(next);
			step--;
			break;
		case 1:
			butPrevious.setEnabled(false);
			step--;
			break;
		}

		stack.setCurrentIndex(step);

	}

	/**
	 * From step 0 it saves the combo language and retranslates buttons and texts, so later pages
	 * use the chosen language. From step 1 the Next button becomes ok. From step 2 it finishes via
	 * done and returns without changing the stack.
	 */
	public void next()
	{
		//Next step
		switch (step)
		{
		case 0:
			setLanguage();
			butPrevious.setEnabled(true);
			step++;

			if (onlyLanguage)
			{
				done();
			}
			//Set text
			com.lanvevex.commons.T.loadProperties(CommonConfig.instance().language());
			final String previous = com.lanvevex.commons.T.tr("Previous");
			final String next = com.lanvevex.commons.T.tr("Next");

			butNext.setText(next);
			butPrevious.setText(previous);

			setLabelsWithRightLanguage();

			break;

		case 1:
			final String ok = com.lanvevex.commons.T.tr("ok");
			butNext.setText(ok);
			step++;

			break;
		case 2:
			done();

			return;
		}
		stack.setCurrentIndex(step);

	}

	/**
	 * Rereads the three translated HTML texts and replaces every %%%PRODUCT%%% marker with the
	 * trimmed product name, e.g. name ' Viewer ' turns 'Welcome to %%%PRODUCT%%%' into 'Welcome to
	 * Viewer'. It also resets the chooser to CommonConfig's stored temp folder, so each call
	 * discards any folder chosen earlier.
	 */
	private void setLabelsWithRightLanguage()
	{
		final String cacheFolderPath = CommonConfig.instance().tempFolder();

		final String firstStepsHtml1 = com.lanvevex.commons.T.tr("first_steps_video_browser");
		final String firstStepsHtml2 = com.lanvevex.commons.T.tr("first_steps2_video_browser");
		final String cacheStepsHtml = com.lanvevex.commons.T.tr("first_steps_cache_video_browser");
		final String htmlText1 = firstStepsHtml1.replaceAll("%%%PRODUCT%%%", product.name().trim());
		final String htmlText2 = firstStepsHtml2.replaceAll("%%%PRODUCT%%%", product.name().trim());
		firstSteps.setText(htmlText1);
		firstSteps2.setText(htmlText2);
		cacheSteps.setText(cacheStepsHtml);

		directoryChooser.setDirectory(cacheFolderPath);
	}

	/**
	 * Stores the chooser's current folder before accept closes the dialog, which ends the exec
	 * call in run.
	 */
	public void done()
	{
		CommonConfig.instance().setTempFolder(tempFolder());
		this.accept();
	}

	/**
	 * Maps the combo text back to a constant through its toString and stores the first match's
	 * short code. With no match, the configured language is left unchanged.
	 */
	private void setLanguage()
	{

		final String inComboText = cmbLanguage.currentText();
		for (Languages lan:Languages.values())
		{
			if (lan.toString().equals(inComboText))
			{
				CommonConfig.instance().setLanguage(lan.toCode());
				break;

			}
		}
	}



	private String tempFolder()
	{
		return directoryChooser.directory();

	}

	/**
	 * Preselection happens before exec so the dialog opens showing it; setModal plus exec blocks
	 * the caller until done accepts or the user closes the dialog.
	 */
	public static void run(final ProductInfo product, final String defaultLanguage, final boolean onlyLanguage)
	{
		final InitializerVideoBrowser in = new InitializerVideoBrowser(product, onlyLanguage);
		in.setDefaultLanguage(defaultLanguage);
		in.setModal(true);
		in.exec();
	}

	/**
	 * A null or empty code leaves the combo on its first entry, English. Otherwise the constant
	 * with an equal NSIS code is selected, e.g. '1034' selects Español if the product offers
	 * Spanish.
	 */
	private void setDefaultLanguage(final String defaultLanguage)
	{
		if (defaultLanguage == null || defaultLanguage.length() == 0)
		{
			return;
		}
		for (Languages lan:Languages.values())
		{
			if (lan.NSISCode().equals(defaultLanguage))
			{
				setComboSelection(lan);
			}
		}
	}

	/**
	 * Searches by display text because the combo holds only the languages the product offers. A
	 * language that is not offered leaves the current selection as it is.
	 */
	private void setComboSelection(final Languages lan)
	{
		for (int i=0;i<cmbLanguage.count();i++)
		{
			if (lan.toString().equals(cmbLanguage.itemText(i)))
			{
				cmbLanguage.setCurrentIndex(i);
				break;
			}

		}
	}
}
