/*
 * Builds one multipage output file at strOut from several input paths. Each input is split into
 * pages the same way ConvertImage does it. Each page is converted in place and then appended to
 * strOut. perform records INTERRUPTED if strOut is null, and does nothing unless one of the two
 * multipage flags is set. Stopping mid-run deletes strOut, so a partly built file is not kept.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.util.List;

public class ConvertMultipage extends ConvertTask {
	/**
	 * Counts input paths handled in the current doMultipage run; reset to 0 at its start.
	 */
	private int counter;

	public ConvertMultipage(List<String> lPath,  ConvertParameters params, String strOut){
		super(lPath, params);
		this.strOut = strOut;
	}
	
	public void perform() {
		if (!action)
			return;
		
		if (strOut == null) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
			return;
		}

		if (params.basicParams.doMultipage || params.basicParams.doManyMultipage)
			doMultipage();
	}
	
	private void doMultipage() {
		counter = 0;
		// total counts paths, while progress rises once per page and once per path. Inputs of 3
		// pages and 1 page therefore end with progress 6 against total 2.
		total = lPaths.size();
		
		for (String path : lPaths) {
			if (isStopped) {
				// Deletes the partly assembled output before reporting the interruption.
				FileUtil.deleteFile(strOut);
				errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
				return;
			}

			List<ImagePage> lpage = null;

			if (ImageAPI.isPS(path))
				lpage = convertGhostscriptMultipage(path);
			else
				if (ImageAPI.isPotentiallyMultipage(path)) {
					int n = ExternalAPI.executeMultiPageCount(path);
					if (n == 0)
						System.out.println(n);
					
					if(n>1)
						lpage = convertFastCMultipage(path, n);
					else
						lpage = prepareSimpleImage(path);
				}
				else
					lpage = prepareSimpleImage(path);
			
			if (lpage == null)
				errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
			else {
				for (ImagePage ip : lpage) {
					progressText = "Adding to " +  FileUtil.getFriendlyPath(ip.out);

					addToMultipage(ip.in);
					
					if (ip.toDelete)
						FileUtil.deleteFile(ip.in);
					
					progress++;
				}

				// The path is added to oks even if some of its pages recorded errors in
				// addToMultipage.
				addToOks(path);
			}
			
			progress++;
			counter++;
		}
		// strOut is listed as converted once, after all paths, even when some paths failed.
		converted.add(strOut);
	}

	public void after() {
	}
	
	private void addToMultipage(String path) {
		
		// Converts the page file onto itself, using the same path as input and output, so the
		// appended file already carries the requested parameters.
		ConvertAPI.ErrorCode err = ConvertAPI.convert(path, path, ParametersUtil.buildConvertParams(this.params));
		
		if (!ConvertAPI.ErrorCode.OK.equals(err))
			errors.add(new ConvertError(err, path));
		else
			if (ExternalAPI.executeFastcMultipageAppend(path, strOut, params.basicParams.animationTime) != 0)
				errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ, path));
	}

}
