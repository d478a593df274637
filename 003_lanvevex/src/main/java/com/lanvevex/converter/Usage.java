/*
 * Collects a summary of one conversion run (which options were on, input and output formats, image
 * count, registration state) and reports it in the background to two HTTP endpoints. The
 * constructor reads everything from the conversion parameters and the file list. post() then
 * starts a thread that sends the getPostObject pairs, reads the first file's image metadata
 * through loadMetadataFromFilename, and sends the getPostObjectContentUserGenerated pairs. The
 * image fields are filled only inside that thread, so the second payload depends on the metadata
 * step having run first.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ClientHttpRequest;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.help.RegistrationUtil;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Usage {
    private static final boolean doPostUsage = true;

    private static final String POST_USAGE = "http://www.converter.example/usage.php";
    private static final String POST_METADATA = "http://www.converter.example/insert_metadata.php";
    public int days_spent;
    private String filename;
    public boolean facebook;
    public boolean twitter;
    public boolean online;
    public String output;
    public boolean rename;
    public boolean subfolder;
    public boolean watermark;
    public boolean dpi;
    public boolean reduce;
    public boolean effect;
    public boolean annotation;
    public boolean pdfalbum;
    public boolean haspaid;

    private String tinyurl;
    private String mime;
    private String bitpersample;
    private String height;
    private String width;
    private String model;
    private String make;
    private String pixelformat;

    private String input;
    private int nbimages;

    /**
     * Fills the report from cp, with days_spent taken from the registration helper. Input
     * extension, filename and image count are set only when files is non-null, and are read from
     * the first file. Output and input are then uppercased, so "jpg" becomes "JPG".
     */
    public Usage(ConvertParameters cp, List<String> files, boolean facebook, boolean twitter, boolean online) {
        days_spent = RegistrationUtil.nbDaysSinceFirstUse(Main.info);

        this.facebook = facebook;
        this.twitter = twitter;
        this.online = online;
        this.output = cp.basicParams.format;
        this.rename = cp.renameParams.doRename;
        this.subfolder = cp.subfoldersParams.doSubfolders;
        this.reduce = cp.basicParams.doReduce;
        // True only when at least one processing is queued; a null list counts as none.
        this.effect = cp.processingParams.lProcessings != null && cp.processingParams.lProcessings.size() > 0;
        this.watermark = cp.watermarkParams.isDoWatermark();
        this.annotation = cp.metadataParams.asProcessings() != null && cp.metadataParams.asProcessings().size() > 0;
        this.dpi = cp.basicParams.doDpiResolution;
        this.pdfalbum = cp.pdfParams.doPDFAlbum;
        this.haspaid = CommonConfig.instance().isRegistered();
        this.tinyurl = Main.info.tinyurl;
        // When files is null, nbimages stays 0 and input and filename stay null, so the payload
        // later carries the text "null" for them.
        if (files != null) {
            nbimages = files.size();
            input = FileUtil.getExtension(files.get(0));
            filename = files.get(0);
        }
        if (output != null)
            output = output.toUpperCase();
        if (input != null)
            input = input.toUpperCase();
    }

    /**
     * Flat array of alternating name and value. Each value is made a string by concatenation with
     * "", so booleans become "true" or "false" and null fields become "null".
     */
    public Object[] getPostObject() {
        return new Object[] { "action", "create", "days_spent", "" + days_spent, "facebook", "" + facebook, "twitter",
                "" + twitter, "online", "" + online, "output", "" + output, "rename", "" + rename, "subfolder",
                "" + subfolder, "reduce", "" + reduce, "effect", "" + effect, "watermark", "" + watermark,
                "annotation", "" + annotation, "pdfalbum", "" + pdfalbum, "haspaid", "" + haspaid, "nbimages",
                "" + nbimages, "input", "" + input, "tinyurl", "" + tinyurl, "os", "" + Util.OS_NAME, "experience",
                "" + ABTesting.abExperience, "version", "" + ABTesting.abVersion, "secret", "YOUR_SECRET_HERE" };
    }

    /**
     * Same alternating name/value layout as getPostObject; the image fields are still null unless
     * loadMetadataFromFilename has run.
     */
    public Object[] getPostObjectContentUserGenerated() {
        return new Object[] { "secret", "YOUR_SECRET_HERE", "make", "" + make, "model", "" + model, "input", "" + input,
                "output", "" + output, "width", "" + width, "height", "" + height, "bitpersample", "" + bitpersample,
                "mime", "" + mime, "pixelformat", "" + pixelformat, "number", "" + nbimages };
    }

    /**
     * Joins all response lines with no separator; on an IOException it prints the trace and
     * returns what was read up to that point.
     */
    private static String readInput(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = "";
        StringBuffer ret = new StringBuffer();
        while (line != null) {
            try {
                line = reader.readLine();
                if (line != null) {
                    ret.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return ret.toString();
    }

    /**
     * Both requests run on a new thread so the caller is not blocked. Any Throwable, including one
     * from the first request, ends the thread quietly and skips the steps after it.
     */
    public void post() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object[] args = getPostObject();
                    readInput(ClientHttpRequest.post(new URL(POST_USAGE), args));

                    loadMetadataFromFilename(filename);
                    Object[] argsMetadata = getPostObjectContentUserGenerated();
                    readInput(ClientHttpRequest.post(new URL(POST_METADATA), argsMetadata));
                } catch (Throwable e) {
                    // reporting failures are ignored
                }
            }
        }).start();
    }

    /**
     * Wraps the single filename in a list because readTag takes a list and returns a map keyed by
     * filename; each image attribute is then read from this file's entry.
     */
    protected void loadMetadataFromFilename(String filename) {
        List<String> files = new ArrayList<String>();
        files.add(filename);
        Map<String, MetadataMap> metadata = PhotoTaggingAPI.readTag(files);
        this.mime = metadata.get(filename).getImageMime();
        this.bitpersample = metadata.get(filename).getImageBps();
        this.height = metadata.get(filename).getImageHeight();
        this.width = metadata.get(filename).getImageWidth();
        this.model = metadata.get(filename).getImageCameraModel();
        this.make = metadata.get(filename).getImageCameraMake();
        this.pixelformat = metadata.get(filename).getImagePixelFormat();
    }
}
