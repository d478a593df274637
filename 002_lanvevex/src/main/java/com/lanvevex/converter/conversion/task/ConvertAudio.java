/*
 * Converts one audio file, or copies it unchanged, and records successes, errors and progress in
 * the state inherited from ConvertTask. perform() returns at once if action is false, and records
 * INTERRUPTED if the task is stopped. When conversion is on, the file is split into ImagePage
 * entries and each one is converted by AudioAPI.convert; tags are then copied onto the outputs,
 * and inputs marked for deletion are removed. The StringBuilder given to setBuffer collects the
 * converter's text output, which updateProgress parses into total and progress. setBuffer must be
 * called before perform for progress to be reported.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.tagging.MusicTaggingAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConvertAudio extends ConvertTask {
	/**
	 * Shared between AudioAPI.convert, which writes into it, and updateProgress, which reads it;
	 * it may stay null.
	 */
	private StringBuilder buffer;
	
	public ConvertAudio(String path, ConvertParameters params, String strOut){
		super(path, params);
		this.strOut = strOut;
	}

	public void setBuffer(StringBuilder result) {
		buffer = result;
	}

	public void perform() {
		String converting = T.tr("Converting");
		String processing = T.tr("Processing");

		if (!action)
			return;

		BasicParameters basicParams = params.basicParams;
		
		if (isStopped) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, path));
			return;
		}

		if (basicParams.doConvert) {
			progressText = converting + " " + FileUtil.getFriendlyPath(path);
			List<ImagePage> lpage = prepareSimpleImage(path);
			if (lpage == null)
				errors.add(new ConvertError( ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
			else {

				List<String> lIn = new ArrayList<String>();
				List<String> lOut = new ArrayList<String>();

				for (ImagePage ip : lpage) {
					// A page whose input and output paths are equal needs no conversion and is
					// counted as done directly.
					if (!ip.in.equals(ip.out)) {
						ConvertAPI.ErrorCode err = convertSimpleAudio(ip, params, buffer);

						// Only pairs that converted successfully reach lIn/lOut, so tags are
						// copied onto files that were actually produced.
						if (err == ConvertAPI.ErrorCode.OK) {
							lIn.add(FileUtil.correctDirectorySeparator(ip.in));
							lOut.add(FileUtil.correctDirectorySeparator(ip.out));
						}

					} else {
						addToOks(ip.ok);
						addToConverted(ip.converted);
					}
				}

				if (params.musicParams != null)
					MusicTaggingAPI.tagWithDefaultCopy(lIn, lOut, params.musicParams);

				// This runs after tagging, so the inputs passed in lIn still exist while tags are
				// copied. It depends only on toDelete, not on whether the page converted.
				for (ImagePage ip : lpage)
					if (!ip.in.equals(ip.out))
						if (ip.toDelete)
							FileUtil.deleteFile(ip.in);

			}
		} else {
			progressText = processing + " " + FileUtil.getFriendlyPath(path);
			// With conversion off, the file is copied to strOut; a copy failure is reported
			// against strOut, not against path.
			try {
				FileUtil.copyFiles(path, strOut);
				addToOks(path);
				addToConverted(strOut);
			} catch (IOException e) {
				errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_WRITE, strOut));
			}
		}

		// Reached on every path except the two early returns, so each call adds exactly one to
		// progress.
		progress++;
	}
	
	private ConvertAPI.ErrorCode convertSimpleAudio(ImagePage ip, ConvertParameters params, StringBuilder buffer) {
		ConvertAPI.ErrorCode err = AudioAPI.convert(ip.in, ip.out, ParametersUtil.buildConvertParams(params), buffer);

		if (err != ConvertAPI.ErrorCode.OK) {
			errors.add(new ConvertError( err, ip.in));
			File f = new File(ip.out);
			// Only an empty output is removed after a failure; a non-empty partial file is left in
			// place.
			if (f.exists() && f.length() == 0)
				if (!FileUtil.deleteFile(ip.out))
					System.out.println("convert: problem delete " + ip.out);
		} else {
			addToOks(ip.ok);
			addToConverted(ip.converted);
		}
		
		return err;
	}

	public void after() {
	}
	
	/**
	 * Overwrites both progress and total with values parsed from the whole buffer each time, so
	 * the per-task increment in perform is replaced on the next call.
	 */
	public void updateProgress() {
		if (buffer == null)
			return;
		
		String str = buffer.toString();
		total = VideoAPI.extractDurationFromFFmpegOutput(str);
		progress = VideoAPI.extractCurrentFromFFmpegOutput(str);
	}

}
