/*
 * Holds audio transcoding presets as objects with public fields. The params field is a
 * space-separated string of encoder command-line options such as -acodec, -ab, -ar and -ac. getAll
 * builds a fixed catalogue of presets, and create builds one from numeric rate, bitrate and
 * channel choices by mapping the extension to a codec. The getters and description read values
 * back by finding an option key and taking the token after it. modifyWith rewrites options in
 * place, choosing values by index from the Preset arrays and splicing them in through
 * updateParams; params must be set before any of these run, and each change is seen by later
 * reads.
 */
package com.lanvevex.commons.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable value object with every field public and no constructor logic, so a preset holds only
 * what the code that filled it set.
 */
public class AudioPresets {

    /**
     * Returns the token after "-ab ", for example "128k" for the first AAC entry. It returns null
     * when params has no bitrate option, as in the OGG and 24/32-bit PCM entries.
     */
    public String getBitrate() {
        return extractFromParams("-ab ");
    }

    /**
     * For "-ar 48000" this gives "48000". The double space after the rate in some entries makes no
     * difference because parsing stops at the first space.
     */
    public String getSampleRate() {
        return extractFromParams("-ar ");
    }

    /**
     * In the CD PCM entries the channel option comes last, so extractFromParams takes the rest of
     * the string and returns "2".
     */
    public String getChannels() {
        return extractFromParams("-ac ");
    }

    /**
     * Short format identifier, not unique: many entries share "mp3" or "aac", and the device
     * entries at the end of getAll leave it null.
     */
    public String name;
    /**
     * Output file extension; create also uses it as the key for the codec lookup.
     */
    public String extension;
    /**
     * Option string that every getter, description and modifier reads or rewrites; it must not be
     * null when they are called.
     */
    public String params;
    public String label;
    /**
     * Set only on device-targeted entries; it is null for the generic format presets and for
     * anything built by create.
     */
    public String device;

