/*
 * Converts image files between formats, optionally reducing their size and applying a list of
 * processing steps, and reports the outcome as an ErrorCode. The four-argument convert is the hub.
 * When it receives no in-memory image it picks a route: direct or tiled extraction through
 * ExternalAPI.executeMrsid for large JPEG 2000, dcraw for 48-bit TIFF or a preview JPEG from RAW,
 * a FastcEffect command line built by freeimageConvert, or loading into a QImage. The Qt route
 * rescales, runs the effects, optionally keys out the background, watermarks and saves. Each call
 * copies params.lProcessings before adding extras, so the caller's list is left as given;
 * convertAll runs convert over many files behind a modal progress dialog.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ConvertAPI {
	private static final Logger logger = Logger.getLogger(ConvertAPI.class);

	/**
	 * Size threshold in bytes: JPEG 2000 input whose file length is strictly greater (for example
	 * 6,000,000) goes to convertLargeJPEG2000 instead of being loaded whole, while exactly
	 * 5,000,000 does not.
	 */
	public static final int LIMIT_SID = 5000000;


	/**
	 * <u>Roots</u> for multiple devices supported by Contenta.
	 * 
	 */
	public static String[] devices = { "iPhone", "iPad", "Google Android",
			"iPod", "iPod Touch", "iPod Nano", "Apple TV", "Nokia",
			"Mobile phones", "Blackberry", "iRiver", "Creative Zen", "Zune",
			"Archos", "xBox", "PS3", "PSP", "Palm", "LG Chocolate", "Walkman",
			"Bravia", "TV" };

	/**
	 * Display names of the supported formats, in the same order as
	 * {@link #formatExt}.
	 */
	public static String[] formatAppearance = { "JPEG", "JPEG 2000", "PNG",
			"TIFF", "GIF", "BMP", "WBMP", "ICO", "SVG", "EPS", "PostScript",
			"PDF", "TARGA", "PPM", "PGM", "PBM", "XPM" };
	/**
	 * Index-aligned with formatAppearance, 17 entries each, so entry i here is the suffix for
	 * display name i; a new format must go into both arrays at the same position.
	 */
	public static String[] formatExt = { "jpg", "jp2", "png", "tif", "gif",
			"bmp", "wbmp", "ico", "svg", "eps", "ps", "pdf", "tga", "ppm",
			"pgm", "pbm", "xpm" };

	/** Formats that we can process with Freeimage. */
	public static String[] freeimageOutput = { "jpg", "png", "tif", "tiff",
			"gif", "bmp", "wbmp", "ico", "tga", "ppm", "pgm", "pbm", "xpm" };

	/**
	 * Each constant overrides toString to return its name passed through T.tr, so the text changes
	 * with the translation; this class compares results with equals, never by text.
	 */
	public static enum ErrorCode {
		OK {public String toString() {
			return T.tr("OK");
		}

		},

		NULL_PARAMETER {public String toString() {
			return T.tr("NULL_PARAMETER");
		}
	},
	NOT_LOADABLE_INPUT {
		public String toString() {
			return T.tr("NOT_LOADABLE_INPUT");
		}
	},
	NOT_LOADABLE_RAW {
		public String toString() {
			return T.tr("NOT_LOADABLE_RAW");
		}
	},
	NO_MEMORY_WHILE_REDUCING {
		public String toString() {
			return T.tr("NO_MEMORY_WHILE_REDUCING");
		}
	},
	ERROR_WHILE_CONVERTING {
		public String toString() {
			return T.tr("ERROR_WHILE_CONVERTING");
		}
	},
	COULD_NOT_CREATE_TEMP {
		public String toString() {
			return T.tr("COULD_NOT_CREATE_TEMP");
		}
	},
	CANNOT_OVERWRITE {
		public String toString() {
			return T.tr("CANNOT_OVERWRITE");
		}
	},
	CANNOT_READ {
		public String toString() {
			return T.tr("CANNOT_READ");
		}
	},
	CANNOT_WRITE {
		public String toString() {
			return T.tr("CANNOT_WRITE");
		}
	},
	COULD_NOT_CREATE_DIR {
		public String toString() {
			return T.tr("COULD_NOT_CREATE_DIR");
		}
	},
	INTERRUPTED {
		public String toString() {
			return T.tr("INTERRUPTED");
		}
	},
}

	/**
	 * Basic image conversion without any modification
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @return
	 */
	public static ErrorCode convert(String inputFile, String outputFile) {
		// A fresh ConvertParams supplies the defaults, and passing no image makes the hub load the
		// file from disk.
		return convert(null, inputFile, outputFile, new ConvertParams());
	}

	/**
	 * Most common image conversion allowing to specify sizes and
	 * ConvertParameters
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @param params
	 * @return
	 */
	public static ErrorCode convert(String inputFile, String outputFile,
			ConvertParams params) {
		// Only this overload rejects nulls up front; the four-argument convert reads params fields
		// on most of its routes, so its callers must supply params.
		if (inputFile == null || outputFile == null || params == null)
			return ErrorCode.NULL_PARAMETER;

		return convert(null, inputFile, outputFile, params);
	}

	public static ErrorCode convertOnePagePS(String inputFile,
			String outputFile, ConvertParams params) {
		// Non-PostScript input returns NOT_LOADABLE_INPUT without loading; a non-null image from
		// PSAPI.loadPS skips route selection and goes straight to rescaling, effects and saving.
		if (!ImageAPI.isPS(inputFile))
			return ErrorCode.NOT_LOADABLE_INPUT;

		return convert(PSAPI.loadPS(inputFile), inputFile, outputFile, params);
	}

	/**
	 * 
	 * @param image
	 *            A QImage that is already in memory
	 * @param inputFile
	 * @param outputFile
	 * @param params
	 * @return
	 */
	public static ErrorCode convert(QImage image, String inputFile,
			String outputFile, ConvertParams params) {
		// Works on a copy so the extras appended below never reach params.lProcessings; a repeated
		// call with the same params starts again from the original list.
		List<Processing> lProcessings = new ArrayList<Processing>();

		if (params != null && params.lProcessings != null)
			lProcessings.addAll(params.lProcessings);

		boolean raw = ImageAPI.isRAW(inputFile);
		// Lower-cased so the "tif" prefix and "jpg" tests below also match names such as
		// PHOTO.JPG.
		String ext = FileUtil.getExtension(outputFile).toLowerCase();

		// Flag-driven extras are appended before route selection, so the processing checks below
		// already see them.
		addExtraProcessing(lProcessings, params);

		// Routes are tried in this order and the first match returns its own result; a failed RAW
		// preview extraction falls through, and only when no route applies is the file loaded
		// through Qt.
		if (image == null) {
			File input = new File(inputFile);

			// The test uses file length in bytes, not pixel dimensions.
			if (ImageAPI.isJPEG2000(inputFile) && input.length() > LIMIT_SID) {
				logger.debug("convertLargeJPEG2000<br>");
				return convertLargeJPEG2000(inputFile, outputFile, params);
			}
			// indexOf("tif") == 0 means the extension starts with tif, so both tif and tiff output
			// from RAW with is48bits go to dcraw.
			if (raw && ext.indexOf("tif") == 0 && params.is48bits) {
				logger.debug("convertRAWto48bitsTIFF<br>");
				return convertRAWto48bitsTIFF(inputFile, outputFile, params);
			}
			// After a successful extraction the preview JPEG is reloaded, optionally rotated by
			// the RAW's orientation, and passed back into convert with an empty input name, so
			// resizing, effects and saving still apply and overwrite outputFile.
			if (raw && "jpg".equals(ext) && params.onlyExtractPreview) {
				logger.debug("extractPreviewForRAW<br>");
				if (ErrorCode.OK.equals(extractPreviewForRAW(inputFile,
						outputFile, params))) {
					QImage image2 = new QImage(outputFile);
					if (params.autorotate) {
						image2 = ImageAPI.applyOrientation(inputFile,
								image2);
					}
					return convert(image2, "", outputFile, params);
				}
			}

			boolean isFreeImage = ImageAPI.isFreeImage(inputFile);
			boolean isQt = ImageAPI.isQt(inputFile);
			boolean hasProcessing = hasProcessing(lProcessings);
			// hasProcessing is true only for a non-empty list with no watermark, crop, flip or
			// rotate step. FreeImage-readable input therefore takes the external route when Qt
			// cannot read it, or when Qt can but the list holds only such steps. Example: a
			// Qt-readable input with an empty list stays on the Qt route.
			boolean freeimageinputandnoqt = (isFreeImage && (!isQt || hasProcessing));
			boolean freeimageOutput = isFreeImageOutput(ext)
					|| ImageAPI.isPS(outputFile);
			// RAW input satisfies the first part on its own; the output must also be a FreeImage
			// extension or PostScript, and no step may need Qt.
			if ((freeimageinputandnoqt || raw) && freeimageOutput
					&& noForbiddenProcessing(lProcessings)) {
				logger.debug("freeimageConvert");
				return freeimageConvert(inputFile, outputFile, params);
			} else {
				logger.debug("loadImageWithNullReturn<br>");
				image = ImageAPI.loadImageWithNullReturn(inputFile, params);
			}
		}

		// Covers both a failed Qt load and a caller-supplied image that is null; RAW input gets
		// its own code.
		if (image == null || image.isNull())
			if (raw) {
				logger.debug("NOT_LOADABLE_RAW<br>");
				return ErrorCode.NOT_LOADABLE_RAW;
			} else {
				logger.debug("NOT_LOADABLE_INPUT<br>");
				return ErrorCode.NOT_LOADABLE_INPUT;
			}
		// get reduction params
		int reducex = params.width;
		int reducey = params.height;
		// Without doReduce both sizes reach rescale as -1.
		if (!params.doReduce) {
			reducex = -1;
			reducey = -1;
		}

		// Percentage reduction applies even when doReduce is false and replaces any explicit width
		// and height: a 4000x3000 image at 25 gives 1000x750, with the cast truncating fractions.
		if (params.doReducePercentoforiginal) {
			reducex = (int) (image.width() * (params.percentoforiginal / 100.0));
			reducey = (int) (image.height() * (params.percentoforiginal / 100.0));
		}
		// we use "image" after this point
		image = ImageEffectsAPI.rescale(image, reducex, reducey);

		if (image == null || image.isNull()) {
			// There was a problem reducing, probably no memory
			logger.debug("NO_MEMORY_WHILE_REDUCING<br>");
			return ErrorCode.NO_MEMORY_WHILE_REDUCING;
		}

		// Effects run after rescaling, so they work on the smaller image; the input path is passed
		// along with the copied list.
		image = ImageEffectsAPI.doAll(image, lProcessings, inputFile, null);

		// Runs after the effects, so the key color is taken from the processed image.
		if (params.isTransparentBackground)
			image = setTransparentBackground(image, image.width(),
					image.height());

		if (params.doWatermark) {
			logger.debug("doWatermark<br>");

			// The painter draws onto image itself and is ended before saving, so all drawing is
			// finished when the pixels are written.
			QPainter painterAfter = new QPainter(image);
			PDFBackgroundParameters pdfb = new PDFBackgroundParameters();
			pdfb.isColorOrImage = false; // use file as background
			ImageAPI.addWatermark(painterAfter, image.width(), image.height(),
					params.watermarkURL, pdfb);
			painterAfter.end();
		}
		logger.debug("saveImage to " + outputFile);

		// Any non-zero result from saveImage becomes ERROR_WHILE_CONVERTING; the specific value is
		// not kept.
		int result = ImageAPI.saveImage(image, outputFile, params);

		if (result != 0) {
			logger.debug("ERROR_WHILE_CONVERTING");
			return ErrorCode.ERROR_WHILE_CONVERTING;
		}
		return ErrorCode.OK;
	}

	/**
	 * Uses metadata already held by DynamicConfig for the file, and only reads the orientation tag
	 * from the file itself when getMetadatas returns null.
	 */
	public static String getOrientation(String file) {
		MetadataMap m = DynamicConfig.instance().getMetadatas(file);

		String orient = "";

		if (m == null)
			orient = PhotoTaggingAPI.readOrientation(file);
		else
			orient = m.getImageOrientation();

		return orient;
	}

	/**
	 * Inserts steps at the front so orientation is corrected before any other processing;
	 * Orientations[0] or any unmatched value adds nothing. For entries 4 and 6, rotate 270 is
	 * inserted first and flip is then put ahead of it, so the list starts with flip horizontal,
	 * then rotate 270, then the existing steps.
	 */
	private static void addRotationToParams(String orientation,
			List<Processing> params) {
		Processing p = null;
		HashMap<String, String> prms = null;

		if (PhotoTaggingAPI.Orientations[1].equals(orientation)) {
			// flip horizontal
			p = new Processing("flip", null, 1);
			prms = new HashMap<String, String>();
			prms.put("horizontal", "true");
			p.setParams(prms);
			params.add(0, p);
		} else if (PhotoTaggingAPI.Orientations[2].equals(orientation)) {
			// rotate 180
			p = new Processing("rotate", null, 1);
			prms = new HashMap<String, String>();
			prms.put("angle", "180");
			p.setParams(prms);
			params.add(0, p);
		} else if (PhotoTaggingAPI.Orientations[3].equals(orientation)) {
			// flip vertical
			p = new Processing("flip", null, 1);
			prms = new HashMap<String, String>();
			prms.put("horizontal", "false");
			prms.put("vertical", "true");
			p.setParams(prms);
			params.add(0, p);
		} else if (PhotoTaggingAPI.Orientations[4].equals(orientation)) {
			// rotate 270 fliph
			p = new Processing("rotate", null, 1);
			prms = new HashMap<String, String>();
			prms.put("angle", "270");
			p.setParams(prms);
			params.add(0, p);
			p = new Processing("flip", null, 1);
			prms = new HashMap<String, String>();
			prms.put("horizontal", "true");
			p.setParams(prms);
			params.add(0, p);
		} else if (PhotoTaggingAPI.Orientations[5].equals(orientation)) {
			// rotate 90
			p = new Processing("rotate", null, 1);
			prms = new HashMap<String, String>();
			prms.put("angle", "90");
			p.setParams(prms);
			params.add(0, p);
		} else if (PhotoTaggingAPI.Orientations[6].equals(orientation)) {
			// rotate 270 fliph
			p = new Processing("rotate", null, 1);
			prms = new HashMap<String, String>();
			prms.put("angle", "270");
			p.setParams(prms);
			params.add(0, p);
			p = new Processing("flip", null, 1);
			prms = new HashMap<String, String>();
			prms.put("horizontal", "true");
			p.setParams(prms);
			params.add(0, p);
		} else if (PhotoTaggingAPI.Orientations[7].equals(orientation)) {
			// rotate 270
			p = new Processing("rotate", null, 1);
			prms = new HashMap<String, String>();
			prms.put("angle", "270");
			p.setParams(prms);
			params.add(0, p);
		}
	}

	/**
	 * The first watermark, crop, flip or rotate step ends the scan with false. Examples: [refocus,
	 * rotate] gives false, [histogramequalization] gives true, and null or empty gives false.
	 */
	private static boolean hasProcessing(List<Processing> params) {
		if (params == null || params.size() == 0)
			return false;

		boolean result = false;

		for (Processing p : params) {
			String name = p.getName();
			if ("watermark".equals(name) || "crop".equals(name)
					|| "flip".equals(name) || "rotate".equals(name)) {
				result = false;
				break;
			} else
				result = true;
		}

		return result;
	}

	/**
	 * Returns false if the list contains an effect that must be processed
	 * with Qt instead of FastcEffect.
	 * 
	 * @param params
	 * @return
	 */
	private static boolean noForbiddenProcessing(List<Processing> params) {
		// Same scan as hasProcessing, except that a null or empty list yields true, so having no
		// steps never blocks the FastcEffect route.
		if (params == null || params.size() == 0)
			return true;

		boolean result = false;

		for (Processing p : params) {
			String name = p.getName();
			// exclude watermark
			if ("watermark".equals(name) || "crop".equals(name)
					|| "flip".equals(name) || "rotate".equals(name)) {
				result = false;
				break;
			} else
				result = true;
		}

		return result;
	}

	/**
	 * Supports both conversion with and without reduction.
	 */
	static ErrorCode freeimageConvert(String inputFile, String outputFile,
			ConvertParams params) {

		// get reduction params
		int reducex = params.width;
		int reducey = params.height;

		// Builds one FastcEffect argument string in which each option begins with a space.
		// Example: quality 90 and doReduce with width 800 and height 600 give " -quality 90
		// -reduce 800 600"; a quality of zero or less is omitted.
		String freeImageParams = "";

		if (params.quality > 0)
			freeImageParams += " -quality " + params.quality;

		// Unlike convert, a percentage reduction only applies here when doReduce is also set.
		if (params.doReduce) {
			if (params.doReducePercentoforiginal)
				freeImageParams += " -reducepercent "
						+ params.percentoforiginal;
			else
				freeImageParams += " -reduce " + reducex + " " + reducey;
		}

		if (ImageAPI.isRAW(inputFile))
			freeImageParams += " "
					+ ImageAPI.interpretRAWParameters(inputFile, params);

		// Same copy-and-extend step as convert, so both routes apply the same extras;
		// createParameters appends each step's options to effect in list order.
		List<Processing> lProcessings = new ArrayList<Processing>();
		if (params != null && params.lProcessings != null)
			lProcessings.addAll(params.lProcessings);

		addExtraProcessing(lProcessings, params);

		StringBuffer effect = new StringBuffer();
		for (Processing proc : lProcessings) {
			ImageEffectsAPI.createParameters(effect, proc);
		}

		freeImageParams += effect.toString();

		// The temp folder path is quoted so spaces in it stay one argument.
		if (params.doWatermark) {
			String tmpFolder = CommonConfig.instance().tempFolder();
			freeImageParams += " -wtk \"" + tmpFolder + "\"";
		}
		// PostScript output takes two steps: FastcEffect writes a temporary raster, JPEG when EPS
		// output should embed a JPEG and BMP otherwise, and PSAPI then writes outputFile from it.
		if (ImageAPI.isPS(outputFile)) {
			boolean isEPS = false;

			isEPS = ImageAPI.isEPS(outputFile);

			if (isEPS && params.doEmbedAsJPEG) {
				String embedfile = ImageAPI.generateTempFilename("jpg");
				ExternalAPI.executeFastcEffect(inputFile, embedfile,
						freeImageParams);
				PSAPI.embedAsJPEG(embedfile, outputFile);
			} else {
				String embedfile = ImageAPI.generateTempFilename("bmp");
				ExternalAPI.executeFastcEffect(inputFile, embedfile,
						freeImageParams);
				PSAPI.savePS(embedfile, outputFile);
			}
		} else
			ExternalAPI.executeFastcEffect(inputFile, outputFile,
					freeImageParams);

		// Success is judged only by outputFile existing with a non-zero length, not by
		// FastcEffect's exit status.
		File tmpFile = new File(outputFile);
		if (tmpFile.exists() && tmpFile.length() > 0) {
			return ErrorCode.OK;
		}

		return ErrorCode.CANNOT_WRITE;
	}

	/**
	 * Exact, case-sensitive match against freeimageOutput; convert lower-cases the extension
	 * first.
	 */
	private static boolean isFreeImageOutput(String ext) {
		for (String e : freeimageOutput)
			if (e.equals(ext))
				return true;
		return false;
	}

	/**
	 * Mutates the given list by appending after existing steps. Each boost step is skipped when a
	 * step of that name is already present, so repeated calls do not duplicate it. A colortemp
	 * step carrying params.temperature is appended whenever cameraWhiteBalance is 2; other values
	 * add no white-balance step. params must be non-null.
	 */
	public static void addExtraProcessing(List<Processing> lProcessings,
			ConvertParams params) {
		if (params.boostContrast)
			if (!ImageEffectsAPI.isAlreadyInProcessingList(
					"histogramequalization", lProcessings)) {
				lProcessings.add(new Processing("histogramequalization", null,
						0));
			}

		if (params.boostColor)
			if (!ImageEffectsAPI.isAlreadyInProcessingList(
					"saturationequalization", lProcessings)) {
				lProcessings.add(new Processing("saturationequalization", null,
						0));
			}

		if (params.boostSharpness)
			if (!ImageEffectsAPI.isAlreadyInProcessingList("refocus",
					lProcessings)) {
				Processing p = new Processing("refocus", null, 0);
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("window", 5 + "");
				p.setParams(params2);
				lProcessings.add(p);
			}

		if (params.cameraWhiteBalance == 2) {
			Processing p = new Processing("colortemp", null, 0);
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("temperature", params.temperature + "");
			p.setParams(params2);
			lProcessings.add(p);
		} // else leave the camera presets
	}

	/**
	 * MaskOutColor makes every pixel exactly matching the color at (0,0) transparent, while other
	 * pixels stay opaque; the image is changed in place and returned.
	 */
	private static QImage setTransparentBackground(QImage image, int width,
			int height) {
		image.setAlphaChannel(image.createMaskFromColor(image.pixel(0, 0),
				Qt.MaskMode.MaskOutColor));
		return image;
	}

	/**
	 * Performs no extraction itself: it reports OK only when outputFile already exists with
	 * content, and CANNOT_WRITE otherwise.
	 */
	private static ErrorCode extractPreviewForJPEG(String inputFile,
			String outputFile, ConvertParams params) {

		File output = new File(outputFile);

		if (output.exists() && output.length() > 0) {
			return ErrorCode.OK;
		}

		return ErrorCode.CANNOT_WRITE;
	}

	/**
	 * Extracts the preview from a RAW image. Fails if a thumbnail file
	 * already exists next to the input.
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @param params
	 * @return
	 */
	private static ErrorCode extractPreviewForRAW(String inputFile,
			String outputFile, ConvertParams params) {
		// -e to extract thumbnail
		String jThumbFile = FileUtil.getPath(inputFile) + "/"
				+ FileUtil.getNameNoExtension(inputFile) + ".thumb.jpg";
		String pThumbFile = FileUtil.getPath(inputFile) + "/"
				+ FileUtil.getNameNoExtension(inputFile) + ".thumb.ppm";

		File jFThumb = new File(jThumbFile);
		File pFThumb = new File(pThumbFile);

		// dcraw -e writes the preview next to the input, so /photos/IMG_1.CR2 gives
		// /photos/IMG_1.thumb.jpg or .thumb.ppm. Returning here when either name exists means such
		// a file is never moved or deleted.
		if (jFThumb.exists() || pFThumb.exists())
			return ErrorCode.CANNOT_WRITE;

		String _params = " -e" + " \"" + inputFile + "\"";
		ExternalAPI.executeDcraw(_params);

		// The files are checked again after dcraw runs; whichever format it produced decides the
		// branch.
		File jFThumb2 = new File(jThumbFile);
		File pFThumb2 = new File(pThumbFile);
		if (jFThumb2.exists()) {
			// a thumbnail, not the whole file
			try {
				// Move first. If the move fails, copy and then delete; if the copy fails too, the
				// thumbnail is removed and CANNOT_WRITE is returned.
				FileUtil.moveFiles(jThumbFile, outputFile);
			} catch (IOException e) {
				try {
					FileUtil.copyFiles(jThumbFile, outputFile);
				} catch (IOException e2) {
					FileUtil.deleteFile(jThumbFile);

					return ErrorCode.CANNOT_WRITE;
				}
				FileUtil.deleteFile(jThumbFile);
			}

		} else if (pFThumb2.exists()) {
			// a PPM preview is re-saved as JPEG
			QImage ppmThumb = new QImage(pThumbFile);

			ppmThumb.save(outputFile, "jpg", 99);

			FileUtil.deleteFile(pThumbFile);
		}

		File output = new File(outputFile);

		// This final check covers both branches and the case where dcraw produced neither file.
		if (output.exists() && output.length() > 0) {
			return ErrorCode.OK;
		}

		return ErrorCode.CANNOT_WRITE;
	}

	/**
	 * Only a cr2 extension, in any case, is affected: a positive value from ImageAPI.getSaturation
	 * appends " -S <sat> " to the dcraw arguments. Zero, negative or other extensions return the
	 * string unchanged.
	 */
	public static String fixSaturation(String input_params0, String inputFile,
			String ext) {
		String input_params = input_params0;
		// for CR2 files, set the -S parameter based on the preview saturation
		if (ext != null && "cr2".equals(ext.toLowerCase())) {
			int sat = ImageAPI.getSaturation(inputFile);
			if (sat > 0)
				input_params += " -S " + sat + " ";
		}

		return input_params;
	}

	private static ErrorCode convertRAWto48bitsTIFF(String inputFile,
			String outputFile, ConvertParams params) {
		String input_params = ImageAPI.interpretRAWParameters(inputFile, params);
		String ext = FileUtil.getExtension(inputFile);
		// dcraw runs on a temporary copy whose whole generated path is lower-cased, so the TIFF it
		// writes beside that copy is found below through changeExtension.
		String inputFileFixed = ImageAPI.generateTempFilename(ext).toLowerCase();

		try {
			FileUtil.copyFiles(inputFile, inputFileFixed);
		} catch (IOException e) {
			return ErrorCode.CANNOT_READ;
		}

		// Saturation is read from the copy; ext keeps its original case because fixSaturation
		// lower-cases it itself.
		input_params = fixSaturation(input_params, inputFileFixed, ext);

		String _params = " " + input_params;
		// -6 asks dcraw for 16 bits per channel, hence 48-bit RGB, and -T asks for TIFF instead of
		// PPM.
		_params += " -6 ";
		_params += " -T \"" + inputFileFixed + "\"";
		int res = ExternalAPI.executeDcraw(_params);

		// The copy is deleted before the move. A failed move returns CANNOT_WRITE, and dcraw's
		// exit code is checked only after a successful move, with 0 meaning OK.
		FileUtil.deleteFile(inputFileFixed);

		// dcraw writes the TIFF next to the temporary copy
		String inputFileTIFF = FileUtil.changeExtension(inputFileFixed, ".tiff");

		try {
			FileUtil.moveFile(inputFileTIFF, outputFile);
		} catch (IOException e) {
			return ErrorCode.CANNOT_WRITE;
		}

		if (res == 0)
			return ErrorCode.OK;

		return ErrorCode.CANNOT_WRITE;
	}

	private static ErrorCode convertLargeJPEG2000(String inputFile,
			String outputFile, ConvertParams params) {
		String ext = FileUtil.getExtension(outputFile).toLowerCase();

		// JPEG and TIFF targets are written directly by executeMrsid and judged by a non-empty
		// output file.
		if ("jpg".equals(ext) || "jpeg".equals(ext)) {
			ExternalAPI.executeMrsid(inputFile, outputFile);
			File fo = new File(outputFile);
			return (fo.exists() && fo.length() > 0) ? ErrorCode.OK : ErrorCode.CANNOT_WRITE;
		} else if ("tiff".equals(ext) || "tif".equals(ext)) {
			ExternalAPI.executeMrsid(inputFile, outputFile);
			File fo = new File(outputFile);
			return (fo.exists() && fo.length() > 0) ? ErrorCode.OK : ErrorCode.CANNOT_WRITE;
		} else {
			// For other targets, executeMrsidSize first reports the pixel size, using a temporary
			// JPEG path deleted right after; a null size returns NOT_LOADABLE_INPUT.
			String tempTargetPath = ImageAPI.generateTempFilename("jpg");
			QRect size = ExternalAPI.executeMrsidSize(inputFile,
					tempTargetPath);
			FileUtil.deleteFile(tempTargetPath);
			if (size == null)
				return ErrorCode.NOT_LOADABLE_INPUT;

			// split the image into tiles x tiles parts
			int tiles = 0;
			// One more than the longer side divided by 5000, in integer division: 12000x8000 gives
			// 3, so nine pieces of 4000x2666, while 3000x2000 gives a single piece.
			if (size.width() > size.height()) {
				tiles = (size.width() / 5000) + 1;
			} else {
				tiles = (size.height() / 5000) + 1;
			}
			int width = size.width() / tiles;
			int height = size.height() / tiles;

			int count = 0;

			for (int i = 0; i < tiles; i++) {
				for (int j = 0; j < tiles; j++) {
					// Position comes from count rather than i and j: column count % tiles and row
					// count / tiles, each shifted by half a piece. With tiles 3, width 4000 and
					// height 2666, count 4 gives x 6000 and y 3999.
					int x = (count % tiles * width) + width / 2;
					int y = (count / tiles * height) + height / 2;

					QRect rect = new QRect(x, y, width, height);

					tempTargetPath = ImageAPI.generateTempFilename("jpg");
					ExternalAPI.executeMrsidLimited(inputFile,
							tempTargetPath, rect);

					// Each piece runs through the three-argument convert under a sequence name
					// from generateForSequence; the first failing piece's code is returned and
					// later pieces are not attempted.
					String newFile = FileUtil.generateForSequence(outputFile,
							count);

					ErrorCode code = convert(tempTargetPath, newFile, params);
					FileUtil.deleteFile(tempTargetPath);
					if (!ErrorCode.OK.equals(code))
						return code;
					count++;
				}
			}
			return ErrorCode.OK;
		}
	}

	/**
	 * 
	 * Converts all given files, showing a {@link QProgressDialog}. It is
	 * potentially so slow that the user might need to abort.
	 * 
	 * @param inputFiles
	 *            The files to be converted
	 * @param sameFolder
	 *            true is output should be in same folder
	 * @param outputExt
	 *            the extension to be used
	 * @return a List pointing to all the converted images
	 */
	public static List<String> convertAll(List<String> inputFiles,
			boolean sameFolder, String outputExt, int reduceX, int reduceY) {
		String outputFile;
		List<String> outputFiles = new ArrayList<String>();

		// inputFiles those path that are directories, need to be dealt with
		// first
		List<String> directories = new ArrayList<String>();

		// Directories are expanded one level: each child, file or folder, is appended to the
		// caller's own list as path + "/" + name. Child folders are not expanded further and are
		// skipped below, as are the original directories.
		for (String inputFile : inputFiles) {
			File f = new File(inputFile);
			if (f.isDirectory()) {
				String[] files = f.list();

				for (String ch : files)
					directories.add(inputFile + "/" + ch);
			}
		}

		inputFiles.addAll(directories);

		// The maximum counts directories too, and cont advances only for processed files, so the
		// bar can stay short until the final setValue.
		QProgressDialog progWin = new QProgressDialog(
				T.tr("Converting_photos"), T.tr("Abort"), 0, inputFiles
						.size());
		progWin.setWindowTitle("Contenta-Converter");
		progWin.setWindowIcon(new QIcon(Icons
				.WINDOW_ICON("")));
		progWin.setWindowModality(Qt.WindowModality.WindowModal);

		int cont = 0;

		for (String inputFile : inputFiles) {

			// Checked before each entry, so an abort stops before the next file; files already
			// converted stay in the result.
			progWin.setValue(cont);
			if (progWin.wasCanceled())
				break;

			// current file is not directory
			File f = new File(inputFile);
			if (f.isDirectory())
				continue;

			String outputFolder = "";

			if (sameFolder)
				outputFolder = FileUtil.getPath(inputFile);
			else
				outputFolder = CommonConfig.instance().tempFolder();

			// Example: /a/b/pic.png with outputExt jpg gives /a/b/pic.converted.jpg, or
			// pic.converted.jpg in the temp folder when sameFolder is false.
			outputFile = outputFolder + "/"
					+ FileUtil.getNameNoExtension(inputFile) + ".converted."
					+ outputExt;

			// doPreserve is set for every file; reduction is enabled only when neither reduceX nor
			// reduceY is -1.
			ConvertParams params = new ConvertParams();
			params.doPreserve = true;
			if (reduceX != -1 && reduceY != -1) {
				params.doReduce = true;
				params.width = reduceX;
				params.height = reduceY;
			}
			ErrorCode ok = convert(inputFile, outputFile, params);

			// Failed files are left out, so the result holds only successful outputs in input
			// order.
			if (ErrorCode.OK.equals(ok))
				outputFiles.add(outputFile);
			cont++;
		}

		// Jumps to the maximum so the dialog completes even when directories or a cancel left cont
		// short.
		progWin.setValue(inputFiles.size());

		return outputFiles;
	}

	/**
	 * Null returns false. The test uses endsWith on the lower-cased extension, so JPEG or Tif also
	 * return true.
	 */
	public static boolean canStoreMetadata(String filepath) {
		if (filepath == null)
			return false;

		String ext = FileUtil.getExtension(filepath).toLowerCase();

		// EXIF can only be stored on JPEGs (including 2000), TIFFs and PNG.
		if (!ext.endsWith("jpg") && !ext.endsWith("jpeg")
				&& !ext.endsWith("tiff") && !ext.endsWith("tif")
				&& !ext.endsWith("png") && !ext.endsWith("jp2"))
			return false;

		return true;
	}

	/**
	 * Returns true for PostScript files, or for potentially multipage files
	 * whose page count is above one.
	 * 
	 * @param filepath
	 * @return
	 */

	public static boolean isMultiPage(String filepath) {
		// PostScript counts as multipage without a page count. Other files are counted through
		// ExternalAPI only when ImageAPI marks them as potentially multipage, and need more than
		// one page, so a count of 1 or less returns false.
		if (ImageAPI.isPS(filepath))
			return true;

		// check if it's a potential multipage file and it really is
		if (ImageAPI.isPotentiallyMultipage(filepath)) {
			int counter = ExternalAPI.executeMultiPageCount(filepath);

			if (counter > 1)
				return true;
		}

		return false;
	}
}
