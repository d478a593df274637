package com.lanvevex.commons.api;

import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QImage;

/**
 * Converts images to and from PS/EPS by running external tools on temporary files.
 */
public class PSAPI {        
        /**
         * This is to export a QImage to a given PS/EPS filename
         */
        public static int savePS(QImage image, String filename) {
                // The image is first written to a temporary BMP, because executeSam2p works on
                // file paths.
                String originalImageName = ImageAPI.generateTempFilename("bmp");
                // -2 means the temporary image could not be written, and no external tool is run.
                if (!image.save(originalImageName)) {
                        System.out.println("Could not convert image " + filename);
                        return -2;
                }

                int retVal = ExternalAPI.executeSam2p(" \"" + originalImageName + "\" \"" + filename + "\"");
                // The temporary file is deleted whatever the conversion result. A failed delete is
                // only logged.
                if (!FileUtil.deleteFile(originalImageName))
                        System.out.println("saveEPS: problem delete " + originalImageName);
                // if everything went fine, then
                // we should be safe already
                if (retVal == 0 || retVal == -1)
                        retVal = 0;

                // Callers see 0 when executeSam2p returns either 0 or -1. Any other code is passed
                // through.
                return retVal;
        }

        /**
         * Save a file to ps/eps
         */
        public static int savePS(String originalImageName, String filename) {
                // This overload deletes the caller's input file after converting it.
                int retVal = ExternalAPI.executeSam2p(" \"" + originalImageName + "\" \"" + filename + "\"");
                if (!FileUtil.deleteFile(originalImageName))
                        System.out.println("saveEPS: problem delete " + originalImageName);
                // if everything went fine, then
                // we should be safe already
                if (retVal == 0 || retVal == -1)
                        retVal = 0;

                return retVal;
        }

        /**
         * Load a PS/EPS file into a QImage
         * @return a QImage
         */
        public static QImage loadPS(String filename) {
                QImage retImage;
                String tempname = ImageAPI.generateTempFilename("jpeg");

                // Renders the document at 300 dpi into a temporary JPEG. The return value is not
                // checked, so if no file was produced the QImage is a null image.
                ExternalAPI.getGhostscriptPreview("jpeg", "300", tempname, filename);
                retImage = new QImage(tempname); 
                // QImage has already read the file into memory, so the temporary file can be
                // removed here.
                if (!FileUtil.deleteFile(tempname))
                        System.out.println("loadPS: problem delete " + tempname);

                return retImage;
        }

        /**
         * embed a QImage as a JPEG. Saves it to a file and converts it to EPS. 
         */
        public static int embedAsJPEG(QImage image, String filename) {
                String originalImageName = ImageAPI.generateTempFilename("jpeg");
                if (!image.save(originalImageName)) {
                        System.out.println("Could not convert image " + filename);
                        return -2;
                }

                // The argument string redirects the tool's output into filename with '>'.
                int retVal = ExternalAPI.executeJPEG2PS(" -q \"" + originalImageName + "\" > \"" + filename + "\"");
                if (!FileUtil.deleteFile(originalImageName))
                        System.out.println("embedAsJPEG: problem delete " + originalImageName);
                // Unlike savePS, the return code is passed through without remapping.
                return retVal;
        }

        /**
         * embed an existing image file as a PS/EPS
         */
        public static int embedAsJPEG(String originalImageName, String filename) {
                // This overload deletes the caller's input file after embedding it.
                int retVal = ExternalAPI.executeJPEG2PS(" -q \"" + originalImageName + "\" > \"" + filename + "\"");
                if (!FileUtil.deleteFile(originalImageName))
                        System.out.println("embedAsJPEG: problem delete " + originalImageName);
                return retVal;
        }
}
