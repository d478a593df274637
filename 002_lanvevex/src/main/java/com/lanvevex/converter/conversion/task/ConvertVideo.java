/*
 * Runs one video task: when conversion is enabled, it splits the input path into pages with
 * prepareSimpleImage, sends each page that needs work to VideoAPI.convert with parameters built
 * from the task settings, and records successes, converted outputs or errors; otherwise it copies
 * the path to strOut. A buffer set before perform collects the converter's console text, and
 * updateProgress parses that text for total duration and current position.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ConvertVideo extends ConvertTask {

    public ConvertVideo(String path, ConvertParameters params, String strOut) {
        super(path, params);
        this.strOut = strOut;
    }
    private StringBuilder buffer;

    public void setBuffer(StringBuilder buffer) {
        this.buffer = buffer;
    }

    @Override
    public void perform() {
        final String CONVERTING = T.tr("Converting");
        final String PROCESSING = T.tr("Processing");
        // A task not marked for action returns at once, without errors or a progress step.
        if (!this.action) {
            return;
        }
        BasicParameters basicParams = params.basicParams;

        // A stopped task reports INTERRUPTED for its path and does no conversion or copying.
        if (this.isStopped) {
            errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, this.path));
            return;
        }

        if (basicParams.doConvert) {
            /*process for conversion*/
            this.progressText = CONVERTING + " " + FileUtil.getFriendlyPath(this.path);
            List<ImagePage> pages = prepareSimpleImage(this.path);
            // A null page list means preparation failed, and one error then covers the whole path.
            if (pages == null) {
                errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, this.path));
            } else {
                for (ImagePage page : pages) {
                    /*unsupported or do not go through converter*/
                    if (page.in.equals(page.out)) {
                        addToOks(page.ok);
                        addToConverted(page.converted);
                        continue;
                    }
                    convertSimpleVideo(page, params, buffer);
                    // A marked page input is deleted after the convert call whether or not it
                    // succeeded.
                    if (page.toDelete) {
                        FileUtil.deleteFile(page.in);
                        continue;
                    }
                }
            }
        } else {
            /*copy without conversion*/
            this.progressText = PROCESSING + " " + FileUtil.getFriendlyPath(this.path);
            try {
                FileUtil.copyFiles(this.path, this.strOut);
                addToOks(this.path);
                addToConverted(this.strOut);
            } catch (IOException ex) {
                errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_WRITE, this.strOut));
            }
        }
        // Progress advances once per performed task in either branch, even when errors were
        // recorded.
        this.progress++;

    }

    private void convertSimpleVideo(ImagePage page, ConvertParameters params, StringBuilder buffer) {
        ConvertAPI.ErrorCode error = null;
        error = VideoAPI.convert(page.in, page.out, ParametersUtil.buildConvertParams(params), buffer);
        if (error != ConvertAPI.ErrorCode.OK) {
            errors.add(new ConvertError(error, page.in));
            File file = new File(page.out);
            // On failure, only an empty leftover output file is removed; non-empty output stays on
            // disk.
            if (file.exists() && file.length() == 0) {
                if (!FileUtil.deleteFile(page.out)) {
                    System.out.println("convert: problem delete " + page.out);
                }
            }
        } else {
            addToOks(page.ok);
            addToConverted(page.converted);
        }

    }

    @Override
    public void after() {
    }

    /**
     * Without a buffer, total and progress keep their current values.
     */
    public void updateProgress() {
        if (buffer == null) {
            return;
        }
        String bufferStr = buffer.toString();
        this.total = VideoAPI.extractDurationFromFFmpegOutput(bufferStr);
        this.progress = VideoAPI.extractCurrentFromFFmpegOutput(bufferStr);
    }
}
