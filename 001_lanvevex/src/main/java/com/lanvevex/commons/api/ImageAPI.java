package com.lanvevex.commons.api;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.filter.QRPFilter;
import com.lanvevex.commons.filter.StereoImageFilter;
import com.lanvevex.commons.filter.AllImageFilter;
import com.lanvevex.commons.filter.FreeImageFilter;
import com.lanvevex.commons.filter.JPEG2000Filter;
import com.lanvevex.commons.filter.MultipageFilter;
import com.lanvevex.commons.filter.PCDFilter;
import com.lanvevex.commons.filter.PDFFilter;
import com.lanvevex.commons.filter.PSDFilter;
import com.lanvevex.commons.filter.PSFilter;
import com.lanvevex.commons.filter.QtImageFilter;
import com.lanvevex.commons.filter.RawImageFilter;
import com.lanvevex.commons.filter.SVGFilter;
import com.lanvevex.commons.filter.VideoFilter;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.PDFForegroundParameters;
import com.lanvevex.commons.parameters.ProcessingParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QImageWriter;
import com.trolltech.qt.gui.QMatrix;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.svg.QSvgGenerator;
import com.trolltech.qt.svg.QSvgRenderer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.util.StringFormatException;

import org.apache.log4j.Logger;

/**
 * This class implements image manipulations
 */
public final class ImageAPI {
	
	/** Maximum size of thumbnails. */
	public static final int     MAX_SIZE_THUMBS = 350;
	
	private static final Logger logger          = Logger.getLogger(ImageAPI.class);
	
	/**
	 * These filter instances are shared by all callers; the QRP, stereo and multipage filters are
	 * created fresh on each call.
	 */
	private static final AllImageFilter all_pif = new AllImageFilter();
	
	private static final FreeImageFilter     pif = new FreeImageFilter();
	
	private static final RawImageFilter   raw_pif = new RawImageFilter();

	private static final JPEG2000Filter  jpeg2000_pif = new JPEG2000Filter();
	
	private static final SVGFilter      svg_pif = new SVGFilter();
	
	private static final PSFilter        ps_pif = new PSFilter();
	
	private static final QtImageFilter   qt_pif = new QtImageFilter();
	
	private static final PSDFilter       psd_pif = new PSDFilter();
	
	private static final PCDFilter       pcd_pif = new PCDFilter();
	
	private static final PDFFilter       pdf_pif = new PDFFilter();

	/**
	 * Indicates if a file is an image or not, based on its filename.
	 * 
	 * @param filename
	 *            the filename
	 * @return <code>true</code> if the file is an image
	 */
	public static boolean isImage(final String filename) {
		// The filters get a null directory, so the decision rests on the filename alone.
		return all_pif.accept(null, filename);
	}

	public static boolean isRAW(final String filename) {
		return raw_pif.accept(null, filename);
	}
	
	public static boolean isJPEG2000(final String filename) {
		return jpeg2000_pif.accept(null, filename);
	}
	
	public static boolean isFreeImage(final String filename) {
		return pif.accept(null, filename);
	}

	public static boolean isSVG(final String filename) {
		return svg_pif.accept(null, filename);
	}
	
	public static boolean isPS(final String filename) {
		// PDF counts as PS here, so PDF follows the PS load and save paths.
		return ps_pif.accept(null, filename) || pdf_pif.accept(null, filename);
	}
	
	public static boolean isQRP(final String filename) {
		return new QRPFilter().accept(null, filename);
	}

	public static boolean isMPO(final String filename) {
		return new StereoImageFilter().accept(null, filename);
	}

	public static boolean isEPS(final String filename) {
		return ps_pif.isEPS(filename);
	}

	public static boolean isQt(final String filename) {
		return qt_pif.accept(null, filename);
	}
	
	public static boolean isPSD(final String filename) {
		return psd_pif.accept(null, filename); 
	}

	public static boolean isPCD(final String filename) {
		return pcd_pif.accept(null, filename); 
	}
	
	/**
	 * Generates an image with the specified processings.
	 * 
	 * @param filename
	 *            image filename
	 * @param processing
	 *            list of processings
	 * @param autorotate
	 *            using the EXIF/IPTC metadata
	 * @return image
	 */
	public static QImage loadImageWithEffect(final String filename,
			final ProcessingParameters processing, final boolean autorotate) {
		ConvertParams params = new ConvertParams();
		params.autorotate = autorotate;
		// Returns null on load failure, before any effect runs; unlike loadImage, there is no
		// placeholder.
		QImage mainImage = loadImageWithNullReturn(filename, params);
		if (mainImage == null) {
			return null;
		}
		return ImageEffectsAPI.doAll(mainImage, processing.lProcessings,
				filename, null);
	}

	/**
	 * <p>
	 * Find the type of a file (using tag info).
	 * </p>
	 * 
	 * @see MetadataMap#getImageMime()
	 * 
	 * @param filename
	 *            the filename
	 * @return the extension of the file if guessed, empty string otherwise
	 */
	public static String findTypeFromMimeInfo(final String filename) {
		// Metadata is read only for files without an extension. Any other file, or an unrecognised
		// MIME type, gives "".
		if ("".equals(FileUtil.getExtension(filename))) {
			List<String> inList = new ArrayList<>();
			inList.add(filename);
			Map<String, MetadataMap> tag = PhotoTaggingAPI.readTag(inList);
			String imageMime = tag.get(filename).getImageMime();
			if ("image/x-nikon-nef".equals(imageMime)) {
				return "NEF";
			} else if ("image/x-canon-cr2".equals(imageMime)) {
				return "CR2";
			} else if ("image/jpeg".equals(imageMime)) {
				return "JPG";
			}
		}
		return "";
	}

	/**
	 * Loads an image, or returns <code>null</code> if the loading was not
	 * possible.
	 * 
	 * @param filename
	 *            the image path
	 * @param params
	 *            the convert options
	 * @return the image, or <code>null</code>
	 */
	public static QImage loadImageWithNullReturn(final String filename,
			final ConvertParams params) {
		// The first matching branch wins, so this order decides formats claimed by several
		// filters. Only the JPEG2000 and FreeImage branches apply orientation here, and mainImage
		// can still be null when passed to preprocess.
		QImage mainImage = null;
		if (isRAW(filename)) {
			mainImage = processRAW(filename, params);
		} else if (isPS(filename)) {
			mainImage = PSAPI.loadPS(filename);
		} else if (isJPEG2000(filename)) {
			mainImage = loadJPEG2000(filename);
			if (params.autorotate) {
				mainImage = applyOrientation(filename, mainImage);
			}
		} else if (isFreeImage(filename)) {
			mainImage = loadFreeImage(filename);
			if (params.autorotate) {
				mainImage = applyOrientation(filename, mainImage);
			}
		} else if (isSVG(filename)) {
			mainImage = loadSVG(filename, params);
		} else if (isSVG(filename)) {
			mainImage = loadSVG(filename, params);
		} else if (VideoAPI.isVideo(filename)) {
			mainImage = VideoAPI.extractThumbFromVideo(filename);
		} else if (MusicAPI.isMusic(filename)) {
			mainImage = MusicAPI.extractThumbFromMusic(filename);
		}
		return ImageEffectsAPI.preprocess(mainImage, params);
	}

