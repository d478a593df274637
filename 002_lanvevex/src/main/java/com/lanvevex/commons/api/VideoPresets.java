/*
 * Holds a catalog of media conversion presets, each pairing a display label, an optional device
 * group, an output file extension and an option string in ffmpeg command-line syntax. getAll
 * builds a new list of new instances on every call, so editing a preset from one call never
 * changes the list from another. description turns a preset's option string into readable lines
 * through extractFromParams. modifyWith rewrites chosen options in place by taking values from the
 * Preset arrays and splicing them into params through updateParams, so description reflects those
 * edits only when it is called afterwards.
 */
package com.lanvevex.commons.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain mutable record with public fields and no constructor arguments; getAll fills the fields
 * one by one, so any field it does not set stays null.
 */
public class VideoPresets {
	/**
	 * Display text for the preset; it is not unique in the catalog, since the NTSC DVD HQ
	 * Widescreen label is used by two entries that differ only in extension.
	 */
	public String label;
	/**
	 * Group name set on only part of the entries; entries that never assign it keep null, so
	 * grouping by device meets null values.
	 */
	public String device;
	/**
	 * Options written as a flag followed by its value, separated by single or double spaces;
	 * extractFromParams, modifyWith and updateParams all depend on that flag-then-value layout,
	 * and updateParams rewrites this field in place.
	 */
	public String params;
	/**
	 * Output file extension with no leading dot; getAll sets it on each entry it builds, and
	 * description prints it as the first line.
	 */
	public String extension;


