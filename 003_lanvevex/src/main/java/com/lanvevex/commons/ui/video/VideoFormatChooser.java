/*
 * A Qt panel for picking an output format or device from an icon list, then one of that choice's
 * presets, with optional tuning of frame size, video bitrate and frame rate, and audio channels,
 * bitrate and sample rate. Selecting a list item runs formatChanged, which refills the profile
 * combo from VideoAPI. Each profile change runs profileChanged, which copies the preset's values
 * into the shared option widgets while the profileChange flag mutes per-widget notifications. The
 * advanced dialog only lays out those same widgets, and getBasicParameters reads them back through
 * the selected preset's modifyWith.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.Preset;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;
import com.lanvevex.commons.parameters.BasicParameters;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLayout;
import com.trolltech.qt.gui.QListView;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QListWidgetItem;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoFormatChooser extends MultimediaFormatChooser {

	/**
	 * Parallel arrays, each with 19 entries: entry i is the frame size predefinedW[i] x
	 * predefinedH[i], so entry 11 is 640x480. The frame-size combo lists them in this order and
	 * adds "other" last, at index 19, which equals predefinedW.length.
	 */
	private static int[] predefinedW = { 128, 176, 260, 320, 320, 352, 352, 368, 480, 480,	480, 640, 720, 720, 800, 848, 960, 1280, 1920 };
	private static int[] predefinedH = { 96, 144, 240, 200, 240, 240, 288, 208, 272, 320, 360, 480, 480, 576, 480, 480,	640, 720, 1080 };
	private QListWidget listWidgetFormatDevices;
	private QComboBox cmbProfiles;
	
	/**
	 * Holds the presets of the selected format or device, in the same order as the cmbProfiles
	 * items, so a combo index is also an index into this list.
	 */
	private List<VideoPresets> lCurrentPresets; 
	/**
	 * Holds the items in list order, formats first and then devices; setCurrentFormatIndex looks
	 * rows up here.
	 */
	private List<QListWidgetItem> listItems = new ArrayList<QListWidgetItem>();
	private QPushButton butMoreOptions;
	
	// Les objets pour les options Video
	private QSpinBox spinWidth;
	private QSpinBox spinHeight;
	private QLabel lblBitrateVideo;
	private QComboBox cmbBitrateVideo;
	private QLabel lblFrameRate; 
	private QComboBox cmbFrameRate;
	private QLabel lblChannels;
	private QComboBox cmbChannels;
	private QLabel lblBitrate;
	private QLabel lblSampleRate;
	private QComboBox cmbSampleRate;
	private QComboBox cmbBitrate;
	private List<String> bitRates, channels, sampleRates, bitRatesVideo, frameRate ;
	private QGroupBox groupDoReduce;
	private QComboBox cmbProfileFrameSize;
	private QLabel lblWidth;
	private QLabel lblHeight;
	private QLabel lblProfileFrameSize;
	private QLabel lblProfile;
	
	/**
	 * True while profileChanged pushes preset values into the widgets, so that optionsChanged
	 * stays silent and profileChanged emits a single change at its end.
	 */
	private boolean profileChange = false;

	
	public VideoFormatChooser(QWidget parent) {
		super(parent);
		
		// Le titre pour les formats
		String sFormat, sAdvancedOptions; // Les labels
		sFormat = com.lanvevex.commons.T.tr("format").replaceAll(":", ""); // Traduction
		sFormat = com.lanvevex.commons.T.tr("or_device"); 
		sAdvancedOptions = com.lanvevex.commons.T.tr("advanced_options");

		/* initialisation des différentes valeurs */
		groupDoReduce = new QGroupBox("Change frame size");
		groupDoReduce.setCheckable(true);
		groupDoReduce.setChecked(false);
		
		//Les objets de la partie supérieure (formats/devices)
		listWidgetFormatDevices = new QListWidget(this);
		listWidgetFormatDevices.setSpacing(1);
		listWidgetFormatDevices.setIconSize(new QSize(48, 48));
		listWidgetFormatDevices.setViewMode(QListView.ViewMode.IconMode);
		listWidgetFormatDevices.setFlow(QListView.Flow.TopToBottom);
		listWidgetFormatDevices.setResizeMode(QListView.ResizeMode.Adjust);
		listWidgetFormatDevices.setMovement(QListView.Movement.Static);
		listWidgetFormatDevices.setWordWrap(true);
		listWidgetFormatDevices.setWrapping(true);
		listWidgetFormatDevices.setMinimumHeight(140);
		listWidgetFormatDevices.setSelectionMode(QAbstractItemView.SelectionMode.SingleSelection);

		// Construction de la listeDesFormats et des devices
		for (String k : ConvertAPI.formatAppearance) {
		  QIcon icon;
		  // Whether AudioAPI treats a file name with extension k as audio decides between the
		  // audio and the video icon for the format.
		  if (AudioAPI.isAudio("toto."+k))
			  icon = new QIcon(Icons.getAudioFormat(k));
		  else
			  icon = new QIcon(Icons.getVideoFormat(k));
		  QListWidgetItem it = new QListWidgetItem(listWidgetFormatDevices);
		  it.setIcon(icon);
		  it.setText(k);
		  it.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
		  listItems.add(it);
		}
		
		// Les devices maintenant
		for (String k : ConvertAPI.devices) {
		  QIcon icon = new QIcon(Icons.getDevice(k));
		  QListWidgetItem it = new QListWidgetItem(listWidgetFormatDevices);
		  it.setIcon(icon);
		  it.setText(k);
		  it.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
		  listItems.add(it);
		}		
		// Resets the icon size to 32 after the items are built, replacing the 48 set above.
		listWidgetFormatDevices.setIconSize(new QSize(32, 32));		

		// La combo box des profils
		cmbProfiles = new QComboBox();
		cmbProfiles.setIconSize(new QSize(32, 32));
		cmbProfiles.setMinimumWidth(280);
		cmbProfiles.setMinimumHeight(34);

		//La partie réservée aux options
		lblProfile = new QLabel();
		lblProfile.setWordWrap(true);
		
		initVideoAudioOptionsWidgets();
		
		// Le bouton pour les options supplémentaires
		butMoreOptions = new QPushButton(sAdvancedOptions);
		butMoreOptions.setIcon(new QIcon("classpath:query.png"));
		butMoreOptions.setMinimumHeight(34);
							
		//Le libellé et la combo box
		QLabel tmpLabel = new QLabel(com.lanvevex.commons.T.tr("Profiles"));
		QHBoxLayout formatsLayout = new QHBoxLayout();
		formatsLayout.addStretch();
		formatsLayout.addWidget(tmpLabel);
		formatsLayout.addWidget(cmbProfiles);
		formatsLayout.addWidget(butMoreOptions);

		/* Le layout principal */
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget(listWidgetFormatDevices);
		mainLayout.addLayout(formatsLayout);
		this.setLayout(mainLayout);
		
		/* les signaux/slots */
		cmbProfiles.currentIndexChanged.connect(this, "profileChanged(Integer)");
		listWidgetFormatDevices.itemSelectionChanged.connect(this, "formatChanged()");
		butMoreOptions.clicked.connect(this, "showAdvancedOptions()");

		/* initialisation */
		butMoreOptions.setChecked(false);
		// The list must hold at least one format or device, or get(0) throws. The explicit
		// formatChanged and profileChanged(0) calls make sure the profiles and option widgets
		// reflect the first item's first preset.
		listItems.get(0).setSelected(true);	
		formatChanged();
		profileChanged(0);
	}
	
	/**
	 * Builds the option widgets once; the advanced dialog only lays them out again, so their
	 * values last between dialogs.
	 */
	private void initVideoAudioOptionsWidgets(){
		String sOptionProfile = com.lanvevex.commons.T.tr("profile");
		String sOptionWidth = com.lanvevex.commons.T.tr("width");
		String sOptionHeight = com.lanvevex.commons.T.tr("height");
		String sOptionOther = com.lanvevex.commons.T.tr("other");

		// Videos
		frameRate = Arrays.asList(Preset.arrFramerateVideo);
		bitRatesVideo = Arrays.asList(Preset.arrBitrateVideo);
		
		// Audio
		channels = Arrays.asList(Preset.arrChannels);
		bitRates = Arrays.asList(Preset.arrBitrate);	
		sampleRates = Arrays.asList(Preset.arrSamplerate);
		
		/**Les composants graphiques pour la partie vidéo**/
		cmbProfileFrameSize = new QComboBox();
		for (int i=0; i<predefinedW.length; i++)
			cmbProfileFrameSize.addItem(predefinedW[i]+"x"+predefinedH[i]);
		cmbProfileFrameSize.addItem(sOptionOther);

		lblProfileFrameSize = new QLabel(sOptionProfile);
		lblWidth = new QLabel(sOptionWidth);
		lblHeight = new QLabel(sOptionHeight);
		// Both sizes are limited to 32..5000, and QSpinBox.setValue clamps values outside that
		// range.
		spinWidth = new QSpinBox(); spinWidth.setMaximum(5000); spinWidth.setMinimum(32); 
		spinHeight = new QSpinBox(); spinHeight.setMaximum(5000); spinHeight.setMinimum(32);

		lblFrameRate = new QLabel(com.lanvevex.commons.T.tr("Frame_rate"));
		cmbFrameRate = new QComboBox();
		cmbFrameRate.addItems(frameRate);
		lblBitrateVideo = new QLabel(com.lanvevex.commons.T.tr("Bitrate"));
		cmbBitrateVideo = new QComboBox();	
		cmbBitrateVideo.addItems(bitRatesVideo);

		/**Les composants graphiques pour la partie audio**/
		lblChannels = new QLabel(com.lanvevex.commons.T.tr("Channels"));
		cmbChannels = new QComboBox();
		cmbChannels.addItems(channels);
		lblBitrate = new QLabel(com.lanvevex.commons.T.tr("Bitrate"));
		cmbBitrate = new QComboBox();	
		cmbBitrate.addItems(bitRates);
		lblSampleRate = new QLabel(com.lanvevex.commons.T.tr("Sample_rate"));
		cmbSampleRate = new QComboBox();	
		cmbSampleRate.addItems(sampleRates);

		//Les connections
		cmbProfileFrameSize.currentIndexChanged.connect(this, "profileFrameSizeChanged()");
		spinWidth.valueChanged.connect(this, "optionsChanged()");
		spinHeight.valueChanged.connect(this, "optionsChanged()");
		cmbFrameRate.currentIndexChanged.connect(this, "optionsChanged()");
		cmbBitrateVideo.currentIndexChanged.connect(this, "optionsChanged()");
		cmbChannels.currentIndexChanged.connect(this, "optionsChanged()");
		cmbBitrate.currentIndexChanged.connect(this, "optionsChanged()");
		cmbSampleRate.currentIndexChanged.connect(this, "optionsChanged()");
	}
	
	
	/**
	 * Copies a predefined size into the spin boxes; choosing the last item, "other", leaves them
	 * as they are for manual entry.
	 */
	public void profileFrameSizeChanged(){
		if (cmbProfileFrameSize.currentIndex()<cmbProfileFrameSize.count()-1){
			String sWH = cmbProfileFrameSize.currentText();
			// For example "720x576" splits into ["720", "576"]. Both parts are parsed before
			// either spin box is touched, so a parse failure changes nothing.
			String[] arrWH = sWH.split("x");
			if (arrWH!=null && arrWH.length==2){
				int[] wh = new int[2];
				boolean changed = false;
				try{
					wh[0] = Integer.valueOf(arrWH[0]);
					wh[1] = Integer.valueOf(arrWH[1]);
					// Each setValue also fires valueChanged into optionsChanged; "changed" tracks
					// whether any value moved, for the explicit notification below.
					if (wh[0]!=spinWidth.value()){
						spinWidth.setValue(wh[0]);
						changed = true;
					}
					if (wh[1]!=spinHeight.value()){
						spinHeight.setValue(wh[1]);
						changed = true;
					}					
				} catch (NumberFormatException ex){}
				if (changed)
					optionsChanged();
			}
		}
	}
	
	public void optionsChanged(){
		// Inside profileChanged the flag is set, so the many widget updates done there produce no
		// notification here.
		if (!profileChange){
			changed();
			System.out.println("optionschanged");
		}
	}

	/**
	 * The index comes from cmbProfiles. lCurrentPresets must already be set, because formatChanged
	 * fills it before this runs.
	 */
	public void profileChanged(Integer indexarray){
		String s;
		profileChange = true;
		// An index of -1 arrives when cmbProfiles is cleared, and an empty preset list also lands
		// here. Both go to the else branch, which turns resizing off and puts every combo on its
		// last item.
		if (lCurrentPresets.size()>0 && indexarray>=0){
			VideoPresets vidpres = lCurrentPresets.get(indexarray);
			s = vidpres.description();
			lblProfile.setText(s);
			lblProfile.setToolTip(s);
			if (indexarray<lCurrentPresets.size()){
				Preset preset = Preset.buildFromParams(vidpres.params);
				// Resizing is turned on only when the preset both asks for it and carries a
				// numeric width.
				boolean resize = preset.hasResize() && preset.width() > 0; // a named size (-s vga) is kept as it is
				groupDoReduce.setChecked(resize);
				
				if (resize){
					if (preset.width()>0) spinWidth.setValue(preset.width());
					if (preset.height()>0) spinHeight.setValue(preset.height());
					int matchingframe = -1;
					// Looks for the preset's size among the predefined pairs: 720x576 matches
					// entry 13 and selects "720x576", while 1024x768 matches none and selects
					// "other" at index 19. The spin boxes already hold the size, so the combo's
					// own handler finds nothing to change.
					for (int i=0; i<predefinedW.length; i++){
						if (predefinedW[i]==preset.width() && predefinedH[i]==preset.height()){
							matchingframe = i;
							break;
						}
					}
					if (matchingframe>=0) cmbProfileFrameSize.setCurrentIndex(matchingframe);
					else cmbProfileFrameSize.setCurrentIndex(predefinedW.length);
				}				
				// An index of 0 is not applied, so that combo keeps whatever the previous profile
				// or the user left in it.
				if (preset.bitrateVideoIndex()>0) cmbBitrateVideo.setCurrentIndex(preset.bitrateVideoIndex());
				if (preset.framerateVideoIndex()>0) cmbFrameRate.setCurrentIndex(preset.framerateVideoIndex());
				if (preset.channelsIndex()>0) cmbChannels.setCurrentIndex(preset.channelsIndex());
				if (preset.bitrateIndex()>0) cmbBitrate.setCurrentIndex(preset.bitrateIndex());
				if (preset.samplerateIndex()>0) cmbSampleRate.setCurrentIndex(preset.samplerateIndex());
			}			
		}
		else{
			groupDoReduce.setChecked(false);
			cmbBitrateVideo.setCurrentIndex(cmbBitrateVideo.count()-1);
			cmbFrameRate.setCurrentIndex(cmbFrameRate.count()-1);	
			cmbChannels.setCurrentIndex(cmbChannels.count()-1);
			cmbBitrate.setCurrentIndex(cmbBitrate.count()-1);
			cmbSampleRate.setCurrentIndex(cmbSampleRate.count()-1);				
		}
		// Emits once for the whole profile change. processEvents then runs pending events while
		// the flag is still true, so any queued widget signals stay silent before the flag is
		// cleared.
		changed();
		QApplication.processEvents();
		profileChange = false;
	}
	
	/**
	 * Each call opens a new non-modal dialog parented to this panel. Adding the shared widgets to
	 * its layouts moves them into that dialog, so what the user edits is the same state that
	 * createPresets reads.
	 */
	public void showAdvancedOptions(){
		String sVideoOptions = com.lanvevex.commons.T.tr("video_options");
		String sAudioOptions = com.lanvevex.commons.T.tr("audio_options");
		String sAdvancedOptions = com.lanvevex.commons.T.tr("advanced_options");
		String stmp ;

		/* Les composants graphiques*/
		QDialog dialogOptions = new QDialog(this);
		dialogOptions.setWindowTitle(sAdvancedOptions);
		dialogOptions.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		
		QLayout audioLayout = createAudioOptionsWidget();
		QLayout videoLayout = createVideoOptionsWidget();

		QPushButton butValidateDialogOptions;
		stmp = com.lanvevex.commons.T.tr("ok");
		butValidateDialogOptions = new QPushButton(stmp);
		butValidateDialogOptions.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		
		
		QHBoxLayout ButLayout = new QHBoxLayout();
		ButLayout.addStretch();
		ButLayout.addWidget(butValidateDialogOptions);

		QGroupBox vGr = new QGroupBox(sVideoOptions);
		vGr.setLayout(videoLayout);
		QGroupBox aGr = new QGroupBox(sAudioOptions);
		aGr.setLayout(audioLayout);
		QHBoxLayout audioVideoLayout = new QHBoxLayout();
		audioVideoLayout.addWidget(vGr);
		audioVideoLayout.addWidget(aGr);
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(audioVideoLayout);
		mainLayout.addWidget(lblProfile);
		mainLayout.addLayout(ButLayout);		

		// OK only closes the dialog; nothing is read from it, because the widgets already hold the
		// values.
		butValidateDialogOptions.clicked.connect(dialogOptions, "accept()");

		dialogOptions.setLayout(mainLayout);
		dialogOptions.setModal(false);
		dialogOptions.show();
	}
	
	private QLayout createVideoOptionsWidget(){
		
		String sOptionProfile = com.lanvevex.commons.T.tr("profile");
		String sOptionWidth = com.lanvevex.commons.T.tr("width");
		String sOptionHeight = com.lanvevex.commons.T.tr("height");
		
		// The group box's inner layout is built only on the first call, since it keeps that layout
		// afterwards; the labels made in initVideoAudioOptionsWidgets are replaced here on that
		// first call.
		if (groupDoReduce.layout() == null) {
			lblProfileFrameSize = new QLabel(sOptionProfile);
			lblWidth = new QLabel(sOptionWidth);
			lblHeight = new QLabel(sOptionHeight);

			QVBoxLayout groupBoxLayout = new QVBoxLayout();
		
			QGridLayout gridLayoutReduceSize = new QGridLayout();
			gridLayoutReduceSize.addWidget(lblProfileFrameSize, 0, 0);
			gridLayoutReduceSize.addWidget(cmbProfileFrameSize, 0, 1);
		
			gridLayoutReduceSize.addWidget(lblWidth, 1, 0);
			gridLayoutReduceSize.addWidget(spinWidth, 1, 1);
			gridLayoutReduceSize.addWidget(lblHeight, 2, 0);
			gridLayoutReduceSize.addWidget(spinHeight, 2, 1);
		
			groupBoxLayout.addLayout(gridLayoutReduceSize);
			groupBoxLayout.addStretch();
		
			groupDoReduce.setLayout(groupBoxLayout);
		}
		
		QGridLayout videolayout = new QGridLayout();
		// The resize group spans both columns of the first row, above the label/combo pairs.
		videolayout.addWidget(groupDoReduce, 0, 0, 1, 2);
		videolayout.addWidget(lblBitrateVideo, 1, 0);
		videolayout.addWidget(cmbBitrateVideo, 1, 1);
		videolayout.addWidget(lblFrameRate, 2, 0);
		videolayout.addWidget(cmbFrameRate, 2, 1);

		return videolayout;
	}
	
	private QLayout createAudioOptionsWidget(){
		
		QGridLayout audiolayout = new QGridLayout();
		audiolayout.addWidget(lblChannels, 0, 0);
		audiolayout.addWidget(cmbChannels, 0, 1);
		audiolayout.addWidget(lblBitrate, 1, 0);
		audiolayout.addWidget(cmbBitrate, 1, 1);
		audiolayout.addWidget(lblSampleRate, 2, 0);
		audiolayout.addWidget(cmbSampleRate, 2, 1);

		return audiolayout;
	}

	private void resetListChoice(){
		// Clearing a non-empty combo moves its index to -1 and so runs profileChanged's reset
		// branch.
		cmbProfiles.clear();
	}
	
	@Override
	public String getSelectedParams() {
		// Returns the selected preset's stored params without the option-widget edits, falls back
		// to the first preset when nothing is selected, and returns null when there are no
		// presets.
		if (lCurrentPresets!=null && lCurrentPresets.size()>0){
			int index = cmbProfiles.currentIndex();
			if (index<0) index = 0;
			return lCurrentPresets.get(index).params;
		}
		return null;
	}
	
	/** être prévenu lorsqu'il y a un changement */
	public void changed(){
		// Emits the changed signal, which this class does not declare, so it comes from
		// MultimediaFormatChooser.
		changed.emit();
	}
	
	@Override
	public BasicParameters getBasicParameters(BasicParameters b) {
		VideoPresets presets = createPresets();
		b.format = presets.extension;
		b.ffmpegParams = presets.params;
		System.out.println(b.format);
		System.out.println(b.ffmpegParams);
		return b;
	}
	
	/**
	 * Needs a non-empty lCurrentPresets, or get throws. It hands the current widget values to
	 * modifyWith on the list element itself and returns that same object.
	 */
	private VideoPresets createPresets(){
		
		int index = cmbProfiles.currentIndex();		
		if (index<0) index = 0;
		
		boolean doResize = groupDoReduce.isChecked();
		int w = spinWidth.value();
		int h = spinHeight.value();
		int bvIndex = cmbBitrateVideo.currentIndex();
		int fIndex = cmbFrameRate.currentIndex();
		int chaIndex = cmbChannels.currentIndex();
		int saIndex = cmbSampleRate.currentIndex();
		int baIndex = cmbBitrate.currentIndex();
		
		VideoPresets vidpres = lCurrentPresets.get(index);
		vidpres.modifyWith(doResize, w, h, bvIndex, fIndex, chaIndex, saIndex, baIndex);
		return vidpres;
	}

	
	@Override
	public void setBasicParams(BasicParameters b) {
		// Maps b.format to its position in ConvertAPI.formatExt and uses that position directly as
		// a row in listItems; a null or unknown format gives row 0.
		String sFormat = b.format;
		int index = 0;
		if (sFormat!=null){
			// Pour améliorer, il faut créer une fonction get/setIndexFormat
			int i = 0;
			for (String sVideo : ConvertAPI.formatExt){
				if (sFormat.equals(sVideo)){
					index = i;
					break;
				}
				i++;
			}		
		}
		setCurrentFormatIndex(index);
	}

	/**
	 * Acts only when exactly one item is selected; otherwise the profiles of the previous choice
	 * stay in place.
	 */
	public void formatChanged(){
		QListWidgetItem currentFormatDevice = null;
		List<QListWidgetItem> l = listWidgetFormatDevices.selectedItems();
		if (l != null && l.size() == 1){
			currentFormatDevice = l.get(0);
		}

		if (currentFormatDevice!=null){	
			String s = currentFormatDevice.text().toLowerCase();
			// The old profiles are cleared first, while lCurrentPresets still holds the previous
			// list.
			resetListChoice();
			QIcon icon = currentFormatDevice.icon();
			// The new list is assigned before any item is added, because adding the first item
			// moves the combo to index 0 and runs profileChanged against this list.
			lCurrentPresets = VideoAPI.getPresetsForFormat(s);
			for (VideoPresets pres : lCurrentPresets){
				if (icon!=null) cmbProfiles.addItem(icon, pres.label);
				else cmbProfiles.addItem(pres.label);
			}
		}
	}
	
	/**
	 * These overrides do nothing; all work on the selected format goes through the no-argument
	 * formatChanged.
	 */
	@Override
	public void init(){
	}
	
	@Override
	public void formatChanged(String format) {
	}

	public void formatChanged(int index) {
	}

	@Override
	public void hideOrShowDependingFormat() {
	}
	

	/**
	 * Returns the current item's row, or 0 when currentIndex returns null.
	 */
	public int getCurrentFormatIndex(){
		QModelIndex index = listWidgetFormatDevices.currentIndex();
		if (index!=null) return index.row();
		return 0;
	}
	
	public void setCurrentFormatIndex(int index){
		// The index must be a valid row of listItems, or get throws.
		listWidgetFormatDevices.setCurrentItem(listItems.get(index));
	}	

}
