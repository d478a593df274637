/*
 * Turns a list of file paths into LazyPixmap entries handed to the receiver in list order, each
 * tagged with its list index, then tells the receiver that loading has finished.
 */
package com.lanvevex.commons.imageloading.runnable;

import com.lanvevex.commons.T;
import com.lanvevex.commons.imageloading.ImageLoaderReceiver;
import com.lanvevex.commons.imageloading.LazyPixmap;

import java.util.List;

public class LoadByFilenamesRunnable implements Runnable {
    private List<String> res;
    private ImageLoaderReceiver receiver;

    public LoadByFilenamesRunnable(ImageLoaderReceiver receiver, List<String> res) {
        this.receiver = receiver;
        this.res = res;
    }

    public void run() {
        int intSize = 0;
        if (res != null) {
            intSize = res.size();
            // An empty list gives one translated "No_results" entry at index 0, while a null list
            // adds nothing at all.
            if (intSize == 0) {
                LazyPixmap emptyLabel = new LazyPixmap(T.tr("No_results"), 0);
                receiver.addPixmapToLoader(0, emptyLabel);
            } else {
                for (int i = 0; i < intSize; i++) {
                    String strPath = res.get(i);
                    LazyPixmap lrPixmap = new LazyPixmap(strPath, i);
                    receiver.addPixmapToLoader(i, lrPixmap);
                }
            }
        }
        // Runs for null, empty and filled lists alike, so endLoading always follows every
        // addPixmapToLoader call.
        receiver.endLoading();
    }
}
