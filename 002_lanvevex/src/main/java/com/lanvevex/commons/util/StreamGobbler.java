/*
 * Reads an input stream line by line on its own thread and collects the text. Start the thread,
 * then read getOutput after run has finished; until then it returns the empty string.
 */
package com.lanvevex.commons.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public final class StreamGobbler extends Thread {

    private static final Logger logger = Logger.getLogger(StreamGobbler.class);
    /**
     * Stream to process
     */
    private final InputStream is;
    private String output;
    private StringBuilder buffer;

    public StreamGobbler(final InputStream is) {
        this.is = is;
        this.output = "";
    }

    /**
     * Lines are appended to the given builder, so any text already in it leads the output.
     */
    public StreamGobbler(final InputStream is, StringBuilder buffer) {
        this.is = is;
        this.buffer = buffer;
        this.output = "";
    }

    /**
     * Reads the whole stream into the buffer, line by line.
     */
    @Override
    public void run() {
        if (buffer == null) {
            buffer = new StringBuilder();
        }
        String line = null;
        try {
            final InputStreamReader isr = new InputStreamReader(is);
            final BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so each line is re-ended with CRLF whatever
                // its original ending.
                buffer.append(line + "\r\n");
            }
            // Output is set only once the stream ends; after an IOException it stays empty.
            output = buffer.toString();
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
    }

    public String getOutput() {
        return output;
    }
}
