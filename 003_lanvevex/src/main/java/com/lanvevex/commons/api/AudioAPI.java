/*
 * Answers which filenames are audio, gathers audio presets by extension or device, and converts
 * audio files by running ffmpeg on an argument string built from the conversion parameters.
 * convert deletes any earlier output first, so only a fresh, non-empty output file counts as
 * success.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.api.tagging.ExifToolException;
import com.lanvevex.commons.filter.AudioFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jaudiotagger.tag.reference.GenreTypes;

/**
 * Audio files: which files are audio, the audio presets, and the conversion
 * through ffmpeg (as VideoAPI does for videos).
 */
public class AudioAPI {

    private static final Logger logger = Logger.getLogger(AudioAPI.class);

    private static final AudioFilter audio_pif = new AudioFilter();

    /** The music genres (ID3), in alphabetical order. */
    public static String[] genreList = GenreTypes.getInstanceOf().getAlphabeticalValueList().toArray(new String[0]);

    public static boolean isAudio(String filename) {
        // The filter is called with no folder, so only the filename decides.
        return audio_pif.accept(null, filename);
    }

    public static List<String> getExtensions(List<AudioPresets> presets) {
        List<String> extensions = new ArrayList<String>();
        // Keeps first-seen order and drops duplicates: presets with extensions mp3, ogg, mp3 give
        // [mp3, ogg].
        for (AudioPresets preset : presets)
            if (!extensions.contains(preset.extension))
                extensions.add(preset.extension);
        return extensions;
    }

    public static List<AudioPresets> getPresetsForFormat(String format) {
        List<AudioPresets> presets = new ArrayList<AudioPresets>();
        for (AudioPresets preset : AudioPresets.getAll()) {
            // A format matches a preset's extension exactly, or its device name once lowercased;
            // the format itself is not lowercased, so a format with capitals never matches a
            // device.
            if (preset.extension.equals(format))
                presets.add(preset);
            else if (preset.device != null && preset.device.toLowerCase().equals(format))
                presets.add(preset);
        }
        return presets;
    }

    /**
     * Converts the audio file with ffmpeg, using the ffmpeg arguments of the parameters.
     *
     * @param title collects the ffmpeg output.
     */
    public static ConvertAPI.ErrorCode convert(String srcPath, String outFilename, ConvertParams params, StringBuilder title) {
        String ffmpegParams = params.ffmpegParams == null ? "" : params.ffmpegParams;
        File outFile = new File(outFilename);
        // Removing the old file first keeps a stale output from passing the existence check below.
        outFile.delete();

        // Both paths are quoted so spaces survive; ffmpegParams goes in unchanged between input
        // and output.
        String ffmpegConversionCommand = "-i \"" + srcPath + "\" " + ffmpegParams + " \"" + outFilename + "\"";
        try {
            ExternalAPI.executeFFmpegWithIndirection(ffmpegConversionCommand, title);
            logger.debug(ffmpegConversionCommand);
            logger.debug(title.toString());
            if (outFile.exists() && outFile.length() > 0)
                return ConvertAPI.ErrorCode.OK;
            else
                return ConvertAPI.ErrorCode.CANNOT_WRITE;
        } catch (ExifToolException e) {
            e.printStackTrace();
            return ConvertAPI.ErrorCode.CANNOT_WRITE;
        }
    }
}
