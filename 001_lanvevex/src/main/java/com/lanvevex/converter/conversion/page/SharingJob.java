/*
 * Turns a list of images into resized JPEG copies in a temporary folder. From there it either
 * uploads them, to the app's server or to a Facebook album, or builds an MP4 slideshow from them.
 * Both jobs check for a network address first and show a `ProgressWithImage`. That progress
 * dialog's canceled signal sets `isUploadCanceled`, which the loops check between the slow steps.
 * `QApplication.processEvents` is called between steps so the UI stays live and the cancel click
 * can be delivered. The temporary folder name is made once per instance, and nothing here clears
 * the cancel flag, so after one cancel any later call on the same instance stops before its first
 * image.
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
import com.google.code.facebookapi.FacebookException;
import com.google.code.facebookapi.schema.Album;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QMessageBox;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class SharingJob {
    boolean isUploadCanceled = false;
    /**
     * A unique id used both as the subfolder name under the temp folder and as the tag sent with
     * every server upload.
     */
    String tmpFolder = Util.generateUniqueId();
    
    public int uploadPictures(List<String> lInputFilenames, FacebookAlbumClient clientFb, Album album, ConvertParameters convertparams) {
        String status1 = T.tr("sharingTxtInitializing");
        String status2 = T.tr("sharingTxtUploading");
        String title4 = T.tr("sharingTitleTooManyImages");
        String msg4 = T.tr("sharingTextTooManyImages");
        String title5 = T.tr("sharingTitleTooManyUploads");
        String msg5 = T.tr("sharingTextTooManyUploads");
        String title6 = T.tr("sharingTitleNoInternetConnection");
        String msg6 = T.tr("sharingTextNoInternetConnection");
 
        String outputFolderName = CommonConfig.instance().tempFolder() + "/" + tmpFolder;
        // -1 is returned for every early refusal: an empty or null list, more than 300 images, no
        // connection, or the anonymous upload quota being used up.
        int errNo = -1;
        
        if (lInputFilenames == null || lInputFilenames.size() == 0) {
            return errNo;            
        } else if (lInputFilenames.size() > 300) {
            QMessageBox.information(null, title4, msg4);
            return errNo;
        }
        String activeIP = null;
        try {
            // If the host cannot be resolved, `activeIP` stays null, and `isNoInternetConnection`
            // treats that as offline.
            activeIP = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e1) {
        }
        if (isNoInternetConnection(activeIP)) {
            QMessageBox.information(null, title6, msg6);
            return errNo;
        }
        // The server-side quota applies only to anonymous uploads; posting to a Facebook album
        // skips the check.
        if (clientFb == null && hasAlreadyUploadedTooMuch(activeIP)) {
            QMessageBox.information(null, title5, msg5);
            return errNo;
        }
        ProgressWithImage progress = new ProgressWithImage();
        progress.init(lInputFilenames.size());
        progress.setMessageNow(status1, "", "");
        progress.show();
        progress.canceled.connect(this, "uploadCanceled()");
        // Lets the dialog paint before the first slow image load.
        QApplication.processEvents();
       
        (new File(outputFolderName)).mkdirs();
        int imageCount = 0;
        ConvertParams paramConvert = new ConvertParams();
        // Shared settings for every image: JPEG quality 85, reduced size and no watermark. The
        // raw-development and processing options are copied from the user's conversion settings.
        paramConvert.quality = 85;
        paramConvert.doReduce = true;
        paramConvert.doWatermark = false;
        paramConvert.watermarkURL = Main.info.tinyurl;
        
        paramConvert.cameraWhiteBalance = convertparams.rawParams.cameraWhiteBalance;
        paramConvert.temperature = convertparams.rawParams.temperature;
        paramConvert.useBrightness = convertparams.rawParams.useBrightness;
        paramConvert.brightness = convertparams.rawParams.brightness;
        paramConvert.doDenoising = convertparams.rawParams.doDenoising;
        paramConvert.denoisingLevel = convertparams.rawParams.denoisingLevel;
        paramConvert.lProcessings = convertparams.processingParams.lProcessings;
        boolean publishFailed = false;
        
        for (String inputFilename: lInputFilenames) {
            if (isUploadCanceled)
                break;
            
            QImage image;
            String outputFilename;
            ConvertAPI.ErrorCode err;
            //large image (also used for facebook)
            paramConvert.width = 1280;
            paramConvert.height = 1280;
            image = ImageAPI.loadImageWithNullReturn(inputFilename, paramConvert);
            if (isUploadCanceled)
                break;
            // Images that fail to load or convert are skipped with `continue`, and `imageCount` is
            // not raised. For example, with three inputs where the second fails, the progress
            // values set are 0 and 1.
            if (image == null || image.isNull()) {
                continue;
            }
            outputFilename = outputFolderName + "/" + FileUtil.getNameNoExtension(inputFilename) + ".jpg";
            err = ConvertAPI.convert(image, inputFilename, outputFilename, paramConvert);
            if (!ConvertAPI.ErrorCode.OK.equals(err))
                continue;
            if (clientFb == null) {
                // A nonzero reply from the server skips this image's thumbnail as well.
                int reply = NetworkAPI.postImage(outputFilename, tmpFolder);
                if (reply != 0) {
                    continue;
                }                
            } else {
                File f = new File(outputFilename);
                try {
                    // A Facebook failure is recorded but does not stop the loop. Later images are
                    // still tried, and the run returns -1 with an error box at the end.
                    clientFb.client.photos_upload(f, "", album.getAid());
                } catch (FacebookException e) {
                    e.printStackTrace();
                    publishFailed = true;
                }
            }
            QApplication.processEvents();

            if (isUploadCanceled)
                break;
            
            //small image for thumbnail on remote server
            paramConvert.width = 250;
            paramConvert.height = 250;
            outputFilename = outputFolderName + "/" + FileUtil.getNameNoExtension(inputFilename) + "_thumb.jpg";
            err = ConvertAPI.convert(image, inputFilename, outputFilename, paramConvert);
            if (!ConvertAPI.ErrorCode.OK.equals(err))
                continue;
            // Thumbnails are posted only to the app's server; with Facebook they are made but not
            // sent.
            if (clientFb == null) {
                NetworkAPI.postImage(outputFilename, tmpFolder);
            }

            progress.setValue(imageCount);
            progress.setMessageNow(status2, outputFilename, inputFilename);
            QApplication.processEvents();
            imageCount++;
        }
        progress.close();
        if (publishFailed)
            QMessageBox.information(null, T.tr("ErrorUpload"), T.tr("ErrorFacebookUpload"));
        
        // The temporary folder and its JPEGs are removed whatever the outcome.
        FileUtil.deleteAllRecursively(new File(outputFolderName));
        // Returns 0 only if the run was neither canceled nor had a Facebook upload failure.
        // Skipped images and failed server posts do not change the result.
        return (isUploadCanceled || publishFailed) ? -1 : 0;
    }

    /*****************************************************************************
     * Steps: 
     *   1. Create a temporary folder
     *   2. Convert files to numbered jpg files in that folder
     *   3. make slideshow from them
     *   4. delete folder
     *   
     *****************************************************************************/
    public int prepareVideo(List<String> lInputFilenames, ConvertParameters convertparams) {
        // Unlike `uploadPictures`, this job has no 300-image limit and no quota check, but it
        // still needs a non-loopback address.
        String status1 = T.tr("sharingTxtInitializing");
        String status2 = T.tr("sharingTxtUploading");
        String title4 = T.tr("sharingTitleTooManyImages");
        String msg4 = T.tr("sharingTextTooManyImages");
        String title6 = T.tr("sharingTitleNoInternetConnection");
        String msg6 = T.tr("sharingTextNoInternetConnection");
        String status3 = "Turning it to a video";
        
        String outputFolderName = CommonConfig.instance().tempFolder() + "/" + tmpFolder;
        int errNo = -1;
        
        if (lInputFilenames == null || lInputFilenames.size() == 0) {
            return errNo;            
        }
        String activeIP = null;
        try {
            activeIP = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e1) {
        }
        if (isNoInternetConnection(activeIP)) {
            QMessageBox.information(null, title6, msg6);
            return errNo;
        }
        ProgressWithImage progress = new ProgressWithImage();
        progress.init(lInputFilenames.size());
        progress.setMessageNow(status1, "", "");
        progress.show();
        progress.canceled.connect(this, "uploadCanceled()");
        QApplication.processEvents();
       
        (new File(outputFolderName)).mkdirs();
        int imageCount = 0;
        ConvertParams paramConvert = new ConvertParams();
        paramConvert.quality = 85;
        paramConvert.doReduce = true;
        paramConvert.doWatermark = false;
        paramConvert.watermarkURL = Main.info.tinyurl;
        
        paramConvert.cameraWhiteBalance = convertparams.rawParams.cameraWhiteBalance;
        paramConvert.temperature = convertparams.rawParams.temperature;
        paramConvert.useBrightness = convertparams.rawParams.useBrightness;
        paramConvert.brightness = convertparams.rawParams.brightness;
        paramConvert.doDenoising = convertparams.rawParams.doDenoising;
        paramConvert.denoisingLevel = convertparams.rawParams.denoisingLevel;
        paramConvert.lProcessings = convertparams.processingParams.lProcessings;

        for (String inputFilename: lInputFilenames) {
            if (isUploadCanceled)
                break;
            
            QImage image;
            String outputFilename;
            ConvertAPI.ErrorCode err;
            //large image used as slideshow frame
            paramConvert.width = 1280;
            paramConvert.height = 1280;
            image = ImageAPI.loadImageWithNullReturn(inputFilename, paramConvert);
            if (isUploadCanceled)
                break;
            if (image == null || image.isNull()) {
                continue;
            }
            // Frame names come from the count of completed images, so skipped inputs leave no
            // gaps. For example, counts 0, 1 and 2 give 001.jpg, 002.jpg and 003.jpg, which
            // matches the `%03d.jpg` pattern given to `makeSlideshow`. If the thumbnail step
            // fails, the count stays the same and the next image overwrites that frame.
            outputFilename = outputFolderName + "/" + String.format("%03d", imageCount+1) + ".jpg";
            err = ConvertAPI.convert(image, inputFilename, outputFilename, paramConvert);
            if (!ConvertAPI.ErrorCode.OK.equals(err))
                continue;
            
            QApplication.processEvents();

            if (isUploadCanceled)
                break;
            
            //small thumbnail image
            paramConvert.width = 250;
            paramConvert.height = 250;
            // Thumbnails are named after the input file, so they never match the numbered frame
            // pattern.
            err = ConvertAPI.convert(image, inputFilename, outputFolderName + "/" + FileUtil.getNameNoExtension(inputFilename) + "_thumb.jpg", paramConvert);
            if (!ConvertAPI.ErrorCode.OK.equals(err))
                continue;
            
            progress.setValue(imageCount);
            progress.setMessageNow(status2, outputFilename, inputFilename);
            QApplication.processEvents();
            imageCount++;
        }
        progress.setValue(0);
        progress.setMaximum(0);
        progress.setMessageNow(status3, outputFolderName + "/slideshow.mp4");
        // After a cancel, the job returns 0 before any video is built.
        if (isUploadCanceled) {
            return 0;
        }
        
        int resolution = convertparams.slideshowParams.resolution;
        int delay = convertparams.slideshowParams.delay;
        // The slideshow's `filename` setting is passed on as the transitions argument.
        String transitions = convertparams.slideshowParams.filename;
        
        String fps = VideoAPI.convertDelayToFps(delay);
        // The timeout allows one more image than were converted, times the per-image duration. For
        // example, 9 images at 2.5 each give (9 + 1) × 2.5 = 25, cast to int.
        int timeout = (int) ((imageCount + 1) * VideoAPI.convertDelayToSec(delay));
        VideoAPI.makeSlideshow(outputFolderName + "/%03d.jpg", convertparams.slideshowParams.output, fps, timeout, transitions);
        FileUtil.deleteAllRecursively(new File(outputFolderName));
        progress.close();
        return 0;
    }

    private boolean hasAlreadyUploadedTooMuch(String activeIP) {
        // Only an exact "OK" reply allows an upload. Any other reply, including an error or empty
        // result, counts as over the limit.
        String ret = NetworkAPI.get("http://www." + Main.info.tinyURL() + "/s-toomuch.php?ip=" + activeIP);
        if (!"OK".equals(ret)) {
            return true;
        }
        return false;
    }
    
    /*
     * A missing or loopback address is treated as no connection
     */
    public boolean isNoInternetConnection(String activeIP) {
        if (activeIP == null || "127.0.0.1".equals(activeIP)) {
            return true;
        }
        return false;
    }
    
    /**
     * Slot linked by name to the progress dialog's canceled signal; the loops read the flag at
     * their next check.
     */
    public void uploadCanceled() {
        isUploadCanceled = true;
    }
}
