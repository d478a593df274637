/*
 * Shows a page with three share buttons (Facebook, Twitter and email), each beside a label that
 * explains it, and runs the upload for whichever button is pressed. Each button's slot reads the
 * current picture paths and conversion parameters from the owning PageHolder and passes them to a
 * static method of the same name. Other pages can therefore run the same flows without this
 * widget. Each static flow creates its own SharingJob, uploads the pictures, then opens a link in
 * the browser and posts a Usage record. The email and Twitter flows both build their link from the
 * job's tmpFolder after the upload.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.FacebookAPI;
import com.lanvevex.commons.api.FacebookAlbumClient;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.api.TwitterAPI;
import com.lanvevex.commons.api.TwitterMessageWidget;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.Usage;
import com.lanvevex.converter.conversion.PageHolder;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.google.code.facebookapi.FacebookException;
import com.google.code.facebookapi.schema.Album;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class SharingPage extends QWidget implements Page
{
	/**
	 * Caps each label's height in pixels. It equals the buttons' 60-pixel minimum height, so each
	 * label and button row stays level.
	 */
	private static final int HEIGHT_SHARING = 60;
	private static final Logger logger = Logger.getLogger(SharingPage.class);  

    private PageHolder parent;
	private String tmpFolder;
	
	// ------------------------------
    
	private QFont getLargeButtonFont()
	{
	    // Builds a new QFont on each call, so each button gets its own instance: Verdana, bold, 16
	    // pixels, antialiased.
	    QFont retFont = new QFont();
	    			retFont.setFamily("Verdana");	
	    			retFont.setBold(true);
	    			retFont.setPixelSize(16);
	    			retFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
	    return retFont;
	}

	/**
	 * Puts the labels in column 0 and the buttons in column 1, with Facebook in row 0, Twitter in
	 * row 1 and email in row 2. The email button shows the short text and its label the long one.
	 * The Facebook and Twitter buttons show only an image, sized 220x60 to fill the button.
	 */
	public SharingPage(PageHolder thisPageHolder)
    {
    	// Quelques variables du layout
		parent = thisPageHolder;
		String strEmail 	= T.tr("sharingEmail");
		String strLongEmail = T.tr("sharingLongEmail");
		String strFacebook 	= T.tr("sharingFacebook");
		String strTwitter 	= T.tr("sharingTwitter");
		
		// Textes d'info
		QLabel labelEmail 		= new QLabel();
		QLabel labelFacebook 	= new QLabel();
		QLabel labelTwitter 	= new QLabel();
		labelEmail.setText(strLongEmail); 
		labelFacebook.setText(strFacebook);
		labelTwitter.setText(strTwitter);
		labelEmail.setWordWrap(true); 
		labelFacebook.setWordWrap(true);
		labelTwitter.setWordWrap(true);
		labelEmail.setMaximumHeight(HEIGHT_SHARING);
		labelFacebook.setMaximumHeight(HEIGHT_SHARING);
		labelTwitter.setMaximumHeight(HEIGHT_SHARING);
		
		// Boutons pour partager
		QPushButton butEmail 	= new QPushButton(strEmail);
		butEmail.setIcon(new QIcon("classpath:iconshock/48/web_mail_48.png"));
		butEmail.setIconSize(new QSize(48,48));
		butEmail.setMinimumSize(220, 60);
		butEmail.setFont(getLargeButtonFont());
		QPushButton butFacebook = new QPushButton();
		butFacebook.setIcon(new QIcon("classpath:facebook.png"));
		butFacebook.setIconSize(new QSize(220,60));
		butFacebook.setMinimumSize(220, 60);
		butFacebook.setFont(getLargeButtonFont());
		QPushButton butTwitter = new QPushButton();
		butTwitter.setIcon(new QIcon("classpath:twitter.png"));
		butTwitter.setIconSize(new QSize(220,60));
		butTwitter.setMinimumSize(220, 60);
		butTwitter.setFont(getLargeButtonFont());
		
        // Grille
        QGridLayout layoutGrid = new QGridLayout();        
        layoutGrid.addWidget(labelFacebook, 0, 0, 1, 1);
        layoutGrid.addWidget(butFacebook,   0, 1, 1, 1);
        layoutGrid.addWidget(labelTwitter, 1, 0, 1, 1);
        layoutGrid.addWidget(butTwitter,   1, 1, 1, 1);
        layoutGrid.addWidget(labelEmail,   2, 0, 1, 1);
        layoutGrid.addWidget(butEmail   ,  2, 1, 1, 1);
  		
        // Mise en place du layout
		QVBoxLayout mainLayout = new QVBoxLayout();
					mainLayout.addLayout(layoutGrid);
					
		this.setLayout(mainLayout);

		// Action boutons
		butEmail.clicked.connect(this, "email()");
		// Slots are bound by signature string, so these names must match the public no-argument
		// methods below exactly.
		butFacebook.clicked.connect(this, "facebook()");
		butTwitter.clicked.connect(this, "twitter()");
    }

	// ------------------------------
    public void facebook()   
    {
    	// Paths and parameters are read from the holder when the button is clicked, so the upload
    	// uses the current selection, not the one present when the page was built.
    	facebook(parent.getListPaths(), 
    			parent.getParams());

    }

	public void email()   
    {
    	// Collecte des paths
    	email(parent.getListPaths(), 
    			parent.getParams());
    }
    
    public void twitter()   
    {    	
    	twitter(parent.getListPaths(), 
    			parent.getParams());
    }
    
    public void gallery()   
    {
    }

    
    // ------------------------------
    public static void facebook(List<String> pictures, ConvertParameters params)
    {
    	try
    	{
	        // All user-facing strings are looked up before any network work, so both catch blocks
	        // below can use them.
	        String strAuth= com.lanvevex.commons.T.tr("Authentication");
	        String strAuthProb= com.lanvevex.commons.T.tr("AuthenticationProblem");
	        String strErr= com.lanvevex.commons.T.tr("ErrorUpload");
	        String strErrF= com.lanvevex.commons.T.tr("ErrorFacebookUpload");
	        SharingJob sharing=new SharingJob();
	    	FacebookAlbumClient client= null;
	    	
	    	try 
	    	{
				// If authentication fails, a dialog shows the translated prefix followed by the
				// Facebook error message, and the flow ends. A null client also ends the flow,
				// with no message.
				client= FacebookAPI.initFacebookForPhotos();
			} 
	    	catch (FacebookException ex) 
			{
				QMessageBox.information(null, strAuth, strAuthProb+ex.getMessage());					
	    		return;
			}
	    	
	    	if(client == null)
	    		return; 
	
	    	try  
	    	{
		    	Album a= null;
		    	// Either creates a new album under the name the client carries or reuses the album
		    	// the client already holds. Both values come from the initialization step above.
		    	if(client.doCreateNewAlbum)
		    	{
		    		a=client.client.photos_createAlbum(client.albumName);
		    	}else{
		    		a=client.album;				        			       		
		    	}
		    	
		    	
		        // Lets Qt handle pending events, such as repaints after the authentication
		        // dialogs, before the upload runs on this same thread.
		        QApplication.processEvents();
		        sharing.uploadPictures(pictures, client, a, params);
		        
	    		// Redirection sur le lien URL
		        
		        String adsFacebookAlbum = "http://www.facebook.com/#!/home.php?sk=myuploads";
		        if (adsFacebookAlbum != null) 
		        	Util.openLink(adsFacebookAlbum);
	    				        				        		
	    		// Statistiques d'utilisation
  			
		        new Usage(new ConvertParameters(), pictures, true, false, false).post();
			} 
	    	catch (FacebookException ex) 
			{
	    		// Only upload-stage FacebookExceptions land here. The dialog pairs the generic
	    		// upload title with the Facebook-specific prefix.
	    		QMessageBox.information(null, strErr, strErrF+ex.getMessage());					
	    		ex.printStackTrace();
			}
    	}
    	catch (Throwable t)
    	{
    		// Any other exception or error thrown in the flow, including from the upload, ends up
    		// here and is shown as a full stack trace in a dialog titled crash.
    		QMessageBox.information(null, "crash", Util.getStackTrace(t));
    	}
    }
        
    
    /**
     * Authentication comes first, so a refused login (a TwitterException) stops the flow before
     * any picture is uploaded. Only TwitterException and IOException are caught here; other
     * exceptions reach the caller.
     */
    public static void twitter(List<String> pictures, ConvertParameters params)
    {   
        String strErr= com.lanvevex.commons.T.tr("ErrorUpload");
        String strErrT= com.lanvevex.commons.T.tr("ErrorTwitterUpload");
    	
    	// Authentification
    	try 
    	{
	        Twitter twitter = TwitterAPI.authenticate();
	        SharingJob sharing=new SharingJob();
	        
	        // The upload goes through the job with no Facebook client or album. Only a return
	        // value of 0 continues to the tweet; any other value ends the flow with no message.
	        int retVal=sharing.uploadPictures(pictures,null,null,params);
	        if (retVal==0)
	        {
	        	// Asks the TinyURL API to shorten the email link built from the job's tmpFolder. A
	        	// null or empty reply falls back to the full link, so the tweet carries a link
	        	// either way.
	        	String strResult = NetworkAPI.get("http://tinyurl.com/api-create.php?url=" + getEmailLink(sharing.tmpFolder));
	        	if (strResult == null || strResult.length() == 0)
	        		strResult = getEmailLink(sharing.tmpFolder);
	        	
	        	// Pop up pour ajout d'un message associé
		        TwitterMessageWidget dlgTwitter = new TwitterMessageWidget();

		        // exec() is modal, so the message is read only after the user closes the dialog.
		        // The tweet is the link, one space, then the typed text: a link L and the text
		        // "new photos" give "L new photos".
		        dlgTwitter.exec();
        		TwitterAPI.sendMessage(twitter, strResult + " " + dlgTwitter.message());
        		Util.openLink(TwitterAPI.getTwitterLink(twitter));
        		// The three Usage flags differ per service: Facebook sets the first, Twitter the
        		// second and email the third.
        		new Usage(new ConvertParameters(), pictures, false, true, false).post();
	        }
	    } 
    	catch (TwitterException ex) 
		{
			 QMessageBox.information(null, strErr, strErrT+ex.getMessage());					
			 ex.printStackTrace();
		}
    	catch (IOException ex) 
		{
			 QMessageBox.information(null, strErr, strErrT+ex.getMessage());			    		
			 ex.printStackTrace();
		}
   }
    
    public static void email(List<String> pictures, ConvertParameters params)
    {
    	SharingJob sharing=new SharingJob();
        // The upload uses no Facebook client or album, as in the Twitter flow. On a non-zero
        // return, nothing else happens.
        int retVal=sharing.uploadPictures(pictures, null, null, params);
        if (retVal==0)
        {
    	    // The link must be built after the upload, because it reads the tmpFolder the job
    	    // holds at that point.
    	    Util.openLink(getEmailLink(sharing.tmpFolder));
    	    new Usage(new ConvertParameters(), pictures, false, false, true).post();
        }
    }
    
    // Récupération du lien mail
    private static String getEmailLink(String tmpFolder)
    {
		return "http://www." + Main.info.tinyURL() +
    			"/s-email.php?tmpFolder=" + tmpFolder + 
    			"&language=" + CommonConfig.instance().language();
    }
    
	@Override
	public String helpMessage() 
	{
	    // The help text is a translation lookup by key.
	    return T.tr("EXPLANATION_SHARING");
	}
}
