/*
 * Runs the external ffmpeg and mplayer tools to build video thumbnails, read durations and
 * progress from ffmpeg output, convert, clip and make image slideshows, and picks video presets by
 * format. The thumbnail methods and getDuration share a working directory that IndexingAPI derives
 * from the video path, and each creates it on demand. extractThumbFromVideo first asks getDuration
 * for the length, then calls extractOneFrame for each grab, reads the frames back as QImages,
 * composes them and deletes the directory. convert and makeSlideshow produce an .m1v file when
 * .mvi output is asked for, then move it to the .mvi name. Outcomes are reported as
 * ConvertAPI.ErrorCode values.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.api.tagging.ExifToolException;
import com.lanvevex.commons.filter.VideoFilter;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class VideoAPI
{
	/**
	 * Used only by convert, to log the collected ffmpeg output at debug level.
	 */
	private static final Logger logger = Logger.getLogger(VideoAPI.class);
	
	/**
	 * One shared filter instance; isVideo calls it with a null first argument and the file name as
	 * the second.
	 */
	private static final VideoFilter video_pif = new VideoFilter();

	public static boolean isVideo(String filename)
	{
		return video_pif.accept(null, filename);
	}
	
	/**
	 * Starts at 90 and raises the step to 720 for files over 100,000,000 bytes, so a 150 MB file
	 * gets 720 and a 40 MB file keeps 90.
	 */
	public static int decideFrameStep(String mpgPath)
	{
		int frameStep = 90;
		File mpgFile = new File(mpgPath);
		if (mpgFile.length() > 100000000)
			frameStep = 720;
		return frameStep;
	}
	
	/**
	 * Returns null if the working directory cannot be made. Videos under 5 seconds give a single
	 * frame at second 1, returned unscaled. Longer ones give four frames at 0, d/4+1, d/2+1 and
	 * 3d/4+1, so a 100 second video is sampled at 0, 26, 51 and 76. The frames are combined into
	 * one 640x480 image.
	 */
	public static QImage extractThumbFromVideo(String mpgPath)
	{
		// get dir
		String dirName = IndexingAPI.getVideoDirFromFilename(mpgPath);
		File dirFile = new File(dirName);
		if (!dirFile.exists())
		{
			if (!dirFile.mkdirs())
			{
				System.out.println("IndexVideoTask: Could not create directory to process videos");
				return null;
			}
		}
		
		// extract frame
		String videoDir = IndexingAPI.getVideoDirFromFilename(mpgPath);
		String frame1Out = videoDir + "/00000001.jpg";
		String frame2Out = videoDir + "/00000002.jpg";
		String frame3Out = videoDir + "/00000003.jpg";
		String frame4Out = videoDir + "/00000004.jpg";
    	
		// get duration for all
    	int duration = getDuration(mpgPath);
		
		// if duration is smaller than 5 secs
		if (duration < 5)
		{
			extractOneFrame(mpgPath, frame1Out, 1);
			QImage image = new QImage(frame1Out);
			if (image.isNull())
				return null;
			
			return image;
		}
    	// now extract four frames
    	extractOneFrame(mpgPath, frame1Out, 0);
    	extractOneFrame(mpgPath, frame2Out, (duration / 4) + 1);
    	extractOneFrame(mpgPath, frame3Out, (duration / 2) + 1);
    	extractOneFrame(mpgPath, frame4Out, (3 * duration / 4) + 1);
    	
    	// Each frame is scaled to 320x240, a quarter of the final 640x480 canvas, and kept in
    	// extraction order.
    	Vector<QImage> v = new Vector<QImage>();
    	QImage image = new QImage(frame1Out); 
		v.add(image.scaled(new QSize(320, 240)));
    	image = new QImage(frame2Out);
		v.add(image.scaled(new QSize(320, 240)));
    	image = new QImage(frame3Out);
		v.add(image.scaled(new QSize(320, 240)));
    	image = new QImage(frame4Out);
		v.add(image.scaled(new QSize(320, 240)));
		
		// paint the four frames as a 2x2 grid
		QImage result = new QImage(640, 480, QImage.Format.Format_ARGB32);
		QPainter painter = new QPainter();
		QBrush brush = new QBrush();
		painter.begin(result);
		painter.save();
		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform);
		painter.setPen(QPen.NoPen);
		// Cell (i, j) sits at x = 320*i, y = 240*j and takes frame 2*j+i. This puts the first
		// frame top-left, the second top-right, the third bottom-left and the fourth bottom-right.
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++)
		{
			brush.setTextureImage(v.get(2*j + i));
			painter.setBrush(brush);
			painter.drawRect( 320*i , 240*j , 320, 240);
		}
		// The painter is ended before the image is returned, so drawing on result is finished by
		// then.
		painter.restore();
		painter.end();

    	// The extracted JPEGs are only needed for composing, so the whole working directory is
    	// removed once the grid is drawn.
    	FileUtil.deleteAllRecursively(dirFile);
		    	
    	return result;
	}	
	
	/**
	 * Extracts a single frame at the given second.
	 * 
	 * @param mpgPath
	 * @param thumbOut
	 * @param seconds
	 */
	private static void extractOneFrame(String mpgPath, String thumbOut, int seconds)
	{
		// Paths are wrapped in double quotes so names with spaces stay one argument; -vframes 1
		// stops after the single frame at the -ss offset.
		ExternalAPI.executeFFmpeg("-i \"" + mpgPath + "\" -ss " + seconds + " -vframes 1 \"" + thumbOut + "\"");
	}
	
	/**
	 * Runs ffmpeg with only an input file, and the stream report it prints is parsed for the
	 * length. Returns 1 when the directory cannot be made or when running or parsing throws.
	 */
	private static int getDuration(String mpgPath)
	{
		String dirName = IndexingAPI.getVideoDirFromFilename(mpgPath);
		File dirFile = new File(dirName);
		if (!dirFile.exists())
		{
			if (!dirFile.mkdirs())
			{
				System.out.println("IndexVideoTask: Could not create directory to process videos");
				return 1;
			}
		}
		
		String parameters = "-i \"" + mpgPath + "\"";
		String output;

		try
		{
			output = ExternalAPI.executeFFmpegWithIndirection(parameters, new StringBuilder());
			return extractDurationFromFFmpegOutput(output);
		}
		catch (Exception e)
		{
			return 1;
		}
	}


	/**
	 * Takes the text between "Duration:" and the next comma and splits it on colons. For example,
	 * "Duration: 00:01:30.52, start" gives 0*3600 + 1*60 + 30 = 90. Fractional seconds are
	 * truncated. Returns 1 when the marker or comma is not found, and also when the marker is at
	 * index 0.
	 */
	public static int extractDurationFromFFmpegOutput(String output)
	{
		int duration = 1;
		int startDuration = output.indexOf("Duration:");
		
		if (startDuration > 0)
		{
			int endDuration = output.indexOf(",", startDuration);
			if (endDuration > 0)
			{
				String durationTxt = output.substring(startDuration + "Duration:".length(), endDuration).trim();
				// duration:
				// 00:00:00 nnn
				String[] parts = durationTxt.split(":");
				duration = 3600 * Integer.valueOf(parts[0]) + 60 * Integer.valueOf(parts[1]) + Double.valueOf(parts[2]).intValue();
			}
		}
		return duration;
	}
	
	
	/**
	 * Uses the last " time=" because progress lines repeat, so the newest value wins; " time=007.2
	 * bitrate" gives 7. Returns 0 when the marker is missing or the number cannot be parsed.
	 */
	public static int extractCurrentFromFFmpegOutput(String output)
	{
		int startDuration = output.lastIndexOf(" time=");
		if (startDuration > 0)
		{
			// " time=007.2 bitrate..."
			String [] parts = output.substring(startDuration + " time=".length()).split(" ");
			int current = 0;
			try
			{
				current = Double.valueOf(parts[0]).intValue();
			} 
			catch (NumberFormatException e)
			{
			}
			return current;
		}
		return 0;
	}
	
	
	/**
	 * The -r 1 option makes ffmpeg write one image per second, numbered through the %8d pattern.
	 * The directory is returned even when creating it failed.
	 */
	public static File extractOneThumbnailPerSecond(String mpgPath)
	{
		// get dir
		String dirName = IndexingAPI.getVideoDirFromFilename(mpgPath);
		File dirFile = new File(dirName);
		if (!dirFile.exists())
		{
			if (!dirFile.mkdirs())
			{
				System.out.println("IndexVideoTask: Could not create directory to process videos");
				return dirFile;
			}
		}
		
		// extract frame
		String pattern = dirName + "/%8d.jpg";
    	ExternalAPI.executeFFmpeg("-i \"" + mpgPath + "\" -r 1 \"" + pattern + "\"");
    	
    	return dirFile;
	}
	
	
	/**
	 * Extracts thumbnails from input video.
	 * 
	 * @param mpgPath
	 * @return
	 */
	public static File extractThumbnails(String mpgPath, int frameStep, int sizex, int sizey, int frames)
	{
		// get dir
		String dirName = IndexingAPI.getVideoDirFromFilename(mpgPath);
		File dirFile = new File(dirName);
		if (!dirFile.exists())
		{
			if (!dirFile.mkdirs())
			{
				System.out.println("IndexVideoTask: Could not create directory to process videos");
				return dirFile;
			}
		}
		
		// extract frames
		StringBuffer cmd = new StringBuffer();
		cmd.append(" -benchmark -nosound -noautosub -quiet");
		if (frames > 0)
			cmd.append(" -frames " + frames);
		
		cmd.append(" -vf framestep=" + frameStep);

		if (Util.isMac())
			cmd.append(" -vo png ");
		else
			cmd.append(" -vo jpeg ");
		cmd.append(" -ao null \"" + mpgPath + "\"");
		ExternalAPI.executeMplayer(dirName, cmd.toString());
		return dirFile;
	}	


	/**
	 * Collects distinct extensions in first-seen order; the contains check makes this quadratic,
	 * which is fine for small preset lists.
	 */
	public static List<String> getExtensions(List<VideoPresets> presets)
	{
		List<String> extensions = new ArrayList<String>();
		for (VideoPresets preset : presets)
			if (!extensions.contains(preset.extension))
				extensions.add(preset.extension);
		
		return extensions;
	}

	/**
	 * Matches either the exact extension or the lower-cased device name. Only the device side is
	 * lower-cased, so format must already be lower case to match a device. A preset matching on
	 * both counts is added twice.
	 */
	public static List<VideoPresets> getPresetsForFormat(String format)
	{
		List<VideoPresets> presets = new ArrayList<VideoPresets>();
		for (VideoPresets preset : VideoPresets.getAll())
		{
			if (preset.extension.equals(format))
				presets.add(preset);
			if (preset.device != null && preset.device.toLowerCase().equals(format))
				presets.add(preset);
		}
		return presets;
	}
	

	/**
	 * Note: this method does large match, on the extension or anywhere
	 * in the lower-cased label.
	 * 
	 * @param format
	 * @param presets
	 * @return
	 */
	public static List<VideoPresets> getPresetsForFormatLargeMatch(String format, List<VideoPresets> presets)
	{
		List<VideoPresets> selectedPresets = new ArrayList<VideoPresets>();
		
		if ("h264".equals(format))
			format = "h.264";
		
		for (VideoPresets preset : presets)
			if (preset.extension.equals(format) ||
					(preset.label.toLowerCase().indexOf(format) >= 0))
				selectedPresets.add(preset);
		return selectedPresets;
	}
	
	
	/**
	 * Delegates with the ffmpeg option string held in the params.
	 */
	public static ConvertAPI.ErrorCode convert(String srcPath, String outFilename, ConvertParams params, StringBuilder title)
	{
		return convert(srcPath, outFilename, params.ffmpegParams, title);
	}
	
	
	/**
	 * Converts the video.
	 * 
	 * @param srcPath
	 * @param outFilename
	 * @param ffmpegParams
	 * @param title collects the ffmpeg output.
	 * @return
	 */
	public static ConvertAPI.ErrorCode convert(String srcPath, String outFilename, String ffmpegParams, StringBuilder title)
	{
		File outFile = new File(outFilename);
		outFile.delete();
		
		// MVI: special case. Ffmpeg will not create this format. So, we must create an M1V
		// and convert following rename of the file with M1V to MVI.
		String mviFilename = null;
		boolean mviToM1v = false;
		if ("mvi".equals(FileUtil.getExtension(outFilename).toLowerCase()))
		{
			mviToM1v = true;
			mviFilename =  new String(outFilename);
			outFilename = new String(FileUtil.getPath(outFilename) + "/" + 
					FileUtil.getNameNoExtension(outFilename) + ".m1v");
		}
		
		// now we put command line together
		String ffmpegConversionCommand = "-i " + "\"" + srcPath + "\" " + ffmpegParams + 
				" " + "\"" + outFilename + "\"";
		try
	    {
			ExternalAPI.executeFFmpegWithIndirection(ffmpegConversionCommand, title);
			
			if (mviToM1v)
			{
				try
				{
					FileUtil.moveFile(outFilename, mviFilename);
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			// done
			System.out.println(ffmpegConversionCommand);
			System.out.println(title.toString());
			logger.debug(title.toString());
			// Success is judged by the output file, not by the tool's return value; a missing or
			// empty file maps to CANNOT_WRITE.
			if (outFile.exists() && outFile.length() > 0)
				return ConvertAPI.ErrorCode.OK;
			else
				return ConvertAPI.ErrorCode.CANNOT_WRITE;
			
	    } catch (ExifToolException e)
	    {
			e.printStackTrace();
			return ConvertAPI.ErrorCode.CANNOT_WRITE;
	    }
	}
	
	
	/**
	 * Uses ffmpeg to clip a video.
	 * 
	 * @param absVideoSrcPath
	 * @param absVideoDstPath
	 * @param startSec
	 * @param endSec
	 * @return
	 */
	public static ConvertAPI.ErrorCode clip(String absVideoSrcPath, String absVideoDstPath, int startSec, int endSec)
	{
		File outFile = new File(absVideoDstPath);
		outFile.delete();
		
		String start = " -ss " + Util.convertDurationInSecondsToString(startSec);
		String duration = start + " -t " + (Util.convertDurationInSecondsToString(endSec - startSec));
		
		int ret = ExternalAPI.executeFFmpeg("-i \"" + absVideoSrcPath + "\" " + duration +
				" -vcodec copy -acodec copy " + 
				"\"" + absVideoDstPath + "\"");
		if (ret == 0)
			return ConvertAPI.ErrorCode.OK;
		else
			return ConvertAPI.ErrorCode.CANNOT_WRITE;
	}
	
	public static void abortClip()
	{
	}
	
	public static void abortVideoConversion()
	{
	}


	/**
	 * strDelay is used directly as ffmpeg's input frame rate and defaults to "1". With a sound
	 * track, -t videoSecs precedes the audio input; without one, -t follows the image input.
	 * Output is always 24 fps. The file is checked before any .mvi move, and a failed move is only
	 * printed while OK is still returned.
	 */
	public static ConvertAPI.ErrorCode makeSlideshow(String imgPath, String mpgPath, String strDelay, int videoSecs, String sound)
	{
		String fps;
		if (strDelay == null)
			fps = "1";
		else
			fps = strDelay;
		
		String mviFilename = null;
		boolean mviToM1v = false;
		if ("mvi".equals(FileUtil.getExtension(mpgPath).toLowerCase()))
		{
			mviToM1v = true;
			mviFilename =  new String(mpgPath);
			mpgPath = new String(FileUtil.getPath(mpgPath) + "/" + 
					FileUtil.getNameNoExtension(mpgPath) + ".m1v");
		}
		
		String line = "";
		if (sound != null && sound.length() > 0)
			line = " -t " + videoSecs + " -i \"" + sound + "\" -r " + fps + " " + " -i \"" + imgPath + "\" -r 24 \"" + mpgPath + "\"";
		else
			 line = " -r " + fps + " -i \"" + imgPath + "\" -t " + videoSecs + " -r 24 \"" + mpgPath + "\"";
		
		int ret = ExternalAPI.executeFFmpeg(line);
		File outFile = new File(mpgPath);
		if (ret != 0 || !outFile.exists() || outFile.length() == 0)
			return ConvertAPI.ErrorCode.CANNOT_WRITE;
		
		// MVI: special case. Ffmpeg will not create this format. So, we must create an M1V
		// and convert following rename of the file with M1V to MVI.
		if (mviToM1v)
		{
			try
			{
				FileUtil.moveFile(mpgPath, mviFilename);
				mpgPath = new String(mviFilename);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return ConvertAPI.ErrorCode.OK;
	}
	
	/**
	 * Maps a quality code to an ffmpeg rate string. Codes 1 to 4 show one image every 2 to 5
	 * seconds; for example, code 2 gives "1/3". Codes 5 to 9 give several images per second, and
	 * any other code gives "1".
	 */
	public static String convertDelayToFps(int quality)
	{
		switch (quality) 
		{
		case 1: return "1/2";
		case 2: return "1/3";
		case 3: return "1/4";
		case 4: return "1/5";
		case 5: return "2";
		case 6: return "3";
		case 7: return "4";
		case 8: return "24";
		case 9: return "30";
		default: return "1";
		}
	}
	
	
    /**
     * Gives the seconds per image for the same codes, the reciprocal of convertDelayToFps; code 5
     * gives 0.5 s, matching "2" fps. Other codes give 1.
     */
    public static double convertDelayToSec(int quality) 
    {
        switch (quality) 
        {
		case 1: return 2;
		case 2: return 3;
		case 3: return 4;
		case 4: return 5;
		case 5: return .5;
		case 6: return .3333;
		case 7: return (.25);
		case 8: return (1/24.0f);
		case 9: return (1/30.0f);
        default: return 1;
        }
    }
    
    
	/**
	 * Cuts the ffmpeg header up to the compiler info, if present.
	 * 
	 * @param line
	 * @return
	 */
	public static String filterFFMPEGHeader(String line)
	{
		if (line == null)
			return null;
		int idx = line.indexOf("gcc:");
		if (idx > 0 && idx + 9 < line.length())
			return line.substring(idx + 9);
		return line;
	}
	
}