    /**
     * Builds a new list of new objects on every call, so a caller can change a returned preset,
     * for example through modifyWith, without affecting later calls. Entries keep the order in
     * which they are added.
     */
    public static List<AudioPresets> getAll() {
        List<AudioPresets> list = new ArrayList<>();

        // The same local is reassigned for each entry, but each entry is a fresh object, so
        // reassigning it does not touch entries already in the list.
        AudioPresets presets = new AudioPresets();
        presets.name = "aac";
        presets.extension = "aac";
        presets.params = "-vn -acodec aac -ab 128k -ar 48000 -ac 1 -strict experimental";
        presets.label = "AAC - 128kbps Mono";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "aac";
        presets.extension = "aac";
        presets.params = "-vn -acodec aac -ab 128k -ar 48000 -ac 2 -strict experimental";
        presets.label = "AAC - 128kbps Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "aac";
        presets.extension = "aac";
        presets.params = "-vn -acodec aac -ab 256k -ar 48000 -ac 3 -strict experimental";
        presets.label = "AAC - 256kbps 3 front";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "aac";
        presets.extension = "aac";
        presets.params = "-vn -acodec aac -ab 256k -ar 48000 -ac 6 -strict experimental";
        presets.label = "AAC - 256kbps Surround 5.1";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "ac3dvd192";
        presets.extension = "ac3";
        presets.params = "-vn -f ac3 -acodec ac3 -ab 192k -ar 48000 -ac 2";
        presets.label = "Ac3 DVD - 192kbps Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "ac3dvd384";
        presets.extension = "ac3";
        presets.params = "-vn -f ac3 -acodec ac3 -ab 384k -ar 48000 -ac 2";
        presets.label = "Ac3 DVD - 384kbps Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "flac";
        presets.extension = "flac";
        presets.params = "-vn -acodec flac -ab 400k -ac 2 -ar 48000";
        presets.label = "FLAC - Very High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "flac";
        presets.extension = "flac";
        presets.params = "-vn -acodec flac -ab 320k -ac 2 -ar 48000";
        presets.label = "FLAC - High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "flac";
        presets.extension = "flac";
        presets.params = "-vn -acodec flac -ab 160k -ac 2 -ar 44100";
        presets.label = "FLAC - Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "flac";
        presets.extension = "flac";
        presets.params = "-vn -acodec flac -ab 160k -ac 1 -ar 48000";
        presets.label = "FLAC - Mono";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp2";
        presets.extension = "mp2";
        presets.params = "-vn -acodec mp2 -ab 320k -ac 2 -ar 48000";
        presets.label = "MP2 - High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp2";
        presets.extension = "mp2";
        presets.params = "-vn -acodec mp2 -ab 160k -ac 2 -ar 44100";
        presets.label = "MP2 - Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp2";
        presets.extension = "mp2";
        presets.params = "-vn -acodec mp2 -ab 160k -ac 1 -ar 48000";
        presets.label = "MP2 - Mono";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.params = "-vn -acodec libmp3lame -ab 400k -ac 2 -ar 48000";
        presets.label = "MP3 - Very High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "MP3 - High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.params = "-vn -acodec libmp3lame -ab 64k -ac 2 -ar 44100";
        presets.label = "MP3 - Stereo Low quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.params = "-vn -acodec libmp3lame -ab 160k -ac 2 -ar 44100";
        presets.label = "MP3 - Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.params = "-vn -acodec libmp3lame -ab 32k -ac 1 -ar 22050";
        presets.label = "MP3 - Mono";
        list.add(presets);

        // From here the mp3 entries differ only in device and label. Their options are identical,
        // so the getters return the same values for each.
        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Google Android";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Google Android";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Zune";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Zune";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "iPod Nano";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "iPod Nano";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Apple TV";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Apple TV";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Nokia";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Nokia";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Mobile phones";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Mobile phones";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Blackberry";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Blackberry";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "iRiver";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "iRiver";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Creative Zen";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Creative Zen";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Archos";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Archos";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "xBox";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "xBox";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "PS3";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "PS3";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "PSP";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "PSP";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Palm";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Palm";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "LG Chocolate";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "LG Chocolate";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Walkman";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Walkman";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "Bravia";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "Bravia";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "mp3";
        presets.extension = "mp3";
        presets.device = "TV";
        presets.params = "-vn -acodec libmp3lame -ab 320k -ac 2 -ar 44100";
        presets.label = "TV";
        list.add(presets);

        // Quality is set with -aq, not -ab, so getBitrate returns null for these entries and
        // description gives an empty bitrate line.
        presets = new AudioPresets();
        presets.name = "ogg1";
        presets.extension = "ogg";
        presets.params = "-vn -acodec libvorbis -aq 60 -vn -ac 2";
        presets.label = "OGG - Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "ogg1";
        presets.extension = "ogg";
        presets.params = "-vn -acodec libvorbis -aq 60 -vn -ac 1";
        presets.label = "OGG - Mono";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "M4A";
        presets.extension = "m4a";
        presets.params = "-vn -acodec aac -ab 400k -ac 2 -ar 48000 -strict experimental";
        presets.label = "MPEG4 Audio - Very High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "M4A";
        presets.extension = "m4a";
        presets.params = "-vn -acodec aac -ab 320k -ac 2 -ar 48000  -strict experimental";
        presets.label = "MPEG4 Audio - High Quality";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "M4A";
        presets.extension = "m4a";
        presets.params = "-vn -acodec aac -ab 112k -ac 2 -ar 48000 -strict experimental";
        presets.label = "MPEG4 Audio";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "CDWavStereo";
        presets.extension = "wav";
        presets.params = "-vn -acodec pcm_s16le -ar 44100 -ac 2";
        presets.label = "PCM for CD - Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "CDWavMono";
        presets.extension = "wav";
        presets.params = "-vn -acodec pcm_s16le -ar 44100 -ac 1";
        presets.label = "PCM for CD - Mono";
        list.add(presets);

        // These entries have no -ab, -ar or -ac option, so all three getters return null.
        presets = new AudioPresets();
        presets.name = "PCM 24bit";
        presets.extension = "wav";
        presets.params = "-vn -acodec pcm_u24be";
        presets.label = "PCM 24-bit big-endian";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "PCM 32bit";
        presets.extension = "wav";
        presets.params = "-vn -acodec pcm_s32be";
        presets.label = "PCM 32-bit big-endian";
        list.add(presets);

        // Same name and params as the earlier CD stereo entry, with only the label different, so
        // name alone does not identify one entry.
        presets = new AudioPresets();
        presets.name = "CDWavStereo";
        presets.extension = "wav";
        presets.params = "-vn -acodec pcm_s16le -ar 44100 -ac 2";
        presets.label = "WAV for CD - Stereo";
        list.add(presets);

        presets = new AudioPresets();
        presets.name = "wma";
        presets.extension = "wma";
        presets.params = "-vn  -acodec wmav1 -ab 160k";
        presets.label = "WMA1 - Windows Media Audio 1";

        // The two spaces after -vn do not affect extractFromParams, and updateParams collapses
        // them before splicing.
        presets = new AudioPresets();
        presets.name = "wma";
        presets.extension = "wma";
        presets.params = "-vn  -acodec wmav2 -ab 160k";
        presets.label = "WMA2 - Windows Media Audio 2";
        list.add(presets);



        // Device entries with no name and no -vn option; their params begin with -acodec.
        presets = new AudioPresets();
        presets.device = "iPod";
        presets.extension="m4a";
        presets.params = "-acodec aac -ab 112k -ar 48000 -ac 2  -strict experimental";
        presets.label = "iPod";
        list.add(presets);

        presets = new AudioPresets();
        presets.device="iPod Touch";
        presets.extension="m4a";
        // There is no -ac option here, so getChannels returns null and setChannelsIndex would
        // append one at the end through updateParams.
        presets.params = "-acodec aac -ab 192k -ar 44100 -strict experimental";
        presets.label = "iPod Touch";
        list.add(presets);

        presets = new AudioPresets();
        presets.device="iPhone";
        presets.extension="m4a";
        presets.params = "-acodec aac  -ab 192k -ar 44100 -strict experimental";
        presets.label = "iPhone";
        list.add(presets);

        presets = new AudioPresets();
        presets.device="iPad";
        presets.extension="m4a";
        presets.params = "-acodec aac  -ab 192k  -ar 44100  -strict experimental";
        presets.label = "iPad";
        list.add(presets);

        return list;

    }