	/**
	 * Builds the catalog in a fixed order by repeatedly creating an instance, setting its fields
	 * and appending it, so callers see the entries in the order of the list.add calls below.
	 * Because a fresh ArrayList of fresh objects is made on each call, a caller can sort, filter
	 * or modify the returned presets without affecting a later call.
	 */
	public static List<VideoPresets> getAll() {
		List<VideoPresets> list = new ArrayList<VideoPresets>();

		// Audio-only AAC entries: -vn drops the video stream and -ac sets the channel count, which
		// is 1 for mono, 2 for stereo, 3 for the front trio and 6 for 5.1, with the two
		// multichannel entries raising the bitrate from 128k to 256k. -strict experimental lets
		// ffmpeg use an encoder that is flagged as experimental.
		VideoPresets preset = new VideoPresets();
		preset.extension = "aac";
		preset.params = "-vn -acodec aac -ab 128k -ar 48000 -ac 1 -strict experimental";
		preset.label = "AAC - 128kbps Mono";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "aac";
		preset.params = "-vn -acodec aac -ab 128k -ar 48000 -ac 2 -strict experimental";
		preset.label = "AAC - 128kbps Stereo";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "aac";
		preset.params = "-vn -acodec aac -ab 256k -ar 48000 -ac 3 -strict experimental";
		preset.label = "AAC - 256kbps 3 front";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "aac";
		preset.params = "-vn -acodec aac -ab 256k -ar 48000 -ac 6 -strict experimental";
		preset.label = "AAC - 256kbps Surround 5.1";
		list.add(preset);


		// The iPod entries share one libx264 option set at 29.97 fps with 112k stereo AAC audio
		// and differ mainly in -s and -aspect. The 320x144 entry and the 640x272 entry also crop
		// 60 rows at the top and 60 at the bottom and use aspect 2.35.
		preset = new VideoPresets();
		preset.device = "iPod";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 320x240 -aspect 4:3 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPod 320x240";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPod";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 320x176 -aspect 16:9 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPod 320x176";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPod";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -croptop 60 -cropbottom 60 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 320x144 -aspect 2.35 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPod 320x144";
		list.add(preset);


		// The TV Out entries keep the same encoder settings as the small iPod sizes and change
		// only the frame size, here 512x384 at 4:3.
		preset = new VideoPresets();
		preset.device = "iPod";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 512x384 -aspect 4:3 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPod TV Out 512x384";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPod";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 624x352 -aspect 16:9 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPod TV Out 624x352";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "iPod";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -croptop 60 -cropbottom 60 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 640x272 -aspect 2.35 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPod TV Out 640x272";
		list.add(preset);


		// The first iPhone entry reuses the iPod libx264 option set at 480x320. The entries that
		// follow switch to a much shorter set.
		preset = new VideoPresets();
		preset.device = "iPhone";
		preset.extension = "m4v";
		preset.params = "-r 29.97 -vcodec libx264 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -crf 21 -bt 256k -refs 1 -coder 0 -me_method full -me_range 16 -subq 5 -partitions +parti4x4+parti8x8+partp8x8 -g 250 -keyint_min 25 -level 30 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -s 480x320 -aspect 16:9 -acodec aac -ab 112k -ar 48000 -ac 2 -strict experimental";
		preset.label = "iPhone 480x320";
		list.add(preset);

		// Shorter option set shared by the iPhone, iPod Touch and iPad 640x480 entries: libmp3lame
		// audio at 192k and 44100 Hz, libx264 video capped by -maxrate 800k, with only -s changing
		// between these entries.
		preset = new VideoPresets();
		preset.device = "iPhone";
		preset.extension = "m4v";
		preset.params = "-acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 640x420 -ar 44100";
		preset.label = "iPhone 640x420";
		list.add(preset);

		// Same option string as the iPhone 640x420 entry above; only device and label differ.
		preset = new VideoPresets();
		preset.device = "iPod Touch";
		preset.extension = "m4v";
		preset.params = "-acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 640x420 -ar 44100";
		preset.label = "iPod Touch 640x420";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPod Touch";
		preset.extension = "m4v";
		preset.params = "-acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 640x480 -ar 44100";
		preset.label = "iPod Touch 640x480";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPhone";
		preset.extension = "m4v";
		preset.params = "-acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 640x480 -ar 44100";
		preset.label = "iPhone 640x480";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPhone";
		preset.extension = "m4v";
		preset.params = "-acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 960x640 -ar 44100";
		preset.label = "iPhone4 960x640";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPad";
		preset.extension = "m4v";
		preset.params = "-acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 640x480 -ar 44100";
		preset.label = "iPad 640x480";
		list.add(preset);

		// The HD iPad entry adds -r 24 and raises the -maxrate cap from 800k to 1500k for the
		// larger 1280x720 frame.
		preset = new VideoPresets();
		preset.device = "iPad";
		preset.extension = "m4v";
		preset.params = "-r 24 -acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 1500k -s 1280x720 -ar 44100";
		preset.label = "iPad HD 1280x720";
		list.add(preset);


		// The Apple TV entries fix the frame rate at 30 and use the 800k cap at 720x480 and the
		// 1500k cap at 960x540 and 1280x720.
		preset = new VideoPresets();
		preset.device = "Apple TV";
		preset.extension = "m4v";
		preset.params = "-r 30 -acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 800k -s 720x480 -ar 44100";
		preset.label = "Apple TV 720x480";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Apple TV";
		preset.extension = "m4v";
		preset.params = "-r 30 -acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 1500k -s 960x540 -ar 44100";
		preset.label = "Apple TV 960x540";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Apple TV";
		preset.extension = "m4v";
		preset.params = "-r 30 -acodec libmp3lame -vcodec libx264 -ab 192k -maxrate 1500k -s 1280x720 -ar 44100";
		preset.label = "Apple TV HD 1280x720";
		list.add(preset);


		// Uses the msmpeg4 video encoder with a -b 1000k target, 192k MP3 audio and no device
		// group.
		preset = new VideoPresets();
		preset.extension = "avi";
		preset.params = "-acodec libmp3lame -vcodec msmpeg4 -ab 192k -b 1000k -s 640x480 -ar 44100";
		preset.label = "MS Compatible AVI 640x480";
		list.add(preset);



		// -vtag XVID writes the XVID codec tag into the AVI file. This exact option string is also
		// the params of the TV XviD 640x480 4:3 entry and the string returned by getYoutubePreset.
		preset = new VideoPresets();
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 640x480 -aspect 4:3 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "XviD FullScreen 640x480";
		list.add(preset);



		preset = new VideoPresets();
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 704x384 -aspect 16:9 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "XviD Widescreen 704x384";
		list.add(preset);



		// Crops 58 rows at the top and 62 at the bottom, 120 rows in all, the same total as the 60
		// plus 60 crop used by the iPod 2.35 entries.
		preset = new VideoPresets();
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -croptop 58 -cropbottom 62 -vcodec libxvid -vtag XVID -s 640x272 -aspect 2.35 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "XviD Widescreen 640x272";
		list.add(preset);




		// The TV entries reuse the two XviD option strings above with device set to TV; the HD
		// entry changes only -s to 1280x720 and -aspect to 2.35 and keeps the 1500k bitrate.
		preset = new VideoPresets();
		preset.device = "TV";
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 640x480 -aspect 4:3 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "TV XviD 640x480 4:3";
		list.add(preset);



		preset = new VideoPresets();
		preset.device = "TV";
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 704x384 -aspect 16:9 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "TV XviD 704x384 16:9";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "TV";
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 1280x720 -aspect 2.35 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "TV XviD HD 1280x720";
		list.add(preset);





		// Three quality steps per container use -crf 35, 25 and 15, where a lower x264 CRF means
		// higher quality and larger files, with audio rising from 128k to 160k to 192k. The three
		// mov entries below reuse the same three option strings.
		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-crf 35.0 -vcodec libx264 -acodec aac -ar 48000 -ab 128k -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1  -strict experimental";
		preset.label = "MPEG-4 H.264 video (high quality)";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-crf 25.0 -vcodec libx264 -acodec aac -ar 48000 -ab 160k -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1  -strict experimental";
		preset.label = "MPEG-4 H.264 video (very high quality)";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-crf 15.0 -vcodec libx264 -acodec aac -ar 48000 -ab 192k -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1 -strict experimental";
		preset.label = "MPEG-4 H.264 video (super high quality)";
		list.add(preset);


		// Same option string as the high quality mp4 entry; only the extension and label differ.
		preset = new VideoPresets();
		preset.extension = "mov";
		preset.params = "-crf 35.0 -vcodec libx264 -acodec aac -ar 48000 -ab 128k -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1  -strict experimental";
		preset.label = "QuickTime H.264 video (high quality)";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mov";
		preset.params = "-crf 25.0 -vcodec libx264 -acodec aac -ar 48000 -ab 160k -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1  -strict experimental";
		preset.label = "QuickTime H.264 video (very high quality)";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mov";
		preset.params = "-crf 15.0 -vcodec libx264 -acodec aac -ar 48000 -ab 192k -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1  -strict experimental";
		preset.label = "QuickTime H.264 video (super high quality)";
		list.add(preset);


		// -f flv forces the FLV container; the fullscreen and widescreen entries keep the same
		// 300k video, -g 160 and 22050 Hz mono audio and differ only in 320x240 at 4:3 against
		// 320x180 at 16:9.
		preset = new VideoPresets();
		preset.extension = "flv";
		preset.params = "-vcodec flv -f flv -r 29.97 -s 320x240 -aspect 4:3 -b 300k -g 160 -cmp dct  -subcmp dct  -mbd 2 -flags +aic+cbp+mv0+mv4 -trellis 1 -ac 1 -ar 22050 -ab 56kb";
		preset.label = "Flash Video (flv) for Web use Fullscreen";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "flv";
		preset.params = "-vcodec flv -f flv -r 29.97 -s 320x180 -aspect 16:9 -b 300k -g 160 -cmp dct -subcmp dct -mbd 2 -flags +aic+cbp+mv0+mv4 -trellis 1 -ac 1 -ar 22050 -ab 56kb";
		preset.label = "Flash Video (flv) for Web use Widescreen";
		list.add(preset);



		// Blackberry Curve entries use the mpeg4 encoder at 24 fps and 400k and leave device null,
		// unlike the Blackberry entries further down.
		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-f mp4 -vcodec mpeg4 -b 400k -r 24 -s 320x240 -aspect 4:3 -acodec aac -ar 22050 -ac 2 -ab 48k  -strict experimental";
		preset.label = "Blackberry Curve Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-f mp4 -vcodec mpeg4 -b 400k -r 24 -s 320x180 -aspect 16:9 -acodec aac -ar 22050 -ac 2 -ab 48k  -strict experimental";
		preset.label = "Blackberry Curve Widescreen";
		list.add(preset);


		// No -acodec is given, so the encoder follows the wav output format; description prints
		// only the format line and Audio Sample rate: 44100 for this entry.
		preset = new VideoPresets();
		preset.extension = "wav";
		preset.params = "-vn -ar 44100";
		preset.label = "Wav for CD";
		list.add(preset);



		// MPEG-2 entries for small players; -strict -1 lowers ffmpeg's standard-compliance level
		// for these non-standard frame sizes such as 160x96 and 128x80.
		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 320x240 -b 600k -strict -1";
		preset.label = "Toshiba Gigabeat F/X Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 320x176 -b 600k -strict -1";
		preset.label = "Toshiba Gigabeat F/X Widescreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 160x128 -b 224k -strict -1";
		preset.label = "iRiver H10 20GB Fullscreen";
		list.add(preset);



		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 160x96 -b 224k -strict -1";
		preset.label = "iRiver H10 20GB Widescreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 128x96 -b 224k -strict -1";
		preset.label = "iRiver H10 5/6GB Fullscreen";
		list.add(preset);


		// Device is set to iRiver from this entry on, while the earlier iRiver H10 entries leave
		// it null.
		preset = new VideoPresets();
		preset.device = "iRiver";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 128x80 -b 224k -strict -1";
		preset.label = " iRiver H10 5/6GB Widescreen";
		list.add(preset);

		// The H300 entries cut audio to 96k and add a frame rate, 10 fps at 224x176 and 15 fps at
		// 224x128.
		preset = new VideoPresets();
		preset.device = "iRiver";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 96k -ar 44100 -vcodec mpeg2video -s 224x176 -b 224k -r 10 -strict -1";
		preset.label = "iRiver H300 Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "iRiver";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 96k -ar 44100 -vcodec mpeg2video -s 224x128 -b 256k -r 15 -strict -1";
		preset.label = "iRiver H300 Widescreen";
		list.add(preset);



		// AAC-only output in an m4a file at 112k stereo and 48000 Hz.
		preset = new VideoPresets();
		preset.extension = "m4a";
		preset.params = "-vn -acodec aac -ab 112k -ac 2 -ar 48000  -strict experimental";
		preset.label = "MPEG4 Audio";
		list.add(preset);


		// Palm entries put libxvid video in an mp4 container; the 480x320 entry lowers -maxrate to
		// 450k and -b to 430k against 550k and 500k for 428x320.
		preset = new VideoPresets();
		preset.device = "Palm";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 29.97 -vcodec libxvid -s 428x320 -aspect 4:3 -maxrate 550k -b 500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec aac -ar 44100 -ab 80k -ac 2  -strict experimental";
		preset.label = "Palm 428x320";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Palm";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 29.97 -vcodec libxvid -s 480x320 -aspect 3:2 -maxrate 450k -b 430k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec aac -ar 44100 -ab 80k -ac 2  -strict experimental";
		preset.label = "Palm 480x320";
		list.add(preset);

		// Photo/Color entries use the same MPEG-2 audio settings with 320k video; the fullscreen
		// entry runs at 15 fps and the widescreen one at 24.
		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 224x176 -b 320k -r 15 -strict -1";
		preset.label = "RB iPod Photo/Color Fullscreen";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 224x128 -b 320k -r 24 -strict -1";
		preset.label = "iPod Photo/Color Widescreen";
		list.add(preset);



		// Cowon entries use 160x128 at 176k and 15 fps and 160x96 at 224k and 24 fps.
		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 160x128 -b 176k -r 15 -strict -1";
		preset.label = "Cowon iAudio X5 Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 160x96 -b 224k -r 24 -strict -1";
		preset.label = "Cowon iAudio X5 Widescreen";
		list.add(preset);


		// Both Creative Zen entries encode 320x240; they differ only in -aspect, so the pixel size
		// stays the same and only the display aspect flag changes.
		preset = new VideoPresets();
		preset.device = "Creative Zen";
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 320x240 -aspect 4:3 -maxrate 1800k -b 1500k  -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "Creative Zen 320x240";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Creative Zen";
		preset.extension = "avi";
		preset.params = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 320x240 -aspect 16:9 -maxrate 1800k -b 1500k  -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		preset.label = "Creative Zen 320x240 16:9";
		list.add(preset);






		// AC3 audio-only entries at 48000 Hz stereo that differ only in bitrate, 192k and 384k.
		preset = new VideoPresets();
		preset.extension = "ac3";
		preset.params = "-f ac3 -acodec ac3 -ab 192k -ar 48000 -ac 2";
		preset.label = "Ac3 DVD - 192kbps Stereo";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "ac3";
		preset.params = "-f ac3 -acodec ac3 -ab 384k -ar 48000 -ac 2";
		preset.label = "Ac3 DVD - 384kbps Stereo";
		list.add(preset);


		// Blackberry video entries use libx264 at 24 fps with -maxrate 800k, -bufsize 80k and -b
		// 400k, at 240x180 for 4:3 and 320x180 for 16:9.
		preset = new VideoPresets();
		preset.device = "Blackberry";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 24 -vcodec libx264 -s 240x180 -aspect 4:3 -maxrate 800k -bufsize 80k -b 400k -acodec aac -ar 44100 -ab 80k -ac 2  -strict experimental";
		preset.label = "Blackberry Video Fullscreen";
		list.add(preset);


		// Same option string as the plain MP3 entry further down; only device and label differ.
		preset = new VideoPresets();
		preset.device = "Blackberry";
		preset.extension = "mp3";
		preset.params = "-acodec libmp3lame -ab 160k -ac 2 -ar 44100";
		preset.label = "Blackberry Music";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Blackberry";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 24 -vcodec libx264 -s 320x180 -aspect 16:9 -maxrate 800k -bufsize 80k -b 400k -acodec aac -ar 44100 -ab 80k -ac 2  -strict experimental";
		preset.label = "Blackberry Video Widescreen";
		list.add(preset);



		// qcif is an ffmpeg frame-size abbreviation, and description prints it as written, so the
		// resolution line reads qcif rather than a width and height.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3g2";
		preset.params = "-f 3g2 -ar 22050 -ab 128k -acodec aac -s qcif -r 14.985 -vn  -strict experimental";
		preset.label = "CDMA Phone Audio (3g2)";
		list.add(preset);



		// -target chooses the standard values for NTSC or PAL DV, so no codec, size or rate flags
		// are given; description therefore prints only Output format: dv for both DV entries,
		// because none of its eight search terms occur.
		preset = new VideoPresets();
		preset.extension = "dv";
		preset.params = "-target ntsc-dv -aspect 4:3 -f dv";
		preset.label = "Raw DV for NTSC Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.extension = "dv";
		preset.params = "-target pal-dv -aspect 4:3 -f dv";
		preset.label = "Raw DV for PAL Fullscreen";
		list.add(preset);




		// Sandisk entries use 320k MPEG-2 video at 224x176 and 224x128 with no frame rate flag.
		preset = new VideoPresets();
		preset.device = "Sandisk";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 224x176 -b 320k -strict -1";
		preset.label = "Sandisk Sansa e200 Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Sandisk";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 224x128 -b 320k -strict -1";
		preset.label = "Sandisk Sansa e200 Widescreen";
		list.add(preset);



		// -r 11.988 is half of 23.976, with 192k video and 56k AAC audio at 22050 Hz.
		preset = new VideoPresets();
		preset.device = "LG Chocolate";
		preset.extension = "mp4";
		preset.params = "-f mp4 -s 240x192 -r 11.988 -b 192k -ab 56k -vcodec libxvid -acodec aac -ar 22050  -strict experimental";
		preset.label = "LG Chocolate";
		list.add(preset);


		// For this string description prints Audio codec: mp3lame, because extractFromParams
		// strips lib from libmp3lame, then Audio Channels: 2, Audio Bitrate: 160k and Audio Sample
		// rate: 44100.
		preset = new VideoPresets();
		preset.extension = "mp3";
		preset.params = "-acodec libmp3lame -ab 160k -ac 2 -ar 44100";
		preset.label = "MP3";
		list.add(preset);


		// Low-rate mono MP3 at 32k and 22050 Hz.
		preset = new VideoPresets();
		preset.extension = "mp3";
		preset.params = "-acodec libmp3lame -ab 32k -ac 1 -ar 22050";
		preset.label = "MP3 (Mono)";
		list.add(preset);



		preset = new VideoPresets();
		preset.device = "iPod Nano";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 176x128 -b 256k -strict -1";
		preset.label = "iPod Nano Fullscreen";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "iPod Nano";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg2video -s 176x128 -b 256k -strict -1";
		preset.label = "iPod Nano Widescreen";
		list.add(preset);




		// Standard DVD entries use 352x480 at 29.97 fps for NTSC and 352x576 at 25 fps for PAL,
		// both at 4000k with 192k mp2 audio; the HQ entries switch to -target ntsc-dvd or pal-dvd
		// at 8000k.
		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -vcodec mpeg2video -r 29.97 -s 352x480 -aspect 4:3 -b 4000k -mbd rd -trellis -mv0 -cmp 2 -subcmp 2 -acodec mp2 -ab 192k -ar 48000 -ac 2";
		preset.label = "NTSC DVD Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -vcodec mpeg2video -r 29.97 -s 352x480 -aspect 16:9 -b 4000k -mbd rd -trellis -mv0 -cmp 2 -subcmp 2 -acodec mp2 -ab 192k -ar 48000 -ac 2";
		preset.label = "NTSC DVD Widescreen";
		list.add(preset);


		// With -target ntsc-dvd given, the explicit 720x480 and 29.97 values match the NTSC DVD
		// frame, and no audio flags are set here.
		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -target ntsc-dvd -r 29.97 -s 720x480 -aspect 4:3 -b 8000k -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "NTSC DVD HQ Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -target ntsc-dvd -r 29.97 -s 720x480 -aspect 16:9 -b 8000k -g 12 -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "NTSC DVD HQ Widescreen";
		list.add(preset);


		// Same options and label as the entry above but with the vob extension, so the label alone
		// does not identify an entry.
		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "vob";
		preset.params = "-f dvd -target ntsc-dvd -r 29.97 -s 720x480 -aspect 16:9 -b 8000k -g 12 -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "NTSC DVD HQ Widescreen";
		list.add(preset);


		// The fast NTSC entry keeps the DVD target but lowers video to 5000k and sets 384kb audio.
		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -target ntsc-dvd -b 5000k -r 29.97 -s 720x480 -ar 48000 -ab 384kb";
		preset.label = "NTSC DVD Fast (LQ)";
		list.add(preset);


		// VCD entries carry only the target and encoder tuning flags, so description prints just
		// Output format: mpeg for them.
		preset = new VideoPresets();
		preset.device = "VCD";
		preset.extension = "mpeg";
		preset.params = "-f vcd -target ntsc-vcd -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "NTSC VCD (HQ)";
		list.add(preset);


		// Vorbis quality is set with -aq 60 instead of -ab, so description prints no Audio Bitrate
		// line for this entry, only codec vorbis and 2 channels.
		preset = new VideoPresets();
		preset.extension = "ogg";
		preset.params = "-acodec vorbis -aq 60 -vn -ac 2 -strict experimental";
		preset.label = "OGG";
		list.add(preset);


		// PAL DVD entries mirror the NTSC ones with 352x576 frames at 25.00 fps.
		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -vcodec mpeg2video -r 25.00 -s 352x576  -aspect 4:3 -b 4000k -mbd rd -trellis -mv0 -cmp 2 -subcmp 2 -acodec mp2 -ab 192k -ar 48000 -ac 2";
		preset.label = "PAL DVD Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -vcodec mpeg2video -r 25.00 -s 352x576 -aspect 16:9 -b 4000k -mbd rd -trellis -mv0 -cmp 2 -subcmp 2 -acodec mp2 -ab 192k -ar 48000 -ac 2";
		preset.label = "PAL DVD Widescreen";
		list.add(preset);



		// These PAL HQ entries omit -s and -r, so the frame size and rate come from -target
		// pal-dvd alone, and description shows no resolution or frame rate line for them.
		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -target pal-dvd -aspect 4:3 -b 8000k -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "PAL DVD HQ Fullscreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -target pal-dvd -aspect 16:9 -b 8000k -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "PAL DVD HQ Widescreen";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "DVD";
		preset.extension = "mpeg";
		preset.params = "-f dvd -target pal-dvd -b 5000k -r 25 -s 720x576 -ar 48000 -ab 384k";
		preset.label = "PAL DVD Fast (LQ)";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "VCD";
		preset.extension = "mpeg";
		preset.params = "-f vcd -target pal-vcd -mbd rd -trellis -mv0 -cmp 0 -subcmp 2";
		preset.label = "PAL VCD (HQ)";
		list.add(preset);




		// PS3 entries use libx264 at 23.976 fps with -b 3000k, -maxrate 3500k and a 4M buffer; the
		// widescreen and fullscreen entries differ only in -aspect.
		preset = new VideoPresets();
		preset.device = "PS3";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 23.976 -vcodec libx264 -s 1280x720 -b 3000k -aspect 16:9 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0  -maxrate 3500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 384k -ar 48000 -ac 2 -strict experimental";
		preset.label = "PS3 720p Widescreen";
		list.add(preset);



		preset = new VideoPresets();
		preset.device = "PS3";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 23.976 -vcodec libx264 -s 1280x720 -b 3000k -aspect 4:3 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0  -maxrate 3500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 384k -ar 48000 -ac 2 -strict experimental";
		preset.label = "PS3 720p Fullscreen";
		list.add(preset);



		// The Archos entries reuse the PS3 option string with aspect 4:3 and change -s, so the
		// Archos 720p string equals the PS3 720p Fullscreen one.
		preset = new VideoPresets();
		preset.device = "Archos";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 23.976 -vcodec libx264 -s 320x480 -b 3000k -aspect 4:3 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0  -maxrate 3500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 384k -ar 48000 -ac 2 -strict experimental";
		preset.label = "Archos 320x480";
		list.add(preset);



		preset = new VideoPresets();
		preset.device = "Archos";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 23.976 -vcodec libx264 -s 800x480 -b 3000k -aspect 4:3 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0  -maxrate 3500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 384k -ar 48000 -ac 2 -strict experimental";
		preset.label = "Archos 800x480";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Archos";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 23.976 -vcodec libx264 -s 1280x720 -b 3000k -aspect 4:3 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0  -maxrate 3500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 384k -ar 48000 -ac 2 -strict experimental";
		preset.label = "Archos 720p";
		list.add(preset);




		// No -vcodec is given, so description prints no codec line but does show 640x480, 1250k,
		// 25 fps, aac, 2 channels, 128k and 48000 Hz.
		preset = new VideoPresets();
		preset.extension = "mov";
		preset.params = "-f mov -acodec aac -b 1250k -r 25 -ab 128k -s 640x480 -ac 2 -ar 48000 -strict experimental";
		preset.label = "Quicktime MOV";
		list.add(preset);




		// The double space after -vn is collapsed by updateParams the first time modifyWith edits
		// this preset.
		preset = new VideoPresets();
		preset.extension = "wma";
		preset.params = "-vn  -acodec wmav2 -ab 160k";
		preset.label = "WMA";
		list.add(preset);



		// The WMV entries pair the wmv2 video encoder with wmav2 audio and vary bitrate, frame
		// rate and size; the Xbox 360 and Zune entries further down use the same pair.
		preset = new VideoPresets();
		preset.extension = "wmv";
		preset.params = "-vcodec wmv2  -acodec wmav2 -b 1000k -ab 160k -r 25";
		preset.label = "WMV2 Generic";
		list.add(preset);



		preset = new VideoPresets();
		preset.extension = "wmv";
		preset.params = "-vcodec wmv2  -acodec wmav2 -b 640k -ab 128k -r 29.97 -s 320x240";
		preset.label = "WMV for Web Use";
		list.add(preset);



		preset = new VideoPresets();
		preset.device = "xBox";
		preset.extension = "wmv";
		preset.params = "-vcodec wmv2  -acodec wmav2 -b 1200k -ab 160k -r 25 -s 720x480";
		preset.label = "Xbox 360";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Zune";
		preset.extension = "wmv";
		preset.params = "-vcodec wmv2  -acodec wmav2 -b 640k -ab 128k -r 23.97 -s 320x240";
		preset.label = "Zune";
		list.add(preset);



		// Power Point entry keeps 320x240 at 500k with 32k mono audio at 22050 Hz.
		preset = new VideoPresets();
		preset.extension = "wmv";
		preset.params = "-vcodec wmv2  -acodec wmav2 -aspect 4:3 -b 500k -ab 32k -ac 1 -ar 22050 -s 320x240";
		preset.label = "Power Point";
		list.add(preset);




		// MP4 640x480 and MP4 704x384 share one libx264 set with -b 1250k and -maxrate 1500k and
		// differ only in -s and -aspect.
		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 29.97 -vcodec libx264 -s 640x480 -aspect 4:3 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -b 1250k -maxrate 1500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 112k -ar 48000 -ac 2";
		preset.label = "MP4 640x480";
		list.add(preset);



		// PSP entries use libx264 with -level 21, -maxrate 4M and -bt 1250k, at 480x272 for 16:9
		// and 640x480 for 4:3.
		preset = new VideoPresets();
		preset.device = "PSP";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 29.97 -vcodec libx264 -s 480x272 -aspect 16:9 -b 1250k -maxrate 4M -bufsize 4M -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method umh -subq 6 -trellis 1 -refs 2 -bf 1 -coder 1 -me_range 16 -g 300 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -bt 1250k -qcomp 0.6 -qmin 10 -qmax 51 -qdiff 4 -level 21 -acodec aac -ab 128k -ar 48000 -ac 2";
		preset.label = "PSP 480x27";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "PSP";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 29.97 -vcodec libx264 -s 640x480 -aspect 4:3 -b 1250k -maxrate 4M -bufsize 4M -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method umh -subq 6 -trellis 1 -refs 2 -bf 1 -coder 1 -me_range 16 -g 300 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -bt 1250k -qcomp 0.6 -qmin 10 -qmax 51 -qdiff 4 -level 21 -acodec aac -ab 128k -ar 48000 -ac 2";
		preset.label = "PSP 640x480";
		list.add(preset);




		preset = new VideoPresets();
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 29.97 -vcodec libx264 -s 704x384 -aspect 16:9 -flags +loop -cmp +chroma -deblockalpha 0 -deblockbeta 0 -b 1250k -maxrate 1500k -bufsize 4M -bt 256k -refs 1 -bf 3 -coder 1 -me_method umh -me_range 16 -subq 7 -partitions +parti4x4+parti8x8+partp8x8+partb8x8 -g 250 -keyint_min 25 -level 30 -qmin 10 -qmax 51 -qcomp 0.6 -trellis 2 -sc_threshold 40 -i_qfactor 0.71 -acodec aac -ab 112k -ar 48000 -ac 2";
		preset.label = "MP4 704x384";
		list.add(preset);








		// -ab 32000 is given in plain bits per second, which equals 32k, and description prints it
		// as 32000; the second Android entry differs only by adding -b 480k.
		preset = new VideoPresets();
		preset.device = "Google Android";
		preset.extension = "mp4";
		preset.params = "-s 480x320 -vcodec mpeg4 -acodec aac -ac 1 -ar 16000 -r 13 -ab 32000 -aspect 3:2 -strict experimental";
		preset.label = "Google Android 480x320";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Google Android";
		preset.extension = "mp4";
		preset.params = "-s 480x320 -vcodec mpeg4 -b 480k -acodec aac -ac 1 -ar 16000 -r 13 -ab 32000 -aspect 3:2 -strict experimental";
		preset.label = "Google Android 480x320 bitrate: 480 kb/s";
		list.add(preset);


		// libxvid video in an mp4 container at 320x240, 4:3 and 1250k, with 80k AAC audio.
		preset = new VideoPresets();
		preset.device = "walkman";
		preset.extension = "mp4";
		preset.params = "-r 29.97 -vcodec libxvid -s 320x240 -aspect 4:3 -maxrate 1500k -b 1250k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -cmp 2 -subcmp 2 -g 300 -acodec aac -ar 48000 -ab 80k -ac 2 -strict experimental";
		preset.label = "Xvid walkman (4:3)";
		list.add(preset);


		// The Nokia N810 entries keep 400x240 and 1200k and change -aspect to 4:3, 16:9 and 24:10;
		// only the 16:9 and 24:10 strings include -trellis and -aic.
		preset = new VideoPresets();
		preset.device = "Nokia";
		preset.extension = "avi";
		preset.params = "-r 29.97 -vcodec libxvid -vtag XVID -s 400x240 -aspect 4:3  -maxrate 1200k -b 1200k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 44100 -ab 160k -ac 2 -async 1";
		preset.label = "Nokia N810 mplayer 4:3";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Nokia";
		preset.extension = "avi";
		preset.params = "-r 29.97 -vcodec libxvid -vtag XVID -s 400x240 -aspect 16:9 -maxrate 1200k -b 1200k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 44100 -ab 160k -ac 2 -async 1";
		preset.label = "Nokia N810 mplayer 16:9";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Nokia";
		preset.extension = "avi";
		preset.params = "-r 29.97 -vcodec libxvid -vtag XVID -s 400x240 -aspect 24:10 -maxrate 1200k -b 1200k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 44100 -ab 160k -ac 2 -async 1";
		preset.label = "Nokia N810 mplayer CinemaScope 24:10";
		list.add(preset);



		// Nokia Nxx entries use the mpeg4 encoder at 15 fps and 320k and differ only in -aspect.
		preset = new VideoPresets();
		preset.device = "Nokia";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 15 -vcodec mpeg4 -s 320x240 -b 320k -aspect 16:9 -acodec aac -ab 96k -ar 44100 -ac 2 -strict experimental";
		preset.label = "Nokia Nxx Video 320x240 16:9";
		list.add(preset);


		preset = new VideoPresets();
		preset.device = "Nokia";
		preset.extension = "mp4";
		preset.params = "-f mp4 -r 15 -vcodec mpeg4 -s 320x240 -b 320k -aspect 4:3 -acodec aac -ab 96k -ar 44100 -ac 2 -strict experimental";
		preset.label = "Nokia Nxx Video 320x240 4:3";
		list.add(preset);

		// 3GPP H.263 entries use 15 fps, 64k video and 32k mono AAC at 16000 Hz; this one encodes
		// 128x96 directly with no crop or pad.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 64k -ac 1 -s 128x96 -ar 16000 -ab 32k -acodec aac -vcodec h263 -strict experimental";
		preset.label = "3GPP H.263 128x96 4:3 AAC mono";
		list.add(preset);


		// 132 rows plus 6 padded at the top and 6 at the bottom gives the 176x144 frame named in
		// the label.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 64k -ac 1 -s 176x132 -padtop 6 -padbottom 6 -ar 16000 -ab 32k -acodec aac -vcodec h263 -strict experimental";
		preset.label = "3GPP H.263 176x144 4:3 AAC mono";
		list.add(preset);


		// 256 columns minus 40 cropped on each side leaves 176, giving the 176x144 frame named in
		// the label.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 64k -ac 1 -s 256x144 -cropleft 40 -cropright 40 -ar 16000 -ab 32k -acodec aac -vcodec h263 -strict experimental";
		preset.label = "3GPP H.263 176x144 16:9 crop AAC mono";
		list.add(preset);



		// 100 rows plus 22 padded at the top and 22 at the bottom gives 144, so the 16:9 picture
		// is letterboxed inside 176x144.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 64k -ac 1 -s 176x100 -padtop 22 -padbottom 22 -ar 16000 -ab 32k -acodec aac -vcodec h263 -strict experimental";
		preset.label = "3GPP H.263 176x144 16:9 letterbox AAC mono";
		list.add(preset);



		// 3GPP H.264 entries switch to libx264 with 128k video and 64k AAC at 22050 Hz; this one
		// encodes 320x240 directly.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 128k -s 320x240 -ar 22050 -ab 64k -acodec aac -vcodec libx264 -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1 -strict experimental";
		preset.label = "3GPP H.264 320x240 4:3 AAC stereo";
		list.add(preset);


		// 426 columns minus 52 on the left and 54 on the right leaves 320, giving the 320x240
		// frame named in the label.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 128k -s 426x240 -cropleft 52 -cropright 54 -ar 22050 -ab 64k -acodec aac -vcodec libx264 -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1 -strict experimental";
		preset.label = "3GPP H.264 320x240 16:9 crop AAC stereo";
		list.add(preset);

		// 180 rows plus 30 padded at the top and 30 at the bottom gives 240, letterboxing the 16:9
		// picture inside 320x240.
		preset = new VideoPresets();
		preset.device = "Mobile phones";
		preset.extension = "3gp";
		preset.params = "-r 15 -b 128k -s 320x180 -padtop 30 -padbottom 30 -ar 22050 -ab 64k -acodec aac -vcodec libx264 -coder 1 -flags +loop -cmp +chroma -partitions +parti4x4+partp8x8+partb8x8 -me_method hex -subq 6 -me_range 16 -g 250 -keyint_min 25 -sc_threshold 40 -i_qfactor 0.71 -b_strategy 1 -threads 1 -strict experimental";
		preset.label = "3GPP H.264 320x240 16:9 letterbox AAC stereo";
		list.add(preset);




		// Bravia entries use mpeg1video; vga is an ffmpeg size name for 640x480, and description
		// prints it as vga.
		preset = new VideoPresets();
		preset.device = "Bravia";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg1video -s vga -b 640k -strict -1";
		preset.label = "Sony Bravia 640x480";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Bravia";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg1video -s 640x360 -b 640k -strict -1";
		preset.label = "Sony Bravia 640x360";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Bravia";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg1video -s 320x240 -b 480k -strict -1";
		preset.label = "Sony Bravia 320x240";
		list.add(preset);

		preset = new VideoPresets();
		preset.device = "Bravia";
		preset.extension = "mpeg";
		preset.params = "-acodec libmp3lame -ab 128k -ar 44100 -vcodec mpeg1video -s 320x180 -b 480k -strict -1";
		preset.label = "Sony Bravia 320x180";
		list.add(preset);


		// FLAC and MP2 audio-only entries differ only in -ab, channel count and sample rate.
		preset = new VideoPresets();
		preset.extension = "flac";
		preset.params = "-vn -acodec flac -ab 400k -ac 2 -ar 48000";
		preset.label = "FLAC - Very High Quality";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "flac";
		preset.params = "-vn -acodec flac -ab 320k -ac 2 -ar 48000";
		preset.label = "FLAC - High Quality";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "flac";
		preset.params = "-vn -acodec flac -ab 160k -ac 2 -ar 44100";
		preset.label = "FLAC - Stereo";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "flac";
		preset.params = "-vn -acodec flac -ab 160k -ac 1 -ar 48000";
		preset.label = "FLAC - Mono";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mp2";
		preset.params = "-vn -acodec mp2 -ab 320k -ac 2 -ar 48000";
		preset.label = "MP2 - High Quality";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mp2";
		preset.params = "-vn -acodec mp2 -ab 160k -ac 2 -ar 44100";
		preset.label = "MP2 - Stereo";
		list.add(preset);

		preset = new VideoPresets();
		preset.extension = "mp2";
		preset.params = "-vn -acodec mp2 -ab 160k -ac 1 -ar 48000";
		preset.label = "MP2 - Mono";
		list.add(preset);

		// Returns the ArrayList itself, which callers may extend or reorder.
		return list;


	}


