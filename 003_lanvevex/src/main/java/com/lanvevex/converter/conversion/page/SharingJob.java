/*
 * Turns a list of image files into resized JPEGs in a per-instance temporary folder, then either
 * uploads them or assembles them into a slideshow video. uploadPictures converts each image to an
 * 800x800 preview. With no album client, it sends the preview through NetworkAPI.postImage along
 * with a 200x200 thumbnail; with a client, it publishes to the album's photos edge through restfb.
 * prepareVideo writes sequentially numbered 1280x1280 frames and passes their filename pattern to
 * VideoAPI.makeSlideshow. Both show a ProgressWithImage dialog whose cancel signal sets
 * isUploadCanceled, which the loops poll between steps.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.FacebookAlbumClient;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.ui.ProgressWithImage;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.restfb.BinaryAttachment;
import com.restfb.exception.FacebookException;
import com.restfb.types.Album;
import com.restfb.types.FacebookType;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QMessageBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class SharingJob
{
	/**
	 * Set only by uploadCanceled, from the dialog's canceled signal. The loops call
	 * QApplication.processEvents so that signal can be delivered while they run.
	 */
	boolean isUploadCanceled = false;
	/**
	 * Generated once per instance. It names the subfolder under the configured temp folder and is
	 * passed to postImage with each upload, so all files from one job share it.
	 */
	String tmpFolder = Util.generateUniqueId();
	
	/**
	 * Returns 0 when no cancel and no album publish error occurred. Returns -1 for a null or empty
	 * list, more than 300 files, no detected connection, a cancel, or a failed publish. Files that
	 * fail to load, convert or post are skipped without changing the result.
	 */
	public int uploadPictures(List<String> lSelectedFiles, FacebookAlbumClient client, Album album, ConvertParameters convertParams)
	{
		String sidInitializing = T.tr("sharingTxtInitializing");
		String sidUploading = T.tr("sharingTxtUploading");
		String sidTitleTooManyImages = T.tr("sharingTitleTooManyImages");
		String sidTextTooManyImages = T.tr("sharingTextTooManyImages");
		String sidTitleTooManyUploads = T.tr("sharingTitleTooManyUploads");
		String sidTextTooManyUploads = T.tr("sharingTextTooManyUploads");
		String sidTitleNoInternetConnection = T.tr("sharingTitleNoInternetConnection");
		String sidTextNoInternetConnection = T.tr("sharingTextNoInternetConnection");
		
		File file;
		String tmpPath = CommonConfig.instance().tempFolder() + "/" + tmpFolder;
    	
    	if(lSelectedFiles == null || lSelectedFiles.size() == 0)
    		return -1;
    		
		// max 300 images
    	if( lSelectedFiles.size() > 300 )
    	{
    		QMessageBox.information( null, sidTitleTooManyImages, sidTextTooManyImages );
    		return -1;
    	}
			
    	// check IP
    	String ip = null;
		// A failed lookup leaves ip null, which isNoInternetConnection treats as offline.
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			ip = addr.getHostAddress();
		}
		catch(UnknownHostException ex){}
		// no Internet
		if(isNoInternetConnection( ip ))
		{
    		QMessageBox.information( null, sidTitleNoInternetConnection, sidTextNoInternetConnection );
    		return -1;
		}
		
		// This check runs only on the NetworkAPI path, not for album uploads.
		if( client == null )
		{
			// too many uploads
			if(hasAlreadyUploadedTooMuch(ip))
			{
	    		QMessageBox.information( null, sidTitleTooManyUploads, sidTextTooManyUploads );
	    		return -1;
			}
		}
		
		ProgressWithImage dlg = new ProgressWithImage();
		dlg.init( lSelectedFiles.size() );
		dlg.setMessageNow(sidInitializing, "", "");
		dlg.show();
		// Connected before the loop; the processEvents calls here and inside the loop let a cancel
		// click reach uploadCanceled.
		dlg.canceled.connect( this, "uploadCanceled()" );
		QApplication.processEvents();
		
		// create the folder
		file = new File(tmpPath);
		file.mkdirs();
		
		// parameters
		int iRetVal;
		boolean publishFailed = false;
		int nIndex = 0;
		ConvertParams params = new ConvertParams();
		// These settings are shared by every conversion. Width and height change per step, so the
		// loop resets them at the top of each iteration.
		params.quality = 85;
		params.doReduce = true;
		params.doWatermark = false;
		params.watermarkURL = Main.info.tinyurl;
		params.onlyExtractPreview = true;

		// fix size
		params.width = 800;
		params.height = 800;
		params.autorotate = true;
		// The RAW decoding settings and the processing list are copied from convertParams, so
		// shared images are decoded with the settings the caller passed.
		params.cameraWhiteBalance = convertParams.rawParams.cameraWhiteBalance;
		params.temperature = convertParams.rawParams.temperature;
		params.useBrightness = convertParams.rawParams.useBrightness;
		params.brightness = convertParams.rawParams.brightness;
		params.doDenoising = convertParams.rawParams.doDenoising;
		params.denoisingLevel = convertParams.rawParams.denoisingLevel;
		params.lProcessings = convertParams.processingParams.lProcessings;
		
		// get watermark params
		params.watermarkParams = convertParams.watermarkParams;
		
		// upload all images
		for( String selectedFile : lSelectedFiles )
		{
			if( isUploadCanceled )
				break;
			
			// process the fullscreen image
			params.width = 800;
			params.height = 800;
			QImage preview = null;
			// Named after the source file's base name with .jpg, inside the job folder.
			String previewFile = tmpPath + "/" + FileUtil.getNameNoExtension(selectedFile) + ".jpg";
			if( preview == null )
				preview = ImageAPI.loadImageWithNullReturn(selectedFile, params);
			
			
			// check canceled
			if(isUploadCanceled)
				break;		
					
			// image loaded: create a preview
			if(preview != null && !preview.isNull())
			{
		    	// create a preview
		    	params.width = 800;
		    	params.height = 800;
				ConvertAPI.ErrorCode code = ConvertAPI.convert(preview, selectedFile, previewFile, params);
				// A conversion failure skips the file, so there is no upload and no progress step.
				if( !ConvertAPI.ErrorCode.OK.equals( code ) )
					continue;
				
		    	if( client == null )
		    	{
					// upload it now
					iRetVal = NetworkAPI.postImage( previewFile, tmpFolder );
					// A non-zero return skips the thumbnail and the progress step for this file.
					if(iRetVal != 0)
						continue;
		    	}
		    	else
		    	{
		    		try
					{
						// The stream is closed in the finally block whether or not publish throws.
						// Either exception type marks the job failed, but the loop continues with
						// the next file.
						InputStream in = new FileInputStream( previewFile );
						try
						{
							client.client.publish(album.getId() + "/photos", FacebookType.class,
							         BinaryAttachment.with(previewFile, in));
						}
						finally
						{
							in.close();
						}
					}
					catch( FacebookException e )
					{
						e.printStackTrace();
						publishFailed = true;
					}
					catch( IOException e )
					{
						e.printStackTrace();
						publishFailed = true;
					}
		    	}
				
				// pending events
				QApplication.processEvents();
				
				if( client == null )
				{
					// upload the thumbnail
					params.width = 200;
					params.height = 200;
					String thumFile = tmpPath + "/" + FileUtil.getNameNoExtension(selectedFile) + "_thumb.jpg";
					code = ConvertAPI.convert(preview, selectedFile, thumFile, params);
					if( !ConvertAPI.ErrorCode.OK.equals( code ) )
						continue;
					
					iRetVal = NetworkAPI.postImage( thumFile, tmpFolder );
					
					// update the displayed image
					dlg.setMessageNow(sidUploading, thumFile, selectedFile);
				}
			 
				// update progress bar
				dlg.setValue(nIndex);

				// pending events
				QApplication.processEvents();

				// count
				nIndex++;
			}
				
			// check canceled
			if(isUploadCanceled)
				break;
		}

		dlg.close();
		// A single message reports album failures after the dialog closes.
		if( publishFailed )
			QMessageBox.information( null, T.tr("ErrorUpload"), T.tr("ErrorFacebookUpload") );

		// delete temporary folder
		FileUtil.deleteAllRecursively(new File(tmpPath));
		return (isUploadCanceled || publishFailed) ? -1 : 0;
	}
	
	/**
	 * Returns -1 for a null or empty list or no detected connection, and 0 otherwise, including
	 * after a cancel.
	 */
	public int prepareVideo(List<String> lSelectedFiles, ConvertParameters convertParams)
	{
		String sidInitializing = T.tr("sharingTxtInitializing");
		String sidUploading = T.tr("sharingTxtUploading");
		String sidTitleTooManyImages = T.tr("sharingTitleTooManyImages");
		String sidTextTooManyImages = T.tr("sharingTextTooManyImages");
		String sidTitleNoInternetConnection = T.tr("sharingTitleNoInternetConnection");
		String sidTextNoInternetConnection = T.tr("sharingTextNoInternetConnection");		
		
		File file;
		String tmpPath = CommonConfig.instance().tempFolder() + "/" + tmpFolder;
    	
    	if(lSelectedFiles == null || lSelectedFiles.size() == 0)
    		return -1;
			
    	// check IP
    	String ip = null;
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			ip = addr.getHostAddress();
		}
		catch(UnknownHostException ex){}
		// no Internet
		if(isNoInternetConnection( ip ))
		{
    		QMessageBox.information( null, sidTitleNoInternetConnection, sidTextNoInternetConnection );
    		return -1;
		}

		ProgressWithImage dlg = new ProgressWithImage();
		dlg.init( lSelectedFiles.size() );
		dlg.setMessageNow(sidInitializing, "", "");
		dlg.show();
		dlg.canceled.connect( this, "uploadCanceled()" );
		QApplication.processEvents();
		
		// create the folder
		file = new File(tmpPath);
		file.mkdirs();
		
		// parameters
		int nIndex = 0;
		ConvertParams params = new ConvertParams();
		params.quality = 85;
		params.doReduce = true;
		params.doWatermark = false;
		params.watermarkURL = Main.info.tinyurl;
		params.cameraWhiteBalance = convertParams.rawParams.cameraWhiteBalance;
		params.temperature = convertParams.rawParams.temperature;
		params.useBrightness = convertParams.rawParams.useBrightness;
		params.brightness = convertParams.rawParams.brightness;
		params.doDenoising = convertParams.rawParams.doDenoising;
		params.denoisingLevel = convertParams.rawParams.denoisingLevel;
		params.lProcessings = convertParams.processingParams.lProcessings;
		
		// convert all images
		for( String selectedFile : lSelectedFiles )
		{
			if( isUploadCanceled )
				break;
						
			// load the fullscreen image
			params.width = 1280;
			params.height = 1280;
			QImage preview = ImageAPI.loadImageWithNullReturn( selectedFile, params );
			
			// check canceled
			if(isUploadCanceled)
				break;		
					
			// image loaded: create a numbered frame
			if(preview != null && !preview.isNull())
			{
		    	// create a preview
				String previewFile = tmpPath + "/" + String.format("%03d",nIndex + 1) + ".jpg";
				ConvertAPI.ErrorCode code = ConvertAPI.convert(preview, selectedFile, previewFile, params);
				if( !ConvertAPI.ErrorCode.OK.equals( code ) )
					continue;
				
				// pending events
				QApplication.processEvents();
				
				// check canceled
				if(isUploadCanceled)
					break;		

				// create the thumbnail
				params.width = 250;
				params.height = 250;
				String thumFile = tmpPath + "/" + FileUtil.getNameNoExtension(selectedFile) + "_thumb.jpg";
				code = ConvertAPI.convert(preview, selectedFile, thumFile, params);
				if( !ConvertAPI.ErrorCode.OK.equals( code ) )
					continue;
				
				// update progress bar
				dlg.setValue(nIndex);
				dlg.setMessageNow(sidUploading, previewFile, selectedFile);
	
				// process events
				QApplication.processEvents();

				// count
				nIndex++;
			}
		}

		// generate the video
		dlg.setValue(0);
		dlg.setMaximum(0);
		dlg.setMessageNow( "Turning it to a video", tmpPath + "/slideshow.mp4" );
		if( isUploadCanceled )
			return 0;
		
    	int resolution = convertParams.slideshowParams.resolution;
    	int delay = convertParams.slideshowParams.delay;
    	String musicFile = convertParams.slideshowParams.filename;
    	String fps = VideoAPI.convertDelayToFps(delay);
    	// Duration is nIndex plus one, times the per-image seconds, truncated to int. With 10
    	// frames and 2.5 seconds each, it is 11 * 2.5 = 27.5, giving 27.
    	int duration = (int) ((nIndex + 1) * VideoAPI.convertDelayToSec(delay));
		// The %03d pattern matches the frame names written in the loop.
		VideoAPI.makeSlideshow( tmpPath + "/%03d.jpg", convertParams.slideshowParams.output, fps, duration, musicFile );
	
		// delete temporary folder
		FileUtil.deleteAllRecursively(new File(tmpPath));
	
		dlg.close();		
		
		return 0;
	
	}
	
	private boolean hasAlreadyUploadedTooMuch(String ip)
	{
    	return false;
	}
	
	public boolean isNoInternetConnection(String ip)
	{
		// A null address from a failed lookup, or the IPv4 loopback address, counts as offline;
		// any other local address passes.
		if(ip == null || "127.0.0.1".equals(ip))
			return true;
		return false;
	}
	
	public void uploadCanceled()
	{
		isUploadCanceled = true;
	}
}
