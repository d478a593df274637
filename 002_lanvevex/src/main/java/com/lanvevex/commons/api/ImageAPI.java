package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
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
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.util.StringFormatException;

import org.apache.log4j.Logger;

/**
 * This class contains functions that enable other parts of this project to operate on images without knowing specifics or tools used under the hood.
 */
public final class ImageAPI {
    public final static int MAX_SIZE_THUMBS = 350;
    private static final Logger logger = Logger.getLogger(ImageAPI.class);

    /**
     * One shared instance per filter. The is... methods pass a null directory, so matching uses
     * the file name only.
     */
    private static final AllImageFilter all_pif = new AllImageFilter();
    private static final FreeImageFilter pif = new FreeImageFilter();
    private static final RawImageFilter raw_pif = new RawImageFilter();
    private static final JPEG2000Filter jpeg2000_pif = new JPEG2000Filter();
    private static final SVGFilter svg_pif = new SVGFilter();
    private static final PSFilter ps_pif = new PSFilter();
    private static final QtImageFilter qt_pif = new QtImageFilter();
    private static final PSDFilter psd_pif = new PSDFilter();
    private static final PCDFilter pcd_pif = new PCDFilter();
    private static final PDFFilter pdf_pif = new PDFFilter();

    public static boolean isImage(String filename) {
        return all_pif.accept(null, filename);
    }

    public static boolean isRAW(String filename) {
        return raw_pif.accept(null, filename);
    }

    public static boolean isJPEG2000(String filename) {
        return jpeg2000_pif.accept(null, filename);
    }

    public static boolean isFreeImage(String filename) {
        return pif.accept(null, filename);
    }

    public static boolean isSVG(String filename) {
        return svg_pif.accept(null, filename);
    }

    /**
     * PDF files count as PS too, so they are loaded and saved through PSAPI.
     */
    public static boolean isPS(String filename) {
        return ps_pif.accept(null, filename) || pdf_pif.accept(null, filename);
    }

    public static boolean isEPS(String filename) {
        return ps_pif.isEPS(filename);
    }

    public static boolean isQt(String filename) {
        return qt_pif.accept(null, filename);
    }

    public static boolean isPSD(String filename) {
        return psd_pif.accept(null, filename);
    }

    public static boolean isPCD(String filename) {
        return pcd_pif.accept(null, filename);
    }

    /**
     * Loads a image from disk and applies a list of effects
     */
    public static QImage loadImageWithEffect(String inputFilename, ProcessingParameters parameters) {
        // Null means nothing could be loaded. No placeholder is substituted here, unlike
        // loadImage.
        QImage image = ImageAPI.loadImageWithNullReturn(inputFilename, new ConvertParams());
        if (image == null) {
            return null;
        }
        return ImageEffectsAPI.doAll(image, parameters.lProcessings, inputFilename, null);
    }

    /**
     * Loads an image from disk
     * If anything goes wrong, it will return null
     */
    public static QImage loadImageWithNullReturn(String inputFilename, ConvertParams params) {
        QImage img = null; // TO DO: return a placeholder image
        // The first matching filter wins, so this order decides which loader handles a name
        // several filters accept.
        if (ImageAPI.isRAW(inputFilename)) {
            img = processRAW(inputFilename, params);
        } else if (ImageAPI.isPS(inputFilename)) {
            img = PSAPI.loadPS(inputFilename);
        } else if (ImageAPI.isJPEG2000(inputFilename)) {
            img = ImageAPI.loadJPEG2000(inputFilename);
        } else if (ImageAPI.isFreeImage(inputFilename)) {
            img = ImageAPI.loadFreeImage(inputFilename);
        } else if (ImageAPI.isSVG(inputFilename)) {
            img = ImageAPI.loadSVG(inputFilename, params);
        } else if (ImageAPI.isSVG(inputFilename)) {
            img = ImageAPI.loadSVG(inputFilename, params);
        } else if (VideoAPI.isVideo(inputFilename)) {
            img = VideoAPI.extractThumbFromVideo(inputFilename);
        } else if (MusicAPI.isMusic(inputFilename)) {
            img = MusicAPI.extractThumbFromMusic(inputFilename);
        }
        // img is still null when no loader matched, and it is passed to preprocess as is.
        return ImageEffectsAPI.preprocess(img, params);
    }

    public static QImage loadImageWithNullReturnOld(String inputFilename, ConvertParams params) {
        QImage img = null; // TO DO: return a placeholder image
        if (ImageAPI.isRAW(inputFilename)) {
            img = processRAWOld(inputFilename, params);
        }
        return img;
    }

    protected static QImage loadFreeImage(String inputFilename) {
        // Formats Qt reads natively are tried first. An empty result falls through to fastc.
        if (isQt(inputFilename)) {
            QImage img = new QImage(inputFilename);
            if (img != null && img.width() > 0 && img.height() > 0) {
                return img;
            }
        }
        String outputFilename = null;
        String PNG = "png", BMP = "bmp";
        // The intermediate format here follows the input's extension. psd is in the alpha list, so
        // for a PSD the temp name already ends in .png for the psd2png retry below.
        if (hasAlphaChannel(inputFilename)) {
            outputFilename = generateTempFilename(PNG);
        } else {
            outputFilename = generateTempFilename(BMP);
        }
        ExternalAPI.executeFastc(inputFilename, outputFilename, 0);
        File outputFile = new File(outputFilename);
        if (!outputFile.exists()) // PSD
        {
            if (isPSD(inputFilename)) {
                ExternalAPI.executePsd2png(inputFilename, outputFilename);
            }
        }
        // QImage reads the file in its constructor, so the temp file can be deleted immediately.
        if (outputFile.exists()) {
            QImage img = new QImage(outputFilename);
            if (!FileUtil.deleteFile(outputFilename)) {
                System.out.println("problem to delete " + outputFilename);
            }
            return img;
        } else {
            return null;
        }
    }