	/**
	 * Builds one line per recognised flag in a fixed order after the output format line; a flag
	 * missing from params adds an empty string, so its line is simply left out. Example: the Wav
	 * for CD entry with params -vn -ar 44100 gives Output format: wav followed by Audio Sample
	 * rate: 44100, because -ar is the only term that matches.
	 */
	public String description() {
		StringBuffer sb = new StringBuffer();
		String fmt = "Output format: " + extension + "\n";
		sb.append(fmt);
		// Each search term ends with a space, so -b does not match -bf or -bufsize and -s does not
		// match -subq or -strict; -ab and -ar do not contain -b or -r because another letter sits
		// between the dash and the b or r.
		sb.append(extractFromParams(params, "Video codec", "-vcodec "));
		sb.append(extractFromParams(params, "Video Resolution", "-s "));
		sb.append(extractFromParams(params, "Video Bitrate", "-b "));
		sb.append(extractFromParams(params, "Video Framerate", "-r "));
		sb.append(extractFromParams(params, "Audio codec", "-acodec "));
		sb.append(extractFromParams(params, "Audio Channels", "-ac "));
		sb.append(extractFromParams(params, "Audio Bitrate", "-ab "));
		sb.append(extractFromParams(params, "Audio Sample rate", "-ar "));
		return sb.toString();
	}


