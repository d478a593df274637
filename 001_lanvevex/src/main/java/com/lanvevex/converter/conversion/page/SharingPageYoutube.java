/*
 * Offers a single stacked page where the user picks a destination with radio buttons (the direct
 * server upload by email link, YouTube, Facebook or Twitter) and then presses Share. submit()
 * reads which option is checked. It either runs the YouTube path, which hands the paths to
 * SharingJob.prepareVideo, or delegates to the static SharingPage flows with the PageHolder's
 * current paths and parameters. The YouTube path first calls init(), which clears the cancel flag
 * and gives tmpFolder a new unique id.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.PageHolder;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

import org.apache.log4j.Logger;

public class SharingPageYoutube extends QStackedWidget implements Page
{
	private static final int HEIGHT_SHARING = 60;
	private static final Logger logger = Logger.getLogger(VideoPage.class);  

    private PageHolder parent;
	/**
	 * Set by uploadCanceled() and cleared by init() at the start of each YouTube share.
	 */
	private boolean isUploadCanceled = false;
	private String tmpFolder;
	/**
	 * The four options are fields because submit() reads their checked state long after the widget
	 * is built.
	 */
	private QRadioButton butTwitter;
	private QRadioButton butFacebook;
	private QRadioButton butEmail;
	private QRadioButton butYoutube;

    // ------------------------------
	private QFont getLargeButtonFont()
	{
	    QFont retFont = new QFont();
	    			retFont.setFamily("Verdana");	
	    			retFont.setBold(false);
	    			retFont.setPixelSize(14);
	    			retFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
	    return retFont;
	}
	
    // ------------------------------
    public SharingPageYoutube(PageHolder thisPageHolder)
    {
		// Quelques variables du layout
		parent = thisPageHolder;

        // Widget princial
        addWidget(prepareChooseSiteWidget());
    }
    
    // ------------------------------
    public QWidget prepareChooseSiteWidget()
    {
    	// Strings
    	String strLongTutorial = T.tr("sharingLongTutorial");
    	String strYoutube = T.tr("sharingYoutube");
    	String strTutorial = T.tr("sharingTutorial");
		String strEmail 	= T.tr("sharingLongEmail");
		String strFacebook 	= T.tr("sharingFacebook");
		String strTwitter 	= T.tr("sharingTwitter");
		
		// Textes d'info
		QLabel labelTutorial 		= new QLabel();
		labelTutorial.setText(strLongTutorial);
		labelTutorial.setWordWrap(true); 
		labelTutorial.setMaximumHeight(HEIGHT_SHARING);
		
		// Boutons pour partager

		// Bouton submit
        QPushButton butSubmit = new QPushButton("Share");
		butSubmit.setIcon(new QIcon("classpath:iconshock/48/up_48.png"));
		butSubmit.setIconSize(new QSize(48,48));		
		butSubmit.setFont(getLargeButtonFont());
		// Share is the only control wired to an action. The radio buttons only record a choice
		// until it is pressed.
		butSubmit.clicked.connect(this, "submit()");		
		
		// Options
		butYoutube	= new QRadioButton();
		butYoutube.setIcon(new QIcon("classpath:youtube.png"));
		butYoutube.setIconSize(new QSize(180,60));
		butYoutube.setMinimumSize(180, 60);
		butYoutube.setFont(getLargeButtonFont());
		
		// Only this option has text; the other three show a 180x60 logo image instead.
		butEmail 	= new QRadioButton("Our server. Direct upload\nNo account required.");
		butEmail.setIcon(new QIcon("classpath:iconshock/48/colors_48.png"));
		butEmail.setIconSize(new QSize(48,48));
		butEmail.setMinimumSize(180, 60);
		butEmail.setFont(getLargeButtonFont());
		
		butFacebook = new QRadioButton();
		butFacebook.setIcon(new QIcon("classpath:facebook.png"));
		butFacebook.setIconSize(new QSize(180,60));
		butFacebook.setMinimumSize(180, 60);
		butFacebook.setFont(getLargeButtonFont());
		
		butTwitter = new QRadioButton();
		butTwitter.setIcon(new QIcon("classpath:twitter.png"));
		butTwitter.setIconSize(new QSize(180,60));
		butTwitter.setMinimumSize(180, 60);
		butTwitter.setFont(getLargeButtonFont());
		
        // Grille
        QGridLayout layoutGrid = new QGridLayout();        
        // The tutorial label spans three columns in row 0. The options sit in column 1, rows 1 to
        // 4, in the order email, YouTube, Facebook, Twitter. Qt makes radio buttons under one
        // parent mutually exclusive, so only one can be checked.
        layoutGrid.addWidget(labelTutorial, 0, 0, 1, 3);
        layoutGrid.addWidget(butEmail   ,  1, 1, 1, 1);
        layoutGrid.addWidget(butYoutube,  2, 1, 1, 1);
        layoutGrid.addWidget(butFacebook,   3, 1, 1, 1);
        layoutGrid.addWidget(butTwitter,   4, 1, 1, 1);
        QHBoxLayout butLayout = new QHBoxLayout();
        // The stretch placed before the button pushes Share to the right edge.
        butLayout.addStretch();
        butLayout.addWidget(butSubmit); 
        
        // Mise en place du layout
		QVBoxLayout mainLayout = new QVBoxLayout();
					mainLayout.addLayout(layoutGrid);
					mainLayout.addLayout(butLayout);
					// The trailing stretch keeps the grid and button at the top when the page is
					// taller than they need.
					mainLayout.addStretch();
					
		// Toggle email
        butEmail.setChecked(true);
					
		// ---------------------------------------------
		
		// Main widget
		QWidget mainWidget = new QWidget();
		// Email is checked before the widget is returned, which matches the final else branch of
		// submit(), so pressing Share without changing anything sends by email.
		mainWidget.setLayout(mainLayout);
        return mainWidget;
    }

	// ------------------------------
    public void submit()   
    {
    	// YouTube is tested first. Anything that is not YouTube, Facebook or Twitter falls through
    	// to email.
    	if (butYoutube.isChecked())
    		youtube();  
    	else if (butFacebook.isChecked())
    		SharingPage.facebook(parent.getListPaths(), 
    				parent.getParams());
    	else if (butTwitter.isChecked())
    		SharingPage.twitter(parent.getListPaths(), 
    				parent.getParams());
    	else
    		SharingPage.email(parent.getListPaths(), 
    				parent.getParams());
    }
    public void tutorial()   
    {   
    }

    // ------------------------------
	public static void youtube(String tmpFolder)
	{
	}
    
    public void youtube()
    {
    	// init() runs before the paths are read, so each YouTube share starts with a new tmpFolder
    	// id and a cleared cancel flag.
    	init();
    	List<String> videoFile = parent.getListPaths();
    	ConvertParameters p = parent.getParams();
    	SharingJob sharing=new SharingJob();
    	// The paths and parameters come from the holder at click time. Only the video preparation
    	// step is started here.
    	sharing.prepareVideo(videoFile,p);
    }

    public void uploadCanceled()
    {
    	isUploadCanceled = true;
    }

	@Override
	public String helpMessage() 
	{
	    // The translated text carries a %%%URL%%% placeholder that is replaced with the
	    // application URL. replaceAll reads its first argument as a regex, but % has no special
	    // meaning there.
	    return T.tr("EXPLANATION_SHARING_YOUTUBE").replaceAll("%%%URL%%%", Main.info.url());
	}
	
	public void init()
	{
		isUploadCanceled = false;
		// Each call replaces the previous id, so a second share never reuses the first one's
		// folder name.
		tmpFolder = Util.generateUniqueId();
	}
}