    /**
     * Finds the first occurrence of key and returns the text from just after it up to the next
     * space. If no space follows, it returns the rest of params, or null when that rest is empty;
     * it also returns null when key is absent. The key carries its trailing space, so "-ab "
     * matches only the whole option, not a longer one that starts with the same letters.
     */
    private String extractFromParams(String key) {

        int indexOf = params.indexOf(key);
        if (indexOf >= 0) {
            int start = indexOf + key.length();
            int end = params.indexOf(" ", start);
            if (end < 0) {
                String s = params.substring(start);
                // Covers params that end right after the key, such as a trailing "-ac ", which
                // gives null rather than an empty string.
                if (s.length() > 0) {
                    return s;
                }
                return null;
            }
            String value = params.substring(start, end);
            return value;
        }
        return null;
    }

    /**
     * Builds params with a leading space, then adds only the options whose value is positive, so
     * zero or a negative value leaves that option out. Example: create(44100, 192, 2, "mp3") gives
     * params " -acodec libmp3lame -ab 192k -ac 2 -ar 44100" and label "mp3 - 44100 Hz 192 kbps
     * Stereo".
     */
    public static AudioPresets create(int rate, int bitrate, int channels, String extension) {
        AudioPresets audioPresets = new AudioPresets();
        audioPresets.name = extension;
        audioPresets.extension = extension;
        // The extension is passed here exactly as given, and the lookup compares exact lowercase
        // strings, while the label below lowercases it.
        audioPresets.params = " -acodec " + getCodecForExtension(extension);
        if (bitrate > 0) {
            audioPresets.params += " -ab " + bitrate + "k";
        }
        if (channels > 0) {
            audioPresets.params += " -ac " + channels;
        }
        if (rate > 0) {
            audioPresets.params += " -ar " + rate;
        }

        String channelName = getChannelFrom(channels);
        // The label always includes rate and bitrate, even when they are zero, as in "wav - 0 Hz 0
        // kbps Mono". The channel name is empty for counts other than 1, 2, 5 and 7.
        audioPresets.label = extension.toLowerCase() + " - " + rate + " Hz " + bitrate + " kbps " + channelName;
        return audioPresets;
    }

    /**
     * Maps an extension to a codec by exact string comparison. Several extensions share a codec
     * (fla and flac, ra and ram, m4a and aac), and an extension not listed returns null.
     */
    private static String getCodecForExtension(String extension) {
        if ("mp3".equals(extension)) {
            return "libmp3lame";
        } else if ("wma".equals(extension)) {
            return "wmav2";
        } else if ("ogg".equals(extension)) {
            return "libvorbis";
        } else if ("ac3".equals(extension)) {
            return "ac3";
        } else if ("m4a".equals(extension)) {
            return "aac";
        } else if ("gsm".equals(extension)) {
            return "libgsm";
        } else if ("aiff".equals(extension)) {
            return "aiff";
        } else if ("tta".equals(extension)) {
            return "tta";
        } else if ("rm".equals(extension)) {
            return "real_144";
        } else if ("ra".equals(extension)) {
            return "real_288";
        } else if ("ram".equals(extension)) {
            return "real_288";
        } else if ("adpcm".equals(extension)) {
            return "adpcm_ima_qt";
        } else if ("ape".equals(extension)) {
            return "ape";
        } else if ("wav".equals(extension)) {
            return "pcm_s16le";
        } else if ("mp2".equals(extension)) {
            return "mp2";
        } else if ("flac".equals(extension)) {
            return "flac";
        } else if ("fla".equals(extension)) {
            return "flac";
        } else if ("amr".equals(extension)) {
            return "amrnb";
        } else if ("aac".equals(extension)) {
            return "aac";
        }
        return null;
    }

    
    /**
     * Returns an empty string for any count other than the four listed, including 0 when create
     * was given no channel count.
     */
    private static String getChannelFrom(int channels) {
        String channelName = "";
        switch (channels) {
            case 1:
                channelName = "Mono";
                break;
            case 2:
                channelName = "Stereo";
                break;
            case 5:
                channelName = "Surround 5.1";
                break;
            case 7:
                channelName = "Surround 7.1";
                break;

        }
        return channelName;
    }