	/**
	 * Finds the first occurrence of command, takes the text after it up to the next space, and
	 * removes each lib in that token, so libx264 becomes x264 and libmp3lame becomes mp3lame.
	 * Returns the label, a colon and the value followed by a newline, or an empty string when the
	 * flag is absent. params must be non-null because indexOf is called on it.
	 */
	public static String extractFromParams(String params, String label, String command) {
		String text = "";
		// Only the first occurrence counts, so a flag repeated later in params is not reported.
		int index = params.indexOf(command);
		if (index >= 0) {
			// If the command ends the string, s is empty and split returns one empty string, so
			// the result is the label with an empty value rather than an exception.
			String s = params.substring(index + command.length());
			// A double space right after the command makes the first token empty, which also
			// yields an empty value.
			String[] array = s.split(" ");
			// replaceAll reads lib as a regular expression, which here matches just those three
			// letters wherever they occur in the token.
			String sub = array[0].replaceAll("lib", "");
			text = label + ": " + sub + "\n";
		}
		return text;
	}

	/**
	 * Applies overrides in a fixed order: resolution, video bitrate, frame rate, channels, sample
	 * rate, then audio bitrate. Each selector of zero or below leaves that option unchanged, so
	 * index 0 of each Preset array is never applied through this method. width and height are used
	 * only when resolution is true and are not range-checked. Each step rewrites params through
	 * updateParams, so later steps work on the string left by earlier ones.
	 */
	public void modifyWith(boolean resolution, int width, int height, int selVideoBitrate, int selVideoFramerate, int selChannel, int selSamplingRate, int selAudioBitrate) {
		if (resolution)
			setResolution(width, height);

		// Selectors above zero are checked against their array length inside each setter.
		if (selVideoBitrate > 0)
			setVideoBitRateIndex(selVideoBitrate);

		if (selVideoFramerate > 0)
			setFrameRateIndex(selVideoFramerate);

		if (selChannel > 0)
			setChannelsIndex(selChannel);

		if (selSamplingRate > 0)
			setSampleRateIndex(selSamplingRate);

		if (selAudioBitrate > 0)
			setBitrateAudioIndex(selAudioBitrate);
	}

