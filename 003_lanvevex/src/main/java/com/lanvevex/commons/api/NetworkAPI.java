package com.lanvevex.commons.api;

import com.lanvevex.converter.Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

/**
 * HTTP access with java.net: GET of a page, download of a file, and upload
 * of the shared pictures to the product's web site.
 */
public class NetworkAPI {

    private static final Logger logger = Logger.getLogger(NetworkAPI.class);

    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * @return the body of the page, trimmed; an empty string when the page
     *         cannot be read (no network, server error)
     */
    public static String get(String url) {
        try {
            URLConnection connection = open(url);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException e) {
            logger.debug("GET " + url + " failed: " + e);
            return "";
        }
    }

    /**
     * Saves what the address serves into the given file.
     */
    public static void downloadBinary(String url, String path) throws IOException {
        URLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Uploads an image into the sharing folder of the product's web site.
     *
     * @param filename the image to upload
     * @param tmpFolder the name of the shared folder on the site
     * @return 0 on success, -1 when the site cannot be reached or refuses the image
     */
    public static int postImage(String filename, String tmpFolder) {
        try {
            URL url = new URL(Main.info.url() + "/s-upload.php");
            Object[] parameters = new Object[] { "tmpFolder", tmpFolder, "file", new File(filename) };
            try (InputStream in = ClientHttpRequest.post(url, parameters)) {
                in.readAllBytes();
            }
            return 0;
        } catch (IOException e) {
            logger.debug("upload of " + filename + " failed: " + e);
            return -1;
        }
    }

    private static URLConnection open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }
}