    /**
     * Produces two lines, each ending in a newline, for example "Audio codec: mp3lame\nAudio
     * Bitrate: 320k\n" for the 320k MP3 entries. A missing option gives an empty line rather than
     * the text null.
     */
    public String description() {
        StringBuffer strb = new StringBuffer();
        strb.append(extractFromParams("Audio codec", "-acodec ") + "\n");
        strb.append(extractFromParams("Audio Bitrate", "-ab ") + "\n");
        return strb.toString();
    }

    /**
     * Unlike the one-argument version, this takes the first space-separated token after key,
     * strips every "lib" from it and prefixes the label. It returns an empty string rather than
     * null when key is absent.
     */
    public String extractFromParams(String label, String key) {
        int indexOf = params.indexOf(key);
        String value = "";
        if (indexOf >= 0) {
            int start = indexOf + key.length();
            String string = params.substring(start);
            String[] split = string.split(" ");
            // replaceAll reads "lib" as a regular expression, which here matches only that literal
            // text, so "libvorbis" becomes "vorbis" and "libmp3lame" becomes "mp3lame".
            value = split[0].replaceAll("lib", "");
            value = label + ": " + value;
        }
        return value;
    }

    /**
     * Applies only indexes greater than zero, so 0 keeps the current option. Channels are set
     * first, then sample rate, then bitrate, each rewriting the same params string through
     * updateParams.
     */
    public void modifyWith(int channelIndex, int sampleRateIndex, int bitrateAudioIndex) {
        if (channelIndex > 0)
            setChannelsIndex(channelIndex);
        if (sampleRateIndex > 0)
            setSampleRateIndex(sampleRateIndex);
        if (bitrateAudioIndex > 0)
            setBitrateAudioIndex(bitrateAudioIndex);
    }

    private void setBitrateAudioIndex(int bitrateVideoIndex) {
        // Only indexes below length-1 are applied. Together with the check in modifyWith, the
        // usable range is 1 to length-2, and any other index is ignored.
        if (bitrateVideoIndex < Preset.arrBitrate.length-1) {
            String value = Preset.arrBitrate[bitrateVideoIndex];
            String key = " -ab ";
            // The leading space in the key makes it match a whole option only. The value is padded
            // with a space on both sides, as in " -ab 192k ", so the spliced option stays
            // separated from its neighbours.
            updateParams(key, key + value + " ");
        }
    }

    private void setSampleRateIndex(int bitrateVideoIndex) {
        // Same range rule as the bitrate setter, here applied to the sample-rate array and the "
        // -ar " option.
        if (bitrateVideoIndex < Preset.arrSamplerate.length-1) {
            String value = Preset.arrSamplerate[bitrateVideoIndex];
            String key = " -ar ";
            updateParams(key, key + value + " ");
        }
    }

    private void setChannelsIndex(int bitrateVideoIndex) {
        // Same range rule again, here for the channel array and the " -ac " option.
        if (bitrateVideoIndex < Preset.arrChannels.length-1) {
            String value = Preset.arrChannels[bitrateVideoIndex];
            String key = " -ac ";
            updateParams(key, key + value + " ");
        }
    }

    /**
     * Replaces the token after key with the one carried in value, or appends value when key is
     * absent. Example: with params "-vn -acodec aac -ab 128k -ar 48000", key " -ab " and value "
     * -ab 192k ", the key is found at 15, the search for the next space starts at 21 and finds 24,
     * and the result is "-vn -acodec aac -ab 192k  -ar 48000".
     */
    private void updateParams(String key, String value) {
        // collapse repeated spaces so the key can be matched
        while (true) {
            // Each pass halves runs of spaces, so the loop repeats until nothing changes. It also
            // removes the double space that each earlier splice leaves between the new value and
            // the option after it.
            String replace = params.replaceAll("  ", " ");
            if (replace.equals(params)) {
                break;
            }
            params = replace;
        }
        int indexOf1 = params.indexOf(key);
        if (indexOf1 == -1) {
            // Value starts with a space, so the appended option stays separate even when params
            // has no trailing space.
            params += value;
        } else {
            // The search starts one character past the start of the old value, so a value of at
            // least one character is skipped; the space it finds marks where the old value ends.
            int indexOf = params.indexOf(" ", indexOf1 + key.length() + 1);
            String params1 = params.substring(0, indexOf1);
            if (indexOf == -1) {
                // The old value ran to the end of params, so everything from the key onward is
                // replaced.
                params = params1 + value;
            } else {
                // params2 keeps its leading space, so the result has two spaces after the new
                // value until the next call collapses them.
                String params2 = params.substring(indexOf);
                params = params1 + value + params2;
            }
        }
    }

}
