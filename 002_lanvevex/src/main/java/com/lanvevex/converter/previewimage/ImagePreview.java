/*
 * Shows an image preview as a stacked widget with two pages: index 0 is a looping roller animation
 * and index 1 is the image label. loadPreview switches to the animation and starts a
 * LoadingRunnable on a background thread. That thread builds a thumbnail sized to the label,
 * optionally runs the parameter-driven processing chain on it, and posts the result back to the
 * GUI thread, which shows page 1. clearPreview may instead show an upgrade or pay image and set
 * isOnPay, and the mouse handlers use that flag to change the cursor and open purchase links.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.ImageEffectsAPI;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QMovie;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPixmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePreview extends MultimediaPreview{

  private QLabel preview;
  private QLabel movie;
  String path = null;
  private LoadingRunnable runnableLoader;
  ConvertParameters params = null;
  MainUI parent;
  
	
  /**
   * True only while clearPreview's pay or upgrade image is shown; loadPreview resets it to false.
   */
  boolean isOnPay;
  /**
   * Drawn once per instance, so every click on the free-build pay image opens the same one of the
   * two links for this widget's lifetime.
   */
  double random = Math.random();
  
  public ImagePreview(MainUI parent) {
      
	  this.parent = parent;
	  
	  setMinimumWidth(200);      
      Qt.Alignment alignment = new Qt.Alignment();
      alignment.set(Qt.AlignmentFlag.AlignCenter);
      alignment.set(Qt.AlignmentFlag.AlignVCenter);
      
      // White window background
      QPalette palette = palette();
      palette.setColor(QPalette.ColorGroup.Active, QPalette.ColorRole.Window, QColor.white);
      palette.setColor(QPalette.ColorGroup.Inactive, QPalette.ColorRole.Window, QColor.white);
      
      preview = new QLabel(this);
      preview.setAlignment(alignment);
      
      movie = new QLabel(this);
      movie.setAlignment(alignment);
      
      // Insertion order fixes the page indexes: the animation is page 0 and the image label is
      // page 1.
      this.addWidget(movie);
      this.addWidget(preview);
      preview.setMinimumHeight(200);
      movie.setMinimumHeight(200);
      
      QMovie qMovie = new QMovie("classpath:roller.gif");
      qMovie.setCacheMode(QMovie.CacheMode.CacheAll);
      qMovie.start();
      movie.setMovie(qMovie);
      this.setCurrentIndex(1);
      
      clearPreview();
 
      setMouseTracking(true);
      preview.setMouseTracking(true);     
      this.setAutoFillBackground(true);
      preview.setAutoFillBackground(true);
      movie.setAutoFillBackground(true);
      this.setPalette(palette);
      preview.setPalette(palette);
      movie.setPalette(palette);
      
      
      
  }
  
  public void on_qualitypreview_clicked(){
	  if(path == null)
		  return;
	  params = parent.getConvertParameters();
	  if(params == null) return;
	  List<String> list = new ArrayList<String>();
	  // In PDF album mode the quality preview gets the parent's page path list instead of the
	  // single current path.
	  if(parent.pdfActive() && params.pdfParams.doPDFAlbum)
	      createPathListForPage(list);
	  else
	      list.add(path);
	  QualityPreview.showIt(parent, list, params);
	  
  }
  
  private void createPathListForPage(List<String> list){
      List<String> listData = parent.createPathListForPage();
      list.addAll(listData);
  }
  
  public void setPreview(QImage image){
      if(image == null) return;
      preview.setPixmap(QPixmap.fromImage(image));
      this.setCurrentIndex(1);
  }



  @Override  
  public void loadPreview(String path, ConvertParameters params){
	  if(path == null)
		  return;
		  
	  isOnPay = false; 
      this.path = path;         
      // The size is read on the GUI thread before the switch, so the worker scales to the label's
      // current size.
      int width = preview.width();
      int height = preview.height();
      this.setCurrentIndex(0);
      
      // interrupt the currently batch-loading item:
      if(runnableLoader != null) {
          // Only sets a flag: the old thread keeps running, but its result is dropped by the
          // checks in run and in the posted runnable.
          runnableLoader.interrupt();
      }
      
      // Create a runnable to load new item :
      runnableLoader = new LoadingRunnable(path, width, height,params);
      Thread runner = new Thread(runnableLoader);
      runner.setPriority(2);
      runner.start();
  }
  
  /**
   * A runnable class to load the new image file in a background thread:
   *
   */
  private class LoadingRunnable implements Runnable{
      
      /**
       * Volatile because the GUI thread writes it while the worker thread and the posted runnable
       * read it.
       */
      volatile boolean bIsInterrupted = false;
      private String path;
      private int width, height;
      private ConvertParameters params; 

      public LoadingRunnable(String path, int width, int height, ConvertParameters params){
          this.path = path;
          this.width = width;
          this.height = height;
          this.params = params;
      }


      public void run() {
          if(bIsInterrupted) return;
          // Load the image
    	  QImage img;
          if(params != null && params.processingParams != null && params.processingParams.lProcessings != null){
        	  // The cache key combines the path and the target size, for example
        	  // "a.jpg_s_300x200", so a resize or a new file forces a rescale.
        	  String key = path + "_s_" + width + "x" + height;
        	  String previewFilename = CommonConfig.instance().tempFolder() + "/preview" + ".png";
        	  QImage previewImage;
        	  // When the key matches the last one, the scaled image is reloaded from the shared
        	  // temp PNG instead of being decoded and scaled again.
        	  if(!key.equals(currentPreviewString)){
        		  QImage scaled = ImageAPI.createThumbnail(path, width, height, true);
        		  if(scaled == null)
        			  return;     	  
        		  // The thumbnail is redrawn into a premultiplied ARGB32 image before it is saved
        		  // and processed.
        		  previewImage = new QImage(scaled.width(), scaled.height(), QImage.Format.Format_ARGB32_Premultiplied);
        		  QPainter painter = new QPainter(previewImage);
        		  painter.drawImage(0, 0, scaled);
        		  painter.end();
        		  previewImage.save(previewFilename);
        		  currentPreviewString = key;
        	  }else
        		  previewImage = new QImage(previewFilename);
        	  
        	  // Copies the configured list so that the extra and brightness steps added below do
        	  // not change params.
        	  List<Processing> lProcessings = new ArrayList<Processing>();
        	  lProcessings.addAll(params.processingParams.lProcessings);
        	  ConvertAPI.addExtraProcessing(lProcessings, ParametersUtil.buildConvertParams(params));
        	  if(params.rawParams.useBrightness){
        		  // Worked example: brightness 1.0 gives 105.26 − 110.53 = −5.26, which the int
        		  // cast truncates to −5; brightness 2.0 gives 100.
        		  int brightness = (int) (105.26315789473684 * params.rawParams.brightness - 110.52631578947368);
        		  Processing p = new Processing("colorbrightnesscontrast", null, 0);
        		  HashMap<String, String> map = new HashMap<String, String>();
        		  map.put("brightness", "" + brightness);
        		  map.put("contrast", "0");
        		  map.put("gamma", "1.0");
        		  map.put("invert", "false");
        		  p.setParams(map);
        		  lProcessings.add(p);
        	  }
		      img =  ImageEffectsAPI.doAll(previewImage, lProcessings, path, params.basicParams);
    		  
    	  }else{
    		  img = ImageAPI.createThumbnail(path, width, height, true);
    		  if(img == null)
    			  return;
    	  }
    	  
          // Set the image back on GUI:
          QApplication.invokeLater(new Runnable(){
              public void run() {  
                  // Checked again because a newer loadPreview may have interrupted this loader
                  // while the runnable sat in the queue.
                  if(bIsInterrupted) return;
                  preview.setPixmap(QPixmap.fromImage(img));
                  setCurrentIndex(1);
              }
          });
      }

      public void interrupt(){
          bIsInterrupted = true;
      }
  }

  /**
   * Written only by LoadingRunnable.run, which stores the string key of the thumbnail last saved
   * to the temp file.
   */
  public Object currentPreviewString;