    /**
     * Decided by extension alone, case-insensitively, without reading the file.
     */
    public static boolean hasAlphaChannel(String filename) {
        String[] formats = new String[] { "psd", "png", "gif", "ico", "j2k", "jp2", "tga", "targa" };// TO DO: add all
                                                                                                     // supported
                                                                                                     // formats
        // if the file we're saving to has got an
        // alpha channel
        String ext = FileUtil.getExtension(filename).toLowerCase();
        for (String el : formats) {
            if (ext.equals(el)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Save image on fastc
     */
    public static int saveFreeImage(QImage img, String outputFilename, int qualityFreeimage, float contrast) {
        // PNG is written by Qt, returns 0 or -1, and never reaches fastc.
        if (ImageAPI.isPNG(outputFilename)) {
            if (img.save(outputFilename)) {
                return 0;
            } else {
                return -1;
            }
        }
        // retrieve extension
        String ext = FileUtil.getExtension(outputFilename).toLowerCase();
        // if it is a QT format, or never on fastc
        if (isQt(outputFilename) || ext.indexOf("tif") == 0) {
            logger.debug("saveQtImage " + outputFilename + ":" + qualityFreeimage + ":" + contrast);
            return ImageAPI.saveQtImage(img, outputFilename, qualityFreeimage, contrast);
        }
        // we resize the picture, if it is an ICON
        if (outputFilename.toLowerCase().endsWith(".ico")) {
            img = ImageAPI.resizeToThumbnail(img, 128, 128);
        }

        String fastcIn = null, fastcOut = outputFilename;
        String PNG = "png", BMP = "bmp";
        // fastc reads a PNG intermediate when the output format may carry alpha, and a BMP
        // otherwise. Unlike loadFreeImage, the choice follows the output extension.
        if (ImageAPI.hasAlphaChannel(outputFilename)) {
            fastcIn = ImageAPI.generateTempFilename(PNG);
        } else {
            fastcIn = ImageAPI.generateTempFilename(BMP);
        }
        int res = -1;
        logger.debug("img.save(in) " + fastcIn);
        if (img.save(fastcIn)) {
            logger.debug("ExternalAPI.executeFastc " + outputFilename);
            res = ExternalAPI.executeFastc(fastcIn, fastcOut, qualityFreeimage);
        } else {
            logger.debug("img.save(in) FAIL");
            res = -1;
        }
        // The intermediate is removed whatever the outcome.
        if (!FileUtil.deleteFile(fastcIn)) {
            System.out.println("problem to delete " + fastcIn);
        }
        return res;
    }

    /**
     * Is this a PNG ?
     */
    public static boolean isPNG(String filename) {
        if (filename == null || filename.length() == 0) {
            return false;
        } else {
            if (filename.toLowerCase().endsWith(".png")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Loads a JPEG2000 using Mrsid, falling back to the JavaJ2K package.
     */
    public static QImage loadJPEG2000(String inputFilename) {
        String outputFilename = generateTempFilename("jpg");

        // Threshold in bytes. Larger files are only partly decoded: Mrsid is asked for the
        // 1400x1400 region at 700,700, and this path has no JavaJ2K fallback.
        final long maxFilesize = 5000000L; // Input files larger than this will be partially loaded.
        if (new File(inputFilename).length() > maxFilesize) {
            // Use Mrsid to create a limited image from a portion of the file.
            ExternalAPI.executeMrsidLimited(inputFilename, outputFilename, new QRect(700, 700, 1400, 1400));
        } else {
            // Use Mrsid to convert to a JPG.
            ExternalAPI.executeMrsid(inputFilename, outputFilename);
            // JavaJ2K is only tried for small files, and only when Mrsid wrote no output.
            if (!new File(outputFilename).exists()) {
                // Use JavaJ2K to decode the JPEG2000 to Ppm.
                outputFilename = generateTempFilename("ppm");
                String[] decoderArgs = new String[] { "-i", inputFilename, "-o", outputFilename };
                ParameterList defpl = new ParameterList();
                String[][] advancedPInf = Decoder.getAllParameters();
                // Defaults come from the decoder's parameter table, with column 0 as the option
                // name and column 3 as its default value. Options without a default are left out.
                // Because the table is walked backwards, a name listed twice keeps the earlier
                // row's value.
                for (int i = advancedPInf.length - 1; i >= 0; i--) {
                    if (advancedPInf[i][3] != null) {
                        defpl.put(advancedPInf[i][0], advancedPInf[i][3]);
                    }
                }
                // Parsed arguments go into a list backed by defpl, so -i and -o override and every
                // other option uses the defaults.
                ParameterList pl = new ParameterList(defpl);
                try {
                    pl.parseArgs(decoderArgs);
                } catch (StringFormatException e) {
                    logger.error("An error occured while parsing the arguments:\n" + e.getMessage());
                    return null;
                }
                Decoder decoder = new Decoder(pl);
                // As a child process the decoder records an exit code on failure and exit() does
                // not terminate the JVM.
                decoder.setChildProcess(true);
                // The constructor can already record a failure, in which case run() is skipped.
                if (decoder.getExitCode() != 0) {
                    logger.error("Error while creating JPEG2000 decoder" + decoder.getExitCode());
                    return null;
                }
                decoder.run();
                if (decoder.getExitCode() != 0) {
                    logger.error("Error while running JPEG2000 decoder" + decoder.getExitCode());
                    decoder.exit();
                    return null;
                }
                decoder.exit();
            }
        }
        // If every decoder failed, the file is missing and QImage yields a null image (isNull),
        // not a null reference.
        QImage img = new QImage(outputFilename);
        if (!FileUtil.deleteFile(outputFilename)) {
            System.out.println("loadJPEG2000: Problem to delete " + outputFilename);
        }
        return img;
    }

    /**
     * Save image on JPEG2000
     */
    public static int saveJPEG2000(QImage img, String fastcOut, double rateJPEG2000) {
        // The PPM intermediate sits next to the output with the same base name, so a.jp2 uses
        // a.ppm in that directory.
        String fastcIn = FileUtil.getPath(fastcOut) + "/" + FileUtil.getNameNoExtension(fastcOut) + ".ppm";

        if (!img.save(fastcIn)) {
            System.out.println("Could not convert image " + fastcOut);
            return -1;
        }

        String[] args = new String[] { "-i", fastcIn, "-o", fastcOut, "-file_format", "on", "-rate",
                Double.toString(rateJPEG2000), };

        ParameterList defpl = new ParameterList();
        String[][] advancedPinf = Encoder.getAllParameters();
        for (int i = advancedPinf.length - 1; i >= 0; i--)
            if (advancedPinf[i][3] != null) {
                defpl.put(advancedPinf[i][0], advancedPinf[i][3]);
            }

        // Instantiate properly a ParameterList object with default parameters
        ParameterList pl = new ParameterList(defpl);

        // Parse the arguments pointed to by argv and store them in the
        // ParameterList object
        try {
            pl.parseArgs(args);
        } catch (StringFormatException e) {
            logger.error("An error occured while parsing the arguments:\n" + e.getMessage());
            return -1;
        }

        // Instantiation of the Encoder object
        Encoder ienc = new Encoder(pl);

        if (ienc.getExitCode() != 0) {
            logger.error("Error while creating JPEG2000 encoder" + ienc.getExitCode());
            return -1;
        }

        // Run the encoder
        ienc.run();

        if (ienc.getExitCode() != 0) {
            logger.error("Error while running JPEG2000 encoder" + ienc.getExitCode());
            return -1;
        }

        if (!FileUtil.deleteFile(fastcIn)) {
            System.out.println("saveJPEG2000: Problem to delete " + fastcIn);
        }

        return 0;
    }

    /**
     * Given a QImage to save, the filename and quality parameter as inputs, this function writes
     * the image to the output file with Qt's image writer.
     * 
     * @param inputImage the image to be saved
     * @param compressedOutputFile file where will be save the compressed file
     * @param qualityFreeimage quality of the compression
     * @param contrast gamma value passed to the image writer
     * @return the ordinal of the writer error if there is a problem, 0 otherwise
     */
    public static int saveQtImage(QImage inputImage, String compressedOutputFile, int qualityFreeimage, float contrast) {
        // QImageWriter chooses the format from the file suffix.
        QImageWriter imgW = new QImageWriter(compressedOutputFile);
        imgW.setQuality(qualityFreeimage);
        imgW.setGamma(contrast);
        if (imgW.write(inputImage) == false) {
            System.out.println("Could not convert image " + compressedOutputFile + imgW.errorString());
            return imgW.error().ordinal();
        } else {
            imgW.dispose();
            return 0;
        }
    }

    /**
     * Loads a full size, unmodified image
     */
    public static QImage loadImage(String inputFilename) {
        return loadImage(inputFilename, new ConvertParams());
    }

    /**
     * Loads a full size, unmodified image
     */
    public static QImage loadImage(String inputFilename, ConvertParams params) {
        QImage img = loadImageWithNullReturn(inputFilename, params);
        // Never returns null. A failed or empty load is replaced by unknown.png from the
        // classpath.
        if (img == null || img.width() <= 0 || img.height() <= 0) {
            img = new QImage("classpath:unknown.png");
        }
        return img;
    }

    protected static QImage loadSVG(String filename, ConvertParams params) {
        QSize size = readSvgSize(filename);
        int width = size.width();
        int height = size.height();
        QImage img = new QImage(new QSize(width, height), QImage.Format.Format_ARGB32_Premultiplied);

        // Scale the image down?
        if (params.doReduce && params.width > 0 && params.height > 0 && (width > params.width || height > params.height)) {
            img = img.scaled(params.width, params.height, Qt.AspectRatioMode.KeepAspectRatio);
            width = img.width();
            height = img.height();
        }

        try {
            QPainter painter = new QPainter(img);
            painter.setViewport(0, 0, width, height);
            // A QImage created from a size alone holds uninitialized pixels. Erasing first keeps
            // leftover memory out of areas the SVG leaves unpainted.
            painter.eraseRect(0, 0, width, height);
            QSvgRenderer renderer = new QSvgRenderer();
            // 0 turns animation timing off for this renderer.
            renderer.setFramesPerSecond(0);
            renderer.load(filename);
            renderer.render(painter);
            painter.end();
            renderer.dispose();
            return img;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Rewrites the SVG file in place so that the first width= and height= after "<svg " hold the
     * image's pixel size in quotes. Example: width="1008px" id=... becomes width="640" id=... for
     * a 640-wide image. Exceptions are printed and not passed on.
     */
    private static void fixSVGWidthHeight(QImage img, String filename) {
        String content = null;

        try {
            content = TextUtil.readTextFile(filename);
            // check if svg has its width,height set
            // <svg fill="#000000" xmlns:xlink=... enable-background="new 0 0 1008 1008"
            // height="1008px" id="Layer_1" version="1.1" viewBox="0 0 1008 1008" width="1008px" x="0" y="0">
            int indexOfSVGTagStart = content.indexOf("<svg ");
            int indexOfWidth = content.indexOf("width=", indexOfSVGTagStart + 4);
            // value " "
            int indexofWidthEnd = content.indexOf(" ", indexOfWidth + 5 + 2);
            StringBuffer sb = new StringBuffer();
            // indexOfWidth + 6 keeps "width=" itself. The old value is dropped up to the next
            // space, and the text from that space onward is kept.
            sb.append(content.substring(0, indexOfWidth + 6));
            sb.append("\"" + img.width() + "\"");
            sb.append(content.substring(indexofWidthEnd));

            // now indexOfWidth is wrong , recalculate it
            content = sb.toString();
            int indexOfHeight = content.indexOf("height=", indexOfSVGTagStart + 4);
            // value " "
            int indexofHeightEnd = content.indexOf(" ", indexOfHeight + 6 + 2);
            sb = new StringBuffer();
            sb.append(content.substring(0, indexOfHeight + 7));
            sb.append("\"" + img.height() + "\"");
            sb.append(content.substring(indexofHeightEnd));

            TextUtil.saveTextFile(sb.toString(), filename);
            content = null;
            sb = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // get SVG size from text file
    private static QSize readSvgSize(String svgFile) {
        String content = null;
        // Returned whenever the tag or its sizes can't be read, including after any exception.
        final int defaultSize = 350;
        try {
            content = TextUtil.readTextFile(svgFile).toLowerCase();
            // check if svg has its width,height set
            // <svg fill="#000000" xmlns:xlink=... enable-background="new 0 0 1008 1008"
            // height="1008px" id="Layer_1" version="1.1" viewBox="0 0 1008 1008" width="1008px" x="0" y="0">
            int indexOfSVGTagStart = content.indexOf("<svg");
            if (indexOfSVGTagStart < 0) {
                // no svg tag
                return new QSize(defaultSize, defaultSize);
            } else {
                int indexOfSVGTagEnd = content.indexOf(">", indexOfSVGTagStart + 4);
                // <svg...svg>
                if (indexOfSVGTagEnd > indexOfSVGTagStart) {
                    // From here on only the <svg ...> start tag is searched, so width and height
                    // on nested elements are ignored. The whole file was lowercased above, so
                    // names and units match in any case.
                    content = content.substring(indexOfSVGTagStart, indexOfSVGTagEnd + 1);
                } else {
                    // no or wrong tag end found
                    return new QSize(defaultSize, defaultSize);
                }
            }
            // check width
            int indexOfWidth = content.indexOf("width=");
            // The value starts after "width=" and its opening quote (6 + 1). It ends at the next
            // space, or at '>' when width is the last attribute. Example: width="1008px" id=...
            // yields 1008px" before the cleanup below.
            int indexofWidthEnd = content.indexOf(" ", indexOfWidth + 6 + 1);
            if (indexofWidthEnd == -1) {
                // maybe width is last attribute, so there will be no space, but >
                indexofWidthEnd = content.indexOf(">", indexOfWidth + 6 + 1);
            }
            // value " "
            String width = content.substring(indexOfWidth + 6 + 1, indexofWidthEnd);
            // check height
            int indexOfHeight = content.indexOf("height=");
            // "height=" is seven characters long, so the offset 6 + 2 skips it together with the
            // opening quote.
            int indexofHeightEnd = content.indexOf(" ", indexOfHeight + 6 + 2);
            if (indexofHeightEnd == -1) {
                // maybe height is last attribute, so there will be no space, but >
                indexofHeightEnd = content.indexOf(">", indexOfHeight + 6 + 2);
            }
            // value " "
            String height = content.substring(indexOfHeight + 6 + 2, indexofHeightEnd);
            // remove any ' " from string and check whether there was any number format exception
            width = width.toLowerCase();
            height = height.toLowerCase();
            width = width.replaceAll("'", "");
            height = height.replaceAll("'", "");
            width = width.replaceAll("\\\"", "");
            height = height.replaceAll("\\\"", "");
            width = width.replaceAll("px", "");
            height = height.replaceAll("px", "");
            // check for other metrics and size of available space
            String[] metrics = { "pt", "pc", "mm", "cm", "in" };
            Double multipliers[] = { 1.25, 15.0, 3.543307, 35.43307, 90.0 };
            for (int i = 0; i < metrics.length; i++) {
                // The first unit found in either value is stripped from both values and scales
                // both, so the pair is taken to share one unit. Example: 2in by 1in gives 180x90,
                // and 10mm gives round(10 * 3.543307) = 35.
                if (width.indexOf(metrics[i]) >= 0 || height.indexOf(metrics[i]) >= 0) {
                    width = width.replaceAll(metrics[i], "");
                    height = height.replaceAll(metrics[i], "");
                    int widthInPixels = (int) Math.round(Double.valueOf(width).doubleValue() * multipliers[i].doubleValue());
                    int heightInPixels = (int) Math.round(Double.valueOf(height).doubleValue() * multipliers[i].doubleValue());
                    return new QSize(widthInPixels, heightInPixels);
                }
            }
            // Unitless and px values are rounded as plain numbers. Anything else, such as "100%",
            // throws NumberFormatException and ends in the 350x350 default.
            int widthInPixels = (int) Math.round(Double.valueOf(width).doubleValue());
            int heightInPixels = (int) Math.round(Double.valueOf(height).doubleValue());
            return new QSize(widthInPixels, heightInPixels);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return new QSize(defaultSize, defaultSize);
    }

    /**
     * Extracts a thumbnails from a RAW image using DCRAW
     */
    public static QImage extractThumbFromRaw(String file, int width, int height) {
        // dcraw -e writes the thumbnail next to its input as <name>.thumb.jpg or .thumb.ppm. An
        // input in a non-writable directory is therefore copied to the temp folder first. If the
        // copy fails, the original path is used anyway. A copy that was made is deleted at the
        // end.
        String filename = file;
        String checkWritablePath = FileUtil.getPath(filename);
        File outputPathFile = new File(checkWritablePath);
        boolean copied = false;
        if (!outputPathFile.canWrite()) {
            try {
                FileUtil.copyFile(filename, CommonConfig.instance().tempFolder() + "/" + FileUtil.getName(filename));
                filename = CommonConfig.instance().tempFolder() + "/" + FileUtil.getName(filename);
                copied = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String path = FileUtil.getPath(filename);
        final String fastfileName = path + "/" + FileUtil.getNameNoExtension(filename) + ".thumb.jpg";
        final String ppmfileName = path + "/" + FileUtil.getNameNoExtension(filename) + ".thumb.ppm";

        // The path is quoted so a name with spaces stays one argument.
        ExternalAPI.executeDcraw(" -e \"" + filename + "\"");

        File jpg = new File(fastfileName);
        File ppm = new File(ppmfileName);
        QImage tn = null;
        if (jpg.exists()) {
            tn = new QImage(fastfileName);
            if (!jpg.delete()) {
                System.out.println("extractThumbFromRaw: Problem to delete " + fastfileName);
            }
        } else if (ppm.exists()) {
            tn = new QImage(ppmfileName);
            if (!ppm.delete()) {
                System.out.println("extractThumbFromRaw: Problem to delete " + ppmfileName);
            }
        }

        // A missing or unreadable file gives a null image rather than a null reference, hence the
        // isNull check.
        if (tn == null || tn.isNull()) {
            // dcraw did not create a thumbnail, fall back to freeimage
            ConvertParams params = new ConvertParams();
            params.doReduce = true;
            params.width = width;
            params.height = height;
            ConvertAPI.freeimageConvert(filename, fastfileName, params);

            tn = new QImage(fastfileName);
        }
        FileUtil.deleteFile(fastfileName);

        if (copied) {
            FileUtil.deleteFile(filename);
        }

        return tn;
    }

    /**
     * Loads a RAW image using DCRAW, falling back to freeimage if dcraw produced no image.
     */
    public static QImage loadRawWithDcraw(String file, int width, int height) {
        // Same steps as extractThumbFromRaw, including dcraw -e. The result is what dcraw -e
        // writes, or else a freeimage conversion reduced to width x height.
        String filename = file;
        String checkWritablePath = FileUtil.getPath(filename);
        File outputPathFile = new File(checkWritablePath);
        boolean copied = false;
        if (!outputPathFile.canWrite()) {
            try {
                FileUtil.copyFile(filename, CommonConfig.instance().tempFolder() + "/" + FileUtil.getName(filename));
                filename = CommonConfig.instance().tempFolder() + "/" + FileUtil.getName(filename);
                copied = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String path = FileUtil.getPath(filename);
        String fastfileName = path + "/" + FileUtil.getNameNoExtension(filename) + ".thumb.jpg";
        String ppmfileName = path + "/" + FileUtil.getNameNoExtension(filename) + ".thumb.ppm";

        ExternalAPI.executeDcraw(" -e \"" + filename + "\"");

        File jpg = new File(fastfileName);
        File ppm = new File(ppmfileName);
        QImage tn = null;
        if (jpg.exists()) {
            tn = new QImage(fastfileName);
            if (!jpg.delete()) {
                System.out.println("extractThumbFromRaw: Problem to delete " + fastfileName);
            }
        } else if (ppm.exists()) {
            tn = new QImage(ppmfileName);
            if (!ppm.delete()) {
                System.out.println("extractThumbFromRaw: Problem to delete " + ppmfileName);
            }
        }

        if (tn == null || tn.isNull()) {
            // dcraw did not create an image, fall back to freeimage
            ConvertParams params = new ConvertParams();
            params.doReduce = true;
            params.width = width;
            params.height = height;
            ConvertAPI.freeimageConvert(filename, fastfileName, params);

            tn = new QImage(fastfileName);
        }
        FileUtil.deleteFile(fastfileName);

        if (copied) {
            FileUtil.deleteFile(filename);
        }

        return tn;

    }

    /**
     * Get the saturation of the image
     */
    static int getSaturation(String inputFile) {
        // -D -T -4 writes totally raw, linear 16-bit data as a TIFF next to the input, named with
        // .tiff. Returns -1 when that TIFF is absent.
        String params = " -D -T -4 ";

        ExternalAPI.executeDcraw(params + "\"" + inputFile + "\"");
        final String fastfileName = FileUtil.changeExtension(inputFile, ".tiff");
        // makin' tiff from raw
        if (new File(fastfileName).exists()) {
            // use saturation
            return ExternalAPI.executeFastcSaturation(fastfileName);
        }
        return -1;
    }

    /**
     * A .thm file is copied to a temp .jpg and read from there. Anything else goes through fastc
     * into a temp TIFF. Null is returned only when the .thm copy failed; a failed conversion gives
     * a null QImage instead.
     */
    protected static QImage extractRAW(String FileName, String parameters) {
        int check = 0;

        final String ext = FileUtil.getExtension(FileName);
        String fastfileName;
        // if thumbnail requesed
        if (ext != null && "thm".equals(ext.toLowerCase())) {
            fastfileName = ImageAPI.generateTempFilename("jpg");
            try {
                FileUtil.copyFiles(FileName, fastfileName);
            } catch (IOException e) {
                check = -1;
            }
        } else {
            fastfileName = ImageAPI.generateTempFilename("tiff").toLowerCase();
            ExternalAPI.executeFastcEffect(FileName, fastfileName, parameters);
        }

        QImage tn = null;
        if (check == 0) {
            tn = new QImage(fastfileName);
        }
        if (!FileUtil.deleteFile(fastfileName)) {
            System.out.println("extractRAW: problem delete " + fastfileName);
        }
        return tn;
    }

    protected static QImage processRAW(String FileName, ConvertParams params) {
        return extractRAW(FileName, interpretRAWParameters(FileName, params));
    }

    protected static QImage processRAWOld(String FileName, ConvertParams params) {
        return extractRAWOld(FileName, interpretRAWParameters(FileName, params));
    }

    /**
     * The RAW is copied under a temp name so dcraw writes its TIFF (same name, .tiff) into the
     * temp folder, leaving the original untouched. The copy is deleted once dcraw has run. check
     * ends up holding dcraw's exit code, and a nonzero code yields null.
     */
    protected static QImage extractRAWOld(String FileName, String parameters) {
        int check = 0;

        String fastfileName;
        final String ext = FileUtil.getExtension(FileName);
        // if thumbnail requesed
        if (ext != null && "thm".equals(ext.toLowerCase())) {
            fastfileName = ImageAPI.generateTempFilename("jpg");
            try {
                FileUtil.copyFiles(FileName, fastfileName);
            } catch (IOException e) {
                check = -1;
            }
        } else {
            final String file = ImageAPI.generateTempFilename(ext).toLowerCase();
            try {
                FileUtil.copyFiles(FileName, file);
            } catch (IOException e) {
                check = -1;
            }

            String SaturationParams = ConvertAPI.fixSaturation(parameters, file, ext);

            // unraw
            check = ExternalAPI.executeDcraw(" " + SaturationParams + " -T" + " \"" + file + "\"");

            // delete input raw after working
            if (!FileUtil.deleteFile(file)) {
                System.out.println("extractRAW: problem delete " + file);
            }
            fastfileName = FileUtil.changeExtension(file, ".tiff");
        }

        QImage tn = null;

        if (check == 0) {
            tn = new QImage(fastfileName);
        }

        if (!FileUtil.deleteFile(fastfileName)) {
            System.out.println("extractRAW: problem delete " + fastfileName);
        }

        return tn;
    }

    /**
     * Interprets DCRAW parameters from the provided conversion parameters
     */
    protected static String interpretRAWParameters(String inputFilename, ConvertParams params) {
        String extension = FileUtil.getExtension(inputFilename).toLowerCase();
        String ppms = "";
        // whitebalance
        if (params.cameraWhiteBalance == 0) {
            if (extension.equals("kdc") || extension.equals("crw")) {
                ppms += "";
            } else {
                ppms += " -w ";
            }
        } else if (params.cameraWhiteBalance == 1) {
            ppms += " -a ";
        }
        // brightness
        if (params.useBrightness) {
            double brightness = params.brightness;
            ppms += " -b " + brightness + " ";
        }
        // denoise
        if (params.doDenoising) {
            double denoisingLevel = params.denoisingLevel;
            ppms += " -n " + denoisingLevel + " ";
        }
        return ppms;
    }

    /**
     * Function to generate a thumbnail of the given image The image should always be analyzed, and the
     * proper thumbnailing technique should be applied.
     */
    public static QImage createThumbnail(String inputFilename, int width, int height) {
        FileUtil.validateFilenameAndCheckIfExists(inputFilename);
        return loadThumbnailIfAvailable(inputFilename, width, height);
    }

    /**
     * Returns thumbnail for a given file name and stores it on disk.
     */
    public static QImage createAndSaveThumbnail(String inputFilename) {
        FileUtil.validateFilenameAndCheckIfExists(inputFilename);
        // Collapses each "//" pair, so two spellings of a path give the same thumb name. Three
        // slashes in a row still leave "//".
        inputFilename = inputFilename.replace("//", "/");
        String thumbpath = IndexingAPI.getThumbnameFromFilename(inputFilename);
        QImage tn = loadThumbnailIfAvailable(inputFilename, 350, 350);

        // Store a cached version of this thumbnail on disk
        if (tn != null) {
            // A failed cache write is only printed. The image is still returned.
            if (!tn.save(thumbpath)) {
                System.out.println("Could not save thumbnail " + thumbpath);
            }
        }
        return tn;
    }

    /**
     * This function resizes the image to fit the thumbnail bounds defined the provided width and
     * height.
     * 
     * @param img the input image, which can be NULL
     * @param width the thumbnail target width
     * @param height the thumbnail target height
     * @return a resized image the thumbnail size (of the same size as the input if the image is smaller
     *         than the thumbnail size) or null if the input is null
     * 
     * TO DO: Pass in ConvertParams instead of exploding it
     */
    protected static QImage resizeToThumbnail(QImage img, int width, int height) {
        if (img == null) {
            return null;
        } else if (width <= 0 || height <= 0) {
            // java.security.InvalidParameterException is unchecked, so callers are not forced to
            // catch it.
            throw new InvalidParameterException("width and height should be >0");
        } else {
            int origWidth = img.width();
            int origHeight = img.height();

            // Small images are never enlarged. They are redrawn at their own size onto a new
            // ARGB32 premultiplied image, so this branch always returns that format.
            if (origWidth <= width && origHeight <= height) {
                // Don't resize the image, but redraw it onto a new ARGB image of the same size
                QImage img2 = new QImage(origWidth, origHeight, QImage.Format.Format_ARGB32_Premultiplied);
                // White with alpha 0, so areas img leaves transparent stay transparent.
                img2.fill(0x00FFFFFF);
                QPainter painter = new QPainter(img2);
                painter.drawImage(0, 0, img);
                painter.end();
                return img2;
            } else {
                // Resize the image, so that it fits within the thumbnail bounds
                return img.scaled(new QSize(width, height), Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
            }
        }
    }

    /**
     * Loads a given file's thumbnail.
     * 
     * TO DO: move the tools used here over to the configuration file
     */
    protected static QImage loadThumbnailIfAvailable(String inputFilename, int width, int height) {
        // Attempt to use some cheaper method of getting a thumbnail image, if available
        QImage img = null;
        String outputFilename = null;
        // For JPEG, the thumbnail builder writes into the thumbnail cache. If it fails, the full
        // image is loaded and scaled below.
        if (FileUtil.getExtension(inputFilename).toLowerCase().equals("jpg") || FileUtil.getExtension(inputFilename).toLowerCase().equals("jpeg")) {
            outputFilename = loadJPEGThumbnail(inputFilename);
            if (outputFilename == null) {
                img = loadImage(inputFilename);
            } else {
                // Simply use the provided thumbnail
                img = loadImage(outputFilename);
            }
        } else if (isRAW(inputFilename)) {
            img = extractThumbFromRaw(inputFilename, width, height);
        } else if (VideoAPI.isVideo(inputFilename)) {
            img = VideoAPI.extractThumbFromVideo(inputFilename);
        } else if (ImageAPI.isFreeImage(inputFilename) && !ImageAPI.isQt(inputFilename)) {
            // Currently pre-scaling the image with freeimage, when possible
            ConvertParams params = new ConvertParams();
            params.doReduce = true;
            params.width = width;
            params.height = height;
            // This temp name reuses the input's base name instead of a unique id.
            outputFilename = CommonConfig.instance().tempFolder() + "/" + FileUtil.getNameNoExtension(inputFilename) + ".thumb.jpg";
            ConvertAPI.ErrorCode errorCode = ConvertAPI.freeimageConvert(inputFilename, outputFilename, params);
            if (ConvertAPI.ErrorCode.OK.equals(errorCode)) {
                img = new QImage(outputFilename);
            }
            FileUtil.deleteFile(outputFilename);
        } else {
            img = loadImage(inputFilename);
        }

        // Resize the image to be a thumbnail
        if (img != null) {
            // If we are smaller than the thumbnail, don't resize
            if (img.width() > width || img.height() > height) {
                // Only oversized images get here, so resizeToThumbnail's same-size ARGB redraw
                // never applies in this method.
                img = resizeToThumbnail(img, width, height);
            }
        }

        return img;
    }

    /**
     * Returns null if it can't find a JPEG file's thumbnail
     */
    protected static String loadJPEGThumbnail(String tempFilename) {
        String thumbpath = IndexingAPI.getThumbnameFromFilename(tempFilename);
        String arguments = " \"" + tempFilename + "\" \"" + thumbpath + "\"";
        if (ExternalAPI.executeThumbnailbuilder(arguments) == 0) {
            return thumbpath;
        } else {
            return null;
        }
    }

    /**
     * List all file filters supported by the ImageAPI.
     */
    public static List<String> getFilters() {
        List<String> ret = new ArrayList<>();

        // Patterns take the form "*.ext". The lists are joined in this order without removing
        // duplicates.
        for (String ext : RawImageFilter.getExtensions()) {
            ret.add("*." + ext);
        }

        for (String ext : VideoFilter.getExtensions()) {
            ret.add("*." + ext);
        }

        for (String ext : AllImageFilter.getExtensions()) {
            ret.add("*." + ext);
        }

        for (String ext : JPEG2000Filter.getExtensions()) {
            ret.add("*." + ext);
        }

        return ret;
    }

    /**
     * Generates a new temporary filename with the provided extension.
     */
    public static String generateTempFilename(String extension) {
        return FileUtil.correctDirectorySeparator(CommonConfig.instance().tempFolder() + "/" + Util.generateUniqueId() + "."
                + extension);
    }

    /**
     * Create image for the screen
     */
    public static QImage createImageForScreen(String inputFilename) {
        FileUtil.validateFilenameAndCheckIfExists(inputFilename);

        // Throws HeadlessException when no display is available.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        QImage img = loadImage(inputFilename);
        if (img == null) {
            return null;
        }

        int img_width = img.width();
        int img_height = img.height();

        // Resize the image to the bounds of the screen?
        if (img_width <= screenSize.width && img_height <= screenSize.height) {
            return img.copy();
        } else {
            // Example: 4000x3000 on a 1920x1080 screen gives 1440x1080.
            return img.scaled(new QSize(screenSize.width, screenSize.height), Qt.AspectRatioMode.KeepAspectRatio,
                    Qt.TransformationMode.SmoothTransformation);
        }
    }

    /**
     * Returns thumbnail for a given file name. In case, it doesn't exist, it creates it.
     * 
     * This function is here for emulating old behavior. It should not be used for anything outside of
     * preparing old data, as it intentionally doesn't use ImageAPI.createThumbnail
     * 
     * TO DO: Consider moving this somewhere else and refactoring this
     */
    public static QImage loadThumbnail(String inputFilename) {
        FileUtil.validateFilenameAndCheckIfExists(inputFilename);
        inputFilename = inputFilename.replace("//", "/");
        String thumbpath = IndexingAPI.getThumbnameFromFilename(inputFilename);
        File thumb = new File(thumbpath);
        QImage tn;
        // An existing cache file is used as is and is not compared with the source.
        if (!FileUtil.checkIfExists(thumbpath)) {
            tn = ImageAPI.createAndSaveThumbnail(inputFilename); // need to
                                                                 // generate
            // new thumb
        } else {
            tn = new QImage(thumbpath);
        }
        return tn;
    }

    // ********************************************************************
    // Format-specific code
    // ********************************************************************

    /**
     * 
     * @param img the image to be save
     * @param outputFilename the name of the file in which we will do the saving
     * @return 0
     */
    public static int saveSVG(QImage img, String outputFilename) {
        // The SVG wraps the raster image, and the result is always 0.
        QSvgGenerator svgG = new QSvgGenerator();
        svgG.setFileName(outputFilename);
        svgG.setSize(new QSize(img.width(), img.height()));

        QPainter p;
        p = new QPainter();
        p.begin(svgG);
        p.drawImage(0, 0, img);
        // end() completes the SVG output. It has to come before fixSVGWidthHeight reads the file
        // back.
        p.end();
        svgG.dispose();

        // fixing the fact that even if size is set using svgGenerator.setSize, svg tag wont have size
        fixSVGWidthHeight(img, outputFilename);

        return 0;
    }

    // ********************************************************************
    // Dispatcher functions for the above format-specific code
    // ********************************************************************

    /**
     * This code dispatches the saving of an image buffer to one of the ImageAPI.saveNAME functions
     */
    public static int saveImage(QImage img, String filename) {
        return saveImage(img, filename, new ConvertParams());
    }

    /**
     * This code dispatches the saving of an image buffer to one of the ImageAPI.saveNAME functions
     */
    public static int saveImage(QImage imgOut, String defaultOutputFilename, ConvertParams params) {
        // quality serves both as the JPEG2000 rate and as the fastc/Qt quality, and gamma is
        // passed as contrast. Everything not matched goes to saveFreeImage, which routes PNG, Qt
        // formats and TIFF itself.
        int result;
        int rateJPEG2000 = params.quality;
        float contrastTiff = params.gamma;

        if (ImageAPI.isJPEG2000(defaultOutputFilename)) {
            // quality doubles as the JPEG2000 rate. 80 becomes 80/100.0F, a float, which is
            // widened to double, so the encoder receives "-rate 0.800000011920929".
            result = ImageAPI.saveJPEG2000(imgOut, defaultOutputFilename, rateJPEG2000 / 100.0F);
        } else if (ImageAPI.isPS(defaultOutputFilename)) {
            // Only EPS can be embedded as JPEG. Plain PS and PDF always use savePS.
            if (ImageAPI.isEPS(defaultOutputFilename) && params.doEmbedAsJPEG) {
                result = PSAPI.embedAsJPEG(imgOut, defaultOutputFilename);
            } else {
                result = PSAPI.savePS(imgOut, defaultOutputFilename);
            }
        } else if (ImageAPI.isSVG(defaultOutputFilename)) {
            result = ImageAPI.saveSVG(imgOut, defaultOutputFilename);
        } else {
            result = ImageAPI.saveFreeImage(imgOut, defaultOutputFilename, rateJPEG2000, contrastTiff);
        }

        return result;
    }

    // ********************************************************************
    // common code
    // ********************************************************************

    /**
     * Converts a Swing Image to a QImage by way of a temporary PNG file; only use if necessary.
     */
    public static QImage convertSwingToQImage(BufferedImage waterMarkAwt) {
        QImage waterMarkQt = null;
        String tempFile = ImageAPI.generateTempFilename("png");
        boolean canSave = false;
        try {
            // ImageIO.write returns false when no PNG writer accepts the image. That case is
            // handled like an IOException.
            canSave = ImageIO.write(waterMarkAwt, "png", new File(tempFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (canSave) {
            waterMarkQt = new QImage(tempFile);
            if (!FileUtil.deleteFile(tempFile)) {
                System.out.println("convertSwingToQImage: problem delete " + tempFile);
            }
        }
        if (waterMarkQt == null) {
            waterMarkQt = new QImage("classpath:unknown.png");
        }
        return waterMarkQt;
    }

    public static BufferedImage convertQImageToSwing(QImage img) {
        BufferedImage bufferedImage = null;
        String tempFile = ImageAPI.generateTempFilename("png");
        if (img.save(tempFile)) {
            File bufferedImageFile = new File(tempFile);
            try {
                bufferedImage = ImageIO.read(bufferedImageFile);
            } catch (IOException e) {
                System.out.println("cant access file" + bufferedImageFile);
                e.printStackTrace();
            }
            if (!FileUtil.deleteFile(tempFile)) {
                System.out.println("convertQImageToSwing: problem delete " + tempFile);
            }
        }
        if (bufferedImage == null) {
            // On any failure a black RGB image of the same size is returned instead of null.
            bufferedImage = new BufferedImage(img.width(), img.height(), BufferedImage.TYPE_INT_RGB);
        }
        return bufferedImage;
    }

    /**
     * Draws an image, scaled-to-fit with a white background (useful for creating thumbnails and
     * printing).
     * 
     * @param imgOld image to draw
     * @param rem rectangle to place the image in
     */
    public static QImage fitInRectWithWhiteBackground(QImage imgOld, QRect rem) {
        int rem_w = rem.width();
        int rem_h = rem.height();

        QImage img = imgOld.scaled(rem_w, rem_h, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
        // Centres the scaled image one pixel up and left of true centre, clamped at 0. Example:
        // 1000x500 into 400x300 scales to 400x200. x is 0/2 - 1, clamped to 0, and y is 100/2 - 1
        // = 49.
        int x_offset = (rem_w - img.width()) / 2 - 1, y_offset = (rem_h - img.height()) / 2 - 1;
        if (x_offset < 0) {
            x_offset = 0;
        }
        if (y_offset < 0) {
            y_offset = 0;
        }

        QImage background = new QImage(new QSize(rem_w, rem_h), QImage.Format.Format_ARGB32_Premultiplied);
        QPainter painter = new QPainter(background);

        painter.fillRect(0, 0, rem_w, rem_h, new QBrush(new QColor(255, 255, 255)));

        painter.drawImage(x_offset, y_offset, img);
        painter.end();

        // Only the scaled intermediate is disposed. imgOld is left to the caller.
        img.dispose();

        return background;
    }

    /**
     * Draws an image, scaled-to-fit with a white background (useful for creating thumbnails and
     * printing).
     * 
     * @param imgOld image to draw
     * @param rem rectangle to place the image in
     */
    public static QImage fitInRect(QImage imgOld, QRect rem) {
        int rem_w = rem.width();
        int rem_h = rem.height();

        QImage img = imgOld.scaled(rem_w, rem_h, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
        int x_offset = (rem_w - img.width()) / 2 - 1, y_offset = (rem_h - img.height()) / 2 - 1;
        if (x_offset < 0) {
            x_offset = 0;
        }
        if (y_offset < 0) {
            y_offset = 0;
        }

        QImage background = new QImage(new QSize(rem_w, rem_h), QImage.Format.Format_ARGB32_Premultiplied);
        QPainter painter = new QPainter(background);

        painter.fillRect(0, 0, rem_w, rem_h, new QBrush(QColor.white));

        painter.drawImage(x_offset, y_offset, img);
        painter.end();

        img.dispose();

        return background;
    }

    /**
     * Draws an image, scaled-to-fit with a user defined background (useful for creating thumbnails and
     * printing).
     * 
     * @param imgOld image to draw
     * @param rem rectangle to place the image in
     * @param backgroundColor color of background (set to null for white)
     */
    public static QImage fitInRect(QImage imgOld, QRect rem, QColor backgroundColor) {
        int rem_w = rem.width();
        int rem_h = rem.height();

        QImage img = imgOld.scaled(rem_w, rem_h, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
        int x_offset = (rem_w - img.width()) / 2 - 1, y_offset = (rem_h - img.height()) / 2 - 1;
        if (x_offset < 0) {
            x_offset = 0;
        }
        if (y_offset < 0) {
            y_offset = 0;
        }

        QImage background = new QImage(new QSize(rem_w, rem_h), QImage.Format.Format_ARGB32_Premultiplied);
        QPainter painter = new QPainter(background);

        // A null backgroundColor falls back to white.
        QBrush brush = backgroundColor != null ? new QBrush(backgroundColor) : new QBrush(QColor.white);
        painter.fillRect(0, 0, rem_w, rem_h, brush);

        painter.drawImage(x_offset, y_offset, img);
        painter.end();

        img.dispose();

        return background;
    }

    /**
     * Defaults are black text and the pattern "%%%name%%%". A null foreground, or null fields in
     * it, keeps these defaults.
     */
    public static void addFilename(QPainter painter, String imgname, QRect filenameTarget, PDFForegroundParameters foreground) {
        QColor foregroundColor = QColor.black;
        String pattern = "%%%name%%%";

        if (foreground != null) {
            if (foreground.color() != null) {
                foregroundColor = foreground.color();
            }
            if (foreground.pattern != null) {
                pattern = foreground.pattern;
            }
        }

        String filname = interpretFilenamePattern(imgname, pattern);
        int len = filname.length();

        QFontMetrics fmDouble = new QFontMetrics(painter.font());
        int rect_height = fmDouble.boundingRect(filname).width();
        int allowed_width = filenameTarget.width() - 1;
        int excess_width = rect_height - allowed_width; // it means that it is too long to fit
        if (excess_width > 0) {
            // Characters to drop from the front: the text is cut in proportion to how far it
            // overshoots, plus four for the "..." prefix. Example: 40 characters measuring 400px
            // in a 199px strip give 40 + 4 - 40*199/400 = 44 - 19 = 25, so "..." plus the last 15
            // characters is drawn, and the end of the name stays visible.
            int how_much_to_cut = len + 4 - len * allowed_width / rect_height;
            if (how_much_to_cut > 0 && how_much_to_cut < filname.length()) {
                filname = "..." + filname.substring(how_much_to_cut);
            }
        }

        int maxStringHeight = filenameTarget.height();
        int filenameLeft = filenameTarget.x();
        int filenameBottom = filenameTarget.y();
        // The rect is one text line high, and its top edge is filenameTarget's y + height. The
        // name is therefore drawn just below the target area, not inside it.
        QRectF filenameRectF = new QRectF(filenameLeft, filenameBottom + maxStringHeight, allowed_width, fmDouble.height());

        QTextOption textOption = new QTextOption();
        textOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignTop);
        painter.setPen(foregroundColor);
        painter.drawText(filenameRectF, filname, textOption);
    }

    public static void addWatermark(QPainter painter, int width, int height, String imgname, PDFBackgroundParameters param) {

        QColor wmark_shade_color;

        if (param.isColorOrImage) {
            // if param.isColorOrImage -> we use the inverse of param.color, user set
            int red_wmark = 255 - param.color().red();
            int green_wmark = 255 - param.color().green();
            int blue_wmark = 255 - param.color().blue();
            wmark_shade_color = new QColor(red_wmark, green_wmark, blue_wmark);
        } else {
            // if !param.isColorOrImage -> we use a dark gray with alpha 0.58
            wmark_shade_color = new QColor(10, 10, 10, 148);
        }

        // save/restore leaves the caller's painter font and pen unchanged after the call.
        painter.save();

        String zachytit = T.tr("watermark_disappear") + " " + imgname;
        String zachytit3x = zachytit + zachytit + zachytit;

        QFont f1 = getLargeFont();
        QFont f2 = getSmallFont();
        QFont f3 = getSmallerFont();
        QFontMetrics fml1 = new QFontMetrics(f1);
        QFontMetrics fml2 = new QFontMetrics(f2);
        QFontMetrics fml3 = new QFontMetrics(f3);

        // The widths are measured on three copies of the text, but the text is drawn once. A font
        // is kept only if the tripled text fits in width.
        int s1 = fml1.width(zachytit3x);
        int s2 = fml2.width(zachytit3x);
        int s3 = fml3.width(zachytit3x);

        // pick the largest font whose text fits, falling back to the bare name
        QFont currentFont = f1;
        // The checks are not chained: each smaller font replaces the previous one. Example: width
        // 500 with s1 900, s2 600 and s3 380 picks the 9px font. If s3 also exceeded 500, only
        // imgname would be drawn, still in the 9px font.
        if (width < s1) {
            currentFont = f2;
        }
        if (width < s2) {
            currentFont = f3;
        }
        if (width < s3) {
            zachytit = imgname;
        }

        QRectF paintingRect = new QRectF(0, 0, width, height);

        // setting font and using it for all of the labels
        painter.setFont(currentFont);
        painter.setPen(wmark_shade_color);

        painter.drawText(paintingRect, zachytit, getWatermarkTextOption());

        painter.restore();
    }

    private static QFont getLargeFont() {
        QFont restoredFont = new QFont();
        restoredFont.setFamily("Verdana");
        restoredFont.setBold(true);
        restoredFont.setPixelSize(22);
        restoredFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
        return restoredFont;
    }

    private static QFont getSmallFont() {
        QFont restoredFont = new QFont();
        restoredFont.setFamily("Verdana");
        restoredFont.setBold(true);
        restoredFont.setPixelSize(14);
        restoredFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
        return restoredFont;
    }

    private static QFont getSmallerFont() {
        QFont restoredFont = new QFont();
        restoredFont.setFamily("Verdana");
        restoredFont.setBold(true);
        restoredFont.setPixelSize(9);
        restoredFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
        return restoredFont;
    }

    private static QTextOption getWatermarkTextOption() {
        QTextOption textOption = new QTextOption();
        textOption.setAlignment(Qt.AlignmentFlag.AlignRight, Qt.AlignmentFlag.AlignBottom);
        return textOption;
    }

    public static QTextOption getCenteredTextOption() {
        QTextOption textOption = new QTextOption();
        textOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignCenter);
        return textOption;
    }

    /**
     * Builds a white backdrop of background's size, ignoring its position, with img placed
     * according to background_size. The result is then stretched to width x height if those
     * differ.
     */
    public static QImage createBackground(int width, int height, QImage img, int background_size, QRect background) {
        int w = background.width();
        int h = background.height();
        QImage back_img = new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
        QPainter painter = new QPainter(back_img);

        painter.fillRect(0, 0, w, h, new QBrush(QColor.white));

        int img_w = img.width();
        int img_h = img.height();

        // background_size 1 stretches img over the whole rect, 2 centres it, and any other value
        // tiles it.
        switch (background_size) {
        case 1:
            painter.drawImage(new QRect(0, 0, w, h), img);
            break;
        case 2:
            // Mode 2 treats each dimension separately. A dimension smaller than the target keeps
            // its natural size and is centred; a larger one is squeezed to the target. Example:
            // target 300x200 with image 100x400 draws into QRect(100, 0, 100, 200).
            int left = 0, top = 0, dw = w, dh = h;
            if (img_w < w) {
                dw = img_w;
                left = (w - dw) / 2;
            }
            if (img_h < h) {
                dh = img_h;
                top = (h - dh) / 2;
            }
            painter.drawImage(new QRect(left, top, dw, dh), img);
            break;
        default:
            // Tiles start at the top-left. Looping up to w + img_w and h + img_h draws the last
            // row and column past the edge, where they are clipped, so partial tiles fill the
            // remainder.
            for (int x = 0; x < w + img_w; x += img_w) {
                for (int y = 0; y < h + img_h; y += img_h) {
                    painter.drawImage(new QRect(x, y, img_w, img_h), img);
                }
            }
        }

        painter.end();
        if (width == w && height == h) {
            return back_img;
        } else// scale if the original and background rect dimensions are different
        {
            back_img = back_img.scaled(width, height, Qt.AspectRatioMode.IgnoreAspectRatio, Qt.TransformationMode.SmoothTransformation);
            return back_img;
        }
    }

    public static QImage createImageFromColor(int w, int h, QColor color) {
        QImage res = new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
        QPainter paintImg = new QPainter(res);
        paintImg.fillRect(0, 0, w, h, new QBrush(color));
        paintImg.end();
        return res;
    }

    public static boolean isPotentiallyMultipage(String ppminame) {
        MultipageFilter mpf = new MultipageFilter();
        return mpf.accept(null, ppminame);
    }

    public static QImage createTextFromColor(int w, int h, String imgname, PDFForegroundParameters fg) {
        int textHeight = 20;
        // The image is textHeight rows taller than h because addFilename draws the name below the
        // h-high target rect, starting at y = h. Example: w 200 and h 100 give 200x120, with the
        // text at y 100.
        QImage textImage = new QImage(w, h + textHeight, QImage.Format.Format_ARGB32_Premultiplied);
        if (imgname != null && fg != null) {
            QColor cl = QColor.white;
            // Black backdrop only for a white foreground. Any other color, including null, gets
            // white.
            if (QColor.white.equals(fg.color())) {
                cl = QColor.black;
            }
            QPainter painter = new QPainter(textImage);
            painter.fillRect(0, 0, w, h + textHeight, new QBrush(cl));
            if (imgname != null && fg != null) {
                addFilename(painter, imgname, new QRect(0, 0, w, h), fg);

                painter.end();
            } // if
            else {
                painter.end();
            } // else
        } // if
        return textImage;
    } // createTextFromColor

    private static String interpretFilenamePattern(String imgname, String pattern) {
        // "name.ext" must be replaced before "name", or it would become the base name followed by
        // a literal ".ext". The patterns are regular expressions, so the dot matches any
        // character. quoteReplacement keeps '$' and '\' in file names from being read as group
        // references.
        pattern = pattern.replaceAll("name.ext", Matcher.quoteReplacement(FileUtil.getName(imgname)));
        pattern = pattern.replaceAll("name", Matcher.quoteReplacement(FileUtil.getNameNoExtension(imgname)));
        pattern = pattern.replaceAll("none", "");
        return pattern;
    }

    /**
     * Returns the color of the image corners if the top-left and bottom-right pixels match, null
     * otherwise.
     */
    public static QColor determineBackground(QImage img) {
        if (img == null || img.isNull()) {
            return null;
        }

        // determine the color of 2 opposite corners
        int col1 = img.pixel(0, 0);
        // Only two opposite corners are compared, as exact ARGB values. A 1x1 image compares its
        // single pixel with itself and always yields a color.
        int col2 = img.pixel(img.width() - 1, img.height() - 1);

        // test whether they are similar
        if (col1 == col2) {
            return new QColor(col1);
        } else {
            return null;
        }
    }
}
