/* Stand-in for Qt Jambi 4 (QMimeData): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.util.ArrayList;
import java.util.List;

/** Holds the URLs a drag carries. */
public class QMimeData extends QObject {
    private final List<QUrl> urls = new ArrayList<>();

    public final void setUrls(List<QUrl> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
    }

    public final boolean hasUrls() {
        return !urls.isEmpty();
    }

    public final List<QUrl> urls() {
        return new ArrayList<>(urls);
    }
}
