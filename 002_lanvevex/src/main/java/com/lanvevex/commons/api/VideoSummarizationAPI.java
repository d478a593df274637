package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.collection.Group;
import com.lanvevex.commons.collection.MultiScaleGrouping;
import com.lanvevex.commons.collection.VideoSegment;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.SummarizeParameters;
import com.lanvevex.commons.segmentation.Segmentation;
import com.lanvevex.commons.segmentation.SegmentationTree;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.PrintfFormat;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QPixmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VideoSummarizationAPI {



	/**
	 * Summarize a video into a skimming
	 * @param videoPath
	 * @param params
	 */
	public static void summarize( String videoPath, SummarizeParameters params ){

		// check if the video exists
		File fVid = new File(videoPath);
		if( !fVid.exists() || !fVid.canRead()){
			return;
		}		

		summarize_intern(videoPath,params);
	}





	/**
	 * Copy all the centroids to a structure containing the number of skimming
	 * @param videoPath
	 * @param keyFramesSkimmingDir
	 * @param vGroups
	 */
	protected static void copyCentroids( String videoPath, String keyFramesSkimmingDir, List<Group> vGroups ){
		// make a keyframes dir
		File f = new File(keyFramesSkimmingDir);
		if( !f.exists()) f.mkdirs();  // if it does not exist

		for (Group group : vGroups) {
			String pathToFile =  group.getCentroidPath();
			String pathToDest = keyFramesSkimmingDir + "/" + FileUtil.getName(pathToFile);

			try{

				FileUtil.copyFiles(pathToFile,pathToDest);

			}catch(IOException e){
				e.printStackTrace();
			}

		}
	}




	public static void main( String[] args)
	{
		CommonConfig.instance().setInstallDir("/Applications/Contenta-VideoBrowser.app/Contents/MacOs");
		
		System.out.println(CommonConfig.instance().tempFolder());
		System.out.println(CommonConfig.instance().getInstallDir());

		summarize_intern( "/Users/someuser/Movies/Home (2009) - English.mp4", new SummarizeParameters() );
	}


	/**
	 * Do not use this function directly unless you know what you are doing !
	 * Internal function to summarize a video with the Fast algorithm
	 * @param videoPath
	 * @param params
	 */
	private static void summarize_intern( String videoPath, SummarizeParameters params ){

		// compute thumbnails if it has not been done
		String videoDir = IndexingAPI.getVideoDirFromFilename(videoPath);
		File dirSegments = new File(videoDir);
		if( !dirSegments.exists() ){
			dirSegments.mkdirs();
		}

		// extract the thumbnails
		Util.tic();
		VideoAPI.extractOneThumbnailPerSecond(videoPath);
		Util.toc("prepareThumbnailExtraction(lDocs)");

		// build the preview
		Util.tic();
		VideoSummarizationAPI.buildPreviews(videoPath);
		Util.toc("buildPreview");		
		Util.tic();

		// calculate the color histograms and the similarity profile
		if( dirSegments.list().length>0 ){
			Double[] similarityProfile = FastSim.run(videoDir, dirSegments.list(), params );
			Util.toc("prepareSimilarityProfile");

			// create the video segments (defined by two images of the same index)
			Util.tic();
			String[] lDocs = dirSegments.list();
			int nSegments = lDocs.length;
			int nOldTime = 0, nCurrentTime = 0;
			List<VideoSegment> vSegments = new ArrayList<VideoSegment>();
			for (String filename : lDocs) {
				VideoSegment s = VideoSegment.create(videoDir+"/"+filename);
				s.setTimestamps(nOldTime, nCurrentTime);
				vSegments.add(s);

				nOldTime = nCurrentTime;
				nCurrentTime++;
			} // now all the segments are created and their timestamps set
			Util.toc("lDocs.add");

			// create the segmentation tree with different scales
			Util.tic();
			SegmentationTree st =	Segmentation.createFromSimilarityProfile(similarityProfile);
			Util.toc("Segmentation.createFromSimilarityProfile");

			// create the multiscaleGrouping based on that structure
			MultiScaleGrouping multiscale = new MultiScaleGrouping(videoPath, nSegments);
			Util.tic();
			multiscale.preCalculate(st, vSegments);
			Util.toc("multiscale.preCalculate");

			// Save it !
			Util.tic();
			IndexingAPI.cacheMultiScaleGrouping(videoPath, multiscale);
			Util.toc("IndexingAPI.cacheMultiScaleGrouping");

			// remove all unnecessary thumbnails
			List<String> vKeyframeDocs =multiscale.listCentroids();
			for (String path : lDocs) {
				path = videoDir + "/"+path;			
				// if the path is not a keyframe
				if( !vKeyframeDocs.contains(path)){
					// the image is not a keyframe, it can be deleted !
					FileUtil.deleteFile(path);
					// we do not need the histogram as well
					FileUtil.deleteFile(IndexingAPI.getHistoFilename(path));
				}
			}
		}
	} 




	/**
	 * Export the summarization on a skimming plan
	 * @param vGroups
	 * @param params
	 */
	public static void doOutput( List<Group> vGroups, SummarizeParameters params ){

		// collect all the thumbnails at the desired timestamps
		List<String> vThumbs = new ArrayList<String>();
		for (Group seg : vGroups) {
			vThumbs.add( seg.getCentroidPath() );
		}

		switch( params.outputType ){
		case 0 : // ONE IMAGE
			ExportAPI.makeOneLargeImage(vThumbs, params.destImage, params.imageLayoutParams );
			break;
		case 1 : // IMAGE SEQUENCE => in a dir
			ExportAPI.makeSequenceImages(vThumbs,params.outputdir, params.destPrefix, params.format, params.imageLayoutParams );
			break;
		case 2: // PDF
			ExportAPI.makePages(vThumbs, params.destImage, params.pagesLayoutParams, new PDFBackgroundParameters(), false );
			break;
		}
	}






	/**
	 * does the multi-scale grouping exist ?
	 * @param videoPath
	 * @return
	 */
	public static boolean doMultiScaleGroupingExists( String videoPath ){

		String multiScaleFile = IndexingAPI.getMultiScaleGroupingFromFilename(videoPath);
		File f = new File(multiScaleFile);
		return f.exists() && f.canRead() && f.length()>0;
	}

	





	/**
	 * Builds nine preview images taken at the first, the last and evenly spaced thumbnails in between
	 * @param fileFullPathname
	 */
	
	public static synchronized List<QPixmap> buildPreviews(String fileFullPathname ){

		// if the image already exists
		List<QPixmap> vReturn = new ArrayList<QPixmap>();		
		String imgPath = IndexingAPI.getPreviewDirFromFilename( fileFullPathname );
		File dirTarget = new File(imgPath);
		dirTarget.mkdirs();

		boolean bComputeIt = false;

		for( int i=1; i<10; i++){ 
			String targetImgPath = imgPath +"/preview"+ i +".png";
			File imageTarget = new File(targetImgPath);
			if( !imageTarget.exists()){
				bComputeIt = true;
				break;
			}else{
				QImage image = new QImage(targetImgPath);
				if( image!=null && !image.isNull() ){
					vReturn.add(QPixmap.fromImage(image));
				}
			}
		}
		if( !bComputeIt )
			return vReturn;

		vReturn.clear();

		String strSegmentsDir = IndexingAPI.getVideoDirFromFilename(fileFullPathname);
		File dirSegments = new File(strSegmentsDir);
		if( !dirSegments.exists() )
			return vReturn;

		File [] fList = dirSegments.listFiles();
		if( fList==null )
			return vReturn;

		// get its name and the number of segments
		int nSegments = fList.length;

		// number of seconds
		int nSecondsTimestamps1 = 1;
		int nSecondTimestamps2 = nSegments/9;
		int nSecondTimestamps3 = 2*nSegments/9;
		int nSecondTimestamps4 = 3*nSegments/9;
		int nSecondTimestamps5 = 4*nSegments/9;
		int nSecondTimestamps6 = 5*nSegments/9;
		int nSecondTimestamps7 = 6*nSegments/9;
		int nSecondTimestamps8 = 7*nSegments/9;
		int nSecondTimestamps9 = nSegments-1;

		// formatting the numbers
		String strNumberTS1 = new PrintfFormat("%08d").sprintf(nSecondsTimestamps1);
		String strNumberTS2 = new PrintfFormat("%08d").sprintf(nSecondTimestamps2);
		String strNumberTS3 = new PrintfFormat("%08d").sprintf(nSecondTimestamps3);
		String strNumberTS4 = new PrintfFormat("%08d").sprintf(nSecondTimestamps4);
		String strNumberTS5 = new PrintfFormat("%08d").sprintf(nSecondTimestamps5);
		String strNumberTS6 = new PrintfFormat("%08d").sprintf(nSecondTimestamps6);
		String strNumberTS7 = new PrintfFormat("%08d").sprintf(nSecondTimestamps7);
		String strNumberTS8 = new PrintfFormat("%08d").sprintf(nSecondTimestamps8);
		String strNumberTS9 = new PrintfFormat("%08d").sprintf(nSecondTimestamps9);

		// make their path
		String pathToImageFile1 = strSegmentsDir + "/" + strNumberTS1 + ".jpg";
		String pathToImageFile2 = strSegmentsDir + "/" + strNumberTS2 + ".jpg";
		String pathToImageFile3 = strSegmentsDir + "/" + strNumberTS3 + ".jpg";
		String pathToImageFile4 = strSegmentsDir + "/" + strNumberTS4 + ".jpg";
		String pathToImageFile5 = strSegmentsDir + "/" + strNumberTS5 + ".jpg";
		String pathToImageFile6 = strSegmentsDir + "/" + strNumberTS6 + ".jpg";
		String pathToImageFile7 = strSegmentsDir + "/" + strNumberTS7 + ".jpg";
		String pathToImageFile8 = strSegmentsDir + "/" + strNumberTS8 + ".jpg";
		String pathToImageFile9 = strSegmentsDir + "/" + strNumberTS9 + ".jpg";

		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile1 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile2 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile3 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile4 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile5 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile6 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile7 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile8 )));
		vReturn.add(QPixmap.fromImage(new QImage( pathToImageFile9 )));

		for( int i=1; i<10; i++) {
			vReturn.get(i-1).save( imgPath + "/preview"+ i+".png");
		}
		return vReturn;
	}





	/**
	 * Builds a 3x3 mosaic preview from the first, the last and evenly spaced thumbnails in between
	 * @param fileFullPathname
	 */
	public static synchronized QPixmap buildPreview(String fileFullPathname ){


		// if the image already exists
		String imgPath = IndexingAPI.getPreviewDirFromFilename( fileFullPathname );
		File dirTarget = new File(imgPath);
		dirTarget.mkdirs();
		String targetImgPath = imgPath +"/preview.png";
		File imageTarget = new File(targetImgPath);
		if( imageTarget.exists()){
			QImage image = new QImage(targetImgPath);
			if( image!=null && !image.isNull() ){
				return QPixmap.fromImage(image);
			}
		}

		String strSegmentsDir = IndexingAPI.getVideoDirFromFilename(fileFullPathname);
		File dirSegments = new File(strSegmentsDir);
		if( !dirSegments.exists() )
			return blackPixmap();

		File [] fList = dirSegments.listFiles();
		if( fList==null )
			return blackPixmap();

		// get its name and the number of segments
		int nSegments = fList.length;

		// number of seconds
		int nSecondsTimestamps1 = 1;
		int nSecondTimestamps2 = nSegments/9;
		int nSecondTimestamps3 = 2*nSegments/9;
		int nSecondTimestamps4 = 3*nSegments/9;
		int nSecondTimestamps5 = 4*nSegments/9;
		int nSecondTimestamps6 = 5*nSegments/9;
		int nSecondTimestamps7 = 6*nSegments/9;
		int nSecondTimestamps8 = 7*nSegments/9;
		int nSecondTimestamps9 = nSegments-1;

		// formatting the numbers
		String strNumberTS1 = new PrintfFormat("%08d").sprintf(nSecondsTimestamps1);
		String strNumberTS2 = new PrintfFormat("%08d").sprintf(nSecondTimestamps2);
		String strNumberTS3 = new PrintfFormat("%08d").sprintf(nSecondTimestamps3);
		String strNumberTS4 = new PrintfFormat("%08d").sprintf(nSecondTimestamps4);
		String strNumberTS5 = new PrintfFormat("%08d").sprintf(nSecondTimestamps5);
		String strNumberTS6 = new PrintfFormat("%08d").sprintf(nSecondTimestamps6);
		String strNumberTS7 = new PrintfFormat("%08d").sprintf(nSecondTimestamps7);
		String strNumberTS8 = new PrintfFormat("%08d").sprintf(nSecondTimestamps8);
		String strNumberTS9 = new PrintfFormat("%08d").sprintf(nSecondTimestamps9);

		// make their path
		String pathToImageFile1 = strSegmentsDir + "/" + strNumberTS1 + ".jpg";
		String pathToImageFile2 = strSegmentsDir + "/" + strNumberTS2 + ".jpg";
		String pathToImageFile3 = strSegmentsDir + "/" + strNumberTS3 + ".jpg";
		String pathToImageFile4 = strSegmentsDir + "/" + strNumberTS4 + ".jpg";
		String pathToImageFile5 = strSegmentsDir + "/" + strNumberTS5 + ".jpg";
		String pathToImageFile6 = strSegmentsDir + "/" + strNumberTS6 + ".jpg";
		String pathToImageFile7 = strSegmentsDir + "/" + strNumberTS7 + ".jpg";
		String pathToImageFile8 = strSegmentsDir + "/" + strNumberTS8 + ".jpg";
		String pathToImageFile9 = strSegmentsDir + "/" + strNumberTS9 + ".jpg";

		// getting the images
		List<QImage> vImages = new Vector<QImage>();

		vImages.add( new QImage( pathToImageFile1 ));
		vImages.add( new QImage( pathToImageFile2 ));
		vImages.add( new QImage( pathToImageFile3 ));
		vImages.add( new QImage( pathToImageFile4 ));
		vImages.add( new QImage( pathToImageFile5 ));
		vImages.add( new QImage( pathToImageFile6 ));
		vImages.add( new QImage( pathToImageFile7 ));
		vImages.add( new QImage( pathToImageFile8 ));
		vImages.add( new QImage( pathToImageFile9 ));

		int imgHeight = 240; // hardcoded
		int imgWidth =  imgHeight*4/3; // 320x240
		int nWidthPreviewImage = 3 * imgWidth;
		int nHeightPreviewImage = 3 * imgHeight;

		QBrush brush=new QBrush();
		QImage img= new QImage(nWidthPreviewImage,nHeightPreviewImage,QImage.Format.Format_ARGB32_Premultiplied);
		QPainter p =new QPainter(img);
		p.save();

		p.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform);
		p.setPen(QPen.NoPen);
		p.fillRect(new QRect(0,0,nWidthPreviewImage,nHeightPreviewImage),new QBrush(QColor.white));

		// images are laid out row by row
		for( int x=0; x<3; x++){
			for( int y=0; y<3; y++){
				QImage imgResize = vImages.get(y*3 + x).scaled(imgWidth,  imgHeight);
				brush.setTextureImage(imgResize);

				p.setBrush(brush);
				p.drawRect(x*imgWidth, y*imgHeight, imgWidth, imgHeight);
			}
		}

		p.restore();
		p.end();
		img.save(targetImgPath);
		return QPixmap.fromImage(img);
	}
	
	
	
	
	
	
	private static QPixmap blackPixmap(){

		QImage img=new QImage (200, 200, QImage.Format.Format_ARGB32);
		QPainter p = Drawing.getAntiAliasingPainterNoFill(img);
		p.fillRect(0,0,img.width(),img.height(),new QBrush( QColor.black));
		p.end();
		return QPixmap.fromImage(img);
	}
}
