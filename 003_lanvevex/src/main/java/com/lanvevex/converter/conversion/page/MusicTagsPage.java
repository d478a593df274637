package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.metadata.AbstractMetadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.ui.commonpages.PreviewUpdater;
import com.lanvevex.commons.ui.commonpages.TagsChooser;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.MetadataUtil;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QCompleter;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QShowEvent;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicTagsPage extends QWidget implements PreviewUpdater, Page {

	private ConvertWidget parent;
	/**
	 * Holds one FieldValue per Field; prepareFieldStatusMap replaces every entry, so it must run
	 * before initUIForStatuses, which reads all nine keys.
	 */
	Map<Field, FieldValue> hm = new HashMap<Field, MusicTagsPage.FieldValue>();

	private LineSingleOrMultipleValues editGenre;
	private LineSingleOrMultipleValues editArtist;
	private LineSingleOrMultipleValues editAlbum;
	private LineSingleOrMultipleValues editYear;
	private LineSingleOrMultipleValues editTitle;
	private LineSingleOrMultipleValues editTrack;
	private LineSingleOrMultipleValues editCopyright;
	private LineSingleOrMultipleValues editURL;
	private LineSingleOrMultipleValues editComment;

	private QCheckBox chkGenre;
	private QCheckBox chkArtist;
	private QCheckBox chkAlbum;
	private QCheckBox chkYear;
	private QCheckBox chkTitle;
	private QCheckBox chkTrack;
	private QCheckBox chkAll;
	private QCheckBox chkCopyright;
	private QCheckBox chkURL;
	private QCheckBox chkComment;
	private TagsChooser tagsChooser;

	/**
	 * FieldStatus records how a tag's values compare across the chosen files.
	 */
	enum FieldStatus {SAME_FOR_ALL, MULTIPLE_VALUES, NO_VALUES};
	enum Field{TRACK, TITLE, GENRE, ALBUM, YEAR, ARTIST, COPYRIGHT, URL, COMMENT}
	
	/**
	 * Collects what setStatus sees for one tag: value holds the first non-empty value, fs the
	 * comparison result, and allValues each distinct non-null value in the order first seen.
	 */
	private class FieldValue {
		public void addValue(String newValue) {
			if (newValue == null)
				return;
			// Duplicates are skipped, so two files that both say "Rock" leave a single "Rock" in
			// allValues.
			if (allValues.indexOf(newValue) == -1)
				allValues.add(newValue);
		}

		FieldStatus fs = FieldStatus.NO_VALUES;
		String value = "";
		List<String> allValues = new ArrayList<String>();
	}

	public MusicTagsPage(ConvertWidget parent) {
		this.parent = parent;

		tagsChooser = new TagsChooser(this, FileUtil.FileType.Audio);

		this.chkGenre = new QCheckBox("Genre: ");
		this.chkArtist = new QCheckBox("Artist: ");
		this.chkAlbum = new QCheckBox("Album: ");
		this.chkYear = new QCheckBox("Year: ");
		this.chkTitle = new QCheckBox("Title: ");
		this.chkTrack = new QCheckBox("Track: ");
		this.chkCopyright = new QCheckBox("Copyright: ");
		this.chkURL = new QCheckBox("URL: ");
		this.chkComment = new QCheckBox("Comment: ");
		this.chkAll = new QCheckBox("Select All");

		this.editGenre = new LineSingleOrMultipleValues(true);
		this.editArtist = new LineSingleOrMultipleValues(true);
		this.editAlbum = new LineSingleOrMultipleValues(true);
		this.editTitle = new LineSingleOrMultipleValues(true);
		this.editYear = new LineSingleOrMultipleValues(false);
		this.editTrack = new LineSingleOrMultipleValues(false);
        // The year editor starts at the current calendar year and allows up to 10000; the track
        // editor starts at 1.
        this.editYear.setMaximum(10000);
        this.editYear.setValue(Calendar.getInstance().get(Calendar.YEAR));
        this.editTrack.setValue(1);
		this.editCopyright = new LineSingleOrMultipleValues(true);
		this.editURL = new LineSingleOrMultipleValues(true);
		this.editComment = new LineSingleOrMultipleValues(true);

		QScrollArea scroll = new QScrollArea();
		QWidget cont = new QWidget(scroll);
		QGridLayout lay = new QGridLayout();
		lay.addWidget(this.chkTrack, 0, 0);
		lay.addWidget(this.editTrack, 0, 1);
		lay.addWidget(this.chkTitle, 2, 0);
		lay.addWidget(this.editTitle, 2, 1);
		lay.addWidget(this.chkArtist, 3, 0);
		lay.addWidget(this.editArtist, 3, 1);
		lay.addWidget(this.chkAlbum, 4, 0);
		lay.addWidget(this.editAlbum, 4, 1);
		lay.addWidget(this.chkGenre, 5, 0);
		lay.addWidget(this.editGenre, 5, 1);
		lay.addWidget(this.chkYear, 6, 0);
		lay.addWidget(this.editYear, 6, 1);
		lay.addWidget(this.chkCopyright, 7, 0);
		lay.addWidget(this.editCopyright, 7, 1);
		lay.addWidget(this.chkURL, 8, 0);
		lay.addWidget(this.editURL, 8, 1);
		lay.addWidget(this.chkComment, 9, 0);
		lay.addWidget(this.editComment, 9, 1);

		cont.setLayout(lay);
		scroll.setWidget(cont);
		QVBoxLayout tagsLayout = new QVBoxLayout();
		tagsLayout.addWidget(scroll);
		tagsLayout.addWidget(this.chkAll);
		this.setLayout(tagsLayout);

		// Arrays.asList returns a view backed by the array, so sorting it also reorders
		// AudioAPI.genreList in place.
		List<String> genres = Arrays.asList(AudioAPI.genreList);
		Collections.sort(genres);
		setGenreCompleter(genres);

		// Each checkbox's toggled signal drives its editor's enabled state, so an editor can be
		// used only while its tag is checked.
		this.chkYear.toggled.connect(this.editYear, "setEnabled(boolean)");
		this.chkTrack.toggled.connect(this.editTrack, "setEnabled(boolean)");
		this.chkGenre.toggled.connect(this.editGenre, "setEnabled(boolean)");
		this.chkArtist.toggled.connect(this.editArtist, "setEnabled(boolean)");
		this.chkAlbum.toggled.connect(this.editAlbum, "setEnabled(boolean)");
		this.chkTitle.toggled.connect(this.editTitle, "setEnabled(boolean)");
		this.chkURL.toggled.connect(this.editURL, "setEnabled(boolean)");
		this.chkCopyright.toggled.connect(this.editCopyright,
				"setEnabled(boolean)");
		this.chkComment.toggled.connect(this.editComment, "setEnabled(boolean)");
		// The signal signature requires a Boolean parameter; the handler ignores it and reads
		// chkAll directly.
		this.chkAll.toggled.connect(this, "selectAll(Boolean)");

		// New checkboxes start unchecked and toggled fires only on a change, so without this call
		// every editor would start enabled.
		initCheck();
		
		// In the free build the whole page, checkboxes included, is disabled.
		if (Main.isFree)
			this.setEnabled(false);
	}

	public void initCheck() {
		this.editYear.setEnabled(false);
		this.editTrack.setEnabled(false);
		this.editGenre.setEnabled(false);
		this.editArtist.setEnabled(false);
		this.editTitle.setEnabled(false);
		this.editAlbum.setEnabled(false);
		this.editCopyright.setEnabled(false);
		this.editURL.setEnabled(false);
		this.editComment.setEnabled(false);
	}

	public void selectAll(Boolean bToCheck) {
		selectAll();
	}

	/**
	 * Copies the state of chkAll to all nine tag checkboxes, and through their toggled signals
	 * enables or disables every editor.
	 */
	public void selectAll() {
		boolean bToCheck = chkAll.isChecked();
		this.chkArtist.setChecked(bToCheck);
		this.chkTitle.setChecked(bToCheck);
		this.chkAlbum.setChecked(bToCheck);
		this.chkTrack.setChecked(bToCheck);
		this.chkYear.setChecked(bToCheck);
		this.chkGenre.setChecked(bToCheck);
		this.chkURL.setChecked(bToCheck);
		this.chkCopyright.setChecked(bToCheck);
		this.chkComment.setChecked(bToCheck);
	}

	/**
	 * Covers only six tags and reads the year and track through text(); getMusicTagsParameters
	 * covers all nine and reads them as numbers.
	 */
	public MetadataMap musicInfo() {
		MetadataMap info = new MetadataMap();
		if (this.chkAlbum.isChecked()) {
			info.put("ID3", "Album", this.editAlbum.text());
		}
		if (this.chkGenre.isChecked()) {
			info.put("ID3", "Genre", this.editGenre.text());
		}
		if (this.chkTitle.isChecked()) {
			info.put("ID3", "Title", this.editTitle.text());
		}
		if (this.chkArtist.isChecked()) {
			info.put("ID3", "Artist", this.editArtist.text());
		}
		if (this.chkYear.isChecked()) {
			info.put("ID3", "Year", this.editYear.text());
		}
		if (this.chkTrack.isChecked()) {
			info.put("ID3", "Track", this.editTrack.text());
		}
		return info;
	}

	// Completers
	protected QCompleter buildCompleter(List<String> possibleValues) {
		// Matching is case-sensitive while the model is declared case-insensitively sorted; the
		// unfiltered popup lists every possible value, not just those matching the typed prefix.
		QCompleter completer = new QCompleter(possibleValues, this);
		completer.setCaseSensitivity(Qt.CaseSensitivity.CaseSensitive);
		completer.setCompletionMode(QCompleter.CompletionMode.UnfilteredPopupCompletion);
		completer.setModelSorting(QCompleter.ModelSorting.CaseInsensitivelySortedModel);
		return completer;
	}

	public void setGenreCompleter(List<String> possibleValues) {
		QCompleter completer = buildCompleter(possibleValues);
		this.editGenre.setCompleter(completer);
	}

	public void setArtistCompleter(List<String> possibleValues) {
		QCompleter completer = buildCompleter(possibleValues);
		this.editArtist.setCompleter(completer);
	}

	public void setAlbumCompleter(List<String> possibleValues) {
		QCompleter completer = buildCompleter(possibleValues);
		this.editAlbum.setCompleter(completer);
	}

	public void setTitleCompleter(List<String> possibleValues) {
		QCompleter completer = buildCompleter(possibleValues);
		this.editTitle.setCompleter(completer);
	}

	public void prefillEditors(List<MetadataMap> infos) {
		// this function also works if no audio files were selected
		if (infos.size() == 0) {// empty fields
			// Resetting first means that keys not set afterwards stay cleared and unchecked.
			emptyEditors();
		} else if (infos.size() == 1) {
			emptyEditors();
			MetadataMap info = infos.get(0);
			// With one file every music tag is checked and filled, even when the file's value is
			// empty.
			for (String key : AbstractMetadata.MUSIC_TAGS) {
				setEditor(key, info.get("ID3", key).value, true);
			}
		} else if (infos.size() > 1) {
			// we will check whether metadata is the same for all audio files
			emptyEditors();
			// Only tags that isUniqueMetadata reports as identical across all files are checked
			// and filled from the first file; the rest keep the cleared state.
			MetadataMap firstInfo = infos.get(0);
			for (String key : AbstractMetadata.MUSIC_TAGS) {
				boolean isUnique = MetadataUtil.isUniqueMetadata(infos,
						"ID3", key);
				String value = firstInfo.get("ID3", key).value;
				if (isUnique) {
					setEditor(key, value, true);
				}
			}
		}
	}

	/**
	 * Unchecking chkAll fires selectAll only when it was checked before; each tag is then cleared,
	 * which sets the track and year editors to 0 because "" does not parse.
	 */
	private void emptyEditors() {
		chkAll.setChecked(false);
		for (String key : AbstractMetadata.MUSIC_TAGS) {
			setEditor(key, "", false);
		}
	}

	/**
	 * Text tags are set directly; Track and Year go through integer parsing, and any other key
	 * parses but matches no editor, so it changes nothing.
	 */
	private void setEditor(String key, String value, boolean checked) {
		if ("Album".equals(key)) {
			chkAlbum.setChecked(checked);
			editAlbum.setText(value);
		} else if ("Artist".equals(key)) {
			chkArtist.setChecked(checked);
			editArtist.setText(value);
		} else if ("Genre".equals(key)) {
			chkGenre.setChecked(checked);
			editGenre.setText(value);
		} else if ("Title".equals(key)) {
			chkTitle.setChecked(checked);
			editTitle.setText(value);
		} else {
			// A value that is not a whole number, such as "" or "2001a", leaves iValue at 0
			// instead of throwing.
			Integer iValue = 0;
			try {
				iValue = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				// ignored
			}
			if ("Track".equals(key)) {
				chkTrack.setChecked(checked);
				editTrack.setValue(iValue);
			} else if ("Year".equals(key)) {
				chkYear.setChecked(checked);
				editYear.setValue(iValue);
			}
		}
	}

	/**
	 * Only checked tags are written, all in the "ID3" group, with year and track turned into
	 * decimal strings; the URL editor is stored under "PublisherURL".
	 */
	public MetadataMap getMusicTagsParameters() {
		MetadataMap info = new MetadataMap();
		if (chkAlbum.isChecked() && editAlbum.text() != null) {
			info.put("ID3", "Album", editAlbum.text());
		}
		if (chkGenre.isChecked() && editGenre.text() != null) {
			info.put("ID3", "Genre", editGenre.text());
		}
		if (chkTitle.isChecked() && editTitle.text() != null) {
			info.put("ID3", "Title", editTitle.text());
		}
		if (chkArtist.isChecked() && editArtist.text() != null) {
			info.put("ID3", "Artist", editArtist.text());
		}
		// A spin value of -1 is treated as unset and left out of the map.
		if (chkYear.isChecked() && editYear.value() != -1) {
			info.put("ID3", "Year", "" + editYear.value());
		}
		if (chkTrack.isChecked() && editTrack.value() != -1) {
			info.put("ID3", "Track", "" + editTrack.value());
		}
		if (chkCopyright.isChecked() && editCopyright.text() != null) {
			info.put("ID3", "Copyright",
					editCopyright.text());
		}
		if (chkURL.isChecked() && editURL.text() != null) {
			info.put("ID3", "PublisherURL", editURL.text());
		}
		if (chkComment.isChecked() && editComment.text() != null) {
			info.put("ID3", "Comment", editComment.text());
		}
		return info;
	}

	/**
	 * Only checked editors are overwritten; Year and Track are read with Integer.valueOf, so they
	 * must hold whole-number strings or a NumberFormatException is thrown.
	 */
	public void setMusicTagsParameters(MetadataMap metadata) {
		if (chkAlbum.isChecked()) {
			editAlbum.setText(metadata.get("ID3", "Album").value);
		}
		if (chkGenre.isChecked()) {
			editGenre.setText(metadata.get("ID3", "Genre").value);
		}
		if (chkTitle.isChecked()) {
			editTitle.setText(metadata.get("ID3", "Title").value);
		}
		if (chkArtist.isChecked()) {
			editArtist.setText(metadata.get("ID3", "Artist").value);
		}
		if (chkYear.isChecked()) {
			editYear.setValue(Integer.valueOf(metadata.get("ID3", "Year").value));
		}
		if (chkTrack.isChecked()) {
			editTrack.setValue(Integer.valueOf(metadata.get("ID3", "Track").value));
		}
	}

	@Override
	public String helpURL() {
		return null;
	}

	@Override
	public String helpMessage() {
		return com.lanvevex.commons.T.tr("EXPLANATION_MUSIC_TAGS");
	}

	/**
	 * Every time the page is shown, the checkbox states and editor contents are rebuilt from the
	 * current files.
	 */
	@Override
	public void showEvent(QShowEvent event) {
		updatePreview();
	}

	@Override
	public void updatePreview() {
		List<String> paths = tagsChooser.getPaths();
		prepareFieldStatusMap(paths);
		initUIForStatuses();
	}

	/**
	 * Each tag is passed to the overload that matches its editor's declared type.
	 */
	private void initUIForStatuses() {
		initUIForStatus(hm.get(Field.ALBUM), chkAlbum, editAlbum);
		initUIForStatus(hm.get(Field.GENRE), chkGenre, editGenre);
		initUIForStatus(hm.get(Field.ARTIST), chkArtist, editArtist);
		initUIForStatus(hm.get(Field.TRACK), chkTrack, editTrack);
		initUIForStatus(hm.get(Field.TITLE), chkTitle, editTitle);
		initUIForStatus(hm.get(Field.YEAR), chkYear, editYear);
		initUIForStatus(hm.get(Field.COPYRIGHT), chkCopyright, editCopyright);
		initUIForStatus(hm.get(Field.URL), chkURL, editURL);
		initUIForStatus(hm.get(Field.COMMENT), chkComment, editComment);
	}

	/**
	 * With one shared value the tag is checked and shown; with several it is unchecked, shows
	 * "Multiple values" in italics and hands over the distinct values; with none it is unchecked
	 * and blank.
	 */
	private void initUIForStatus(FieldValue fv, QCheckBox cb,
			LineSingleOrMultipleValues le) {
		if (FieldStatus.SAME_FOR_ALL.equals(fv.fs)) {
			cb.setChecked(true);
			le.setText((fv.value));
			le.setMultipleValues(null);
		} else if (FieldStatus.MULTIPLE_VALUES.equals(fv.fs)) {
			cb.setChecked(false);
			le.setText("Multiple values");
			le.setMultipleValues(fv.allValues);
			QFont italicFont = new QFont();
			italicFont.setItalic(true);
			le.setFont2(italicFont);
		} else {
			cb.setChecked(false);
			le.setText("");
			le.setMultipleValues(null);
		}
	}

	/**
	 * For numeric spin boxes only the SAME_FOR_ALL case changes the value, which it parses with
	 * Integer.valueOf; in the other cases the spin box keeps its value.
	 */
	private void initUIForStatus(FieldValue fv, QCheckBox cb, QSpinBox si) {
		if (FieldStatus.SAME_FOR_ALL.equals(fv.fs)) {
			cb.setChecked(true);
			si.setValue(Integer.valueOf(fv.value));
		} else if (FieldStatus.MULTIPLE_VALUES.equals(fv.fs)) {
			cb.setChecked(false);
		} else {
			cb.setChecked(false);
		}
	}
	
	/**
	 * Builds fresh FieldValue objects on every call, so an empty path list leaves all nine tags as
	 * NO_VALUES.
	 */
	private void prepareFieldStatusMap(List<String> paths) {
		FieldValue fv_genre = new FieldValue();
		FieldValue fv_album = new FieldValue();
		FieldValue fv_artist = new FieldValue();
		FieldValue fv_track = new FieldValue();
		FieldValue fv_title = new FieldValue();
		FieldValue fv_year = new FieldValue();
		FieldValue fv_copyright = new FieldValue();
		FieldValue fv_url = new FieldValue();
		FieldValue fv_comment = new FieldValue();
				
		for (String path : paths) {
			// Backslashes become forward slashes before the lookup, so a path like C:\a\b.mp3 is
			// looked up as C:/a/b.mp3.
			String normPath = path.replaceAll("\\\\", "/");
			MetadataMap metadatas = DynamicConfig.instance().getMetadatas(normPath);
			// Files with no stored metadata are skipped and do not count toward any tag's status.
			if (metadatas == null)
				continue;
			fv_genre = setStatus(fv_genre, metadatas.getID3Genre());
			fv_album = setStatus(fv_album, metadatas.getID3Album());
			fv_artist = setStatus(fv_artist, metadatas.getID3Artist());
			fv_track = setStatus(fv_track, metadatas.getID3Track());
			fv_title = setStatus(fv_title, metadatas.getID3Title());
			fv_year = setStatus(fv_year, metadatas.getID3Year());
			fv_copyright = setStatus(fv_copyright, metadatas.getID3Copyright());
			fv_url = setStatus(fv_url, metadatas.getID3URL());
			fv_comment = setStatus(fv_comment, metadatas.getID3Comment());

		}
		hm.put(Field.ALBUM, fv_album);
		hm.put(Field.ARTIST, fv_artist);
		hm.put(Field.TRACK, fv_track);
		hm.put(Field.TITLE, fv_title);
		hm.put(Field.GENRE, fv_genre);
		hm.put(Field.YEAR, fv_year);
		hm.put(Field.COPYRIGHT, fv_copyright);
		hm.put(Field.URL, fv_url);
		hm.put(Field.COMMENT, fv_comment);
	}

	/*
	 * Note we update and return the same object that we received, not a new 
	 * instance!
	 */
	private FieldValue setStatus(FieldValue fv, String currentValue) {
		// Worked example: "Rock", "Rock", "Pop" gives SAME_FOR_ALL with value Rock after the first
		// file, no change on the second, and MULTIPLE_VALUES with allValues [Rock, Pop] on the
		// third; once MULTIPLE_VALUES is set it never reverts, and value stays as the first value.
		if (!"".equals(fv.value)) {
			if (!fv.value.equals(currentValue)) {
				/*There are different values for a same field in files*/
				fv.fs = FieldStatus.MULTIPLE_VALUES;
				fv.addValue(currentValue);
			}
		} else if ("".equals(fv.value) && !"".equals(currentValue)) {
			// An empty value already in allValues means an earlier file had this tag blank, so "",
			// "Rock" yields MULTIPLE_VALUES with allValues ["", "Rock"].
			if (fv.allValues.isEmpty()) {
				fv.value = currentValue;
				fv.fs = FieldStatus.SAME_FOR_ALL;
			} else {
				/*An earlier file had no value for this field*/
				fv.fs = FieldStatus.MULTIPLE_VALUES;
			}
			fv.addValue(currentValue);
		} else {
			// A blank value with no earlier value is still recorded, so a later non-empty value is
			// seen as a difference.
			fv.addValue(currentValue);
		}
		return fv;
	}

	@Override
	public void insertTag(String tag) {
	}

	@Override
	public void removeTag(String str) {
	}

}
