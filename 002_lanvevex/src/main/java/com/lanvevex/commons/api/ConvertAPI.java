/*
 * Converts image files from one format to another. Each conversion picks one of several routes: a
 * size-based JPEG 2000 path, a dcraw path for RAW input, an external FreeImage-based tool, or a Qt
 * path. The Qt path loads the image, rescales it, applies the processing list, sets transparency
 * and a watermark, then saves. Every conversion method reports its outcome as an ErrorCode instead
 * of throwing. The ConvertParams passed in is shared by all routes, and the processing list it
 * holds is always copied before extras are added, so pa.lProcessings itself is not changed. Batch
 * conversion, a metadata-capability check, a multi-page check and format tables sit alongside.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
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
     * Outcome of a conversion. Each constant overrides toString to return T.tr of its own name, so
     * toString gives the translated label while name() still gives the raw constant.
     */
    public static enum ErrorCode {
    	
        OK{
        	public String toString() {
        		return T.tr("OK");
        	}
        },
        
        NULL_PARAMETER {
        	public String toString() {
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
        
        INTERRUPTED{
        	public String toString() {
        		return T.tr("INTERRUPTED");
        	}
        }
    }

    /**
     * File length in bytes: a JPEG 2000 input longer than this (more than 5,000,000 bytes) goes to
     * convertLargeJPEG2000 instead of being loaded whole.
     */
    public static final int LIMIT_SID = 5000000;

    /**
     * Uses a fresh ConvertParams and no preloaded image, so routing is decided from the two paths
     * alone.
     */
    public static ErrorCode convert(String inputPath, String outputPath) {
        return convert(null, inputPath, outputPath, new ConvertParams());
    }

    public static ErrorCode convert(String inputPath, String outputPath, ConvertParams pa) {
        // Any null argument yields NULL_PARAMETER without touching the file system.
        if (inputPath != null && outputPath != null && pa != null)
            return convert(null, inputPath, outputPath, pa);
        else {
            return ErrorCode.NULL_PARAMETER;
        }
    }

    public static ErrorCode convertOnePagePS(String inputPath, String outputPath, ConvertParams pa) {
        // The PostScript is loaded into a QImage first, so convert skips its path-based routing.
        // If loadPS gives null, convert falls back to loading from inputPath.
        if (ImageAPI.isPS(inputPath)) {
            QImage image = PSAPI.loadPS(inputPath);
            return convert(image, inputPath, outputPath, pa);
        } else {
            return ErrorCode.NOT_LOADABLE_INPUT;
        }
    }

    /**
     * Same Qt pipeline as convert, but with no FreeImage route. Its RAW-to-TIFF test needs the
     * extension to be exactly "tif". Its processing list is built after rescaling.
     * freeimageConvert calls it as the fallback when the external tool produced nothing for a RAW
     * input.
     */
    public static ErrorCode convertOld(QImage image, String inputPath, String outputPath, ConvertParams pa) {
        if (image == null) {
            File fi = new File(inputPath);
            if (ImageAPI.isJPEG2000(inputPath) && fi.length() > LIMIT_SID)
                return convertLargeJPEG2000(inputPath, outputPath, pa);
            String outputExt = FileUtil.getExtension(outputPath).toLowerCase();
            if (ImageAPI.isRAW(inputPath) && "tif".equals(outputExt) && pa.is48bits) {
                return convertRAWto48bitsTIFF(inputPath, outputPath, pa);
            }
            if (ImageAPI.isRAW(inputPath) && "jpg".equals(outputExt) && pa.onlyExtractPreview)
                if (ErrorCode.OK.equals(extractPreviewForRAW(inputPath, outputPath, pa))) {
                    return convert(new QImage(outputPath), "", outputPath, pa);
                }
            image = ImageAPI.loadImageWithNullReturnOld(inputPath, pa);
        }
        if (image == null || image.isNull()) {
            if (ImageAPI.isRAW(inputPath))
                return ErrorCode.NOT_LOADABLE_RAW;
            else
                return ErrorCode.NOT_LOADABLE_INPUT;
        } else {
            int w = pa.width;
            int h = pa.height;
            if (!pa.doReduce) { // no rescale
                w = -1;
                h = -1;
            }
            QImage image2 = ImageEffectsAPI.rescale(image, w, h);
            if (image2 == null || image2.isNull())
                return ErrorCode.NO_MEMORY_WHILE_REDUCING;
            List<Processing> lPr = new ArrayList<Processing>();
            if (pa != null && pa.lProcessings != null) lPr.addAll(pa.lProcessings);
            addExtraProcessing(lPr, pa);
            QImage image3 = ImageEffectsAPI.doAll(image2, lPr, inputPath, null);
            if (pa.isTransparentBackground) {
                image3 = setTransparentBackground(image3, image3.width(), image3.height());
            }
            if (pa.doWatermark) {
                QPainter painter = new QPainter(image3);
                PDFBackgroundParameters p = new PDFBackgroundParameters();
                p.isColorOrImage = false;
                ImageAPI.addWatermark(painter, image3.width(), image3.height(), pa.watermarkURL, p);
                painter.end();
            }
            if (ImageAPI.saveImage(image3, outputPath, pa) != 0)
                return ErrorCode.ERROR_WHILE_CONVERTING;
            return ErrorCode.OK;
        }
    }

    /**
     * Routing order matters here: the large JPEG 2000 check, then RAW to 48-bit TIFF, then RAW
     * preview extraction, then the external FreeImage tool, and only then a Qt load. Each earlier
     * match returns, so later routes never see that input. A non-null image skips all of these and
     * goes straight to rescaling.
     */
    public static ErrorCode convert(QImage image, String inputPath, String outputPath, ConvertParams pa) {
        List<Processing> lPr = new ArrayList<Processing>();
        if (pa != null && pa.lProcessings != null) lPr.addAll(pa.lProcessings);
        // The full list, including boost and colour-temperature extras, is built before routing
        // because the FreeImage decision depends on what processing is requested.
        addExtraProcessing(lPr, pa);
        boolean isRAW = ImageAPI.isRAW(inputPath);
        if (image == null) {
            File fi = new File(inputPath);
            if (ImageAPI.isJPEG2000(inputPath) && fi.length() > LIMIT_SID) {
                logger.debug("convertLargeJPEG2000<br>");
                return convertLargeJPEG2000(inputPath, outputPath, pa);
            }
            String outputExt = FileUtil.getExtension(outputPath).toLowerCase();
            // indexOf("tif") == 0 accepts both "tif" and "tiff" output extensions.
            if (isRAW && outputExt.indexOf("tif") == 0 && pa.is48bits) {
                logger.debug("convertRAWto48bitsTIFF<br>");
                return convertRAWto48bitsTIFF(inputPath, outputPath, pa);
            }
            if (isRAW && "jpg".equals(outputExt) && pa.onlyExtractPreview) {
                logger.debug("extractPreviewForRAW<br>");
                if (ErrorCode.OK.equals(extractPreviewForRAW(inputPath, outputPath, pa)))
                    return convert(new QImage(outputPath), "", outputPath, pa);
            }
            // An input readable by both FreeImage and Qt goes to the external tool only when
            // hasProcessing is true. For example, with only "histogramequalization" from
            // boostContrast it goes external; with no processing it stays on the Qt path.
            boolean isInputFreeImage = ImageAPI.isFreeImage(inputPath) && (!ImageAPI.isQt(inputPath) || hasProcessing(lPr));
            boolean isOutputFreeImage = isFreeImageOutput(outputExt) || ImageAPI.isPS(outputPath);
            // RAW input qualifies even if FreeImage cannot read it. Any watermark, crop, flip or
            // rotate step keeps the conversion on the Qt path.
            if ((isInputFreeImage || isRAW) && isOutputFreeImage && noForbiddenProcessing(lPr)) {
                logger.debug("freeimageConvert");
                return freeimageConvert(inputPath, outputPath, pa);
            }
            logger.debug("loadImageWithNullReturn<br>");
            image = ImageAPI.loadImageWithNullReturn(inputPath, pa);
        }
        // A null or null-content image here means either the passed image or the load from
        // inputPath failed.
        if (image == null || image.isNull()) {
            if (isRAW) {
                logger.debug("NOT_LOADABLE_RAW<br>");
                return ErrorCode.NOT_LOADABLE_RAW;
            } else {
                logger.debug("NOT_LOADABLE_INPUT<br>");
                return ErrorCode.NOT_LOADABLE_INPUT;
            }
        }  else {
            int w = pa.width;
            int h = pa.height;
            if (!pa.doReduce) { // no rescale
                w = -1;
                h = -1;
            }
            // With doReduce off, -1 for both sizes is passed; a null result is reported as a
            // memory failure during reduction.
            QImage image2 = ImageEffectsAPI.rescale(image, w, h);
            if (image2 == null || image2.isNull()) {
                logger.debug("NO_MEMORY_WHILE_REDUCING<br>");
                return ErrorCode.NO_MEMORY_WHILE_REDUCING;
            }
            QImage image3 = ImageEffectsAPI.doAll(image2, lPr, inputPath, null);
            if (pa.isTransparentBackground) {
                // Runs after all processing so the colour keyed out is the top-left pixel of the
                // final image.
                image3 = setTransparentBackground(image3, image3.width(), image3.height());
            }
            if (pa.doWatermark) {
                logger.debug("doWatermark<br>");
                QPainter painter = new QPainter(image3);
                PDFBackgroundParameters p = new PDFBackgroundParameters();
                p.isColorOrImage = false;
                ImageAPI.addWatermark(painter, image3.width(), image3.height(), pa.watermarkURL, p);
                // The painter must be ended before saveImage reads image3, so the watermark
                // drawing is finished first.
                painter.end();
            }
            logger.debug("saveImage to " + outputPath);
            // saveImage signals success with 0; any other value becomes ERROR_WHILE_CONVERTING.
            if (ImageAPI.saveImage(image3, outputPath, pa) != 0) {
                logger.debug("ERROR_WHILE_CONVERTING");
                return ErrorCode.ERROR_WHILE_CONVERTING;
            }
            return ErrorCode.OK;
        }

    }

    /**
     * Returns true only when the list is non-empty and has none of watermark, crop, flip or
     * rotate. An empty or null list gives false, so a Qt-readable input with no processing is
     * loaded by Qt.
     */
    private static boolean hasProcessing(List<Processing> lPr) {
        if (lPr == null || lPr.size() == 0) return false;
        for (Processing pr : lPr) {
            if ("watermark".equals(pr.getName()) || "crop".equals(pr.getName())
                    || "flip".equals(pr.getName()) || "rotate".equals(pr.getName())) return false;
        }
        return true;
    }

    /**
     * True for a null or empty list, or one with none of the four steps that the external route
     * does not take.
     */
    private static boolean noForbiddenProcessing(List<Processing> lPr) {
        if (lPr == null || lPr.size() == 0) return true;
        for (Processing pr : lPr) {
            if ("watermark".equals(pr.getName()) || "crop".equals(pr.getName())
                    || "flip".equals(pr.getName()) || "rotate".equals(pr.getName())) return false;
        }
        return true;
    }

    /**
     * Builds one command-line string for the external tool. For example, quality 85 with doReduce
     * at 800 by 600 gives " -quality 85 -reduce 800 600". RAW options, per-processing options and
     * a watermark folder are then appended in that order. Success is judged only by the output
     * file existing with a non-zero length.
     */
    static ErrorCode freeimageConvert(String inputPath, String outputPath, ConvertParams pa) {

        String paras = "";
        if (pa.quality > 0) paras += " -quality " + pa.quality;
        int w = pa.width;
        int h = pa.height;
        if (pa.doReduce) {
            paras += (" -reduce " + w + " " + h);
        }
        if (ImageAPI.isRAW(inputPath)) {
            paras += (" " + ImageAPI.interpretRAWParameters(inputPath, pa));
        }
        List<Processing> lPr = new ArrayList<Processing>();
        if (pa != null && pa.lProcessings != null) lPr.addAll(pa.lProcessings);
        // A fresh copy of pa.lProcessings gets the extras again, since convert's own list is not
        // passed in.
        addExtraProcessing(lPr, pa);
        StringBuffer sb = new StringBuffer();
        for (Processing pr : lPr) {
            ImageEffectsAPI.createParameters(sb, pr);
        }
        paras += sb.toString();
        if (pa.doWatermark) {
            paras += (" -wtk \"" + CommonConfig.instance().tempFolder() + "\"");
        }
        // PostScript output needs an intermediate file: a temporary JPEG when an EPS should embed
        // JPEG data, otherwise a temporary BMP that PSAPI turns into PostScript.
        if (ImageAPI.isPS(outputPath)) {
            if (ImageAPI.isEPS(outputPath) && pa.doEmbedAsJPEG) {
                String outputJPG = ImageAPI.generateTempFilename("jpg");
                ExternalAPI.executeFastcEffect(inputPath, outputJPG, paras);
                PSAPI.embedAsJPEG(outputJPG, outputPath);
            } else {
                String outputBMP = ImageAPI.generateTempFilename("bmp");
                ExternalAPI.executeFastcEffect(inputPath, outputBMP, paras);
                PSAPI.savePS(outputBMP, outputPath);
            }
        } else {
            ExternalAPI.executeFastcEffect(inputPath, outputPath, paras);
        }
        File fi = new File(outputPath);
        // For a RAW input the external tool's failure is not final: convertOld retries by loading
        // the RAW through ImageAPI and saving with Qt.
        if (!fi.exists() || fi.length() <= 0) {
            if (ImageAPI.isRAW(inputPath)) {
                return convertOld(null, inputPath, outputPath, pa);
            } else {
                return ErrorCode.CANNOT_WRITE;
            }
        } else
            return ErrorCode.OK;
    }

    /**
     * Exact, case-sensitive match against freeimageOutput. Callers pass a lower-cased extension,
     * so "jpeg" (not listed) keeps the Qt route.
     */
    private static boolean isFreeImageOutput(String ext) {
        for (String e : freeimageOutput) {
            if (e.equals(ext)) return true;
        }
        return false;
    }

    /**
     * Appends steps to lPr in place. Each boost step is added only if a step of that name is not
     * already in the list, so a user-supplied step keeps its own parameters. Sharpening uses
     * "refocus" with window 5. The colour-temperature step has no duplicate check and is added on
     * every call where cameraWhiteBalance is 2.
     */
    public static void addExtraProcessing(List<Processing> lPr, ConvertParams pa) {
        if (pa.boostContrast && !ImageEffectsAPI.isAlreadyInProcessingList("histogramequalization", lPr))
            lPr.add(new Processing("histogramequalization", null, 0));
        if (pa.boostColor && !ImageEffectsAPI.isAlreadyInProcessingList("saturationequalization", lPr))
            lPr.add(new Processing("saturationequalization", null, 0));
        if (pa.boostSharpness && !ImageEffectsAPI.isAlreadyInProcessingList("refocus", lPr)) {
            Processing pp = new Processing("refocus", null, 0);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("window", "5");
            pp.setParams(params);
            lPr.add(pp);
        }
        if (pa.cameraWhiteBalance == 2) { // is a temperature
            Processing pp = new Processing("colortemp", null, 0);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("temperature", pa.temperature + "");
            pp.setParams(params);
            lPr.add(pp);
        }

    }

    /**
     * Keys out the colour of pixel (0, 0). With MaskOutColor, every pixel of exactly that colour
     * becomes fully transparent and all others keep full opacity. The image is changed in place
     * and the same object is returned.
     */
    private static QImage setTransparentBackground(QImage image3, int w, int h) {
        image3.setAlphaChannel(image3.createMaskFromColor(image3.pixel(0, 0), Qt.MaskMode.MaskOutColor));
        return image3;
    }

    /**
     * Does no extraction itself; it only reports whether outputPath already exists with content.
     */
    private static ErrorCode extractPreviewForJPEG(String inputPath, String outputPath, ConvertParams pa) {
        File fi = null;
        fi = new File(outputPath);
        if (!fi.exists() || fi.length() <= 0)
            return ErrorCode.CANNOT_WRITE;
        return ErrorCode.OK;
    }

    /**
     * dcraw with -e writes the embedded preview next to the RAW file as <name>.thumb.jpg or
     * <name>.thumb.ppm. If either file already exists, the method stops with CANNOT_WRITE so an
     * existing file is neither overwritten nor mistaken for fresh output.
     */
    private static ErrorCode extractPreviewForRAW(String inputPath, String outputPath, ConvertParams pa) {
        String tmp1 = FileUtil.getPath(inputPath) + "/" + FileUtil.getNameNoExtension(inputPath) + ".thumb.jpg";
        String tmp2 = FileUtil.getPath(inputPath) + "/" + FileUtil.getNameNoExtension(inputPath) + ".thumb.ppm";
        File t1 = new File(tmp1);
        File t2 = new File(tmp2);
        if (t1.exists() || t2.exists()) { // a thumbnail file already exists
            return ErrorCode.CANNOT_WRITE;
        }
        String para1 = " -e \"" + inputPath + "\"";
        ExternalAPI.executeDcraw(para1);
        File f1 = new File(tmp1);
        File f2 = new File(tmp2);
        if (f1.exists()) {
            try {
                // A move can fail, for example across file systems. In that case the file is
                // copied and the thumbnail is removed afterwards; if the copy also fails, the
                // thumbnail is still deleted before returning.
                FileUtil.moveFiles(tmp1, outputPath);
            } catch (IOException e) {
                try {
                    FileUtil.copyFiles(tmp1, outputPath);
                } catch (IOException e1) {
                    FileUtil.deleteFile(tmp1);
                    return ErrorCode.CANNOT_WRITE;
                }
                FileUtil.deleteFile(tmp1);
            }
        } else if (f2.exists()) {
            // A PPM preview is re-encoded as JPEG at quality 99 and the PPM is then deleted.
            QImage image = new QImage(tmp2);
            image.save(outputPath, "jpg", 99);
            FileUtil.deleteFile(tmp2);
        }
        File fi = null;
        fi = new File(outputPath);
        // The final verdict comes from outputPath itself, so it also covers dcraw writing neither
        // preview file.
        if (!fi.exists() || fi.length() <= 0) {
            return ErrorCode.CANNOT_WRITE;
        } else {
            return ErrorCode.OK;
        }

    }

    /**
     * Applies only to .cr2 files, in any letter case. It appends dcraw's -S saturation level when
     * ImageAPI reports a positive value; otherwise paras is returned unchanged.
     */
    public static String fixSaturation(String paras, String filenameTemp, String extension) {
        if (extension != null && "cr2".equals(extension.toLowerCase())) // fix saturation
        {
            int sat = ImageAPI.getSaturation(filenameTemp);
            if (sat > 0) {
                paras += " -S " + sat + " ";
            }
        }
        return paras;
    }

    private static ErrorCode convertRAWto48bitsTIFF(String inputPath, String outputPath, ConvertParams pa) {
        String para1 = ImageAPI.interpretRAWParameters(inputPath, pa);
        String extension = FileUtil.getExtension(inputPath);
        // dcraw runs on a lower-cased temporary copy, so its output name can be derived by
        // changing that copy's extension.
        String filenameTemp = ImageAPI.generateTempFilename(extension).toLowerCase();
        try {
            FileUtil.copyFiles(inputPath, filenameTemp);
        } catch (IOException e) {
            return ErrorCode.CANNOT_READ;
        }
        para1 = fixSaturation(para1, filenameTemp, extension);
        // -6 asks dcraw for 16 bits per sample and -T for TIFF output, which gives 48-bit RGB. The
        // file to convert comes last.
        para1 = " " + para1 + " -6 " + " -T \"" + filenameTemp + "\"";
        int exitValue = ExternalAPI.executeDcraw(para1);
        // don't forget to delete the temp file!
        FileUtil.deleteFile(filenameTemp);
        // dcraw writes its TIFF beside the input with a .tiff extension, so this is where the
        // result is picked up and moved to outputPath.
        filenameTemp = FileUtil.changeExtension(filenameTemp, ".tiff");
        try {
            FileUtil.moveFile(filenameTemp, outputPath);
        } catch (IOException e) {
            return ErrorCode.CANNOT_WRITE;
        }
        // The move is tried even when dcraw fails; OK needs both a successful move and exit value
        // 0.
        return (exitValue == 0) ? ErrorCode.OK : ErrorCode.CANNOT_WRITE;

    }

    private static ErrorCode convertLargeJPEG2000(String inputPath, String outputPath, ConvertParams pa) {
        String outputExt = FileUtil.getExtension(outputPath).toLowerCase();
        // JPEG and TIFF targets are written directly by the external tool and checked by output
        // size. Any other target is split into tiles that each go through convert.
        if ("jpg".equals(outputExt) || "jpeg".equals(outputExt)) {
            ExternalAPI.executeMrsid(inputPath, outputPath);
            File fo = new File(outputPath);
            return (fo.exists() && fo.length() > 0) ? ErrorCode.OK : ErrorCode.CANNOT_WRITE;
        } else if ("tiff".equals(outputExt) || "tif".equals(outputExt))
        {
            ExternalAPI.executeMrsid(inputPath, outputPath);
            File fo = new File(outputPath);
            return (fo.exists() && fo.length() > 0) ? ErrorCode.OK : ErrorCode.CANNOT_WRITE;
        } else {
            String temp = ImageAPI.generateTempFilename("jpg");
            // The temporary JPEG only serves to obtain the image size and is deleted immediately.
            QRect rect = ExternalAPI.executeMrsidSize(inputPath, temp);
            FileUtil.deleteFile(temp);
            if (rect == null)
                return ErrorCode.NOT_LOADABLE_INPUT;
            // split into tw x tw tiles
            int tw;
            // The tile count per side is chosen so that no tile side exceeds 5000 pixels. For
            // example, 12000 by 8000 gives tw = 12000/5000 + 1 = 3, so there are 9 tiles of 4000
            // by 2666.
            if (rect.width() > rect.height()) {
                tw = rect.width() / 5000 + 1;
            } else {
                tw = rect.height() / 5000 + 1;
            }
            int w = rect.width() / tw;
            int h = rect.height() / tw;
            int k = 0;
            for (int i = 0; i < tw; i++) {
                for (int j = 0; j < tw; j++) {
                    // k walks the tiles row by row. xc and yc are the tile's centre point, which
                    // is used as the QRect position. For k = 4 in the example above, xc = 1*4000 +
                    // 2000 = 6000 and yc = 1*2666 + 1333 = 3999.
                    int xc = k % tw * w + w / 2;
                    int yc = k / tw * h + h / 2;
                    QRect r = new QRect(xc, yc, w, h);
                    String temp1 = ImageAPI.generateTempFilename("jpg");
                    ExternalAPI.executeMrsidLimited(inputPath, temp1, r);
                    String outputExt1 = FileUtil.generateForSequence(outputPath, k);
                    // Each tile gets its own output name from the sequence number k. The first
                    // tile that fails stops the loop and returns its code, and tiles already
                    // written stay on disk.
                    ErrorCode code = convert(temp1, outputExt1, pa);
                    FileUtil.deleteFile(temp1);
                    if (!ErrorCode.OK.equals(code))
                        return code;
                    k++;
                }
            }
            return ErrorCode.OK;
        }
    }

    // for batch processing, all the images must be converted to the same target format
    public static List<String> convertAll
            (List<String> lfn,
             boolean doPreserve,
             String targetExtension,
             int targetWidth, int targetHeight
            ) {
        // Expands each directory one level by appending its entries to lfn, so the caller's list
        // grows. Directories are then skipped, including nested ones, which are not expanded
        // further. Output names follow the pattern name.converted.ext. For example, /photos/a.png
        // with target "jpg" becomes /photos/a.converted.jpg when doPreserve is set, and goes into
        // the temp folder otherwise. Only the paths of successful conversions are returned.
        List<String> l1 = new ArrayList<String>();
        List<String> l2 = new ArrayList<String>();
        for (String s : lfn) {
            File f = new File(s);
            if (f.isDirectory()) {
                for (String s2 : f.list()) {
                    l2.add(s + "/" + s2);
                }
            }
        }
        lfn.addAll(l2);
        // The progress maximum is the expanded list size. i advances only for files, so directory
        // entries are not counted.
        QProgressDialog progress = new QProgressDialog(T.tr("Converting_photos"), T.tr("Abort"), 0, lfn.size());
        progress.setWindowTitle("Contenta-Converter");
        progress.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
        progress.setWindowModality(Qt.WindowModality.WindowModal);
        int i = 0;
        String sourcePath = "", targetPath;
        for (String s : lfn) {
            progress.setValue(i);
            if (progress.wasCanceled()) break;
            File f = new File(s);
            if (f.isDirectory()) {
                continue;
            }
            if (doPreserve)
                targetPath = FileUtil.getPath(s);
            else
                targetPath = CommonConfig.instance().tempFolder();
            String outputPath = targetPath + "/" + FileUtil.getNameNoExtension(s) + ".converted." + targetExtension;
            ConvertParams pa = new ConvertParams();
            pa.doPreserve = true;
            // Resizing happens only when both target sizes differ from -1; otherwise every image
            // keeps its size.
            if (targetWidth != -1 && targetHeight != -1) {
                pa.doReduce = true;
                pa.width = targetWidth;
                pa.height = targetHeight;
            }
            ConvertAPI.ErrorCode code = ConvertAPI.convert(s, outputPath, pa);
            if (ErrorCode.OK.equals(code)) l1.add(outputPath);
            i++;
        }
        // Setting the maximum value closes the window-modal dialog, whether the loop finished or
        // was cancelled.
        progress.setValue(lfn.size());
        return l1;
    }

    /**
     * A suffix test on the lower-cased extension: true for extensions ending in jpg, jpeg, tiff,
     * tif, png or jp2, and false for a null name.
     */
    public static boolean canStoreMetadata(String filename) {
        if (filename == null) return false;
        String ext = FileUtil.getExtension(filename).toLowerCase();
        if (!(ext.endsWith("jpg") || ext.endsWith("jpeg") || ext.endsWith("tiff") || ext.endsWith("tif")
                || ext.endsWith("png") || ext.endsWith("jp2"))) {
            return false;
        } else return true;
    }
    
    /**
     * PostScript always counts as multi-page. Other formats count only if they can hold pages and
     * the external counter reports more than one; everything else is single-page.
     */
    public static boolean isMultiPage(String filename) {
		if (ImageAPI.isPS(filename)) return true;
		if(ImageAPI.isPotentiallyMultipage(filename))
		{
			int c = ExternalAPI.executeMultiPageCount(filename);
			if (c > 1)
				return true;
			else
				return false;
		}
		else
			return false;
	}

    /**
     * Display names of target devices.
     */
    public static String[] devices
            = {
            "iPhone", // iPhone
            "iPad",   // iPad
            "Google Android",   // Google Android
            "iPod",
            "iPod Touch",
            "iPod Nano",
            "Apple TV",
            "Nokia",
            "Mobile phones",
            "Blackberry",
            "iRiver",
            "Creative Zen",
            "Zune",
            "Archos",
            "xBox",
            "PS3",
            "PSP",
            "Palm",
            "LG Chocolate",
            "Walkman",
            "Bravia",
            "TV"
    };

    /**
     * Display labels whose order matches formatExt index by index; both arrays have 17 entries.
     */
    public static String[] formatAppearance
            = {
            "JPEG", // jpeg
            "JPEG 2000",
            "PNG", // png
            "TIFF", // tiff
            "GIF", // gif
            "BMP", // bmp
            "WBMP", // wbmp
            "ICO", // ico
            "SVG", // svg
            "EPS", // eps
            "PostScript",
            "PDF", // pdf
            "TARGA", // TARGA
            "PPM", // PPM
            "PGM", // PGM
            "PBM", // PBM
            "XPM" // XPM
    };

    /**
     * File extensions paired by index with formatAppearance. For example, index 10 pairs
     * "PostScript" with "ps".
     */
    public static String[] formatExt
            = {
            "jpg", // jpeg
            "jp2",
            "png", // png 
            "tif", // tiff
            "gif", // gif
            "bmp", // bmp
            "wbmp", // wbmp
            "ico", // ico
            "svg", // svg
            "eps", // eps
            "ps",  // postscript
            "pdf", // pdf
            "tga", // TARGA
            "ppm", // PPM
            "pgm", // PGM
            "pbm", // PBM
            "xpm" // XPM
    };
    
    /**
     * Lower-case extensions that send output to the external tool in convert; both "tif" and
     * "tiff" are listed, but "jpeg" is not.
     */
    public static String[] freeimageOutput
    		= {
    				"jpg", "png", "tif", "tiff", "gif", "bmp", "wbmp", "ico", "tga", "ppm", "pgm", "pbm", "xpm"
    		};

}