	protected static QImage loadFreeImage(final String filename) {
		String filenameTemp;
		String freeim2qImageFilename;
		// Formats Qt can read are tried with Qt first; a zero-size result falls through to the
		// external converter.
		if (isQt(filename)) {
			QImage img = new QImage(filename);
			if (img == null || img.width() <= 0 || img.height() <= 0) {
				// if the image could not be read by the Qt
				// library try freeimage
			} else {
				return img;
			}
		}
		// The converter writes PNG when the source may carry alpha, BMP otherwise.
		if (hasAlphaChannel(filename)) {
			filenameTemp = generateTempFilename("png");
		} else {
			filenameTemp = generateTempFilename("bmp");
		}
		ExternalAPI.executeFastc(filename, filenameTemp, 0);
		File f2qImage = new File(filenameTemp);
		// PSD gets a second converter only when the first produced nothing; exists() below checks
		// the file again.
		if (!f2qImage.exists() && isPSD(filename)) {
			ExternalAPI.executePsd2png(filename, filenameTemp);
		}
		if (f2qImage.exists()) {
			freeim2qImageFilename = filenameTemp;
			QImage img;
			// Alpha images are flattened onto white, so transparent areas come out white.
			if (hasAlphaChannel(filename)) {
				QImage tempImg = new QImage(freeim2qImageFilename);
				img = new QImage(tempImg.width(), tempImg.height(), tempImg
						.format());
				img.fill(QColor.white.rgb());
				QPainter painter = new QPainter(img);
				painter.drawImage(0, 0, tempImg);
				painter.end();
			} else {
				img = new QImage(freeim2qImageFilename);
			}
			if (!FileUtil.deleteFile(filenameTemp)) {
				System.out.println("problem to delete " + filenameTemp);
			}
			return img;
		} else {
			return null;
		}
	}

