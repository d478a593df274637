package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.filter.MusicFilter;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.KeyNotFoundException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

/**
 * This class is the wrapper for all jaudiotagger api to read and write metadata
 * only to audio files.
 * 
 */
public class MusicTaggingAPI extends TaggingAPI {

	private static final String ID3_ = "ID3|||";

	/**
	 * Write Music.
	 * 
	 * @pararm selFilepaths is a list of String that contain the absolute paths
	 *         of a files (media files).
	 */
	public static int tag(List<String> selFilepaths, MetadataMap metadatas) {
		int n = 0;
		for (String filepath : selFilepaths) {
			try {
				File fio = new File(filepath);
				AudioFile f = AudioFileIO.read(fio);
				// Files that have no tag get a default one, so setField always has a target.
				Tag tag = f.getTagOrCreateAndSetDefault();

				Metadata md = null;
				md = metadatas.get("ID3", "Artist");
				if (md != null && md.value != null)
					tag.setField(FieldKey.ARTIST, md.value);

				md = metadatas.get("ID3", "Album");
				if (md != null && md.value != null)
					tag.setField(FieldKey.ALBUM, md.value);

				md = metadatas.get("ID3", "Title");
				if (md != null && md.value != null)
					tag.setField(FieldKey.TITLE, md.value);

				md = metadatas.get("ID3", "Genre");
				if (md != null && md.value != null)
					tag.setField(FieldKey.GENRE, md.value);
				
				md = metadatas.get("ID3", "Year");
				if (md != null && md.value != null)
					tag.setField(FieldKey.YEAR, md.value);

				md = metadatas.get("ID3", "Track");
				if (md != null && md.value != null)
					tag.setField(FieldKey.TRACK, md.value);

				md = metadatas.get("ID3", "Comment");
				if (md != null && md.value != null)
					tag.setField(FieldKey.COMMENT, md.value);

				md = metadatas.get("ID3", "Copyright");
				if (md != null && md.value != null)
					tag.setField(FieldKey.CUSTOM1, md.value);

				md = metadatas.get("ID3", "PublisherURL");
				if (md != null && md.value != null)
					tag.setField(FieldKey.URL_OFFICIAL_ARTIST_SITE, md.value);

				// Nothing reaches the file until commit. A failure before this point leaves that
				// file unchanged.
				f.commit();
			} catch (CannotReadException e) {
				e.printStackTrace();
				error(filepath+": "+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				error(filepath+": "+e.getMessage());
			} catch (TagException e) {
				e.printStackTrace();
				error(filepath+": "+e.getMessage());
			} catch (ReadOnlyFileException e) {
				e.printStackTrace();
				error(filepath+": "+e.getMessage());
			} catch (InvalidAudioFrameException e) {
				e.printStackTrace();
				error(filepath+": "+e.getMessage());
			} catch (CannotWriteException e) {
				e.printStackTrace();
				error(filepath+": "+e.getMessage());
			}
		}
		return n;
	}

	/*
	 * Append a line on stringbuffer.
	 */
	private static void addMusicParam(StringBuffer paramsBuf, String param, Metadata val) {
		// Skips absent entries and entries with a null value, so only parameters that were set are
		// appended.
		if (val != null && val.value != null) {
			paramsBuf.append(param + " \"" + val.value + "\" ");
		}
	}

	/**
	 * Read music.
	 * 
	 * @pararm filepaths is a list of String that contain the absolute path of a
	 *         file (media files).
	 * @return a map containing a key value pair, that key is file path of his
	 *         audio metadata, and value is an ID3 metadata class that contains
	 *         list of key value.
	 */
	public static Map<String, MetadataMap> readTag(List<String> filepaths) {
		// Reads every ID3 tag ("*") and groups ExifTool's output into one MetadataMap per path.
		return createMapFromExifToolOutput(filepaths, "ID3", readTag(filepaths, "ID3", "*"));
	}

	/**
	 * Check if a file can be tag by extension, checked against the supported
	 * ID3 extensions and the extensions accepted by the music filter.
	 * 
	 * @param filepath
	 *            ({@link String}) an absolute path of a file to check.
	 * @return true if file extension is supported, otherwise false.
	 */
	public static boolean isTaggable(String filepath) {
		// The extension must appear in both lists. It is lowercased first, so "MP3" and "mp3" both
		// match.
		String ext = FileUtil.getExtension(filepath);
		return Arrays.asList(extension_id3).contains(ext.toLowerCase())
				&& Arrays.asList(MusicFilter.getExtensions()).contains(ext.toLowerCase());
	}

	/**
	 * Pairs source and target by index. src_filepaths must be at least as long as tgt_filepaths,
	 * and extra sources are ignored. Only targets are written.
	 */
	public static int tagWithDefaultCopy(List<String> src_filepaths, List<String> tgt_filepaths, MetadataMap metadatas) {
		int n = 0;
		for (int i = 0; i < tgt_filepaths.size(); i++) {
			String src_path = src_filepaths.get(i);
			String tgt_path = tgt_filepaths.get(i);
			try {
				File _src = new File(src_path);
				AudioFile f_src = AudioFileIO.read(_src);
				// getTag may return null for a source with no tag. doTag then writes only the
				// given values.
				Tag tag_src = f_src.getTag();

				File _tgt = new File(tgt_path);
				AudioFile f_tgt = AudioFileIO.read(_tgt);
				Tag tag_tgt = f_tgt.getTagOrCreateAndSetDefault();

				doTag(metadatas, "Artist", FieldKey.ARTIST, tag_src, tag_tgt);
				doTag(metadatas, "Album", FieldKey.ALBUM, tag_src, tag_tgt);
				doTag(metadatas, "Title", FieldKey.TITLE, tag_src, tag_tgt);
				doTag(metadatas, "Genre", FieldKey.GENRE, tag_src, tag_tgt);
				doTag(metadatas, "Year", FieldKey.YEAR, tag_src, tag_tgt);
				doTag(metadatas, "Track", FieldKey.TRACK, tag_src, tag_tgt);
				doTag(metadatas, "Comment", FieldKey.COMMENT, tag_src, tag_tgt);
				doTag(metadatas, "Copyright", FieldKey.CUSTOM1, tag_src, tag_tgt);
				doTag(metadatas, "PublisherURL", FieldKey.URL_OFFICIAL_ARTIST_SITE, tag_src, tag_tgt);

				f_tgt.commit();
			} catch (CannotReadException e) {
				e.printStackTrace();
				error(tgt_path+": "+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				error(tgt_path+": "+e.getMessage());
			} catch (TagException e) {
				e.printStackTrace();
				error(tgt_path+": "+e.getMessage());
			} catch (ReadOnlyFileException e) {
				e.printStackTrace();
				error(tgt_path+": "+e.getMessage());
			} catch (InvalidAudioFrameException e) {
				e.printStackTrace();
				error(tgt_path+": "+e.getMessage());
			} catch (CannotWriteException e) {
				e.printStackTrace();
				error(tgt_path+": "+e.getMessage());
			} catch (Throwable e) {
				error(tgt_path+": "+e.getMessage());
			}
		}
		return n;
	}

	/*
	 * Writes the given value to the target tag, or copies the field from the
	 * source tag when no value is given.
	 */
	private static void doTag(MetadataMap metadatas, String jm_tag, org.jaudiotagger.tag.FieldKey jh_tag, Tag tag_src,
			Tag tag_tgt) throws KeyNotFoundException, FieldDataInvalidException {
		Metadata md = null;
		md = metadatas.get("ID3", jm_tag);
		// An empty string is non-null, so it is written and replaces the source's value. Only a
		// missing entry or a null value falls back to copying.
		if (md != null && md.value != null) {
			tag_tgt.setField(jh_tag, md.value);
		} else {
			try {
				if (tag_src != null && tag_src.getFirstField(jh_tag) != null)
					tag_tgt.setField(jh_tag, tag_src.getFirst(jh_tag));
			} catch (UnsupportedOperationException e) {
				// the source's format has no such field (e.g. a WAV's Copyright): nothing to copy
			}
		}
	}

}