	/**
	 * Uses selAudioBitrate as an index into Preset.arrBitrate and applies it only when it is below
	 * length minus one; together with the check in modifyWith the accepted range is 1 to length
	 * minus 2, and other values are ignored without error.
	 */
	private void setBitrateAudioIndex(int selAudioBitrate) {
		if (selAudioBitrate < Preset.arrBitrate.length - 1) {
			String bitrate = Preset.arrBitrate[selAudioBitrate];
			// The key has a space on each side so it matches only a whole -ab flag that follows
			// another option, and the replacement ends with a space so the next option stays
			// separated.
			String key = " -ab ";
			updateParams(key, key + bitrate + " ");

		}
	}


	/**
	 * Same pattern for the sample rate, looked up in Preset.arrSamplerate; the key does not match
	 * -aspect or other flags that merely start with -a.
	 */
	private void setSampleRateIndex(int selSamplingRate) {
		if (selSamplingRate < Preset.arrSamplerate.length - 1) {
			String s = Preset.arrSamplerate[selSamplingRate];
			String key = " -ar ";
			updateParams(key, key + s + " ");

		}
	}

	/**
	 * Same pattern for the channel count, looked up in Preset.arrChannels; the trailing space in
	 * the key keeps it from matching -acodec.
	 */
	private void setChannelsIndex(int selChannels) {
		if (selChannels < Preset.arrChannels.length - 1) {
			String s = Preset.arrChannels[selChannels];
			String key = " -ac ";
			updateParams(key, key + s + " ");
		}
	}

