/*
 * Turns a space-separated option string such as "-s 640x480 -b 500k -ab 128k" into a resize flag,
 * a width and height, and an index into each fixed option array. The string getters map those
 * indexes back to values. An option that is absent selects the array's last entry, "Same as
 * original". A value that is not listed gives index -1.
 */
package com.lanvevex.commons.api;

import java.util.Arrays;

/**
 * Each index field points into the static array of the same option, so reordering an array changes
 * what stored indexes mean.
 */
public class Preset {        
        /**
         * Lookups are exact string matches, so video bitrates must be written exactly as listed,
         * for example "32kb" and not "32k".
         */
        public static String[] arrBitrateVideo = {"32kb","64kb","128k","160k","192k","224k","256k","320k","384k","400k","440k","500k","640k","720k","960k","1000k","1200k","1250k","1500k","1800k","2000k","3000k","4000k","5000k","6000k","7000k","8000k","16000k","Same as original"};
        public static String[] arrFramerateVideo = {"1","2","3","4","5","10","12","13","15","20","23.976","24","25","29.97","30","Same as original"};
        public static String[] arrChannels = {"1","2","3","4","4.1","5.1","6.1","Same as original"};
        /**
         * Has the same length as arrChannels, one label for each position.
         */
        public static String[] arrChannelsVisible ={"Mono", "Stereo", "3 front", "Surround 4", "Surround 4.1", "Surround 5.1", "Surround 6.1", "Same as original"};
        public static String[] arrBitrate = {"32k","64k","128k","160k","192k","256k","320k","384k","440k", "Same as original"};
        public static String[] arrSamplerate = { "4000", "8000", "11025", "16000", "22050", "32000", "44100", "48000", "Same as original" };

        /**
         * extractFromParams appends a space to each flag. The dash must then directly precede the
         * letters, so "-b" matches "-b 500k" but not "-ab 128k".
         */
        static final String videoframeratepattern = "-r";
        static final String videobitratepattern = "-b";
        static final String resolutionpattern = "-s";
        static final String channelpattern = "-ac";
        static final String bitratepattern = "-ab";
        static final String sampleratepattern = "-ar";

        /**
         * Width and height stay 0 unless a valid "WxH" value follows "-s".
         */
        private boolean hasResize;
        private int width;
        private int height;
        private int bitrateVideoIndex;
        private int framerateIndex; 
        private int channelsIndex; 
        private int bitrateIndex;
        private int samplerateIndex;

        /**
         * Example: "-s 640x480 -b 500k -ab 128k" gives hasResize true, 640 by 480, video bitrate
         * index 11 ("500k") and audio bitrate index 2 ("128k"). The framerate, samplerate and
         * channels flags are absent, so each takes its last index, for example 15 for framerate.
         */
        public static Preset buildFromParams(String preset) {
                Preset basicPreset = new Preset();

                // extract actual parameters passed on each time
                basicPreset.parseHasResize(preset);

                String tupledResolution = extractFromParams(preset, resolutionpattern);
                // Without "-s" the value is "", which splits into one token, so null is returned.
                // A non-numeric part such as "axb" makes Integer.valueOf throw
                // NumberFormatException, which propagates out of buildFromParams.
                int []resolution = extractResolution(tupledResolution, resolutionpattern);
                if(resolution!=null && resolution.length==2) {
                        basicPreset.width = resolution[0];
                        basicPreset.height = resolution[1];
                }

                basicPreset.bitrateVideoIndex = setIndex(preset, videobitratepattern, arrBitrateVideo);
                basicPreset.framerateIndex = setIndex(preset, videoframeratepattern, arrFramerateVideo);
                basicPreset.samplerateIndex = setIndex(preset, sampleratepattern, arrSamplerate);
                basicPreset.bitrateIndex = setIndex(preset, bitratepattern, arrBitrate);
                basicPreset.channelsIndex = setIndex(preset, channelpattern, arrChannels);

                return basicPreset;
        }

        private static int[] extractResolution(String tupledResolution, String resolutionpattern){
                int []resolution = null;
                String []tokensResolution = tupledResolution.split("x");

                // Only exactly two tokens are accepted: "640" or "640x480x2" give null, so the
                // size is left unchanged.
                if(tokensResolution!=null && tokensResolution.length==2){
                        resolution = new int[2];
                        resolution[0] = Integer.valueOf(tokensResolution[0]); 
                        resolution[1] = Integer.valueOf(tokensResolution[1]); 
                }

                return resolution;
        }

        private static int setIndex(String preset, String pattern, String[] arrStrings) {
                String value = extractFromParams(preset, pattern);
                // An absent option maps to the last entry, "Same as original". A present but
                // unlisted value gets -1 from indexOf.
                if ("".equals(value))
                        return arrStrings.length-1;

                return Arrays.asList(arrStrings).indexOf(value);
        }

        /**
         * Takes the text after the first occurrence of "pattern " up to the next space. A flag at
         * the end of the string, or one followed by two spaces, yields "".
         */
        public static String extractFromParams(String preset, String pattern) {
                String value = "";

                String fullpattern = pattern + " ";
                int index = preset.indexOf(fullpattern);
                if (index >= 0)
                        value = preset.substring(index + fullpattern.length()).split(" ")[0];

                return value;
        }

        public void parseHasResize(String filters){
                hasResize = false;
                // Set whenever "-s " appears, even if no resolution is parsed: "-s 640" gives true
                // with width and height still 0.
                if(filters.indexOf(resolutionpattern + " ")!=-1)
                        hasResize = true;
        }

        public boolean hasResize(){
                return hasResize;
        }

        /**
         * @return the width
         */
        public int width() {
                return width;
        }

        /**
         * @return the height
         */
        public int height() {
                return height;
        }

        /**
         * @return the video bitrate index
         */
        public int bitrateVideoIndex() {
                return bitrateVideoIndex;
        }

        public String bitrateVideo(){
                // With index -1 from an unlisted value, this array access throws
                // ArrayIndexOutOfBoundsException; the other string getters behave the same way.
                return arrBitrateVideo[bitrateVideoIndex];
        }

        /**
         * @return the framerate index
         */
        public int framerateVideoIndex() {
                return framerateIndex;
        }

        public String framerateVideo(){
                return arrFramerateVideo[framerateIndex];
        }

        /**
         * @return the channels index
         */
        public int channelsIndex() {
                return channelsIndex;
        }

        public String channels(){
                return arrChannels[channelsIndex];
        }

        /**
         * @return the bitrate index
         */
        public int bitrateIndex() {
                return bitrateIndex;
        }

        public String bitrate(){
                return arrBitrate[bitrateIndex];
        }

        /**
         * @return the samplerate index
         */
        public int samplerateIndex() {
                return samplerateIndex;
        }

        public String samplerate(){
                return arrSamplerate[samplerateIndex];
        }                
}
