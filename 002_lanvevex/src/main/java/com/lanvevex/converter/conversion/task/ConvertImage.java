/*
 * Converts one image file, or copies it unchanged, and records the results in the state inherited
 * from ConvertTask. PostScript inputs go through the Ghostscript multipage path. Formats that may
 * hold several pages are counted first and split when they have more than one page. Everything
 * else is prepared as a single page. Each resulting page is converted unless its input and output
 * paths match, and is then tagged.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ConvertImage extends ConvertTask {
		
	public ConvertImage(String path, ConvertParameters params, String strOut){
		super(path, params);
		this.strOut = strOut;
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
			List<ImagePage> lpage = null;
			
			if (ImageAPI.isPS(path))
					lpage = convertGhostscriptMultipage(path);
			else
				if (ImageAPI.isPotentiallyMultipage(path)) {
					int n = ExternalAPI.executeMultiPageCount(path);
					// A count of 0 or 1 falls back to single-page handling, so multipage splitting
					// happens only for n of 2 or more.
					if (n > 1)
						lpage = convertFastCMultipage(path, n);
					else
						lpage = prepareSimpleImage(path);
				}
				else
					lpage = prepareSimpleImage(path);

			if (lpage == null)
				errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
			else
				for (ImagePage ip : lpage) {
					if (!ip.in.equals(ip.out)) {
						convertSimpleImage(ip, params);
						// Input deletion depends only on toDelete, not on whether
						// convertSimpleImage succeeded.
						if (ip.toDelete)
							FileUtil.deleteFile(ip.in);
					} else {
						addToOks(ip.ok);
						addToConverted(ip.converted);
					}
					// Tagging runs for every page, whether it was converted or passed through.
					doTags(basicParams, ip);
				}
		} else {
			progressText = processing + " " + FileUtil.getFriendlyPath(path);
			try {
				FileUtil.copyFiles(path, strOut);
				addToOks(path);
				addToConverted(strOut);
			} catch (IOException e) {
				errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_WRITE, strOut));
			}
		}

		// Incremented once per call, whatever the outcome, except after the two early returns.
		progress++;
	}
	
	private void convertSimpleImage(ImagePage ip, ConvertParameters params) {
		ConvertAPI.ErrorCode err = ConvertAPI.convert(ip.in, ip.out, ParametersUtil.buildConvertParams(params));
		if (err != ConvertAPI.ErrorCode.OK) {
			errors.add(new ConvertError(err, ip.in));
			File f = new File(ip.out);
			// Zero-length output left by a failed conversion is removed; any non-empty output is
			// kept.
			if (f.exists() && f.length() == 0)
				if (!FileUtil.deleteFile(ip.out))
					System.out.println("convert: problem delete " + ip.out);
		} else {
			addToOks(ip.ok);
			addToConverted(ip.converted);
		}
	}

	public void after() {
	}
}