@Override
public void clearPreview() {
	path = null;
	// The pay image appears when the app is unregistered or is the free build; the free build gets
	// the upgrade icon.
	if(!CommonConfig.instance().isRegistered() || Main.isFree){
		QImage img = null;		
		if(Main.isFree){
			img = new QImage(Icons.upgradeBUY());
		}else{
			img = new QImage(Icons.imagePay());
		}
		preview.setPixmap(QPixmap.fromImage(img));
		isOnPay = true;
	}else
		preview.setPixmap(null);
}

@Override
public void mouseMoveEvent(QMouseEvent event) {
	if(isOnPay)
		setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));
	else
		setCursor(new QCursor(Qt.CursorShape.ArrowCursor));
}

@Override
public void mousePressEvent(QMouseEvent event) {
	// Clicks do nothing unless the pay or upgrade image is currently showing.
	if(isOnPay){
		if(Main.isFree){
			if(random > 0.5)
				Util.openLink(Main.info.getComparisonURL(CommonConfig.instance().language()));
			else
				Util.openLink(Main.info.trialpayURL);
		}else
			Util.openLink(Main.info.getBuyURL(CommonConfig.instance().language()));
	}
}

@Override
public void showMyPreview() {
	setCurrentIndex(1);
	
}

@Override
public String getPath() {
	return path;
}
  
}
