/*
 * Appends the pages of a list of input images to one multipage output file at strOut. perform
 * checks the action flag and the output path, then runs doMultipage when either multipage option
 * is set. Each input is split into pages, and each page is converted in place and appended to the
 * output.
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
	public ConvertMultipage (List<String> lPaths, ConvertParameters cp, String strOut) {
		super(lPaths, cp);
		this.strOut = strOut;
	}

	public void perform() {
		// When action is unset, the task returns without recording any error.
		if (!action) return;

		if (strOut==null) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED,""));
			return;
		}

		if (params.basicParams.doSingleMultipage || params.basicParams.doManyMultipage)	doMultipage();
	} 
	
	private int counter;
	private void doMultipage() {
		counter = 0;
		
		total = lPaths.size();
		for (String strImage: lPaths) {
			// A stop request is checked before each input; the partly built output is deleted and
			// INTERRUPTED is recorded.
			if (isStopped) {
				FileUtil.deleteFile(strOut); //Abort and kill
				errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED,""));
				return;
			}
			
			// --> Split into pages. Image might be multipage too
			List<ImagePage> lPages = null;
			if (ImageAPI.isPS(strImage)) {
				lPages = convertGhostscriptMultipage(strImage);	
			} else if (ImageAPI.isPotentiallyMultipage(strImage)) {
				int nb = ExternalAPI.executeMultiPageCount(strImage);
				if (nb==0) {
					System.out.println(nb);
				}
				
				// Only a page count above one takes the per-page path; a count of zero or one
				// treats the file as a single image.
				if (nb > 1) {
					lPages = convertFastCMultipage(strImage, nb);
				} else {
					lPages = prepareSimpleImage(strImage);
				}
			} else { 
				lPages = prepareSimpleImage(strImage);
			}		

			if (lPages != null) {
				for (ImagePage p: lPages) {
					//Convert to output
					progressText = "Adding to " + FileUtil.getFriendlyPath(p.out);
					addToMultipage(p.in);
					if (p.toDelete) {
						FileUtil.deleteFile(p.in);
					}
					// Progress advances once per page here and once more per input below.
					progress++;
				}
				addToOks(strImage);
			}  else {
				// A null page list means the split failed, so the input is recorded as an error
				// and the loop goes on.
				errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING,strImage));
			}

			
			
			progress++;
			counter++;
		} //End of for
		
		// strOut is listed as converted once the loop ends, even if some inputs produced errors.
		converted.add(strOut);
	}

	
	public void after() {
	} 



	private void addToMultipage (String strFiltered) {
		// The page is converted onto itself using the watermark-aware builder and is appended only
		// when that returns OK; a non-zero exit from the append records CANNOT_READ.
		ConvertAPI.ErrorCode conversionError = ConvertAPI.convert(strFiltered, strFiltered, ParametersUtil.buildConvertParams(params));
		if (ConvertAPI.ErrorCode.OK.equals(conversionError)) {
			if (0 != ExternalAPI.executeFastcMultipageAppend(strFiltered, strOut, params.basicParams.animationTime)) errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ,strFiltered)); 
		}  else {
			errors.add(new ConvertError(conversionError,strFiltered));
		}
	}
}
