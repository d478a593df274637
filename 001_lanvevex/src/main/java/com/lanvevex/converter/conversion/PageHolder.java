/*
 * Builds the conversion settings panel: a wrapping icon list on top acts as a tab bar, and a
 * stacked widget below holds one settings page per option. List row N shows stack page N, so the
 * icon and page builders must add entries in the same order under the same flags. Visibility flags
 * come from Main.info, and setTask narrows them per task, then tears down and rebuilds both
 * containers. Pages exist only after addPages runs. getParams and setParams move a
 * ConvertParameters to and from every page, whether shown or hidden.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.parameters.PDFParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.parameters.ProcessingParameters;
import com.lanvevex.commons.parameters.RAWParameters;
import com.lanvevex.commons.parameters.RenameParameters;
import com.lanvevex.commons.parameters.SubFoldersParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.ui.commonpages.RenamingPage;
import com.lanvevex.commons.ui.commonpages.SubFoldersPage;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.page.AdvancedPage;
import com.lanvevex.converter.conversion.page.BasicPage;
import com.lanvevex.converter.conversion.page.MusicTagsPage;
import com.lanvevex.converter.conversion.page.PDFBackgroundPage;
import com.lanvevex.converter.conversion.page.PDFForegroundPage;
import com.lanvevex.converter.conversion.page.PDFPage;
import com.lanvevex.converter.conversion.page.PDFTitlePage;
import com.lanvevex.converter.conversion.page.RAWPage;
import com.lanvevex.converter.conversion.page.SharingPage;
import com.lanvevex.converter.conversion.page.VideoPage;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QListView;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QListWidgetItem;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

public class PageHolder extends QWidget {

    /**
     * Parent widget; it receives help messages from changePage and supplies the file paths
     * returned by getListPaths.
     */
    private ConvertWidget parent;
    /**
     * Icon list used as a tab bar; its row index is used directly as the index into pagesWidget.
     */
    private QListWidget contentsWidget;
    /**
     * Holds the pages in the same order as the items in contentsWidget.
     */
    private QStackedWidget pagesWidget;
    /**
     * Each page object is created once in addPages and kept; setTask only detaches pages from the
     * stack and re-adds them, so their settings survive task changes.
     */
    private BasicPage basicPage;
    private RenamingPage renamingPage;
    private SharingPage sharingPage;
    private PDFPage pdfPage;
    private RAWPage rawPage;
    private SubFoldersPage subFoldersPage;
    private AdvancedPage advancedPage;
    private PDFBackgroundPage backgroundPage;
    private PDFForegroundPage foregroundPage;
    private PDFTitlePage titlePage;
    private MusicTagsPage musicPage;
    private VideoPage videoPage;
    /**
     * Both derived flags are computed once in the constructor from the initial visibility flags
     * and passed to BasicPage; setTask changes the show flags but does not recompute these two.
     */
    private boolean isNeededToAskforConversion;
    private boolean isNeededPreserveMetadata;
    /**
     * Visibility flags, loaded from Main.info by initWhatToView and narrowed by setTask; the icon
     * builder, the page builder and disablePages all read them.
     */
    private boolean showSubfolders;
    private boolean showRename;
    private boolean showPDF;
    private boolean showBasic;
    private boolean showRAW;
    /**
     * These two initializers are overwritten by initWhatToView, which the constructor calls first.
     */
    private boolean showEffects = true;
    private boolean showSharing = false;
    private boolean showMusic;

    public PageHolder(ConvertWidget parent) {
        this.parent = parent;

        // The flags must be loaded before the two derived booleans below are computed and before
        // createIcons reads them.
        initWhatToView();

        isNeededToAskforConversion = showPDF || showSubfolders || showRename;
        isNeededPreserveMetadata = showSubfolders || showRename;

        contentsWidget = new QListWidget();
        // Free builds give the icon list a fixed height of 94 pixels, while other builds get a
        // fixed 84.
        if (Main.info.isFree) {
            contentsWidget.setMinimumHeight(94);
            contentsWidget.setMaximumHeight(94);
        } else {
            contentsWidget.setMinimumHeight(84);
            contentsWidget.setMaximumHeight(84);
        }
        contentsWidget.setSpacing(1);
        contentsWidget.setIconSize(new QSize(48, 48));
        contentsWidget.setWrapping(true);
        contentsWidget.setViewMode(QListView.ViewMode.IconMode);
        contentsWidget.setFlow(QListView.Flow.LeftToRight);

        pagesWidget = new QStackedWidget();

        QPushButton pushButton = new QPushButton();
        pushButton.setIcon(new QIcon("classpath:iconshock/48/world_48.png"));
        pushButton.setText(T.tr("buy_now"));
        pushButton.clicked.connect(this, "buy()");

        QHBoxLayout hLayout = new QHBoxLayout();
        hLayout.addWidget(contentsWidget);

        QVBoxLayout mainLayout = new QVBoxLayout();
        mainLayout.addLayout(hLayout);
        mainLayout.addWidget(pagesWidget, 1);
        setLayout(mainLayout);

        // Only list items are built here; the stack stays empty until addPages calls
        // createPagesStack, so rows and pages line up only after that call.
        createIcons();

        // The signal is connected after the icons are built; the first page switch comes from
        // addPages selecting row 0.
        contentsWidget.currentItemChanged.connect(this, "changePage(QListWidgetItem , QListWidgetItem)");
    }

    /**
     * Opens the purchase link for the language currently set in CommonConfig.
     */
    public void buy() {
        Util.openLink(Main.info.getBuyURL(CommonConfig.instance().language()));
    }

    /**
     * Reloads all eight show flags from Main.info, so each setTask call starts from the full set
     * the build allows before switching pages off.
     */
    private void initWhatToView() {
        showBasic = Main.info.needBasic;
        showRAW = Main.info.needRAWProcessing;
        showSubfolders = Main.info.needSubfolders;
        showRename = Main.info.needRename;
        showPDF = Main.info.showPDF;
        showMusic = Main.info.needMusic;
        showEffects = Main.info.showEffects;
        showSharing = Main.info.showSharing;
    }

    /**
     * Creates every page, fills the stack and selects row 0. It must run after the constructor and
     * before any method that reads or writes page settings, since those methods dereference the
     * page fields without checks.
     */
    protected void addPages() {
        basicPage = new BasicPage(parent, isNeededToAskforConversion, isNeededPreserveMetadata);

        // The file type is Photo unless the build is the audio or video one; it is passed to the
        // rename and subfolder pages.
        FileUtil.FileType fileType = FileUtil.FileType.Photo;
        if (Main.isContentaAudioConverter()) {
            fileType = FileUtil.FileType.Audio;
        } else if (Main.isContentaVideoConverter()) {
            fileType = FileUtil.FileType.Video;
        }

        renamingPage = new RenamingPage(fileType);
        subFoldersPage = new SubFoldersPage(fileType);
        rawPage = new RAWPage(parent);
        musicPage = new MusicTagsPage(parent);

        advancedPage = new AdvancedPage(parent);

        pdfPage = new PDFPage(parent);
        backgroundPage = new PDFBackgroundPage(parent);
        foregroundPage = new PDFForegroundPage(parent);
        titlePage = new PDFTitlePage(parent);
        sharingPage = new SharingPage(this);
        videoPage = new VideoPage(this);

        createPagesStack();

        // Selecting row 0 fires changePage through the signal connected in the constructor, which
        // shows the first page and its help text.
        contentsWidget.setCurrentRow(0);

        // Primes the basic page with the first entry of ConvertAPI.formatAppearance, then
        // refreshes the PDF layout, background method and foreground preview so they match their
        // initial settings.
        basicPage.formatChanged(ConvertAPI.formatAppearance[0]);

        pdfPage.layoutChanged();

        backgroundPage.changeBackgroundMethod();
        foregroundPage.updatePreview();
    }

    /**
     * Must stay paired with createIcons: both walk the same flags in the same order, because
     * changePage maps a list row straight to a stack index.
     */
    private void createPagesStack() {
        oldCreatePagesStack();
    }

    private void createIcons() {
        oldCreateIcons();
    }

    /**
     * The order is basic, sharing, rename, subfolders, music, PDF, RAW, effects. When
     * isContentaImages2PDF is true, the PDF branch appends background, foreground and title, then
     * effects, and returns, so RAW is never added. Example with basic, PDF and effects on: basic
     * 0, PDF 1, background 2, foreground 3, title 4, advanced 5.
     */
    private void oldCreatePagesStack() {
        if (showBasic) {
            pagesWidget.addWidget(basicPage);
        }
        if (showSharing) {
            pagesWidget.addWidget(sharingPage);
        }
        if (showRename) {
            pagesWidget.addWidget(renamingPage);
        }
        if (showSubfolders) {
            pagesWidget.addWidget(subFoldersPage);
        }
        if (showMusic) {
            pagesWidget.addWidget(musicPage);
        }
        if (showPDF) {
            pagesWidget.addWidget(pdfPage);
            if (Main.isContentaImages2PDF()) {
                pagesWidget.addWidget(backgroundPage);
                pagesWidget.addWidget(foregroundPage);
                pagesWidget.addWidget(titlePage);
                if (showEffects) {
                    pagesWidget.addWidget(advancedPage);
                }
                return;
            }

        }
        if (showRAW) {
            pagesWidget.addWidget(rawPage);
        }
        if (showEffects) {
            pagesWidget.addWidget(advancedPage);
        }
    }

    /**
     * Uses a different order: RAW and effects come before PDF. After PDF come the video page,
     * added only for the photo build with sharing on, and then the music page.
     */
    private void newCreatePagesStack() {
        if (showBasic) {
            pagesWidget.addWidget(basicPage);
        }
        if (showSharing) {
            pagesWidget.addWidget(sharingPage);
        }
        if (showRename) {
            pagesWidget.addWidget(renamingPage);
        }
        if (showSubfolders) {
            pagesWidget.addWidget(subFoldersPage);
        }
        if (showRAW) {
            pagesWidget.addWidget(rawPage);
        }
        if (showEffects) {
            pagesWidget.addWidget(advancedPage);
        }
        if (showPDF) {
            pagesWidget.addWidget(pdfPage);
            if (Main.isContentaImages2PDF()) {
                pagesWidget.addWidget(backgroundPage);
                pagesWidget.addWidget(foregroundPage);
                pagesWidget.addWidget(titlePage);
                return;
            }
        }
        if (showSharing && Main.isContentaPhotoConverter()) {
            pagesWidget.addWidget(videoPage);
        }
        if (showMusic) {
            pagesWidget.addWidget(musicPage);
        }
    }

    /**
     * Adds one selectable, enabled item per visible page, in the same order and with the same
     * early return as oldCreatePagesStack; the Label item stands for the foreground page. In free
     * builds, the PDF, RAW and Advanced captions get a newline plus the premium-only tip, giving
     * two-line labels.
     */
    private void oldCreateIcons() {
        String only_free_tip = T.tr("only_PREMIUM");
        String rename = T.tr("Rename");
        String convert = T.tr("Convert");
        String sub_folders = T.tr("Sub_folders");
        String PDF_album = T.tr("PDF_album");
        String RAW_processing_text = T.tr("RAW_processing");
        String advanced = T.tr("Advanced");

        String background = T.tr("Background");
        String title = T.tr("Title");
        String label = T.tr("Label");
        String social = T.tr("sharingEmail");
        String tags = T.tr("Audio_Tags");

        if (showBasic) {
            QListWidgetItem basicButton = new QListWidgetItem(contentsWidget);
            if (Main.isContentaAudioConverter()) {
                basicButton.setIcon(new QIcon("classpath:iconshock/48/music_48.png"));
            } else if (Main.isContentaVideoConverter()) {
                basicButton.setIcon(new QIcon("classpath:iconshock/48/video_48.png"));
            } else {
                basicButton.setIcon(new QIcon("classpath:iconshock/48/photographer_48.png"));
            }

            basicButton.setIcon(new QIcon("classpath:iconshock/48/photographer_48.png"));
            basicButton.setText(convert);
            basicButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        if (showSharing) {
            QListWidgetItem sharingButton = new QListWidgetItem(contentsWidget);
            sharingButton.setIcon(new QIcon("classpath:iconshock/48/group_48.png"));
            sharingButton.setText(social);
            sharingButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        if (showRename) {
            QListWidgetItem renameButton = new QListWidgetItem(contentsWidget);
            renameButton.setIcon(new QIcon("classpath:iconshock/48/reporter_write_48.png"));
            renameButton.setText(rename);
            renameButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        if (showSubfolders) {
            QListWidgetItem subFolders = new QListWidgetItem(contentsWidget);
            subFolders.setIcon(new QIcon("classpath:iconshock/48/foto_album_48.png"));
            subFolders.setText(tr(sub_folders));
            subFolders.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        if (showMusic) {
            QListWidgetItem musicButton = new QListWidgetItem(contentsWidget);
            musicButton.setIcon(new QIcon("classpath:iconshock/48/handwrite_message_48.png"));
            musicButton.setText(tr(tags));
            musicButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        if (showPDF) {
            QListWidgetItem PDFButton = new QListWidgetItem(contentsWidget);
            if (Main.isFree) {
                PDFButton.setIcon(new QIcon("classpath:pdf.png"));
                PDFButton.setText(tr(PDF_album + "\n" + only_free_tip));
            } else {
                PDFButton.setIcon(new QIcon("classpath:pdf.png"));
                PDFButton.setText(tr(PDF_album));
            }
            PDFButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

            // Buttons for PDF
            if (Main.isContentaImages2PDF()) {
                QListWidgetItem backgroundButton = new QListWidgetItem(contentsWidget);
                backgroundButton.setIcon(new QIcon("classpath:iconshock/48/photo_gallery_48.png"));
                backgroundButton.setText(background);
                backgroundButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

                QListWidgetItem labelButton = new QListWidgetItem(contentsWidget);
                labelButton.setIcon(new QIcon("classpath:iconshock/48/script_editor_48.png"));
                labelButton.setText(label);
                labelButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

                QListWidgetItem titleButton = new QListWidgetItem(contentsWidget);
                titleButton.setIcon(new QIcon("classpath:iconshock/48/reporter_write_48.png"));
                titleButton.setText(title);
                titleButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

                if (showEffects) {
                    QListWidgetItem effectsButton = new QListWidgetItem(contentsWidget);
                    effectsButton.setIcon(new QIcon("classpath:iconshock/48/blur_48.png"));
                    if (Main.isFree) {
                        effectsButton.setText(tr(advanced + "\n" + only_free_tip));
                    } else {
                        effectsButton.setText(tr(advanced));
                    }
                    effectsButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
                }

                // Returning here keeps the list in step with the stack, which also stops after the
                // title and effects pages in this case.
                return;
            }
        }

        if (showRAW) {
            QListWidgetItem RAWButton = new QListWidgetItem(contentsWidget);
            RAWButton.setIcon(new QIcon("classpath:iconshock/48/colors_48.png"));
            if (Main.isFree) {
                RAWButton.setText(tr(RAW_processing_text + "\n" + only_free_tip));
            } else {
                RAWButton.setText(tr(RAW_processing_text));
            }
            RAWButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        if (showEffects) {
            QListWidgetItem effectsButton = new QListWidgetItem(contentsWidget);
            effectsButton.setIcon(new QIcon("classpath:iconshock/48/blur_48.png"));
            if (Main.isFree) {
                effectsButton.setText(tr(advanced + "\n" + only_free_tip));
            } else {
                effectsButton.setText(tr(advanced));
            }
            effectsButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

    }

    /**
     * Builds items in the order basic, sharing, rename, subfolders, RAW, effects, music and PDF,
     * then a slideshow item for the photo build with sharing on.
     */
    private void newCreateIcons() {
        String only_free_tip = T.tr("only_PREMIUM");
        String rename = T.tr("Rename");
        String convert = T.tr("Convert");
        String sub_folders = T.tr("Sub_folders");
        String PDF_album = T.tr("PDF_album");
        String RAW_processing_text = T.tr("RAW_processing");
        String advanced = T.tr("Advanced");

        String background = T.tr("Background");
        String title = T.tr("Title");
        String label = T.tr("Label");
        String sharingText = T.tr("sharingEmail");
        String audioTagsText = T.tr("Audio_Tags");
        String slideshowText = com.lanvevex.commons.T.tr("Slideshow");
        com.lanvevex.commons.T.tr("social");

        // Convert
        if (showBasic) {
            QListWidgetItem basicButton = new QListWidgetItem(contentsWidget);
            if (Main.isContentaAudioConverter()) {
                basicButton.setIcon(new QIcon("classpath:iconshock/48/music_48.png"));
            } else if (Main.isContentaVideoConverter()) {
                basicButton.setIcon(new QIcon("classpath:iconshock/48/video_48.png"));
            } else {
                basicButton.setIcon(new QIcon("classpath:iconshock/48/photographer_48.png"));
            }

            basicButton.setIcon(new QIcon("classpath:iconshock/48/photographer_48.png"));
            basicButton.setText(convert);
            basicButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // Share
        if (showSharing) {
            QListWidgetItem sharingButton = new QListWidgetItem(contentsWidget);
            sharingButton.setIcon(new QIcon("classpath:iconshock/48/group_48.png"));
            sharingButton.setText(sharingText);
            sharingButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // Rename
        if (showRename) {
            QListWidgetItem renameButton = new QListWidgetItem(contentsWidget);
            renameButton.setIcon(new QIcon("classpath:iconshock/48/reporter_write_48.png"));
            renameButton.setText(rename);
            renameButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // Subfolders
        if (showSubfolders) {
            QListWidgetItem subFolders = new QListWidgetItem(contentsWidget);
            subFolders.setIcon(new QIcon("classpath:iconshock/48/foto_album_48.png"));
            subFolders.setText(tr(sub_folders));
            subFolders.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // RAW
        if (showRAW) {
            QListWidgetItem RAWButton = new QListWidgetItem(contentsWidget);
            RAWButton.setIcon(new QIcon("classpath:iconshock/48/colors_48.png"));
            if (Main.isFree) {
                RAWButton.setText(tr(RAW_processing_text + "\n" + only_free_tip));
            } else {
                RAWButton.setText(tr(RAW_processing_text));
            }
            RAWButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // Effects
        if (showEffects) {
            QListWidgetItem effectsButton = new QListWidgetItem(contentsWidget);
            effectsButton.setIcon(new QIcon("classpath:iconshock/48/blur_48.png"));
            if (Main.isFree) {
                effectsButton.setText(tr(advanced + "\n" + only_free_tip));
            } else {
                effectsButton.setText(tr(advanced));
            }
            effectsButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // Music
        if (showMusic) {
            QListWidgetItem musicButton = new QListWidgetItem(contentsWidget);
            musicButton.setIcon(new QIcon("classpath:iconshock/48/handwrite_message_48.png"));
            musicButton.setText(tr(audioTagsText));
            musicButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }

        // PDF
        if (showPDF) {
            QListWidgetItem PDFButton = new QListWidgetItem(contentsWidget);
            if (Main.isFree) {
                PDFButton.setIcon(new QIcon("classpath:pdf.png"));
                PDFButton.setText(tr(PDF_album + "\n" + only_free_tip));
            } else {
                PDFButton.setIcon(new QIcon("classpath:pdf.png"));
                PDFButton.setText(tr(PDF_album));
            }
            PDFButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

            // Buttons for PDF
            if (Main.isContentaImages2PDF()) {
                QListWidgetItem backgroundButton = new QListWidgetItem(contentsWidget);
                backgroundButton.setIcon(new QIcon("classpath:iconshock/48/photo_gallery_48.png"));
                backgroundButton.setText(background);
                backgroundButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

                QListWidgetItem labelButton = new QListWidgetItem(contentsWidget);
                labelButton.setIcon(new QIcon("classpath:iconshock/48/script_editor_48.png"));
                labelButton.setText(label);
                labelButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

                QListWidgetItem titleButton = new QListWidgetItem(contentsWidget);
                titleButton.setIcon(new QIcon("classpath:iconshock/48/reporter_write_48.png"));
                titleButton.setText(title);
                titleButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);

                if (showEffects) {
                    QListWidgetItem effectsButton = new QListWidgetItem(contentsWidget);
                    effectsButton.setIcon(new QIcon("classpath:iconshock/48/blur_48.png"));
                    if (Main.isFree) {
                        effectsButton.setText(tr(advanced + "\n" + only_free_tip));
                    } else {
                        effectsButton.setText(tr(advanced));
                    }
                    effectsButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
                }

                return;
            }
        }

        // Slideshow
        if (showSharing && Main.isContentaPhotoConverter()) {
            QListWidgetItem slideshowButton = new QListWidgetItem(contentsWidget);
            slideshowButton.setIcon(new QIcon("classpath:iconshock/48/video_48.png"));
            slideshowButton.setText(slideshowText);
            slideshowButton.setFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
        }
    }

    @SuppressWarnings("unused")
    protected void changePage(QListWidgetItem current, QListWidgetItem previous) {
        // The new item's row is used as the stack index. With no current item, as after the list
        // is cleared, row gives -1 and widget returns null, so the help text is left alone.
        int number = contentsWidget.row(current);
        pagesWidget.setCurrentIndex(number);
        Page currentPage = (Page) pagesWidget.widget(number);
        if (currentPage != null) {
            String helpMessage = currentPage.helpMessage();
            // A help text may contain the %%%TYPE%%% placeholder; percent signs are not regex
            // metacharacters, so replaceAll acts as a literal replace. For example, in the audio
            // build "Convert %%%TYPE%%% files" becomes "Convert audio files".
            if (Main.isContentaVideoConverter()) {
                helpMessage = helpMessage.replaceAll("%%%TYPE%%%", "video");
            } else if (Main.isContentaAudioConverter()) {
                helpMessage = helpMessage.replaceAll("%%%TYPE%%%", "audio");
            } else {
                helpMessage = helpMessage.replaceAll("%%%TYPE%%%", "photo");
            }
            parent.setHelpMessage(helpMessage);
        }
    }

    /**
     * These three getters read a fresh BasicParameters from the basic page on each call and need
     * addPages to have run.
     */
    public boolean basicDoReduce() {
        return basicPage.getBasicParameters().doReduce;
    }

    public boolean basicDoConvert() {
        return basicPage.getBasicParameters().doConvert;
    }

    public boolean basicDoPreserve() {
        return basicPage.getBasicParameters().doPreserveMetadata;
    }

    public void setDirectory(String path) {
        basicPage.setDirectory(path);
    }

    /**
     * Pushes every section of params into its page, hidden pages included, so a later task change
     * that shows a page again finds these values in it.
     */
    public void setParams(ConvertParameters params) {
        rawPage.setRAWParameters(params.rawParams);
        basicPage.setBasicParams(params.basicParams);
        renamingPage.setRenameParams(params.renameParams);
        subFoldersPage.setSubFoldersParameters(params.subfoldersParams);

        pdfPage.setLayoutParameters(params.layoutParams);
        pdfPage.setPDFParams(params.pdfParams);
        backgroundPage.setPDFBackgroundParameters(params.pdfbackgroundParams);
        foregroundPage.setPDFForegroundParameters(params.pdfforegroundParams);
        titlePage.setPDFTitleParameters(params.pdftitleParams);

        advancedPage.setProcessingParameters(params.processingParams);

        musicPage.setMusicTagsParameters(params.musicParams);

        videoPage.setSlideshowParameters(params.slideshowParams);
    }

    /**
     * Builds a new ConvertParameters from every page, whatever its visibility; pages hidden by
     * setTask contribute settings whose main switch disablePages turned off.
     */
    public ConvertParameters getParams() {
        ConvertParameters params = new ConvertParameters();
        params.basicParams = basicPage.getBasicParameters();
        params.renameParams = renamingPage.getRenameParameters();
        params.subfoldersParams = subFoldersPage.getSubFoldersParameters();

        params.rawParams = rawPage.getRAWParameters();

        params.layoutParams = pdfPage.getLayoutParameters();
        params.pdfParams = pdfPage.getPDFParameters();
        params.pdfbackgroundParams = backgroundPage.getPDFBackgroundParameters();
        params.pdfforegroundParams = foregroundPage.getPDFForegroundParameters();
        params.pdftitleParams = titlePage.getPDFTitleParameters();

        params.processingParams = advancedPage.getProcessingParameters();

        params.musicParams = musicPage.getMusicTagsParameters();

        params.slideshowParams = videoPage.getSlideshowParameters();

        return params;
    }

    public void setBasicParams(BasicParameters params) {
        basicPage.setBasicParams(params);
    }

    /**
     * Starts from the current basic settings, forces JPEG conversion, reduction to 800 by 600 and
     * kept metadata, and hands the result back through setBasicParams; all other fields keep their
     * values.
     */
    public void optimizeForEmail() {
        BasicParameters params = basicPage.getBasicParameters();
        params.doConvert = true;
        params.format = "JPEG";
        params.doReduce = true;
        params.doPreserveMetadata = true;
        params.width = 800;
        params.height = 600;
        setBasicParams(params);
    }

    public void init() {
        basicPage.init();
    }

    /**
     * Returns true when the page at the current row is a PDFPage, or whenever Main.info reports
     * the tiny URL compared here, whatever row is selected. With no current row, currentRow is -1,
     * widget returns null and the instanceof test fails.
     */
    public boolean isPDFActive() {
        if ((pagesWidget.widget(contentsWidget.currentRow()) instanceof PDFPage)
                || "contenta-images2pdf.com".equals(Main.info.tinyURL())) {
            return true;
        } else {
            return false;
        }
    }

    public void updatePageSizeInfo(PageLayoutParameters params) {
        // The null checks let this run before addPages has created the pages, in which case it
        // does nothing.
        if (backgroundPage != null) {
            backgroundPage.updateSizeInformation(params);
        }
        if (titlePage != null) {
            titlePage.updateSizeInformation(params);
        }
    }

    /**
     * Recomputes visibility for a named task and rebuilds both containers. Each branch only
     * switches flags off, starting from the full set reloaded by initWhatToView, and an unknown
     * task name keeps every page the build allows. Example: "ConvertEffects" leaves basic, music
     * and effects as Main.info set them and hides RAW, subfolders, rename, PDF and sharing.
     */
    public void setTask(String task) {
        initWhatToView();
        if ("Convert".equals(task)) {
            showRAW = false;
            showSubfolders = false;
            showRename = false;
            showPDF = false;
            showEffects = false;
            showSharing = false;
        } else if ("ConvertEffects".equals(task)) {
            showRAW = false;
            showSubfolders = false;
            showRename = false;
            showPDF = false;
            showSharing = false;
        } else if ("ProcessConvertRAWs".equals(task)) {
            showSubfolders = false;
            showRename = false;
            showPDF = false;
            showEffects = false;
            showSharing = false;
        } else if ("ConvertRenameOrganize".equals(task)) {
            showRAW = false;
            showPDF = false;
            showEffects = false;
            showSharing = false;
        } else if ("ShareOnline".equals(task)) {
            showBasic = false;
            showRAW = false;
            showSubfolders = false;
            showRename = false;
            showPDF = false;
            showEffects = false;
        } else if ("OptimizeEmail".equals(task)) {
            showBasic = false;
            showRAW = false;
            showSubfolders = false;
            showRename = false;
            showPDF = false;
            showEffects = false;
            showSharing = false;
        } else if ("MakeAlbum".equals(task)) {
            showBasic = false;
            showRAW = false;
            showSubfolders = false;
            showRename = false;
            showEffects = false;
            showSharing = false;
        }

        // Pages are removed from the highest index down, so each removal leaves the lower indexes
        // unchanged. removeWidget only detaches a page, so the same objects are re-added below.
        for (int i = pagesWidget.count() - 1; i >= 0; i--) {
            pagesWidget.removeWidget(pagesWidget.widget(i));
        }
        // Clearing deletes the list items; any resulting change of current item reaches changePage
        // with no item, which its null check covers.
        contentsWidget.clear();

        // Icons and pages are rebuilt from the new flags in matching order, and disablePages then
        // clears the main switch of each hidden page.
        createIcons();
        createPagesStack();
        disablePages();
    }

    // Switches off the options of every page that is hidden for the current task
    private void disablePages() {
        // Each block reads the page's parameters, clears its on-switch and writes them back,
        // leaving other settings as they were. RAW has two switches, denoising and brightness, and
        // music tag and sharing settings are not touched.
        if (!showBasic) {
            BasicParameters params = basicPage.getBasicParameters();
            params.doConvert = false;
            basicPage.setBasicParams(params);
        }
        if (!showRename) {
            RenameParameters params = renamingPage.getRenameParameters();
            params.doRename = false;
            renamingPage.setRenameParams(params);
        }
        if (!showRAW) {
            RAWParameters params = rawPage.getRAWParameters();
            params.doDenoising = false;
            params.useBrightness = false;
            rawPage.setRAWParameters(params);
        }
        if (!showSubfolders) {
            SubFoldersParameters params = subFoldersPage.getSubFoldersParameters();
            params.doSubfolders = false;
            subFoldersPage.setSubFoldersParameters(params);
        }
        if (!showEffects) {
            ProcessingParameters params = advancedPage.getProcessingParameters();
            params.doProcessing = false;
            advancedPage.setProcessingParameters(params);
        }
        if (!showPDF) {
            PDFParameters params = pdfPage.getPDFParameters();
            params.doPDFAlbum = false;
            pdfPage.setPDFParams(params);
        }
    }

    public void showSharingPage() {
        // Finds the stack index of the SharingPage and selects the same list row, which switches
        // the page and help text through changePage. If sharing is hidden, the index stays -1 and
        // nothing changes.
        int sharePage = -1;
        int i;
        for (i = 0; i < pagesWidget.count(); i++) {
            if (pagesWidget.widget(i) instanceof SharingPage) {
                sharePage = i;
                break;
            }
        }

        if (sharePage >= 0) {
            contentsWidget.setCurrentRow(sharePage);
        }
    }

    public void previewSelectionChanged() {
        // Refreshes only the foreground page's preview.
        foregroundPage.updatePreview();
    }

    public List<String> getListPaths() {
        // The sharing and video pages are built with this holder instead of the parent widget;
        // this forwards to the parent's list of paths.
        return parent.getPaths();
    }

    public void hideOrShowDependingFormat() {
        basicPage.hideOrShowDependingFormat();
    }

    /**
     * Forwards to the sharing page, which exists after addPages even while setTask keeps it out of
     * the stack.
     */
    public void facebook() {
        sharingPage.facebook();
    }

    public void twitter() {
        sharingPage.twitter();
    }
}
