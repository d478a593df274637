package com.lanvevex.commons.imageloading;

/**
 * If a pixmap can be added : ImageLoader, while it is not decided what kind of loader to use.
 */
public interface ImageLoaderReceiver {

    public void addPixmapToLoader(int row, LazyPixmap pixmap);
    public void endLoading();
}
