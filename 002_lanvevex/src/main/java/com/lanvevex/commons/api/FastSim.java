package com.lanvevex.commons.api;

import com.lanvevex.commons.collection.ColorHisto;
import com.lanvevex.commons.parameters.SummarizeParameters;

/**
 * Fast similarity profile of a video: the colour histograms of the one-per-second
 * thumbnails, compared frame to frame.
 */
public class FastSim {

    /**
     * @param videoDir the folder holding the thumbnails
     * @param filenames the thumbnails, in the order the segments are built from
     * @param params the summarization parameters
     * @return dissimilarities between each thumbnail and the next one
     *         (filenames.length - 1 values; 0 when alike, larger when more different)
     */
    public static Double[] run(String videoDir, String[] filenames, SummarizeParameters params) {
        int n = filenames.length;
        if (n < 2) {
            return new Double[0];
        }
        Double[] profile = new Double[n - 1];
        ColorHisto previous = IndexingAPI.loadColorHisto(videoDir + "/" + filenames[0], null);
        for (int i = 1; i < n; i++) {
            ColorHisto current = IndexingAPI.loadColorHisto(videoDir + "/" + filenames[i], null);
            profile[i - 1] = ColorHisto.compareHistograms(previous, current);
            previous = current;
        }
        return profile;
    }
}
