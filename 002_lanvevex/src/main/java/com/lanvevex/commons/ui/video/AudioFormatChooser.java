/*
 * Offers a Qt panel for picking an audio output: a list of formats and devices, a profile combo
 * filled from AudioAPI presets for the selected entry, and a non-modal dialog with channel,
 * bitrate and sample-rate combos. Selecting a list entry runs formatChanged, which reloads
 * lCurrentPresets and the profile combo. A profile change runs profileChanged, which copies the
 * preset's option indexes into the three combos. Manual combo edits go through optionsChanged.
 * Every path ends in changed(), which emits the inherited changed signal. getBasicParameters
 * combines the current profile with the three combo indexes into the format and ffmpeg parameters.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.AudioPresets;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.Preset;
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
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioFormatChooser extends MultimediaFormatChooser {
    private QListWidget listWidgetFormatDevices;
    private QComboBox cmbProfiles;

    /**
     * Presets for the currently selected format or device, in the same order as the entries of
     * cmbProfiles; replaced on each formatChanged.
     */
    private List<AudioPresets> lCurrentPresets;
    /**
     * Every row of the list widget in insertion order: formatAppearance entries first, then
     * devices; setCurrentFormatIndex indexes into it.
     */
    private List<QListWidgetItem> listItems = new ArrayList<QListWidgetItem>();
    private QPushButton butMoreOptions;
    private QLabel lblChannels;
    private QComboBox cmbChannels;
    private QLabel lblBitrate;
    private QLabel lblSampleRate;
    private QComboBox cmbSampleRate;
    private QComboBox cmbBitrate;
    private List<String> bitRates;
    private List<String> channels;
    private List<String> sampleRates;
    private QLabel lblProfile;
    /**
     * True while profileChanged is pushing preset values into the option combos, so optionsChanged
     * does not report each of those edits separately.
     */
    private boolean profileChange = false;

   

    public AudioFormatChooser(QWidget parent) {
        super(parent);


        String selectFormat = T.tr("format").replaceAll(":", "");
        String selectDevice = T.tr("or_device");
        String advOp = T.tr("advanced_options");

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

        // Passes a name ending in "." plus the format to AudioAPI.isAudio; a true result picks the
        // audio-format icon, otherwise the video-format icon.
        for (String str : ConvertAPI.formatAppearance) {
            QIcon icon = null;
                icon = (AudioAPI.isAudio("toto"+"."+str)?new QIcon(Icons.getAudioFormat(str)):new QIcon(Icons.getVideoFormat(str)));

            QListWidgetItem item = new QListWidgetItem(listWidgetFormatDevices);
            item.setIcon(icon);
            item.setText(str);
            item.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
            listItems.add(item);
        }

        for (String str : ConvertAPI.devices) {
            QIcon icon = new QIcon(Icons.getDevice(str));
            QListWidgetItem item = new QListWidgetItem(listWidgetFormatDevices);
            item.setIcon(icon);
            item.setText(str);
            item.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
            listItems.add(item);
        }

        // Icons are loaded at 48x48 while the items are built, then shown at 32x32.
        listWidgetFormatDevices.setIconSize(new QSize(32, 32));


        cmbProfiles = new QComboBox();
        cmbProfiles.setIconSize(new QSize(32, 32));
        cmbProfiles.setMinimumWidth(280);
        cmbProfiles.setMinimumHeight(34);

        lblProfile = new QLabel();
        lblProfile.setWordWrap(true);



        // Must run before the signal connections and the first profileChanged call below, which
        // write to the option combos.
        initVideoAudioOptionsWidgets();

        butMoreOptions = new QPushButton(advOp);
        butMoreOptions.setIcon(new QIcon("classpath:query.png"));
        butMoreOptions.setMinimumHeight(34);
        QLabel lblProf = new QLabel(T.tr("Profiles"));
        QHBoxLayout lProf = new QHBoxLayout();
        lProf.addStretch();
        lProf.addWidget(lblProf);
        lProf.addWidget(cmbProfiles);
        lProf.addWidget(butMoreOptions);


        QVBoxLayout lMain = new QVBoxLayout();
        lMain.addWidget(listWidgetFormatDevices);
        lMain.addLayout(lProf);

        this.setLayout(lMain);

        // Connected before the first row is selected, so that selection fires formatChanged
        // through the signal as well as through the direct call that follows.
        cmbProfiles.currentIndexChanged.connect(this, "profileChanged(Integer)");
        listWidgetFormatDevices.itemSelectionChanged.connect(this, "formatChanged()");
        butMoreOptions.clicked.connect(this, "showAdvancedOptions()");

        butMoreOptions.setChecked(false);
        listItems.get(0).setSelected(true);
        formatChanged();
        // Fills the labels and combos from the first preset; profileChanged returns without
        // reading a preset if the first entry has no presets.
        profileChanged(0);
   
        
        

        
    }

        


    private void initVideoAudioOptionsWidgets() {
        String other = T.tr("other");

        // The order of these lists fixes what each combo index means; the preset indexes and
        // modifyWith both use these positions.
        channels = Arrays.asList(Preset.arrChannels);

        bitRates = Arrays.asList(Preset.arrBitrate);

        sampleRates = Arrays.asList(Preset.arrSamplerate);

        lblChannels = new QLabel(T.tr("Channels"));
        cmbChannels = new QComboBox();
        cmbChannels.addItems(channels);

        lblBitrate = new QLabel(T.tr("Bitrate"));
        cmbBitrate = new QComboBox();
        cmbBitrate.addItems(bitRates);

        lblSampleRate = new QLabel(T.tr("Sample_rate"));
        cmbSampleRate = new QComboBox();
        cmbSampleRate.addItems(sampleRates);


        // Each manual change to an option combo emits changed, unless profileChanged is the one
        // moving the combos.
        cmbChannels.currentIndexChanged.connect(this, "optionsChanged()");
        cmbBitrate.currentIndexChanged.connect(this, "optionsChanged()");
        cmbSampleRate.currentIndexChanged.connect(this, "optionsChanged()");


    }

    public void optionsChanged() {
        if(!profileChange) {
            changed();
            System.out.println("optionschanged");
        }
    }

    public void profileChanged(Integer i) {
        profileChange = true;
        // The i >= 0 check skips the -1 index that the combo reports while it is cleared during
        // formatChanged.
        if (lCurrentPresets.size() > 0 && i >= 0) {
              AudioPresets pr = lCurrentPresets.get(i);
              String desc =pr.description();
              lblProfile.setText(desc);
              lblProfile.setToolTip(desc);
              Preset p = Preset.buildFromParams(pr.params);
            // An index of 0 is not applied, so a preset reporting 0 leaves that combo at its
            // previous choice.
            if (p.channelsIndex()>0)
                cmbChannels.setCurrentIndex(p.channelsIndex());
            if (p.bitrateIndex()>0)
                cmbBitrate.setCurrentIndex(p.bitrateIndex());
            if (p.samplerateIndex()>0)
                cmbSampleRate.setCurrentIndex(p.samplerateIndex());
        }
        changed();
         // Handles pending events while the flag is still set, so edits caused by the preset are
         // dropped by optionsChanged and only the single changed() above is reported.
         QApplication.processEvents();
        profileChange = false;
    }



    public void showAdvancedOptions() {

        String audOpt = T.tr("audio_options");
        String adv_op = T.tr("advanced_options");
        QDialog newDialog = new QDialog(this);
        newDialog.setWindowTitle(adv_op);
        newDialog.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

        QLayout lCodecs =  createAudioOptionsWidget();


        QPushButton butClose = new QPushButton(T.tr("ok"));
        
        butClose.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));

        QHBoxLayout hbutClose = new QHBoxLayout();

        hbutClose.addStretch();
        hbutClose.addWidget(butClose);

        QGroupBox gb = new QGroupBox(audOpt);
        gb.setLayout(lCodecs);

        QVBoxLayout v = new QVBoxLayout();
        v.addWidget(gb);
        // Reparents the shared lblProfile into this dialog, so the profile description appears
        // here and no longer in its former place.
        v.addWidget(lblProfile);
        v.addLayout(hbutClose);

        butClose.clicked.connect(newDialog, "accept()");

        newDialog.setLayout(v);
        // Non-modal: the dialog edits the live option combos, and each edit emits changed at once;
        // OK only closes the dialog.
        newDialog.setModal(false);
        newDialog.show();
    }

    private QLayout createAudioOptionsWidget() {
       QGridLayout grid = new QGridLayout();
       grid.addWidget(lblChannels, 0, 0 );
       grid.addWidget(cmbChannels, 0, 1 );
       grid.addWidget(lblBitrate, 1, 0 );
       grid.addWidget(cmbBitrate, 1, 1 );
       grid.addWidget(lblSampleRate, 2, 0 );
       grid.addWidget(cmbSampleRate, 2, 1 );
       return grid;

    }

    
    private void resetListChoice() {
        cmbProfiles.clear();

    }

    @Override
    public String getSelectedParams() {
        // Returns only the preset's own parameters, without the channel, bitrate and sample-rate
        // choices that createPresets applies. Returns null when no format has loaded presets.
        if (lCurrentPresets != null && lCurrentPresets.size() > 0) {
            int i = cmbProfiles.currentIndex();
            if (i < 0)
                i = 0;
            AudioPresets p = lCurrentPresets.get(i);
            return p.params;
        }
        return null;
    }

    public void changed() {
        changed.emit();
    }



    @Override
    public BasicParameters getBasicParameters(BasicParameters params) {
        

        // Unlike getSelectedParams, this reads the three option combos too, so manual edits reach
        // format and ffmpegParams.
        AudioPresets pp = createPresets();


        params.format=pp.extension;
        params.ffmpegParams=pp.params;
        System.out.println(params.format);
        System.out.println(params.ffmpegParams);
        
        return params;
    }

    private AudioPresets createPresets() {
        int i = cmbProfiles.currentIndex();
        // A combo with no current item reports -1; this falls back to the first preset. It still
        // needs at least one preset in lCurrentPresets.
        if (i < 0)
            i = 0;
        int iCh = cmbChannels.currentIndex();
        int iS = cmbSampleRate.currentIndex();
        int iB = cmbBitrate.currentIndex();
        AudioPresets pp = lCurrentPresets.get(i);
        // Applies the combo indexes to the element held in lCurrentPresets, and the same object is
        // returned to the caller.
        pp.modifyWith(iCh, iS, iB);
        return pp;
    }


    @Override
    public void setBasicParams(BasicParameters params) {
          String f = params.format;
            // j defaults to 0, so a null format, or one missing from formatExt, selects the first
            // row.
            int j=0,k=0;

            if (f!=null)
            for (String str : ConvertAPI.formatExt) {
                if (f.equals(str)) {
                    j=k;
                    break;
                }
                k++;
            }


           setCurrentFormatIndex(j);
                     
    }

    public void formatChanged() {
        QListWidgetItem item = null;
        List l = listWidgetFormatDevices.selectedItems();
        if (l!=null && l.size()==1)
            item = (QListWidgetItem)l.get(0);
        if (item !=null ) {
            String ftext = item.text().toLowerCase();
            // The old lCurrentPresets is still assigned while the combo clears. The -1 index from
            // the clear is ignored by profileChanged.
            resetListChoice();
            QIcon icon = item.icon();

            // Assigned before the combo is filled, because adding the first item to the empty
            // combo sets index 0 and runs profileChanged, which must read the new list.
            lCurrentPresets = AudioAPI.getPresetsForFormat(ftext);

            for (AudioPresets tr : lCurrentPresets) {
                // Each profile reuses the icon of the selected format or device.
                if (icon!=null)
                    cmbProfiles.addItem(icon, tr.label);
                else
                    cmbProfiles.addItem(tr.label);
            }

        }

    }

    public void formatChanged(int f) {

    }

    @Override
    public void formatChanged(String f) {

    }



    @Override
    public void hideOrShowDependingFormat() {
        
    }

    @Override
    public void init() {
        
    }




    public int getCurrentFormatIndex() {
        QModelIndex idx = listWidgetFormatDevices.currentIndex();
        // Returns the current row, or 0 when there is no index object. For example, with the fifth
        // entry current, it returns 4.
        if (idx!=null)
            return idx.row();
        return 0;
    }

    public void setCurrentFormatIndex(int f) {
        listWidgetFormatDevices.setCurrentItem(listItems.get(f));
    }
}
