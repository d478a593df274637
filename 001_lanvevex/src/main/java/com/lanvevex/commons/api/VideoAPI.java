/*
 * Runs ffmpeg and mplayer to grab thumbnails, convert, clip and build slideshows from video files,
 * and matches video presets to formats. Each call builds one argument string with quoted paths and
 * hands it to ExternalAPI. Thumbnailing first creates the per-file working directory from
 * IndexingAPI, probes the duration by running ffmpeg with only an input and parsing its
 * "Duration:" line, then extracts frames into that directory and composes them with Qt. Convert,
 * clip and slideshow report results as ConvertAPI.ErrorCode, and the two delay tables turn one
 * slideshow delay code into matching rates.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class VideoAPI {
	
	static final private Logger logger = Logger.getLogger(VideoAPI.class);
	static final private VideoFilter videoFilter  = new VideoFilter();
	
	public static boolean isVideo(String file) {		
		return videoFilter.accept(null, file);
	}
	
	/**
	 * Returns 90 by default and 720 for files over 100,000,000 bytes; a missing file has length 0
	 * and so gets 90.
	 */
	public static int decideFrameStep(String inputfile) {
		File file = new File(inputfile);
		int step = 90;
		if (file.length() > 100000000) {
			step = 12*60;
		}
		return step;
	}
	
	/**
	 * Returns null if the working directory cannot be created; under five seconds one frame at
	 * second 1 is returned as loaded, or null if it could not be read.
	 */
	public static QImage extractThumbFromVideo(final String inputfile) {
		String targetdir = IndexingAPI.getVideoDirFromFilename(inputfile);
		File directory = new File(targetdir);
		if (!directory.exists() && !directory.mkdirs()) {
			System.out.println("IndexVideoTask: Could not create directory to process videos");
			return null;
		}		
		String dir = IndexingAPI.getVideoDirFromFilename(inputfile);
		
		String path1 = dir + "/00000001.jpg";
		String path2 = dir + "/00000002.jpg";
		String path3 = dir + "/00000003.jpg";
		String path4 = dir + "/00000004.jpg";
		
		int seconds = getDuration(inputfile);
		if (seconds < 5) {
			extractOneFrame(inputfile, path1, 1);
			QImage image = new QImage(path1);
			if (image.isNull()) return null;
			return image;
		}
		
		// short videos get one frame, longer ones a 2x2 grid of frames taken at quarter points
		extractOneFrame(inputfile, path1, 0);
		// Integer division sets the grab points, e.g. a 100 second video is sampled at seconds 0,
		// 26, 51 and 76.
		extractOneFrame(inputfile, path2, seconds/4+1);
		extractOneFrame(inputfile, path3, seconds/2+1);
		extractOneFrame(inputfile, path4, seconds*3/4+1);
		QSize QSize = new QSize(320, 240);
		Vector<QImage> images = new Vector<QImage>();
		images.add(new QImage(path1).scaled(QSize));
		images.add(new QImage(path2).scaled(QSize));
		images.add(new QImage(path3).scaled(QSize));
		images.add(new QImage(path4).scaled(QSize));
		QImage img = new QImage(640, 480, QImage.Format.Format_ARGB32);
		QPainter pt = new QPainter();
		QBrush brush = new QBrush();
		pt.begin(img);
		pt.save();
		pt.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform);
		pt.setPen(QPen.NoPen);
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				// i picks the column and j the row, so path1 lands top-left, path2 top-right,
				// path3 bottom-left and path4 bottom-right; each texture lines up because every
				// cell starts at a multiple of the 320x240 tile size.
				brush.setTextureImage(images.get(i+j*2));
				pt.setBrush(brush);
				pt.drawRect(i*320, j*240, 320, 240);
			}
		}
		pt.restore();
		pt.end();
		// The composed image lives in memory, so the extracted frame files can be removed before
		// returning.
		FileUtil.deleteAllRecursively(directory);
		return img;
	}
	
	/**
	 * -ss comes after -i, so ffmpeg treats it as an output option and decodes up to that second
	 * before writing one frame.
	 */
	private static void extractOneFrame(String inputfile, String path, int second) {
		StringBuffer params = new StringBuffer();
		params.append("-i \"" + inputfile + "\"");
		params.append(" -ss " + second);
		params.append(" -vframes 1");
		params.append(" \"" + path + "\"");
		ExternalAPI.executeFFmpeg(params.toString());
	}

	/**
	 * Any failure yields 1, which sends extractThumbFromVideo down its single-frame path; the
	 * output is parsed even though ffmpeg complains about the missing output file.
	 */
	private static int getDuration(String inputfile) {
		String targetdir = IndexingAPI.getVideoDirFromFilename(inputfile);
		File directory = new File(targetdir);
		if (!directory.exists() && !directory.mkdirs()) {
			System.out.println("IndexVideoTask: Could not create directory to process videos");
			return 1;
		}
						
		StringBuffer params = new StringBuffer();
		params.append("-i \"" + inputfile + "\"");
		try {
			String tmp = ExternalAPI.executeFFmpegWithIndirection(params.toString(), new StringBuilder());
			int seconds = extractDurationFromFFmpegOutput(tmp);
			return seconds;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Example: "Duration: 01:02:03.45, start: 0" gives 3600 + 120 + 3 = 3723 seconds, with
	 * fractions dropped. The marker must be past index 0, and text without it or without a
	 * following comma yields 1. Malformed fields throw, which getDuration catches.
	 */
	public static int extractDurationFromFFmpegOutput(String string) {
		int seconds = 1;
		int indexDuration = string.indexOf("Duration:");
		if (indexDuration > 0) {
			int indexKomma = string.indexOf(",", indexDuration);
			if (indexKomma > 0) {
				String time = string.substring(indexDuration + "Duration:".length(), indexKomma).trim();
				String parts[] = time.split(":");
				seconds = Integer.valueOf(parts[0]).intValue() * 60 * 60 + Integer.valueOf(parts[1]).intValue() * 60 + Double.valueOf(parts[2]).intValue();
			}
		}
		return seconds;
	}
	
	/**
	 * Uses the last " time=" so only the newest progress report counts; "time=12.34 bitrate=..."
	 * yields 12, and a value that does not parse as a number, such as "00:00:12.34", yields 0.
	 */
	public static int extractCurrentFromFFmpegOutput(String current) {
		int index = current.lastIndexOf(" time=");
		if (index > 0) {
			current = current.substring(index + " time=".length());
			String parts[] = current.split(" ");
			int value = 0;
			try {
				value = Double.valueOf(parts[0]).intValue();
			} catch (NumberFormatException e) {
			}
			return value;
		}
		return 0;
	}
	
	/**
	 * -r 1 makes ffmpeg write one image per second into the working directory, numbered through
	 * the %8d pattern. The directory is returned even when it could not be created.
	 */
	public static File extractOneThumbnailPerSecond(String inputfile) {
		String targetdir = IndexingAPI.getVideoDirFromFilename(inputfile);
		File directory = new File(targetdir);
		if (!directory.exists() && !directory.mkdirs()) {
			System.out.println("IndexVideoTask: Could not create directory to process videos");
			return directory;
		}
						
		String path = targetdir + "/%8d.jpg";
		StringBuffer params = new StringBuffer();
		params.append("-i \"" + inputfile + "\"");
		params.append(" -r 1");
		params.append(" \"" + path + "\"");
		ExternalAPI.executeFFmpeg(params.toString());
		return directory;
	}
	
	/**
	 * mplayer's framestep filter keeps every framestep-th frame, and -frames caps the count only
	 * when maxNumber is positive. Images are PNG on Mac and JPEG elsewhere, and range and threads
	 * are not used.
	 */
	public static File extractThumbnails(String inputfile, int framestep, int range, int threads, int maxNumber) {
		String targetdir = IndexingAPI.getVideoDirFromFilename(inputfile);
		File directory = new File(targetdir);
		if (!directory.exists() && !directory.mkdirs()) {
			System.out.println("IndexVideoTask: Could not create directory to process videos");
			return directory;
		}
						
		StringBuffer params = new StringBuffer();
		params.append(" -benchmark -nosound -noautosub -quiet");
		if (maxNumber > 0) {
			params.append(" -frames " + maxNumber);
		}
		params.append(" -vf framestep="+framestep);
		if (Util.isMac()) {
			params.append(" -vo png ");
		} else {
			params.append(" -vo jpeg ");
		}
		params.append(" -ao null \"" + inputfile + "\"");
		ExternalAPI.executeMplayer(targetdir, params.toString());
		return directory;
	}
	
	/**
	 * Keeps each extension once, in the order its first preset appears.
	 */
	public static List<String> getExtensions(List<VideoPresets> presets) {
		List<String> extensions = new ArrayList<String>();
		for (VideoPresets preset : presets) {
			if (!extensions.contains(preset.extension)) {
				extensions.add(preset.extension);
			}
		}
		return extensions;
	}
	
	/**
	 * A preset whose extension and lower-cased device both equal format is added twice.
	 */
	public static List<VideoPresets> getPresetsForFormat(String format) {
		List<VideoPresets> presets = new ArrayList<VideoPresets>();
		List<VideoPresets> all = VideoPresets.getAll();
		for (VideoPresets preset : all) {
			if (preset.extension.equals(format)) {				
				presets.add(preset);
			}
			if (preset.device != null && preset.device.toLowerCase().equals(format)) {				
				presets.add(preset);
			}
		}
		return presets;
	}
	
	public static List<VideoPresets> getPresetsForFormatLargeMatch(String search, List<VideoPresets> currentSubtypes) {
		List<VideoPresets> presets = new ArrayList<VideoPresets>();
		// Rewrites "h264" so it can match labels that spell "h.264"; labels are lower-cased but
		// search is not, so an upper-case search never matches a label.
		if ("h264".equals(search)) search = "h.264";
		for (VideoPresets preset : currentSubtypes) {
			if (preset.extension.equals(search) ||
				preset.label.toLowerCase().indexOf(search) >= 0) {
				presets.add(preset);
			}
		}
		return presets;
	}
	
	public static ConvertAPI.ErrorCode convert(String inputfile, String outputfile, ConvertParams params, StringBuilder error) {
		return convert(inputfile, outputfile, params.ffmpegParams, error);
	}
		
	/**
	 * Deleting the old output first means the existence and size check below reflects only this
	 * run. Success is judged by a non-empty output file, not by ffmpeg's output.
	 */
	public static ConvertAPI.ErrorCode convert(String inputfile, String outputfile, String additionalParams, StringBuilder error) {
		File file = new File(outputfile);
		file.delete();		
		StringBuffer params = new StringBuffer();
		params.append("-i \"" + inputfile + "\"");
		params.append(" " + additionalParams);
		params.append(" \"" + outputfile + "\"");
		try {
			String p = params.toString();
			ExternalAPI.executeFFmpegWithIndirection(p, error);
			System.out.println(p);
			System.out.println(error.toString());
			logger.debug(error.toString());
			if (!file.exists() || file.length() <= 0) {
				return ConvertAPI.ErrorCode.CANNOT_WRITE;
			}
		} catch (ExifToolException e) {
			e.printStackTrace();
			return ConvertAPI.ErrorCode.CANNOT_WRITE;
		}
		return ConvertAPI.ErrorCode.OK;
	}
	
	public static void abortVideoConversion() {
		//not yet implemented
	}
	
	/**
	 * The length passed to -t is stopSec minus startSec, and both streams are copied without
	 * re-encoding; only a zero result from ffmpeg counts as success.
	 */
	public static ConvertAPI.ErrorCode clip(String inputfile, String outputfile, int startSec, int stopSec) {
		File file = new File(outputfile);
		file.delete();
		StringBuffer params = new StringBuffer();
		params.append(" -ss " + Util.convertDurationInSecondsToString(startSec));
		params.append(" -t " + Util.convertDurationInSecondsToString(stopSec-startSec));
		params.append(" -vcodec copy -acodec copy");
		int result = ExternalAPI.executeFFmpeg("-i \"" + inputfile + "\" " + params.toString() + " \"" + outputfile + "\"");
		if (result == 0) {
			return ConvertAPI.ErrorCode.OK;
		}
		return ConvertAPI.ErrorCode.CANNOT_WRITE;
	}
	
	public static void abortClip() {
		//not yet implemented
	}
	
	/**
	 * fps defaults to "1" image per second and the output is always written at 24 frames per
	 * second.
	 */
	public static ConvertAPI.ErrorCode makeSlideshow(String dirFormat, String outputfile, String fps, int time, String audiofile) {
		if (fps == null) {
			fps = "1";
		}
		StringBuffer params = new StringBuffer();
		if (audiofile != null && audiofile.length() > 0) {
			// With audio, -t sits before the audio input and limits how much of it is read.
			params.append(" -t " + time);
			params.append(" -i \"" + audiofile + "\"");
			params.append(" -r " + fps + " ");
			params.append(" -i \"" + dirFormat + "\"");
			params.append(" -r 24 \"" + outputfile + "\"");
		} else {
			params.append(" -r " + fps);
			params.append(" -i \"" + dirFormat + "\"");
			// Without audio, -t follows the image input and limits the output length.
			params.append(" -t " + time);
			params.append(" -r 24 \"" + outputfile + "\"");
		}
		int result = ExternalAPI.executeFFmpeg(params.toString());
		if (result == 0) {
			return ConvertAPI.ErrorCode.OK;
		}
		return ConvertAPI.ErrorCode.CANNOT_WRITE;
	}
	
	/**
	 * Pairs with convertDelayToSec: delay 1 gives "1/2", one image every 2 seconds, and delay 5
	 * gives "2", one image every 0.5 seconds; unknown codes fall back to 1.
	 */
	public static String convertDelayToFps(int delay) {
		String fps;
		switch (delay) {
		case 1: fps = "1/2";break;
		case 2: fps = "1/3";break;
		case 3: fps = "1/4";break;
		case 4: fps = "1/5";break;
		case 5: fps = "2";break;
		case 6: fps = "3";break;
		case 7: fps = "4";break;
		default: fps = "1";
		}
		return fps;
	}
	
	public static double convertDelayToSec(int delay) {
		double sec;
		switch (delay) {
		case 1: sec = 2; break;
		case 2: sec = 3; break;
		case 3: sec = 4; break;
		case 4: sec = 5; break;
		case 5: sec = 0.5; break;
		case 6: sec = 0.3333; break;
		case 7: sec = 0.25; break;
		default: sec = 1;
		}
		return sec;
	}

	/**
	 * Drops everything up to 9 characters past "gcc:"; when the marker is missing, at index 0, or
	 * too close to the end, the text is returned unchanged.
	 */
	public static String filterFFMPEGHeader(String error) {
		if (error == null) return null;
		int index = error.indexOf("gcc:");
		if (index > 0 && index + 9 < error.length()) {
			return error.substring(index + 9);
		}
		return error;
	}
}