	/**
	 * Same pattern for the frame rate, looked up in Preset.arrFramerateVideo; the leading space in
	 * the key keeps -ar from matching, and the trailing space keeps -refs from matching.
	 */
	private void setFrameRateIndex(int selFramerate) {
		if (selFramerate < Preset.arrFramerateVideo.length - 1) {
			String s = Preset.arrFramerateVideo[selFramerate];
			String key = " -r ";
			updateParams(key, key + s + " ");

		}
	}

	/**
	 * Builds the size text directly from the two numbers with no index lookup and no bounds check,
	 * so 1280 and 720 produce -s 1280x720.
	 */
	private void setResolution(int width, int height) {
		String key = " -s ";
		updateParams(key, key + width + "x" + height + " ");
	}

	/**
	 * Same pattern for the video bitrate, looked up in Preset.arrBitrateVideo; the trailing space
	 * in the key keeps -bf, -bt and -bufsize from matching.
	 */
	private void setVideoBitRateIndex(int selBitrate) {
		if (selBitrate < Preset.arrBitrateVideo.length - 1) {
			String s = Preset.arrBitrateVideo[selBitrate];
			String key = " -b ";
			updateParams(key, key + s + " ");
		}
	}

	/**
	 * Replaces the value that follows key, or appends the whole replacement when key is absent,
	 * after first normalising runs of spaces. Worked example: params -vn -acodec aac -ab 128k -ar
	 * 48000 with key -ab and replacement -ab 192k finds the key at index 15 and the next space at
	 * 24, giving -vn -acodec aac -ab 192k followed by two spaces and -ar 48000.
	 */
	private void updateParams(String key, String replacement) {
		// collapse repeated spaces
		while (true) {
			// One replaceAll pass does not finish a longer run, because three spaces become two;
			// the loop repeats until nothing changes, so four spaces take two passes to become
			// one.
			String p = params.replaceAll("  ", " ");
			if (p.equals(params))
				break;

			params = p;
		}

		// The search for the key runs on the collapsed string, so the indices below refer to
		// single-spaced text.
		int indexVideo = params.indexOf(key);
		if (indexVideo == -1) {
			// The replacement starts with a space, so appending it keeps it apart from the last
			// existing option.
			params += replacement;
		}
		else {
			// The search starts one character past the start of the old value, so for a
			// one-character value such as 2 it lands on the space right after it.
			int endIndex = params.indexOf(" ", indexVideo + key.length() + 1);
			String sub = params.substring(0, indexVideo);
			if (endIndex == -1) {
				// The old value was the last token, so everything from the key onwards is replaced
				// and params ends with the replacement's trailing space.
				params = sub + replacement;
			}
			else {
				// sub2 starts with the space after the old value and the replacement ends with a
				// space, which leaves a double space that the collapse loop removes on the next
				// call.
				String sub2 = params.substring(endIndex);
				params = sub + replacement + sub2;
			}
		}
	}


	/**
	 * Returns a fixed option string equal to the params of the XviD FullScreen 640x480 and TV XviD
	 * 640x480 4:3 entries. It builds no instance, so no label or extension comes with it, though
	 * its own -f avi names the container.
	 */
	public static String getYoutubePreset() {
		String s = "-f avi -r 29.97 -vcodec libxvid -vtag XVID -s 640x480 -aspect 4:3 -maxrate 1800k -b 1500k -qmin 3 -qmax 5 -bufsize 4096 -mbd 2 -bf 2 -trellis -aic -cmp 2 -subcmp 2 -g 300 -acodec libmp3lame -ar 48000 -ab 128k -ac 2";
		return s;
	}



}
