/*
 * Builds the list of conversion tasks for a set of input paths, then hands that list to the owning
 * widget on the Qt GUI thread. perform first reads tags for paths with no cached metadata, but
 * only when autorotate, rename or subfolders are enabled. It then adds PDF album and slideshow
 * tasks, then either one multipage task for all inputs or one task per input. For per-input tasks,
 * getNewPath writes each output path into the inherited strOut field. The inherited progress and
 * total fields track how many tasks are built, and isStopped is checked between phases and for
 * each path.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.tagging.TaggingAPI;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InitTasks extends ConvertTask
{
	
	/**
	 * Expected task count from the caller; it becomes the progress total and is not recomputed
	 * from the tasks actually added.
	 */
	private int nbTasks;
	private ConvertWidget parent;
	private String strOutPDFAlbum;
	private String strOutMultipage;
	private String strOutSlideshow;
	private static final Logger logger = Logger.getLogger(InitTasks.class);
	
	public InitTasks(ConvertWidget parent, List<String> lPaths, ConvertParameters params, int nbTasks, 
			String strOutPDFAlbum, String strOutMultipage, String strOutSlideshow)
	{
		super(lPaths, params);
		this.parent = parent;
		this.nbTasks= nbTasks;
		this.strOutPDFAlbum= strOutPDFAlbum;
		this.strOutMultipage = strOutMultipage;
		this.strOutSlideshow = strOutSlideshow;
	}

	/**
	 * Nothing to do afterwards; the built tasks leave through the callback queued at the end of
	 * perform.
	 */
	@Override
	public void after()
	{}
	
	@Override
	public void perform()
	{
		final String title = T.tr("INITIALIZING_CONVERSION_TASKS");
		final String progressText2 = T.tr("READING_IMAGE_METADATAS");
		
		logger.debug("InitTasks.perform()");
		
		if (isStopped)
			return ;
		
		final List<ConvertTask> tasks = new ArrayList<ConvertTask>();
		try  {
			if (params.basicParams.autorotate || params.renameParams.doRename || params.subfoldersParams.doSubfolders)
			{
				progressText = progressText2;
				List<String> paths = new ArrayList<String>();
				for(String currentPath: lPaths)
				{
					// Paths already cached in DynamicConfig are skipped so their tags are not read
					// twice.
					if (DynamicConfig.instance().getMetadatas(currentPath) == null)
						paths.add(currentPath);
				}
				
				TaggingAPI.readAllTag(paths);
			}
		}
		catch (Throwable t) {
			logger.debug("InitTasks.readAllTag exception:"+t.getMessage());
		}
	
		logger.debug("InitTasks.readAllTag done.");
		
		if (isStopped)
			return ;
	
		progressText = title;
		total = nbTasks;
		
		// With null paths no tasks are built, but an empty list is still queued to the widget.
		if (lPaths != null)
		{
			if (params.pdfParams.doPDFAlbum)
			{
				tasks.add(new ConvertPDFAlbum(lPaths, params, strOutPDFAlbum));
				progress++;
			}
			
			if (params.slideshowParams.doSlideshow)
			{
				tasks.add(new ConvertSlideshow(lPaths, params, strOutSlideshow));
				progress++;
			}
			
			if (params.basicParams.doConvert || params.renameParams.doRename || params.subfoldersParams.doSubfolders)
			{
				//if is multi-page
				if (ImageAPI.isPotentiallyMultipage(strOutMultipage) && (params.basicParams.doSingleMultipage || params.basicParams.isAnimated))
				{
					tasks.add(new ConvertMultipage(lPaths, params, strOutMultipage));
					progress++;
				}
				else
				{
					if (params.basicParams.doManyMultipage)
					{
						//   multi-page mode
						//   many images merged up to many multi-page images, separated by a certain number of images
						String strPrefix = "";
				
						int startNumber = params.renameParams.startNum;	 
						
						if (!params.subfoldersParams.doSubfolders)
						{
							strPrefix = FileUtil.findCommonPrefix(lPaths);
						}
 
						for (String s : lPaths)
						{
							if (this.isStopped)
								break;
		
							// This must run before the task is built, because the task takes the
							// strOut value it sets; startNumber grows per path, so startNum 1
							// numbers three inputs 1, 2, 3.
							getNewPath(s, startNumber, strPrefix);
							
							List<String> x = new ArrayList<String>();
							x.add(s);
							
							ConvertTask ct;
							
							// Each input gets its own multipage task wrapping a one-element list.
							if (ImageAPI.isPotentiallyMultipage(strOut))
							{
								ct = new ConvertMultipage(x, params, strOut);
							}
							else if (Main.isContentaVideoConverter())
							{
								ct = new ConvertVideo(s, params, strOut);
							}
							else if (Main.isContentaAudioConverter())
							{
								ct = new ConvertAudio(s, params, strOut);
							}
							else
							{
								ct = new ConvertImage(s, params, strOut);
							}
							
							tasks.add(ct);
							progress++;
							startNumber++;
						}
					}
					else				
					{
						//   many single-page mode
						//   many images up to many single-page images
		
						String strPrefix = "";
						int startNumber = params.renameParams.startNum;	 
						
						if (!params.subfoldersParams.doSubfolders)
						{
							strPrefix = FileUtil.findCommonPrefix(lPaths);
						}
	
						for (String s : lPaths)
						{
							if (this.isStopped)
								break;
		
							getNewPath(s, startNumber, strPrefix);
							
							ConvertTask ct;
							
							if (Main.isContentaVideoConverter())
							{
								ct = new ConvertVideo(s, params, strOut);
							}
							else if (Main.isContentaAudioConverter())
							{
								ct = new ConvertAudio(s, params, strOut);
							}
							else
							{
								ct = new ConvertImage(s, params, strOut);
							}
								
							tasks.add(ct);
							progress++;
							startNumber++;;
						}
					}
				}
			}
		}
		
		logger.debug("InitTasks.checkAndQueueTasks to start.");
		// invokeLater posts the call to the Qt event thread, so checkAndQueueTasks runs there
		// after perform returns; the list is not touched here afterwards.
		QApplication.invokeLater(new Runnable()

		{
			@Override
			public void run()
			{

				parent.checkAndQueueTasks(tasks, params);
			}
		});

	}	
	
	/**
	 * Builds the output path from the input name, the target extension, metadata, and the rename
	 * and subfolder options, then stores it in strOut.
	 */
	private void getNewPath(String inputPath,int startNumber, String strPrefix)
	{
		String name = FileUtil.getNameNoExtension(inputPath)+".";
		String ext;

		if(params.basicParams.doConvert)
		{
			ext = params.basicParams.format;
			// "Same" keeps the input extension, and RAW target formats are written as jpg.
			if ("Same".equals(ext))
				ext = FileUtil.getExtension(inputPath);
			else if (ImageAPI.isRAW(ext)) //RAW output falls back to jpg
				ext = "jpg";
		}
		else
		{
			ext = FileUtil.getExtension(inputPath);
		}
		
		name = name + ext;
		
		String folder = params.basicParams.directory;
		MetadataMap allMetadata = MetadataUtil.getMetadataFilename(name, ext);		
		MetadataMap imageMetadatas = DynamicConfig.instance().getMetadatas(inputPath);
		if (imageMetadatas != null)
		{
			allMetadata.putAll(imageMetadatas);
		}
		
		// Putting the filename values again after the image metadata makes them win over any image
		// keys with the same names.
		allMetadata.putAll(MetadataUtil.getMetadataFilename(name, ext));	//load filename parameters

		if(params.renameParams.doRename)
		{
			allMetadata.putAll(MetadataUtil.getMetadataCounter(startNumber, params.renameParams.nbDigits));
			name = FileUtil.interpretFilename(params.renameParams.pattern, allMetadata);
		}	
		
		if(params.subfoldersParams.doSubfolders )
		{
			// %ext% takes the input file's extension, not the converted one.
			folder = FileUtil.interpretFolder(params.subfoldersParams.pattern.replace("%ext%", FileUtil.getExtension(inputPath)), folder, allMetadata);
		}
		else if (strPrefix.length() > 0)//add prefix for out path 
		{
			// Without subfolders, the part of the input path that FileUtil.extractRoot derives
			// using the common prefix is kept under the output directory.
			String root = FileUtil.extractRoot(inputPath, strPrefix);
			if (root != null && root.length() > 0)
				folder = folder + "/" + root;
		}
		// For example, directory "out" and name "a.jpg" give "out/a.jpg".
		strOut = folder + "/" + name;		
	}
}