	/**
	 * Indicates whether the image has an alpha channel.
	 * 
	 * @param sfn
	 *            filename
	 * @return <code>true</code> if the image has an alpha channel,
	 *         <code>false</code> if unknown or not
	 */
	public static boolean hasAlphaChannel(final String sfn) {
		String[] aextension = { "psd", "png", "gif", "ico", "j2k", "jp2",
				"tga", "targa" };
		for (String extension : aextension) {
			// Extension-only, case-insensitive check; content is never inspected, so false also
			// covers unknown.
			if (FileUtil.getExtension(sfn).toLowerCase().equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves an image.
	 * 
	 * @param image
	 *            image to save
	 * @param targetFilename
	 *            name of image file to save
	 * @param convertQuality
	 *            image quality
	 * @param convertGamma
	 *            image gamma
	 * @return code error (0 if all right)
	 */
	public static int saveFreeImage(final QImage image,
			final String targetFilename, final int convertQuality,
			float convertGamma) {
		// PNG is saved directly by Qt, ignoring quality and gamma, and returns 0 or -1.
		if (isPNG(targetFilename)) {
			if (image.save(targetFilename)) {
				return 0;
			} else {
				return -1;
			}
		}
		String extension = FileUtil.getExtension(targetFilename).toLowerCase();
		// indexOf("tif") == 0 sends "tif", "tiff" and any extension starting with tif to the Qt
		// writer, with quality and gamma.
		if (isQt(targetFilename) || extension.indexOf("tif") == 0) {
			logger.debug("saveQtImage " + targetFilename + ":" + convertQuality
					+ ":" + convertGamma);
			return saveQtImage(image, targetFilename, convertQuality,
					convertGamma);
		}
		QImage thumbImg = image;
		if (targetFilename.toLowerCase().endsWith(".ico")) {
			// ICO output is first reduced to fit 128x128, keeping aspect ratio.
			thumbImg = resizeToThumbnail(image, 128, 128);
		}
		int errorCode;
		String fn = null;
		// The temp format follows the target: PNG for alpha-capable extensions so transparency
		// reaches the converter, BMP otherwise.
		if (hasAlphaChannel(targetFilename)) {
			fn = generateTempFilename("png");
		} else {
			fn = generateTempFilename("bmp");
		}
		logger.debug("img.save(in) " + fn);
		if (thumbImg.save(fn)) {
			logger.debug("ExternalAPI.executeFastc " + targetFilename);
			errorCode = ExternalAPI.executeFastc(fn, targetFilename,
					convertQuality);
		} else {
			logger.debug("img.save(in) FAIL");
			errorCode = -1;
		}
		// The temp file is deleted whether or not save and conversion succeeded; the converter's
		// code is returned unchanged.
		if (!FileUtil.deleteFile(fn)) {
			System.out.println("problem to delete " + fn);
		}
		return errorCode;
	}

	public static boolean isPNG(final String filename) {
		if (filename == null || filename.length() == 0) {
			return false;
		}
		if (filename.toLowerCase().endsWith(".png")) {
			return true;
		}
		return false;
	}

	/**
	 * Loads a JPEG2000 file into a <code>QImage</code>.
	 * 
	 * @param filename
	 *            JPEG2000 file to load
	 * @return the image
	 */
	public static QImage loadJPEG2000(final String filename) {
		String newfile = generateTempFilename("jpg");
		// if the image file is too big we limit the memory used
		if (new File(filename).length() > 5000000) {
			ExternalAPI.executeMrsidLimited(filename, newfile, new QRect(700,
					700, 1400, 1400));
		} else {
			ExternalAPI.executeMrsid(filename, newfile);
			// The jj2000 decoder runs only when the first call left no output file, and it writes
			// PPM to a fresh temp name.
			if (!new File(newfile).exists()) {
				// otherwise try with regular (but very memory consuming)
				// decoder
				newfile = generateTempFilename("ppm");
				String[] fgin = new String[4];
				fgin[0] = "-i";
				fgin[1] = filename;
				fgin[2] = "-o";
				fgin[3] = newfile;
				ParameterList defpl = new ParameterList();

				String[][] param = Decoder.getAllParameters();

				// Walking backwards lets an earlier row win over a later row with the same name.
				// Rows with a null fourth column get no default.
				for (int i = param.length - 1; i >= 0; i--) {
					if (param[i][3] != null) {
						defpl.put(param[i][0], param[i][3]);
					}
				}

				ParameterList pl = new ParameterList(defpl);
				try {
					pl.parseArgs(fgin);
				} catch (StringFormatException e) {
					logger.error("An error occured while parsing the arguments:\n"
							+ e.getMessage());
					return null;
				}

				// Create a decoder object
				Decoder decoder = new Decoder(pl);
				decoder.setChildProcess(true);

				// check if parameters are consistent
				if (decoder.getExitCode() != 0) {
					logger.error("Error while creating JPEG2000 decoder"
							+ decoder.getExitCode());
					return null;
				}

				decoder.run();
				// check if running was successful
				if (decoder.getExitCode() != 0) {
					logger.error("Error while running JPEG2000 decoder"
							+ decoder.getExitCode());
					decoder.exit();
					return null;
				}

				decoder.exit();
			}
		}

		// Whichever path ran, its temp output is loaded and then deleted. A missing file yields an
		// image for which isNull() is true.
		QImage img = new QImage(newfile);
		if (!FileUtil.deleteFile(newfile)) {
			System.out.println("loadJPEG2000: Problem to delete " + newfile);
		}
		return img;
	}

	/**
	 * Saves a QImage to JPEG2000.
	 * 
	 * @param qimg
	 *            image to save
	 * @param newfile
	 *            new JPEG2000 filename
	 * @param compression
	 *            compression ratio
	 * @return error code (0 if OK)
	 */
	public static int saveJPEG2000(final QImage qimg, final String newfile,
			final double compression) {
		// determine temporary filename
		String ppmfile = FileUtil.getPath(newfile) + "/"
				+ FileUtil.getNameNoExtension(newfile) + ".ppm";
		// The intermediate PPM is written beside the target with its base name. The target folder
		// must be writable, and an existing PPM of that name is overwritten.
		if (!qimg.save(ppmfile)) {
			System.out.println("Could not convert image " + newfile);
			return -1;
		}
		String[] fgin = new String[8];
		fgin[0] = "-i";
		fgin[1] = ppmfile;
		fgin[2] = "-o";
		fgin[3] = newfile;
		fgin[4] = "-file_format";
		fgin[5] = "on";
		fgin[6] = "-rate";
		// When called from saveImage, this is quality/100.0f widened to double; for example,
		// quality 80 becomes "0.800000011920929".
		fgin[7] = Double.toString(compression);

		// Initialize default parameters
		ParameterList defpl = new ParameterList();

		String param[][] = Encoder.getAllParameters();

		for (int i = param.length - 1; i >= 0; i--) {
			if (param[i][3] != null) {
				defpl.put(param[i][0], param[i][3]);
			}
		}

		ParameterList pl = new ParameterList(defpl);

		// Parse the arguments
		try {
			pl.parseArgs(fgin);
		} catch (StringFormatException e) {
			logger.error("An error occured while parsing the arguments:\n"
					+ e.getMessage());
			return -1;
		}

		// Create an encoder object
		Encoder encoder = new Encoder(pl);

		// check if parameters are consistent
		if (encoder.getExitCode() != 0) {
			logger.error("Error while creating JPEG2000 encoder"
					+ encoder.getExitCode());
			return -1;
		}

		encoder.run();
		// check if running was successful
		if (encoder.getExitCode() != 0) {
			logger.error("Error while running JPEG2000 encoder"
					+ encoder.getExitCode());
			return -1;
		}

		if (!FileUtil.deleteFile(ppmfile)) {
			System.out.println("saveJPEG2000: Problem to delete " + ppmfile);
		}

		return 0;
	}

	/**
	 * Saves an image with the Qt library.
	 * 
	 * @param img
	 *            image to save
	 * @param targetFilename
	 *            name of the target file
	 * @param quality
	 *            image quality
	 * @param gamma
	 *            image gamma
	 * @return error code
	 */
	public static int saveQtImage(final QImage img,
			final String targetFilename, final int quality, final float gamma) {
		QImageWriter writer = new QImageWriter(targetFilename);
		writer.setQuality(quality);
		writer.setGamma(gamma);
		if (!writer.write(img)) {
			System.out.println("Could not convert image " + targetFilename
					+ writer.errorString());
			return writer.error().ordinal();
		}
		writer.dispose();
		return 0;
	}

	/**
	 * <p>
	 * Loads an image file.
	 * </p>
	 * 
	 * @param filename
	 *            the image file to load
	 * @param autorotate
	 *            apply metadata EXIF
	 * @return the image
	 */
	public static QImage loadImage(final String filename,
			final boolean autorotate) {
		ConvertParams params = new ConvertParams();
		params.autorotate = autorotate;
		return loadImage(filename, params);
	}

	/**
	 * <p>
	 * Loads an image file (if needed, calls external converters); falls back
	 * to a placeholder icon if the image could not be loaded.
	 * </p>
	 * 
	 * @param filename
	 *            the filename of the image
	 * @param params
	 *            the convert options
	 * @return the image
	 */
	public static QImage loadImage(final String filename,
			final ConvertParams params) {
		QImage image = loadImageWithNullReturn(filename, params);
		// Failed and zero-size loads are replaced by a bundled icon chosen by file kind; PS is
		// tested before video. The translated "No_results" text used as a filename gets the ok
		// icon.
		if (image == null || image.width() <= 0 || image.height() <= 0) {
			if (isPS(filename)) {
				image = new QImage("classpath:pdf.png");
			} else if (VideoAPI.isVideo(filename)) {
				image = new QImage("classpath:iconshock/48/video_48.png");
			} else if (T.tr("No_results").equals(filename)) {
				image = new QImage("classpath:iconshock/48/ok_48.png");
			} else {
				image = new QImage("classpath:iconshock/48/square_48.png");
			}
		}
		return image;
	}

	/**
	 * Loads an SVG file from a file.
	 * 
	 * @param filename
	 *            SVG file
	 * @param params
	 *            conversion parameters
	 * @return QImage corresponding to the SVG file
	 */
	protected static QImage loadSVG(final String filename,
			final ConvertParams params) {
		QSize sz = readSvgSize(filename);
		int sicW = sz.width();
		int sicH = sz.height();
		// The blank canvas is reduced before painting, so the SVG renders at the reduced size
		// instead of being scaled afterwards. For example, a 1000x500 SVG with a 350x350 limit
		// paints at 350x175.
		QImage mainImage = new QImage(new QSize(sicW, sicH),
        		QImage.Format.Format_ARGB32_Premultiplied);
		// Reduction happens only with doReduce, positive limits, and an SVG larger than a limit.
		if (params.doReduce && params.width > 0 && params.height > 0 && (sicW > params.width || sicH > params.height)) {
            // calculate resized image dimensions
            mainImage = mainImage.scaled(params.width, params.height,
                    Qt.AspectRatioMode.KeepAspectRatio);
            sicW = mainImage.width();
            sicH = mainImage.height();
        }
        try {
            QPainter painter = new QPainter(mainImage);
            painter.setViewport(0, 0, sicW, sicH);
            painter.eraseRect(0, 0, sicW, sicH);
            QSvgRenderer qsr = new QSvgRenderer();
            qsr.setFramesPerSecond(0);
            qsr.load(filename);
            qsr.render(painter);

            painter.end();
            qsr.dispose();
        } catch (Throwable e) {
			return null;
		}
        return mainImage;
	}

	private static void fixSVGWidthHeight(QImage mainImage, final String filename) {
		try {
			String text = TextUtil.readTextFile(filename);
			int indexOfSVG = text.indexOf("<svg ");
			int startIdxOfWidth = text.indexOf("width=", indexOfSVG+4);
			int endIdxOfWidth = text.indexOf(" ", startIdxOfWidth+7);
			StringBuffer sb = new StringBuffer();
			// Keeps `width=` and replaces everything up to the next space with the quoted pixel
			// width; for a 640-pixel image, `width="10cm"` becomes `width="640"`. Height is then
			// rewritten the same way on the updated text.
			sb.append(text.substring(0, startIdxOfWidth+6));
			sb.append("\""+mainImage.width()+"\"");
			sb.append(text.substring(endIdxOfWidth));
			text = sb.toString();

			int startIdxOfHeight = text.indexOf("height=", indexOfSVG+4);
			int endIdxOfHeight = text.indexOf(" ", startIdxOfHeight+8);
			StringBuffer sbH = new StringBuffer();
			sbH.append(text.substring(0, startIdxOfHeight+7));
			sbH.append("\""+mainImage.height()+"\"");
			sbH.append(text.substring(endIdxOfHeight));
			TextUtil.saveTextFile(sbH.toString(), filename);
			sbH = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// here we handle other exceptions such as StackOverflowError for instance
			t.printStackTrace();
		}
	}

	private static QSize readSvgSize(final String fileName) {
		try {
			String text = TextUtil.readTextFile(fileName).toLowerCase();
			int indexOfSVG = text.indexOf("<svg");
			if (indexOfSVG < 0) {
				return new QSize(350, 350);
			}
			int indexOfEndOfSvg = text.indexOf(">", indexOfSVG+4);
			if (indexOfEndOfSvg<=indexOfSVG) {
				return new QSize(350, 350);
			}
			String svgText = text.substring(indexOfSVG, indexOfEndOfSvg+1);
			int idx1 = svgText.indexOf("width=");
			int endIdx1 = svgText.indexOf(" ", idx1+7);
			if (endIdx1==-1) {
				endIdx1 = svgText.indexOf(">", idx1+7);
			}
			// Skips `width=` and the character after it; the value ends at the next space, or at
			// the closing > when width is the last attribute.
			String w = svgText.substring(idx1+7, endIdx1);

			int idx2 = svgText.indexOf("height=");
			int endIdx2 = svgText.indexOf(" ", idx2+8);
			if (endIdx2==-1) {
				endIdx2 = svgText.indexOf(">", idx2+8);
			}
			String h = svgText.substring(idx2+8, endIdx2);

			w = w.toLowerCase();
			h = h.toLowerCase();


			w = w.replaceAll("'","");
			w = w.replaceAll("\\\"", "");
			h = h.replaceAll("'","");
			h = h.replaceAll("\\\"", "");

			w = w.replaceAll("px","");
			h = h.replaceAll("px","");
			
			String[] units = new String[]{"pt","pc","mm","cm","in"};
			Double[] factor = new Double[]{1.25D,15D,3.543307D,35.43307D,90D};
			boolean hasUnit=false;
			for (int i = 0; i < units.length; i++) {
				if (w.indexOf(units[i])>=0 || h.indexOf(units[i])>=0) {
					String sW = w.replaceAll(units[i], "");
					String sH = h.replaceAll(units[i], "");
					// width in pixel is value * factor[i]
					int W = (int) Math.round(Double.valueOf(sW) * factor[i]);
					int H = (int) Math.round(Double.valueOf(sH) * factor[i]);
					hasUnit = true;
					return new QSize(W, H);
				}  
			}
			if (!hasUnit) {
				int W = (int) Math.round(Double.valueOf(w));
				int H = (int) Math.round(Double.valueOf(h));
				return new QSize(W, H);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// here we handle other exceptions such as StackOverflowError for instance
			t.printStackTrace();
		}

		// Reached only after an exception; like the early returns, it yields 350x350.
		return new QSize(350, 350);
	}

	/**
	 * Extracts the thumbnail from a RAW image file.
	 * 
	 * @param filename
	 *            RAW file path
	 * @param m_x
	 *            width of the thumbnail
	 * @param m_y
	 *            height of the thumbnail
	 * @param autorotate
	 *            apply metadata EXIF
	 * @return ImageWithBoolean of the thumbnail
	 */
	public static ImageWithBoolean extractThumbFromRaw(final String filename,
			final int m_x, final int m_y, final boolean autorotate) {
		// autorotate is not read here. loadThumbnailIfAvailable applies orientation only when
		// isPreview stays true.
		boolean isPreview = true;
		QImage img = null;
		String path = FileUtil.getPath(filename);

		boolean bCopied = false;
		// since dcraw write files in same place as original file and we
		// may not always have write permission here
		// we check if this directory is here and elsewhere
		// if not the basedirectory is writable we will copy
		// the file in the temp directory
		String useFile = filename;
		if (!FileUtil.canWriteInFolder(path)) {
			try {
				// If copying fails, the original path is used and nothing is deleted at the end.
				FileUtil.copyFile(useFile, CommonConfig.instance()
						.tempFolder()
						+ "/" + FileUtil.getName(useFile));
				useFile = CommonConfig.instance().tempFolder()
						+ "/" + FileUtil.getName(useFile);
				bCopied = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		path = FileUtil.getPath(useFile);

		String tmpName = path + "/"
				+ FileUtil.getNameNoExtension(useFile) + ".thumb.jpg";
		String ppmName = path + "/"
				+ FileUtil.getNameNoExtension(useFile) + ".thumb.ppm";

		// dcraw -e is expected to leave name.thumb.jpg or name.thumb.ppm beside the input; the
		// JPEG is preferred when both exist.
		ExternalAPI.executeDcraw(" -e \"" + useFile + "\"");

		File thumb = new File(tmpName);
		File ppmThumb = new File(ppmName);
		QImage loadImg = null;
		if (thumb.exists()) {
			loadImg = new QImage(tmpName);
			if (!thumb.delete()) {
				System.out.println("extractThumbFromRaw: Problem to delete " + tmpName);
			}
		} else if (ppmThumb.exists()) {
			loadImg = new QImage(ppmName);
			if (!ppmThumb.delete()) {
				System.out.println("extractThumbFromRaw: Problem to delete " + ppmName);
			}
		}
		// With no usable preview, the file is fully decoded, reduced to m_x by m_y, and marked as
		// not a preview.
		if (loadImg == null || loadImg.isNull()) {
			ConvertParams params = new ConvertParams();
			params.doReduce = true;
			params.width = m_x;
			params.height = m_y;
			ConvertAPI.freeimageConvert(useFile, tmpName, params);
			isPreview = false;
			img = new QImage(tmpName);			
		} else {
			img = loadImg;
		}
		FileUtil.deleteFile(tmpName);
		// delete file if it was copied
		if (bCopied) {
			FileUtil.deleteFile(useFile);
		}
		return new ImageWithBoolean(img, isPreview);
	}

	/**
	 * Loads a RAW image file.
	 * 
	 * @param filename
	 *            RAW file path
	 * @param m_x
	 *            the x size of the thumbnail
	 * @param m_y
	 *            the y size of the thumbnail
	 * @param autorotate
	 *            not used
	 * @return the thumbnail of the image
	 */
	public static QImage loadRawWithDcraw(final String filename,
			final int m_x, final int m_y, final boolean autorotate) {

		QImage img = null;
		String path = FileUtil.getPath(filename);

		boolean bCopied = false;
		// since dcraw write files in same place as original file and we
		// may not always have write permission here
		// we check if this directory is here and elsewhere
		// if not the basedirectory is writable we will copy
		// the file in the temp directory
		String useFile = filename;
		if (!FileUtil.canWriteInFolder(path)) {
			try {
				FileUtil.copyFile(useFile, CommonConfig.instance()
						.tempFolder()
						+ "/" + FileUtil.getName(useFile));
				useFile = CommonConfig.instance().tempFolder()
						+ "/" + FileUtil.getName(useFile);
				bCopied = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		path = FileUtil.getPath(useFile);

		String tmpName = path + "/"
				+ FileUtil.getNameNoExtension(useFile) + ".thumb.jpg";
		String ppmName = path + "/"
				+ FileUtil.getNameNoExtension(useFile) + ".thumb.ppm";

		ExternalAPI.executeDcraw(" -e \"" + useFile + "\"");

		File thumb = new File(tmpName);
		File ppmThumb = new File(ppmName);
		QImage loadImg = null;
		if (thumb.exists()) {
			loadImg = new QImage(tmpName);
			if (!thumb.delete()) {
				System.out.println("extractThumbFromRaw: Problem to delete " + tmpName);
			}
		} else if (ppmThumb.exists()) {
			loadImg = new QImage(ppmName);
			if (!ppmThumb.delete()) {
				System.out.println("extractThumbFromRaw: Problem to delete " + ppmName);
			}
		}
		// Same fallback as extractThumbFromRaw, without reporting which path produced the image.
		if (loadImg == null || loadImg.isNull()) {
			ConvertParams params = new ConvertParams();
			params.doReduce = true;
			params.width = m_x;
			params.height = m_y;
			ConvertAPI.freeimageConvert(useFile, tmpName, params);
			img = new QImage(tmpName);			
		} else {
			img = loadImg;
		}
		FileUtil.deleteFile(tmpName);

		if (bCopied) {
			FileUtil.deleteFile(useFile);
		}
		return img;
	}

	/**
	 * Rotates an image.
	 * 
	 * @param img
	 *            image to rotate
	 * @param degreeAngle
	 *            measure of the angle in degrees
	 * @return rotated image
	 */
	public static QImage rotate(final QImage img, final double degreeAngle) {
		QMatrix mat = new QMatrix();
		mat.rotate(degreeAngle);
		return img.transformed(mat);
	}

	/**
	 * Applies rotation on an image.
	 * 
	 * @param orientation
	 *            orientation hint
	 * @param img
	 *            image to apply the rotation
	 * @return the rotated image
	 */
	private static QImage applyRotation(String orientation, QImage img) {
		// Indices 1..7 are handled; any other value, including null, leaves the image unchanged.
		if (PhotoTaggingAPI.Orientations[1].equals(orientation)) {
			// flip horizontally
			img = img.mirrored(true);
		} else if (PhotoTaggingAPI.Orientations[2].equals(orientation)) {
			// rotate 180
			img = rotate(img, 180);
		} else if (PhotoTaggingAPI.Orientations[3].equals(orientation)) {
			// flip vertically
			img = img.mirrored(false, true);
		} else if (PhotoTaggingAPI.Orientations[4].equals(orientation)) {
			// Transpose
			img = img.mirrored(true);
			// Mirroring comes before rotating. The two do not commute, so swapping them gives the
			// opposite diagonal flip.
			img = rotate(img, 270);
		} else if (PhotoTaggingAPI.Orientations[5].equals(orientation)) {
			// rotate on right
			img = rotate(img, 90);
		} else if (PhotoTaggingAPI.Orientations[6].equals(orientation)) {
			// transverse
			img = img.mirrored(true);
			img = rotate(img, 90);
		} else if (PhotoTaggingAPI.Orientations[7].equals(orientation)) {
			// rotate on left
			img = rotate(img, 270);
		}
		return img;
	}

	static int getSaturation(final String filename) {
		ExternalAPI.executeDcraw(" -D -T -4 \"" + filename + "\"");
		// With these options dcraw is expected to write a TIFF with the source base name beside
		// the source; -1 when it is absent.
		String filenameTemp = FileUtil.changeExtension(filename, ".tiff");
		File tempFile = new File(filenameTemp);
		if (tempFile.exists()) {
			return ExternalAPI.executeFastcSaturation(filenameTemp);
		} else {
			return -1;
		}
	}

	protected static QImage extractRAW(final String filename,
			final String dcrawParams) {
		QImage tempImg = null;
		String extension;
		String tmpFile;
		int errorCode = 0;

		extension = FileUtil.getExtension(filename);
		// THM files are copied as JPEG and loaded directly, ignoring dcrawParams, and a copy
		// failure returns null. Other files are decoded to TIFF.
		if (extension != null
				&& "thm".equals(extension.toLowerCase())) {
			tmpFile = generateTempFilename("jpg");
			try {
				FileUtil.copyFiles(filename, tmpFile);
			} catch (IOException e) {
				errorCode = -1;
			}
		} else {
			tmpFile = generateTempFilename("tiff").toLowerCase();
			ExternalAPI.executeFastcEffect(filename, tmpFile, dcrawParams);

		}
		if (errorCode==0) {
			tempImg = new QImage(tmpFile);
		}
		if (!FileUtil.deleteFile(tmpFile)) {
			System.out.println("extractRAW: problem delete " + tmpFile);
		}
		return tempImg;
	}

	protected static QImage processRAW(final String filename,
			final ConvertParams params) {
		return extractRAW(filename, interpretRAWParameters(filename, params));
	}

	protected static String interpretRAWParameters(final String filename,
			final ConvertParams params) {
		String extension = FileUtil.getExtension(filename).toLowerCase();
		String convertParams = "";

		// non processed parameters depends on model
		if (params.cameraWhiteBalance == 0) {
			if (("kdc".equals(extension) || "crw"
					.equals(extension))) {
				convertParams += "";
			} else {
				convertParams += " -w ";
			}
		} else if (params.cameraWhiteBalance == 1) {
			convertParams += " -a ";
		}

		if (params.useBrightness) {
			double brightness = params.brightness;

			// The value is printed as a double, so 1 becomes "1.0".
			convertParams += " -b " + brightness + " ";
		}

		if (params.doDenoising) {
			double denoisingLevel = params.denoisingLevel;

			convertParams += " -n " + denoisingLevel + " ";
		}

		return convertParams;
	}

	/**
	 * Creates a thumbnail for a resource depending on its extension.
	 * 
	 * @param filename
	 *            image filename
	 * @param maxWidth
	 *            thumbnail width
	 * @param maxHeight
	 *            thumbnail height
	 * @param autorotate
	 *            apply metadata EXIF
	 * @return image thumbnail
	 */
	public static QImage createThumbnail(final String filename,
			final int maxWidth, final int maxHeight, final boolean autorotate) {
		FileUtil.validateFilenameAndCheckIfExists(filename);
		// apply thumb creation
		return loadThumbnailIfAvailable(filename, maxWidth, maxHeight,
				autorotate);
	}

	/**
	 * Creates and saves the thumbnail.
	 * 
	 * @param filename
	 *            image filename
	 * @param autorotate
	 *            apply metadata EXIF
	 * @return the thumbnail
	 */
	public static QImage createAndSaveThumbnail(final String filename,
			final boolean autorotate) {
		FileUtil.validateFilenameAndCheckIfExists(filename);
		// "//" is collapsed as in loadThumbnail, so both compute the same cached thumbnail name.
		String name = filename.replace("//", "/");

		// Save the thumb to file
		String thumbFilename = IndexingAPI.getThumbnameFromFilename(name);
		QImage thumb = ImageAPI.loadThumbnailIfAvailable(name, MAX_SIZE_THUMBS,
				MAX_SIZE_THUMBS, autorotate);
		// A save failure is only logged; the image is still returned.
		if (thumb != null && !thumb.save(thumbFilename)) {
			System.out.println("Could not save thumbnail " + thumbFilename);
		}
		return thumb;
	}

	/**
	 * <p>
	 * Resizes an image to fit in <code>maxWidth</code> x
	 * <code>maxHeight</code>; smaller images are copied unchanged.
	 * </p>
	 * 
	 * @param bigImage
	 *            the image to resize
	 * @param maxWidth
	 *            thumbnail width
	 * @param maxHeight
	 *            thumbnail height
	 * @return the resized image
	 */
	protected static QImage resizeToThumbnail(final QImage bigImage,
			final int maxWidth, final int maxHeight) {
		if (bigImage == null) {
			return null;
		}
		QImage thumb;
		// Non-positive bounds throw, but a null image has already returned null.
		if (maxWidth <= 0 || maxHeight <= 0) {
			throw new InvalidParameterException(
					"width and height should be >0");
		}
		// calculate resized image dimensions
		int sicW = bigImage.width();
		int sicH = bigImage.height();
		// Only oversized images are scaled, keeping aspect ratio; 1000x500 into 350x350 gives
		// 350x175.
		if (sicW > maxWidth || sicH > maxHeight) {
			// we reduce
			thumb = bigImage.scaled(new QSize(maxWidth, maxHeight),
					Qt.AspectRatioMode.KeepAspectRatio,
					Qt.TransformationMode.SmoothTransformation);
		} else {
			// we copy
			thumb = new QImage(sicW, sicH,
					QImage.Format.Format_ARGB32_Premultiplied);
			thumb.fill(0x00ffffff);
			QPainter painter = new QPainter(thumb);
			painter.drawImage(0, 0, bigImage);
			painter.end();
		}
		return thumb;
	}

	/**
	 * Loads the thumbnail of an image, or builds it if not found.
	 * 
	 * @param filename
	 *            image filename
	 * @param maxWidth
	 *            thumbnail width
	 * @param maxHeight
	 *            thumbnail height
	 * @param autoRotate
	 *            apply metadata EXIF
	 * @return image
	 */
	protected static QImage loadThumbnailIfAvailable(final String filename,
			final int maxWidth, final int maxHeight, final boolean autoRotate) {
		QImage sourceImg = null;

		if ("jpg".equals(FileUtil.getExtension(filename)
				.toLowerCase())
				|| "jpeg".equals(FileUtil.getExtension(
						filename).toLowerCase())) {

			String thumbname = loadJPEGThumbnail(filename);

			if (thumbname == null) {
				sourceImg = loadImage(filename, autoRotate);
			} else {
				// The thumbnail is loaded unrotated, then orientation is read from the original
				// file.
				sourceImg = loadImage(thumbname, false);
				if (autoRotate) {
					sourceImg = applyOrientation(filename, sourceImg);
				}
			}
		} else if (isRAW(filename)) {
			// Only embedded previews are rotated; the reduced full decode is not.
			ImageWithBoolean iwb = extractThumbFromRaw(filename, maxWidth, maxHeight, autoRotate);
			sourceImg = iwb.img;
			boolean isPreview = iwb.isPreview;
			if (autoRotate && isPreview) {
				sourceImg = applyOrientation(filename, sourceImg);
			}
		} else if (VideoAPI.isVideo(filename)) {
			sourceImg = VideoAPI.extractThumbFromVideo(filename);
		} else if (isFreeImage(filename) && !isQt(filename)) {
			QImage thumbImg = null;
			String temp;
			ConvertParams params = new ConvertParams();
			params.doReduce = true;
			params.width = maxWidth;
			params.height = maxHeight;
			if (hasAlphaChannel(filename)) {
				temp = generateTempFilename("png");
			} else {
				temp = generateTempFilename("jpg");
			}
			// On conversion failure thumbImg stays null; applyOrientation passes null through and
			// the final resize is skipped.
			ConvertAPI.ErrorCode convertErrorCode = ConvertAPI.freeimageConvert(filename, temp, params);
			if (ConvertAPI.ErrorCode.OK.equals(convertErrorCode)) {
				if (hasAlphaChannel(filename)) {
					QImage tempImg = new QImage(temp);
					// suppress alpha channel
					thumbImg = new QImage(tempImg.width(), tempImg.height(),
							tempImg.format());
					thumbImg.fill(QColor.white.rgb());
					QPainter painter = new QPainter(thumbImg);
					painter.drawImage(0, 0, tempImg);
					painter.end();
				} else {
					thumbImg = new QImage(temp);
				}
			}
			sourceImg = thumbImg;
			if (autoRotate) {
				sourceImg = applyOrientation(filename, sourceImg);
			}
			FileUtil.deleteFile(temp);
		} else {
			sourceImg = loadImage(filename, autoRotate);
		}

		// The final resize runs only when the loader returned something larger than the bounds.
		if (sourceImg != null && (sourceImg.width() > maxWidth
				|| sourceImg.height() > maxHeight)) {
			sourceImg = resizeToThumbnail(sourceImg, maxWidth, maxHeight);
		}

		return sourceImg;
	}

	/**
	 * Applies metadata EXIF orientation.
	 * 
	 * @param filename
	 *            name of the file
	 * @param img
	 *            image
	 * @return the rotated image
	 */
	public static QImage applyOrientation(final String filename,
			QImage img) {
		if (img != null && !img.isNull()) {
			String orientation = ConvertAPI.getOrientation(filename);
			img = applyRotation(orientation, img);
		}
		return img;
	}

	/**
	 * Tries to build the thumbnail of a JPEG image.
	 * 
	 * @param filename
	 *            image filename
	 * @return the thumbnail filename, or <code>null</code> if it could not be
	 *         built
	 */
	protected static String loadJPEGThumbnail(final String filename) {
		String thumbFilename = IndexingAPI
				.getThumbnameFromFilename(filename);

		String tmpName = thumbFilename;

		// Both paths are quoted so spaces survive the command line.
		String dcOP = " \"" + filename + "\" \"" + tmpName + "\"";

		// make sure the thumbnail directory exists
		new File(FileUtil.getPath(thumbFilename)).mkdirs();
		int errorCode = ExternalAPI.executeThumbnailbuilder(dcOP);
		// If the thumbnail was generated
		if (errorCode == 0) {
			thumbFilename = tmpName;
		} else {
			thumbFilename = null;
		}
		return thumbFilename;
	}

	/**
	 * Returns the list of supported filters for searching.
	 * 
	 * @return the list of filters
	 */
	public static List<String> getFilters() {
		List<String> filters = new ArrayList<>();
		// Patterns are "*.ext", grouped by filter in this order.
		for (String extension : RawImageFilter.getExtensions()) {
			filters.add("*." + extension);
		}
		for (String extension : VideoFilter.getExtensions()) {
			filters.add("*." + extension);
		}
		for (String extension : AllImageFilter.getExtensions()) {
			filters.add("*." + extension);
		}
		for (String extension : JPEG2000Filter.getExtensions()) {
			filters.add("*." + extension);
		}

		return filters;
	}

	/**
	 * Generates unique temporary filename.
	 * 
	 * @return the filename
	 */
	public static String generateTempFilename(final String extension) {
		// Uniqueness rests on Util.generateUniqueId. The extension is given without a dot.
		return FileUtil.correctDirectorySeparator(CommonConfig.instance().tempFolder() + "/"
				+ Util.generateUniqueId() + "." + extension);
	}

	/**
	 * Creates an image for the screen (loads and resize it to the size of the
	 * screen).
	 * 
	 * @param filename
	 *            filename of the image to load
	 * @return image for the screen
	 */
	public static QImage createImageForScreen(final String filename) {
		FileUtil.validateFilenameAndCheckIfExists(filename);
		// we create a bitmap of this image that fits in the dimensions
		// of the screen
		Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();

		QImage image = loadImage(filename, false);
		if (image == null) {
			return null;
		}

		int currentWidth = image.width();
		int currentHeight = image.height();

		// Images that already fit are returned as a copy. Larger ones are scaled to fit keeping
		// aspect ratio; for example, 4000x3000 on a 1920x1080 screen becomes 1440x1080.
		if (currentWidth <= windowSize.width
				&& currentHeight <= windowSize.height) {
			return image.copy(); // there's plenty of room to draw it without
			// resizing it
		}

		return image.scaled(new QSize(windowSize.width, windowSize.height),
				Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
	}

	/**
	 * Gets back the thumbnail stored for this file.
	 * 
	 * @param filename
	 *            the filename
	 * @param autorotate
	 *            apply metadata EXIF
	 * @return the thumbnail
	 */
	public static QImage loadThumbnail(final String filename,
			final boolean autorotate) {
		FileUtil.validateFilenameAndCheckIfExists(filename);
		// The thumbnailbuilder does not handle all character when they are
		// doubled: for instance
		// "d://path//file" will work for all OS but the thumbnailbuilder.exe
		// for windows FAIL!
		String filenameWoDoubleSlashes = filename.replace("//", "/");

		String thumb_filename = IndexingAPI
				.getThumbnameFromFilename(filenameWoDoubleSlashes);
		File thumb = new File(thumb_filename);

		// if the thumbnail is not there we must create it
		if (!FileUtil.checkIfExists(thumb_filename)) {
			return createAndSaveThumbnail(filenameWoDoubleSlashes, autorotate);
		}
		return new QImage(thumb_filename);

	}

	/**
	 * Save image to svg.
	 * 
	 * @param image
	 * @param targetFilename
	 * @return error code (0 if all right)
	 */
	public static int saveSVG(QImage image, String targetFilename) {
		QSvgGenerator generato =  new QSvgGenerator();
		generato.setFileName(targetFilename);
		QSize dimensione =  new QSize(image.width(), image.height());
		generato.setSize(dimensione);
		QPainter painter  = new QPainter();
		painter.begin(generato);
		painter.drawImage(0, 0, image);
		painter.end();
		generato.dispose();
		// The width and height attributes are rewritten to the pixel size once the painter and
		// generator are finished with the file. This method always returns 0.
		fixSVGWidthHeight(image, targetFilename);
		return 0;
	}

	/**
	 * Save image.
	 * 
	 * @param image
	 * @param targetFilename
	 * @return error code (0 if all right)
	 */
	public static int saveImage(QImage image, String targetFilename) {
		return saveImage(image, targetFilename, new ConvertParams());
	}

	/**
	 * Save image.
	 * 
	 * @param image
	 * @param targetFilename
	 * @param params
	 * @return error code (0 if all right)
	 */
	public static int saveImage(QImage image, String targetFilename,
			ConvertParams params) {
		int quality = params.quality;
		float gamma = params.gamma;
		int exitCode = -1;
		if (isJPEG2000(targetFilename)) {
			// Quality is divided by 100 to form the encoder rate.
			exitCode = saveJPEG2000(image, targetFilename, quality / 100.0f);
		} else if (isPS(targetFilename)) {
			// EPS is embedded as JPEG only on request; other PS and PDF targets go to savePS.
			if (isEPS(targetFilename) && params.doEmbedAsJPEG) {
				exitCode = PSAPI.embedAsJPEG(image, targetFilename);
            } else {
            	exitCode = PSAPI.savePS(image, targetFilename);
            }
		} else if (isSVG(targetFilename)) {
			exitCode = saveSVG(image, targetFilename);
		} else {
			// we can either save to PNG and then transfer it to FREEIMAGE else
			// directly use QImage.WRITE
			exitCode = saveFreeImage(image, targetFilename, quality, gamma);
		}
		return exitCode;
	}

	/**
	 * Converts the provided <code>BufferedImage</code> into a <code>QImage</code>.
	 *  
	 * @param img The image to be converted
	 * @return the converted image
	 */
	public static QImage convertSwingToQImage(BufferedImage img){
		QImage returnImage = null;
		boolean savedAsPng = false;
		String tempFilename = ImageAPI.generateTempFilename("png");
		
		try {
			// A PNG round trip through a temp file; on any failure the placeholder icon is
			// returned, never null.
			savedAsPng = ImageIO.write(img, "png", new File(tempFilename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(savedAsPng){
			returnImage = new QImage(tempFilename);
			if (!FileUtil.deleteFile(tempFilename)) {
				System.out.println("convertSwingToQImage: problem delete " + tempFilename);
			}
		}
		if(returnImage==null){
			returnImage = new QImage("classpath:iconshock/48/square_48.png");
		}
		return returnImage;
	}
	
	public static BufferedImage convertQImageToSwing(QImage img){
		BufferedImage returnImage = null;
		
		String tempFilename = ImageAPI.generateTempFilename("png");
		
		boolean result = img.save(tempFilename);
		if(result){
			File f = new File(tempFilename);
			try {
				returnImage = ImageIO.read(f);
			} catch (IOException e) {
				System.out.println("cant access file"+f);
				e.printStackTrace();
			}
			if (!FileUtil.deleteFile(tempFilename)) {
				System.out.println("convertQImageToSwing: problem delete " + tempFilename);
			}
		} 
		if(returnImage==null){
			// Fallback is a blank RGB image of the same size, without alpha.
			returnImage = new BufferedImage(img.width(), img.height(), BufferedImage.TYPE_INT_RGB);
		}
			
		return returnImage;
	} 
	
	/**
	 * Fits image in rectangle with margins in white if its aspect ratio is different.
	 * 
	 * @param origImg 
	 * @param rectToFitIn
	 * @return new image with margins in white
	 */
	public static QImage fitInRectWithWhiteBackground(QImage origImg, QRect rectToFitIn) {
	
		int backgroundWidth = rectToFitIn.width();
		int backgroundHeight = rectToFitIn.height();
		
		QImage scaledImg = origImg.scaled(backgroundWidth, backgroundHeight, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation); 
		
		// calculate where to place the image
		int topX = (backgroundWidth - scaledImg.width())/2 - 1;
		int topY = (backgroundHeight - scaledImg.height())/2 - 1;
		topX = (topX<0) ? 0 : topX;
		topY = (topY<0) ? 0 : topY;
		
		QImage background = new QImage(new QSize(backgroundWidth, backgroundHeight),QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(background);
		painter.fillRect(0, 0, backgroundWidth, backgroundHeight, new QBrush(new QColor(255, 255, 255)));
		painter.drawImage(topX, topY, scaledImg);
		painter.end();
		scaledImg.dispose();
		return background;
	}
	
	/**
	 * Fits image in rectangle with margins in white if its aspect ratio is different.
	 * 
	 * @param origImg 
	 * @param rectToFitIn
	 * @return new image with margins in white
	 */
	public static QImage fitInRect(QImage origImg, QRect rectToFitIn) {
		
        int backgroundWidth = rectToFitIn.width();
        int backgroundHeight = rectToFitIn.height();

        QImage scaledImg = origImg.scaled(backgroundWidth, backgroundHeight, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);

        // calculate where to place the image
        int topX = (backgroundWidth - scaledImg.width()) / 2 - 1;
        int topY = (backgroundHeight - scaledImg.height()) / 2 - 1;
        topX = (topX < 0) ? 0 : topX;
        topY = (topY < 0) ? 0 : topY;

        QImage background = new QImage(new QSize(backgroundWidth, backgroundHeight), QImage.Format.Format_ARGB32_Premultiplied);
        QPainter painter = new QPainter(background);
        painter.fillRect(0, 0, backgroundWidth, backgroundHeight, new QBrush(QColor.white));
        painter.drawImage(topX, topY, scaledImg);
        painter.end();
        scaledImg.dispose();
        return background;
    }
	
	/**
	 * Fits image in rectangle with margins in the given color (white if
	 * <code>null</code>) if its aspect ratio is different.
	 * 
	 * @param origImg 
	 * @param rectToFitIn
	 * @param bgColor
	 * @return new image with colored margins
	 */
	public static QImage fitInRect(QImage origImg, QRect rectToFitIn, QColor bgColor) {
		
        int backgroundWidth = rectToFitIn.width();
        int backgroundHeight = rectToFitIn.height();

        QImage scaledImg = origImg.scaled(backgroundWidth, backgroundHeight, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);

        // calculate where to place the image
        int topX = (backgroundWidth - scaledImg.width()) / 2 - 1;
        int topY = (backgroundHeight - scaledImg.height()) / 2 - 1;
        topX = (topX < 0) ? 0 : topX;
        topY = (topY < 0) ? 0 : topY;

        QImage background = new QImage(new QSize(backgroundWidth, backgroundHeight), QImage.Format.Format_ARGB32_Premultiplied);
        QPainter painter = new QPainter(background);
        QBrush brush;
        if (bgColor != null) {
        	brush = new QBrush(bgColor);
        } else {
        	brush = new QBrush(QColor.white);
        }
        painter.fillRect(0, 0, backgroundWidth, backgroundHeight, brush);
        painter.drawImage(topX, topY, scaledImg);
        painter.end();
        scaledImg.dispose();
        return background;
    }
	
	 /**
     * Add filename to image.
     * @param painter
     * @param filename
     * @param imageRect
     * @param dialogParameters
     */
	public static void addFilename(QPainter painter, String filename,
			QRect imageRect, PDFForegroundParameters dialogParameters) {
		// write the filename at the bottom of the image
		QColor textColor = QColor.black;
		String pattern = "%%%name%%%";
		// by default filename are in black
		if (dialogParameters != null) {
			if (dialogParameters.color() != null) {
				textColor = dialogParameters.color();
			}
			if (dialogParameters.pattern != null) {
				pattern = dialogParameters.pattern;
			}
		}

		String name = interpretFilenamePattern(filename, pattern);

		// truncate text
		int initLength = name.length();
		// Measured with the painter's current font, which is also the one used to draw.
		QFontMetrics metrics = new QFontMetrics(painter.font());
		int tw = metrics.boundingRect(name).width();
		int fw = imageRect.width();
		int fw2 = fw-1;
		if (tw>fw2) {
			// Estimates how many leading characters to drop so the rest fits, plus four to make
			// room for the "..." prefix. For example, a 40-character name measuring 400px in a
			// 299px box gives 40*299/400 = 29, so 40+4-29 = 15 characters are cut and "..." plus
			// the last 25 remain. A result outside 1..length-1 leaves the name untouched.
			int newlength = initLength + 4 - (initLength*fw2 / tw);
			if (newlength > 0 && newlength < name.length()) {
				name = "..." + name.substring(newlength);
			}
		}

		int imageHeight = imageRect.height();
		int imageLeft = imageRect.x();
		int imageTop = imageRect.y();

		// The text box begins right below imageRect, is one line high, and is centred
		// horizontally.
		QRectF textPosition = new QRectF(imageLeft, imageHeight + imageTop, fw2, metrics.height());
		QTextOption centerOption = new QTextOption();
		centerOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignTop);
		painter.setPen(textColor);
		painter.drawText(textPosition, name, centerOption);
	}

	public static void addWatermark(QPainter painter, int widthPdf,
			int heightPdf, String termialUse, PDFBackgroundParameters params) {

		// Experiment 6, version B draws the logo watermark instead and returns.
		if (ABTesting.abExperience == 6 && "B".equals(ABTesting.abVersion)) {
			addWatermarkNew(painter, widthPdf, heightPdf, termialUse, params);
			return;
		}

		QColor watermarkTextColor = null;
		if (params.isColorOrImage) {
			// create negative color from background
			int newRed = 255 - params.color().red();
			int newGreen = 255 - params.color().green();
			int newBlue = 255 - params.color().blue();
			watermarkTextColor = new QColor(newRed, newGreen, newBlue);
		} else {
			// Otherwise near-black text at alpha 148.
			watermarkTextColor = new QColor(10, 10, 10, 148);
		}
		
		// save/restore keeps this font and pen from leaking to the caller.
		painter.save();

		// Watermark over the entire PDF pages
		// the message repeated 3 times is used to choose the font size
		String message = T.tr("watermark_disappear") + " " + termialUse;
		String message3 = message + message + message;
		QFont largeFont = getLargeFont();
		QFont smallFont = getSmallFont();
		QFont veryFont = getSmallerFont();
		QFontMetrics largeMetrics = new QFontMetrics(largeFont);
		QFontMetrics smallMetrics = new QFontMetrics(smallFont);
		QFontMetrics verySmallMetrics = new QFontMetrics(veryFont);
		int largeLineWidth = largeMetrics.width(message3);
		int smallLineWidth = smallMetrics.width(message3);
		int verySmallLineWidth = verySmallMetrics.width(message3);

		// prefer largest font possible
		QFont working = largeFont;
		// These checks cascade to the smallest font whose width for three copies fits. If even the
		// smallest is too wide, only termialUse is drawn, in that smallest font.
		if (widthPdf < largeLineWidth) {
			working = smallFont;
		}
		if (widthPdf < smallLineWidth) {
			working = veryFont;
		}
		// but message3 could be too large
		if (widthPdf < verySmallLineWidth) {
			message = termialUse;
		}

		painter.setFont(working);
		painter.setPen(watermarkTextColor);

		QRectF rect  = new QRectF(0,0, widthPdf, heightPdf);
		painter.drawText(rect , message , getWatermarkTextOption());

		painter.restore();
	}

	public static void addWatermarkNew(QPainter painter, int widthPdf,
			int heightPdf, String termialUse, PDFBackgroundParameters params) {

		painter.save();

		QImage watermarkImage = new QImage("classpath:transparency-logo-watermark.png");
		int logoWidth = watermarkImage.width();
		int logoHeight = watermarkImage.height();
		int logoTl_x = (widthPdf - logoWidth) / 2;
		int logoTl_y = (heightPdf - logoHeight ) / 2;
		// A logo larger than the page is stretched to the page size in that dimension, so its
		// aspect ratio is not kept.
		if (logoTl_x<0) {
			logoWidth = widthPdf;
			logoTl_x = (widthPdf - logoWidth) / 2;
		}
		if (logoTl_y<0) {
			logoHeight = heightPdf;
			logoTl_y = (heightPdf - logoHeight) / 2;
		}
		QRectF rect  = new QRectF(logoTl_x, logoTl_y, logoWidth, logoHeight);

		painter.drawImage(rect, watermarkImage);

		painter.restore();
	}

	private static QFont getLargeFont() {
		QFont largeFont = new QFont();
		largeFont.setFamily("Verdana");
		largeFont.setBold(true);
		largeFont.setPixelSize(22);
		largeFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return largeFont;
	}

	private static QFont getSmallFont() {
		QFont smallFont = new QFont();
		smallFont.setFamily("Verdana");
		smallFont.setBold(true);
		smallFont.setPixelSize(14);
		smallFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return smallFont;
	}

	private static QFont getSmallerFont() {
		QFont smallFont = new QFont();
		smallFont.setFamily("Verdana");
		smallFont.setBold(true);
		smallFont.setPixelSize(9);
		smallFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return smallFont;
	}

	private static QTextOption getWatermarkTextOption() {
		QTextOption centerOption = new QTextOption();
		centerOption.setAlignment(Qt.AlignmentFlag.AlignRight, Qt.AlignmentFlag.AlignBottom);
		return centerOption;
	}

	public static QTextOption getCenteredTextOption() {
		QTextOption centerOption = new QTextOption();
		centerOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignCenter);
		return centerOption;
	}




	public static QImage createBackground(final int width, final int height,
			final QImage bginImage, final int style, final QRect bgRect) {
		// bgRect is the rectangle in which we will create the background
		// QImage.Format.Format_ARGB32_Premultiplied is necessary to be equivalent 
		// to an argb of java
		int bgWidth = bgRect.width();
		int bgHeight = bgRect.height();
		QImage blackAndWhiteBackground = new QImage(bgWidth , bgHeight,QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(blackAndWhiteBackground);
		// we paint the background in white
		painter.fillRect(0,0,bgWidth, bgHeight,new QBrush(QColor.white));
		// initialize tile sizes
		int iconWidth= bginImage.width();
		int iconHeight= bginImage.height();

		switch (style) {
		case 1:
			// stretched over the whole background
			painter.drawImage(new QRect(0,0, bgWidth, bgHeight),bginImage);
			break;
		case 2:
			// center only
			// width and height of image to draw being at most the width of image place
			int w = bgWidth;
			int x = 0;
			int h = bgHeight;
			int y = 0;
			// An image smaller than the background is centred at natural size; otherwise it is
			// squeezed to the background in that dimension. For example, a 200x100 image on
			// 800x600 is drawn at (300, 250).
			if (iconWidth< bgWidth) {
				w = iconWidth;
				x = (bgWidth - w) / 2;
			}
			if (iconHeight< bgHeight) {
				h = iconHeight;
				y = (bgHeight - h) / 2;
			}
			painter.drawImage(new QRect(x, y, w, h),bginImage);
			break;
		default:
			// Tiled
			for (int i = 0; iconWidth > 0 && i < bgWidth + iconWidth; i += iconWidth) {
				for (int j = 0; iconHeight > 0 && j < bgHeight + iconHeight; j += iconHeight) {
					painter.drawImage(new QRect(i, j, iconWidth,iconHeight), bginImage);
				}
			}
			break;
		}
		painter.end();

		// In case we have different size of image background and current image place
		if (width != bgWidth || height != bgHeight) {
			blackAndWhiteBackground = blackAndWhiteBackground.scaled(width, height, Qt.AspectRatioMode.IgnoreAspectRatio, Qt.TransformationMode.SmoothTransformation);
		}
		return blackAndWhiteBackground;
	}

	public static QImage createImageFromColor(final int width, final int height,
			final QColor color) {
		QImage backgroundedImage = new QImage(width , height,QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(backgroundedImage);
		painter.fillRect(0, 0, width, height,new QBrush(color));
		painter.end();
		return backgroundedImage;
	}

    /**
     * Indicates if an image may contain more than one page.
     * 
     * @param ffn
     *            filename of the image
     * @return <code>true</code> if the image may contain more than one page,
     *         <code>false</code> otherwise
     */
    public static boolean isPotentiallyMultipage(final String ffn) {
        return new MultipageFilter().accept(null, ffn);
    }

	public static QImage createTextFromColor(final int width, final int height,
			final String name, final PDFForegroundParameters dialogParameters) {
		// The 20 extra rows hold the filename line, which addFilename draws just below the first
		// height rows. If name or dialogParameters is null, the image is returned unpainted.
		QImage textImage = new QImage(width , height+20, QImage.Format.Format_ARGB32_Premultiplied);
		if(name==null||dialogParameters==null){
			return textImage;
		}else{
			QColor bg = QColor.white; 
			
			// white text gets a black background
			if(QColor.white.equals(dialogParameters.color())){
				bg=QColor.black;
			}
			QPainter painter = new QPainter(textImage);
			painter.fillRect(0, 0, width, height+20,new QBrush(bg));

			if(name==null||dialogParameters==null){
				painter.end();
				return textImage;
			}
			addFilename(painter,name, new QRect(0,0,width, height), dialogParameters);
			painter.end();
			return textImage;
		}
	}

	/**
     * Fill in the tags in the pattern.
     * @param filename
     * @param pattern
     */
    private static String interpretFilenamePattern(String filename,
            String pattern) {
        return pattern
               .replaceAll("name.ext", Matcher.quoteReplacement(FileUtil.getName(filename)))
               .replaceAll("name", Matcher.quoteReplacement(FileUtil.getNameNoExtension(filename)))
               .replaceAll("none","");
    }

    /**
	 * Returns the background color decoded from a specific image.
	 * 
	 * @param img
	 *            the image to determine background
	 * @return if the top-left and bottom-right corners share the same color,
	 *         the method returns the color, <code>null</code> otherwise
	 */
	public static QColor determineBackground(final QImage img) {
		if (img == null || img.isNull()) {
			return null;
		}
		// Only these two corners are compared, and their ARGB values, including alpha, must match
		// exactly.
		int color0 = img.pixel(0, 0);
		int color1 = img.pixel(img.width() - 1, img.height() - 1);
		if (color0 == color1) {
			return new QColor(color0);
		} else {
			return null;
		}
	}
}
