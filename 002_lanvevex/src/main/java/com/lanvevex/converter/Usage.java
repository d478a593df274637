/*
 * Records one conversion's settings, the count and first extension of its input files, edition
 * details and registration status, then sends them as form fields to a usage statistics endpoint.
 * The constructor reads ConvertParameters, RegistrationUtil, CommonConfig and Main.info, so
 * Main.readProperties must have set Main.info first. post builds getPostObject's name/value pairs
 * on a background thread and throws away the reply.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ClientHttpRequest;
import com.lanvevex.commons.help.RegistrationUtil;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

public class Usage {

    private static final String POST_USAGE = "http://www.usage-stats.example/usage.php";

    /**
     * Days since first use, as RegistrationUtil reports it for the current product.
     */
    public int days_spent;
    public boolean facebook, twitter, online;
    public String output;
    public boolean rename, subfolder, reduce, effect, annotation, pdfalbum;
    public boolean haspaid;
    private String input;
    private int nbimages;
    private String tinyurl;

    /**
     * Copies the flags at construction time, so later changes to convParameters do not affect what
     * post sends.
     */
    public Usage(final ConvertParameters convParameters, final List<String> lFiles, final boolean facebook,
            final boolean twitter, final boolean p_online) {
        this.days_spent = RegistrationUtil.nbDaysSinceFirstUse(Main.info);
        this.facebook = facebook;
        this.twitter = twitter;
        this.online = p_online;
        output = convParameters.basicParams.format;
        rename = convParameters.renameParams.doRename;
        subfolder = convParameters.subfoldersParams.doSubfolders;
        reduce = convParameters.basicParams.doReduce;
        // True when the processing list is non-null and has at least one entry.
        effect = (convParameters.processingParams.lProcessings != null)
                && (convParameters.processingParams.lProcessings.size() > 0);
        annotation = (convParameters.processingParams.lProcessings != null)
                && (convParameters.processingParams.lProcessings.size() > 0);
        pdfalbum = convParameters.pdfParams.doPDFAlbum;
        haspaid = CommonConfig.instance().isRegistered();
        tinyurl = Main.info.tinyurl;
        // A null list leaves nbimages at 0 and input null. For a non-empty list, only the first
        // file's extension is recorded.
        if (lFiles != null) {
            nbimages = lFiles.size();
            if (!lFiles.isEmpty()) {
                input = FileUtil.getExtension(lFiles.get(0));
            }
        }
    }

    public Object[] getPostObject() {
        // Alternating field names and values. Each value is turned into a String with "" +, so a
        // null input is sent as "null" and a boolean as "true" or "false".
        return new Object[] {
                "action", "create",
                "days_spent", "" + days_spent,
                "facebook", "" + facebook,
                "twitter", "" + twitter,
                "online", "" + online,
                "output", "" + output,
                "rename", "" + rename,
                "subfolder", "" + subfolder,
                "reduce", "" + reduce,
                "effect", "" + effect,
                "annotation", "" + annotation,
                "pdfalbum", "" + pdfalbum,
                "haspaid", "" + haspaid,
                "nbimages", "" + nbimages,
                "input", "" + input,
                "tinyurl", "" + tinyurl
        };
    }

    /**
     * Read response.
     */
    private static String readInput(final InputStream istream) {
        // Lines are joined without separators. An IOException stops reading and returns whatever
        // text was read up to that point.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
        String line = "";
        final StringBuffer response = new StringBuffer();
        while (line != null) { // readLine can be null
            try {
                line = reader.readLine();
                if (line != null) {
                    response.append(line);
                }
            } catch (final IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return response.toString();
    }

    /** Post usage */
    public void post() {
        // post without waiting for the result to come back, we're not interested
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any Throwable, including network errors, is swallowed inside this thread, so
                    // post always returns right away to its caller.
                    final Object[] obj = getPostObject();
                    final InputStream istream = ClientHttpRequest.post(new URL(POST_USAGE), obj);
                    // Reads the whole reply and discards the text.
                    readInput(istream);
                } catch (final Throwable t) {
                    // ignored: usage reporting must not disturb the program
                }
            }
        }).start();
    }
}
