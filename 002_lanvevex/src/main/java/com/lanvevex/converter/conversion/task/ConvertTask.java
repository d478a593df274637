/*
 * Base class for conversion tasks. It holds the input path or paths, the parameters and the output
 * name strOut, and collects errors, the inputs handled successfully and the outputs written.
 * Subclasses implement perform and after. The multipage helpers turn one input into ImagePage
 * records naming each page's intermediate file, its output and whether the intermediate may be
 * deleted; convertPage converts one intermediate into its output. progressText, progress and total
 * are written during the work and read through the accessors, which refresh video and audio tasks
 * first.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.tagging.AnnotationField;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;
import com.lanvevex.commons.util.PrintfFormat;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class ConvertTask {
	protected boolean isStopped = false;
	protected String progressText;
	protected int progress;//for progress bar
	protected int total;
	protected String path;
	protected List<String> lPaths;
	protected ConvertParameters params;
	protected String strOut;
	protected List<ConvertError> errors;
	protected List<String> oks;
	protected List<String> converted;

	protected boolean action = true;

	/**
	 * Batch form: path stays null; the single-path constructor below leaves lPaths null instead.
	 */
	public ConvertTask(List<String> lPaths, ConvertParameters params) {
		errors = new ArrayList<ConvertError>();
		oks = new ArrayList<String>();
		converted = new ArrayList<String>();
		this.lPaths = lPaths;
		this.params = params;
	}

	public ConvertTask(String path, ConvertParameters params) {
		errors = new ArrayList<ConvertError>();
		oks = new ArrayList<String>();
		converted = new ArrayList<String>();
		this.path = path;
		this.params = params;
	}

	public abstract void after();

	public abstract void perform();

	public List<ConvertError> getErrors() {
		return errors;
	}

	public List<String> getOks() {
		return oks;
	}

	public List<String> getConverteds() {
		return converted;
	}

	public String progressText() {
		return progressText;
	}

	/**
	 * Video and audio tasks recompute progress from their running process before it is read.
	 */
	public int progressValue() {
		if (this instanceof ConvertVideo)
			((ConvertVideo) this).updateProgress();

		if (this instanceof ConvertAudio)
			((ConvertAudio) this).updateProgress();

		return progress;
	}

	public int progressTotal() {
		if (this instanceof ConvertVideo)
			((ConvertVideo) this).updateProgress();

		if (this instanceof ConvertAudio)
			((ConvertAudio) this).updateProgress();

		return total;
	}

	/**
	 * Also kills every external process started through ExternalAPI, so a running Ghostscript or
	 * FastC call ends; the helpers then see isStopped and record INTERRUPTED.
	 */
	public void stop() {
		isStopped = true;
		ExternalAPI.killAll();
	}

	/**
	 * Both the metadata copy and the labelling require an output format that can store metadata;
	 * labels are written only when the processing list yields at least one.
	 */
	public void doTags(BasicParameters bp, ImagePage page) {
		if (bp.doPreserveMetadata && ConvertAPI.canStoreMetadata(page.out)) {
			MetadataUtil.copyMetadata(page.in, page.out);
		}
		if (ConvertAPI.canStoreMetadata(page.out)) {
			if (params.processingParams.lProcessings != null) {
				List lLabels = Processing.createLabelingFromProcessing(params.processingParams.lProcessings);
				if (lLabels != null && lLabels.size() > 0) {
					progressText = "Labeling " + FileUtil.getFriendlyPath(page.out);
					boolean doEraseIfEmpty = params.labelingParams.doEraseIfEmpty;
					AnnotationField.perform(lLabels, page.out, doEraseIfEmpty);
				}
			}
		}
	}


	public void doTags(ImagePage page) {
		doTags(params.basicParams, page);
	}

	// the image engine reads a metafile (QRP, EMF, WMF) as one page
	public List<ImagePage> convertQRPMultipage(String ok) {
		return prepareSimpleImage(ok);
	}

	// a stereo image (MPO, JPS, PNS) is converted from its first view
	public List<ImagePage> convertMPOMultipage(String ok) {
		return prepareSimpleImage(ok);
	}

	/**
	 * A single page 0 whose input is the user's own file, so toDelete is false.
	 */
	public List<ImagePage> prepareSimpleImage(String ok) {
		List<ImagePage> returnVal = new ArrayList<ImagePage>();
		ImagePage page = new ImagePage();
		page.page = 0;
		page.in = ok;
		page.out = strOut;
		page.ok = page.in;
		page.converted = page.out;
		page.toDelete = false;
		returnVal.add(page);
		return returnVal;
	}

	/**
	 * Pages are extracted beside strOut: for output /out/doc.tif, page 3 reads /out/doc00003.png
	 * and writes /out/doc00003.tif. One missing page makes the whole result null, while a stop
	 * returns the pages gathered so far.
	 */
	public List<ImagePage> convertFastCMultipage(String ok, int nbPages) {
		List<ImagePage> returnVal = null;
		ParametersUtil.buildConvertParams(params);
		String oExt = FileUtil.getExtension(strOut);
		String oPath = FileUtil.getPath(strOut);
		String sNoExtOIn = FileUtil.getNameNoExtension(strOut) + "%05d.png";
		String sNoExtOOut = FileUtil.getNameNoExtension(strOut) + "%05d." + oExt;
		ExternalAPI.executeFastcMultipageExtract(ok, oPath + "/" + sNoExtOIn);
		boolean processed = true;
		returnVal = new ArrayList<ImagePage>();
		for (int i = 0; i < nbPages; i++) {
			if (isStopped) {
				errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ok));
				break;
			}
			String inPage = getFilenameFromPattern(i, strOut, sNoExtOIn);
			File fTemp = new File(inPage);
			if (fTemp.exists()) {
				ImagePage page = new ImagePage();
				page.page = i;
				page.in = getFilenameFromPattern(i, strOut, sNoExtOIn);
				page.out = getFilenameFromPattern(i, strOut, sNoExtOOut);
				page.ok = ok;
				page.converted = page.out;
				page.toDelete = true;
				returnVal.add(page);
			} else {
				processed = false;
			}
			progressText = FileUtil.getFriendlyPath(ok) + " Page" + i;
		}
		if (!processed)
			returnVal = null;
		return returnVal;
	}

	public List<ImagePage> convertGhostscriptMultipage(String ok) {
		String in = ok;
		String extIn = FileUtil.getExtension(ok).toLowerCase();
		String bbox = "";
		String density = "300";
		// EPS renders at 72 dpi within its bounding box, so the page keeps its own size; other
		// inputs render at 300 dpi.
		if ("eps".equals(extIn)) {
			bbox = ExternalAPI.getBoundingBox(ok);
			density = "72";
		}
		String oExt = FileUtil.getExtension(strOut);
		String oPath = FileUtil.getPath(strOut);
		String sNoExtOIn = FileUtil.getNameNoExtension(strOut) + "%05d.jpg";
		String sNoExtOOut = FileUtil.getNameNoExtension(strOut) + "%05d." + oExt;

		List<String> cmdD = new ArrayList<String>();
		String gs = ExternalAPI.getGhostscript();
		cmdD.add(gs);
		cmdD.add("-sDEVICE=jpeg");
		cmdD.add("-r" + density);
		if (!"".equals(bbox))
			cmdD.add(bbox);
		cmdD.add("-dSAFER");
		cmdD.add("-dBATCH");
		cmdD.add("-dNOPAUSE");
		// The output pattern is relative, so pages land in oPath, which is set below as the
		// working directory.
		cmdD.add("-sOutputFile=" + sNoExtOIn);

		String sPassword = "";
		if (sPassword != null && sPassword.length() > 0)
			cmdD.add("-sPDFPassword=\"" + sPassword + "\"");

		cmdD.add(in);

		File d = new File(oPath);
		ProcessBuilder pb = new ProcessBuilder();
		// stderr is merged into stdout and read to the end before waitFor, so the process cannot
		// stall on a full pipe.
		pb.redirectErrorStream(true);
		pb.directory(d);
		pb.command(cmdD);
		List<ImagePage> returnVal = new ArrayList<ImagePage>();
		int lastPageRead = 0;
		try {
			Process p = pb.start();
			BufferedReader rd = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			String line = null;
			String pagePrefix = "Page";
			while ((line = rd.readLine()) != null) {
				if (line != null)
				{
					int index = line.indexOf(pagePrefix);
					// A line "Page 3" yields page 3 from the text after "Page "; that text must be
					// a whole number, or valueOf throws NumberFormatException, which is not caught
					// here.
					if (index == 0) {
						String sNb = line.substring(pagePrefix.length() + 1);
						Integer nb = Integer.valueOf(sNb);
						lastPageRead = nb;
						ImagePage page = new ImagePage();
						page.page = lastPageRead;
						page.in = getFilenameFromPattern(lastPageRead, strOut, sNoExtOIn);
						page.out = getFilenameFromPattern(lastPageRead, strOut, sNoExtOOut);
						page.ok = ok;
						page.converted = page.out;
						page.toDelete = true;
						returnVal.add(page);
						progressText = FileUtil.getFriendlyPath(ok) + " " + line;
					}
				}
			}
			// With no page line, one page numbered 1 is recorded, whose output is strOut itself.
			if (lastPageRead == 0) {// no page reported: treat as a single page
				lastPageRead = 1;
				ImagePage page = new ImagePage();
				page.page = lastPageRead;
				page.in = getFilenameFromPattern(lastPageRead, strOut, sNoExtOIn);
				page.out = strOut;
				page.ok = ok;
				page.converted = page.out;
				page.toDelete = true;
				returnVal.add(page);
				progressText = FileUtil.getFriendlyPath(ok);
			}
			p.waitFor();
		} catch (IOException e1) {
			e1.printStackTrace();
			returnVal = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// On stop, intermediates 0 through lastPageRead + 1 are deleted and null is returned.
		if (isStopped) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ok));
			for (int i = 0; i <= lastPageRead + 1; i++) {
				String inPage = getFilenameFromPattern(i, strOut, sNoExtOIn);
				FileUtil.deleteFile(inPage);
			}
			returnVal = null;
		}
		return returnVal;
	}

	/**
	 * A missing input page is skipped without recording anything; on success the intermediate is
	 * deleted, and on failure the error names the intermediate path.
	 */
	protected void convertPage(ConvertParams params, String inPage, String outPage, int nbPages) {
		File fTemp = new File(inPage);
		if (fTemp.exists()) {
			ConvertAPI.ErrorCode eo = ConvertAPI.convert(inPage, outPage, params);
			if (eo.equals(ConvertAPI.ErrorCode.OK)) {
				FileUtil.deleteFile(inPage);
				converted.add(outPage);
			} else
				errors.add(new ConvertError(eo, inPage));
		}
	}

	/**
	 * contains is a linear scan, so adding the same entry twice keeps one copy.
	 */
	public void addToOks(String ok) {
		if (!oks.contains(ok))
			oks.add(ok);
	}

	public void addToConverted(String output) {
		if (!converted.contains(output))
			converted.add(output);
	}

	/**
	 * Page 3 with pattern "doc%05d.jpg" and out in /out gives /out/doc00003.jpg.
	 */
	private String getFilenameFromPattern(int nb, String out, String sNoExtOOut) {
		String oPath = FileUtil.getPath(out);
		String outPage = oPath + "/" + new PrintfFormat(sNoExtOOut).sprintf(nb);
		return outPage;
	}

	public void setProgressText(String text) {
		progressText = text;
	}


	public String outputFilename() {
		return strOut;
	}

	public void setAction(boolean b) {
		action = b;
	}

}
