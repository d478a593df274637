package com.lanvevex.commons.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * HTTP POST of a multipart/form-data request, built with java.net.
 */
public class ClientHttpRequest {

    private static final String CRLF = "\r\n";

    /**
     * Posts the parameters as a multipart form and returns the server's answer.
     *
     * @param url the address to post to
     * @param parameters name, value, name, value...; a File value is sent as a file part,
     *            any other value as text
     * @return the response body
     * @throws IOException when the server cannot be reached or answers with an error
     */
    public static InputStream post(URL url, Object[] parameters) throws IOException {
        String boundary = "---------------------------" + Long.toString(System.nanoTime(), 36)
                + Long.toString(Math.round(Math.random() * Long.MAX_VALUE), 36);
        URLConnection connection = url.openConnection();
        connection.setDoOutput(true);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod("POST");
        }
        try (OutputStream out = connection.getOutputStream()) {
            for (int i = 0; i + 1 < parameters.length; i += 2) {
                String name = String.valueOf(parameters[i]);
                Object value = parameters[i + 1];
                write(out, "--" + boundary + CRLF);
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF);
                    write(out, "Content-Type: " + type + CRLF + CRLF);
                    Files.copy(file.toPath(), out);
                    write(out, CRLF);
                } else {
                    write(out, "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF);
                    write(out, String.valueOf(value) + CRLF);
                }
            }
            write(out, "--" + boundary + "--" + CRLF);
        }
        return connection.getInputStream();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
