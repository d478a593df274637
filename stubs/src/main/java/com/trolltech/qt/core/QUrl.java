/* Stand-in for Qt Jambi 4 (QUrl): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.net.URI;
import java.net.URISyntaxException;

public class QUrl {
    private final String url;

    public QUrl(String url) {
        this.url = url == null ? "" : url;
    }

    /** The local path of a file: URL (or of a URL without scheme); "" for any other scheme. */
    public final String toLocalFile() {
        int colon = url.indexOf(':');
        String scheme = colon > 1 && url.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*")
                ? url.substring(0, colon) : "";
        if (scheme.isEmpty()) {
            return url;
        }
        if (!scheme.equalsIgnoreCase("file")) {
            return "";
        }
        try {
            String path = new URI(url).getPath();
            return path == null ? "" : path;
        } catch (URISyntaxException e) {
            String rest = url.substring(colon + 1);
            return rest.startsWith("//") ? rest.substring(rest.indexOf('/', 2) < 0 ? rest.length() : rest.indexOf('/', 2))
                    : rest;
        }
    }

    @Override
    public String toString() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QUrl && ((QUrl) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
