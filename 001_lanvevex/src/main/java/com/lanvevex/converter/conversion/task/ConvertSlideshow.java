/*
 * Builds a video slideshow from a list of images. Each input, or each page of a multipage input,
 * is fitted into a fixed frame size, watermarked under a licence condition and saved as a numbered
 * JPEG in a new temporary folder. VideoAPI.makeSlideshow then encodes that sequence into strOut,
 * and the folder is removed afterwards. The count variable runs across all inputs, so frame names
 * form one unbroken 001, 002 sequence. Only a successful encode adds strOut to converted.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.error.ConvertError;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;

import java.io.File;
import java.util.List;

public class ConvertSlideshow extends ConvertTask {
	public ConvertSlideshow(List<String>lPaths, ConvertParameters cp, String strOut) {
		super(lPaths,cp);
		this.strOut = strOut;
	}
	
	public void perform() {
		if(!action) return;

		if (strOut==null) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED,""));
			return;
		}

		if (params.slideshowParams.doSlideshow)	doSlideshow();
	}
	
	private void doSlideshow() {
		int resolution = params.slideshowParams.resolution;
		int delay = params.slideshowParams.delay;
		String fxFilename = params.slideshowParams.filename;
		
		// Frame width and height, set from the resolution setting for each input that yields
		// pages.
		int x=0, y=0;
		//Temp folder for the frames
		String id = Util.generateUniqueId();
		// A unique id gives each run its own frame folder.
		String toConvertPattern = CommonConfig.instance().tempFolder() + "/" + id;
		File f = new File(toConvertPattern);
		// mkdirs also returns false if the folder already exists, which aborts the run here.
		if(!f.mkdirs()) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.COULD_NOT_CREATE_TEMP,""));
			return;
		}
		
		int count = 0; //Required for naming files
		
		total = lPaths.size();
		for (String strImage: lPaths) {
			progressText = T.tr("Converting") + " " + FileUtil.getFriendlyPath(strImage);
			
			if (isStopped) {
				FileUtil.deleteFile(strOut); //Abort and kill
				errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED,""));
				return;
			}
			
			// --> Save each page as a jpg frame in the temp folder. Image might be multipage too
			List<ImagePage> lPages = null;
			if (ImageAPI.isPS(strImage)) {
				lPages = convertGhostscriptMultipage(strImage);	
			} else if (ImageAPI.isPotentiallyMultipage(strImage)) {
				int nb = ExternalAPI.executeMultiPageCount(strImage);
				if (nb > 1) {
					lPages = convertFastCMultipage(strImage, nb);
				} else {
					lPages = prepareSimpleImage(strImage);
				}
			} else { 
				lPages = prepareSimpleImage(strImage);
			}		

			if (lPages != null) {
				// For example, resolution 2 gives 640x480 frames; any value other than 1 to 4,
				// including 0, gives 1920x1080.
				switch (resolution) {
				case 1:
					x = 1280;
					y = 720;
					break;
				case 2:
					x = 640;
					y = 480;
					break;
				case 3:
					x = 480;
					y = 360;
					break;
				case 4:
					x = 320;
					y = 240;
					break;
				default:
					x = 1920;
					y = 1080;
					break;
				}
				
				for (ImagePage p: lPages) {
					QImage image = ImageAPI.loadImageWithEffect(p.in, params.processingParams, params.basicParams.autorotate);
					
					if (image == null) {
						errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ,strImage));
						break;
					}
					
					// fit in box without stretching
					QImage fitImage = ImageAPI.fitInRect(image, new QRect (0, 0, x,y), QColor.black);
					if(!Main.isFree && !CommonConfig.instance(). isRegistered()) {
						QPainter painter = new QPainter(fitImage);
						// Watermark parameters are built fresh with isColorOrImage false rather
						// than taken from the PDF settings.
						PDFBackgroundParameters pa = new PDFBackgroundParameters();
						pa.isColorOrImage = false;
						ImageAPI.addWatermark(painter, fitImage.width(), fitImage.height(), Main.info.tinyurl, pa);
						painter.end();
					}
					// Frame names are count+1 padded to three digits, so count 0 becomes 001.jpg,
					// matching the %03d pattern given to makeSlideshow.
					fitImage.save(toConvertPattern + "/" + String.format("%03d", (count+1)) + ".jpg");
					
					if (p.toDelete) {
						FileUtil.deleteFile(p.in);
					}
					
					// The counter advances once per frame written, so every page of a multipage
					// input gets its own number.
					count++; //NOTE: Counter added here for multipage and single
				}
				
				if (errors.size()==0) {
					oks.add(strImage);						
				}
			}  else {
				errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING,strImage));
			}


			
			progress++;
		}
		
		// now compress to video file
		progressText = T.tr("Makingslideshow");
		String fps = VideoAPI.convertDelayToFps(delay);
		// The duration covers two more frames than were written; if convertDelayToSec returns 2,
		// then 10 frames give (10+2)*2 = 24.
		int duration = (int) ((count+2)*VideoAPI.convertDelayToSec(delay));
		ConvertAPI.ErrorCode code = VideoAPI.makeSlideshow(toConvertPattern + "/" + "%03d.jpg", strOut, fps, duration, fxFilename);
		
		// now delete the temp frames
		FileUtil.deleteAllRecursively(new File(toConvertPattern));
		
		if (ConvertAPI.ErrorCode.OK.equals(code))
			converted.add(strOut);
		else
			errors.add(new ConvertError(code, strOut));
	}
	
	public void after() {
		
	}
}
