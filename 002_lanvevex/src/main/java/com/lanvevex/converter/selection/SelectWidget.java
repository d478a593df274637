/*
 * File selection page. It lists the chosen files in a SelectionView, with add and remove controls
 * from AddDeleteWidget and a Next button handled by MainUI. As the AddDelete callback target, it
 * passes new paths through MainUI.checkForAddition before the view gets them. It also forwards
 * current-item changes to MainUI for preview. Long operations share one progress dialog created on
 * first use, whose cancel sets the flag callers poll through isCanceled. The Next button can be
 * rebound between starting conversion and the trial-end message.
 */
package com.lanvevex.converter.selection;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.ui.select.AddDelete;
import com.lanvevex.commons.ui.select.AddDeleteWidget;
import com.lanvevex.commons.ui.select.SelectionTableModel;
import com.lanvevex.commons.ui.select.SelectionView;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectWidget extends QWidget implements AddDelete{
	private static final Logger logger=Logger.getLogger(SelectWidget.class);
	
	private QTextBrowser textBrowser;
	
	private MainUI converter;
	private QPushButton butConvert;
	/**
	 * It is reset by each showProgress and set by cancel or on_butCancelScanning_triggered.
	 */
	private boolean isCanceled;
	
	private AddDeleteWidget addDelWidget;
	private SelectionView thumbnails;
	
	/**
	 * It is created on the first showProgress and reused after that, so the canceled signal is
	 * connected only once.
	 */
	private QProgressDialog pd;

	public SelectWidget(MainUI converter){
		super(converter);
		final String CAPTION_NEXT=T.tr("Next");
		final String CAPTION_DROP=T.tr("Drop");
		
		this.converter=converter;
		
		textBrowser = new QTextBrowser();
		if (Main.isContentaAudioConverter()){
			textBrowser.setText(T.tr("EXPLANATION_SELECTION_AUDIO"));
		}else if (Main.isContentaVideoConverter()){
			textBrowser.setText(T.tr("EXPLANATION_SELECTION_VIDEO"));
		}else{
			textBrowser.setText(T.tr("EXPLANATION_SELECTION"));
		}
		textBrowser.setMaximumHeight(48);
		
        // These are the file list's columns, in display order.
        List<SelectionTableModel.COLUMNS> list= new ArrayList<SelectionTableModel.COLUMNS>();
        list.add(SelectionTableModel.COLUMNS.FILENAME);
        list.add(SelectionTableModel.COLUMNS.FILETYPE);
        list.add(SelectionTableModel.COLUMNS.FILESIZE);
        this.thumbnails=new SelectionView(this,list); 
		
		butConvert=new QPushButton(CAPTION_NEXT);
		butConvert.setIcon(new QIcon("classpath:iconshock/48/next_48.png"));
		butConvert.setMinimumHeight(48);
		butConvert.setIconSize(new QSize(48,48));
		
		QGroupBox gb=new QGroupBox(CAPTION_DROP);
		QVBoxLayout subLayout=new QVBoxLayout();
		subLayout.addWidget(this.thumbnails);
		gb.setLayout(subLayout);
		
		QHBoxLayout layBottom=new QHBoxLayout();
		layBottom.addWidget(textBrowser);
		layBottom.addWidget(butConvert);
		
		addDelWidget=new AddDeleteWidget(this);
		
		QVBoxLayout layout=new QVBoxLayout();
		layout.addWidget(addDelWidget);
		layout.addWidget(gb);
		layout.addLayout(layBottom);
		this.setLayout(layout);
	
		butConvert.clicked.connect(converter, "on_butConvert_clicked()");
		
		thumbnails.selectionModel().currentChanged.connect(this, "onSelectionChanged(QModelIndex, QModelIndex)");
		// This links methods named on_<object>_<signal> to the signals of child objects with those
		// names, so renaming such a method silently unbinds it.
		connectSlotsByName();
	
	}

	private void showProgress() {
		isCanceled=false;
		if(pd==null){
			
			// A range of 0 to 0 makes Qt show a busy indicator instead of a percentage.
			pd=new QProgressDialog(T.tr("operation_in_progress"),T.tr("Cancel"), 0, 0);
	
			pd.setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));
			pd.setWindowTitle(Main.info.name());
			pd.canceled.connect(this,"cancel()");
		}
		pd.show();
		// Processing events lets the dialog paint before the caller's blocking work starts.
		QApplication.processEvents();
	}
	
	void cancel() {
		isCanceled=true;
		if(pd!=null){
			pd.close();
		}
	}

	public void on_previous_clicked(){
		thumbnails.selectPrevious();
	}
	
	public void on_next_clicked(){
		thumbnails.selectNext();
	}
	
	public void onSelectionChanged(QModelIndex current, QModelIndex previous){
		String selectedPath=thumbnails.getCurrentPath();
		// With no current item the path is null and no preview is loaded.
		if(selectedPath==null) return;
		converter.loadPreview(selectedPath);
	}

	public void clearPreview(){
		converter.clearPreview();
	}
	
	public void addToSelection(List<String> newPaths){
		logger.debug("SelectWidget.addToSelection check");
		// Only the paths that checkForAddition returns reach the view, so it may filter the list.
		newPaths=converter.checkForAddition(newPaths);
		logger.debug("SelectWidget.addToSelection");
		thumbnails.addSelection(newPaths);
	}

	public void initProgress(){
		showProgress();
	}
	
	public void initProgressIndefinite(){
		showProgress();
	}
	
	public void endAddToSelection(final List<String> newPaths){
		// Deferred to the event loop; closes the progress dialog when done
		QApplication.invokeLater(new Runnable() {
			// The dialog opened by initProgress stays up until showSizeSelection has finished
			// here.
			public void run() {
				Util.tic();
				converter.showSizeSelection(newPaths);
				Util.toc("endAddToSelection.showSizeSelection");
				if(pd!=null){
					pd.close();
				}
			}
		});
	}

    public String buildFilters(){
    	return Main.info.buildFilters();
    	
    }
	public boolean isAccepted(String pattern) {
		return Main.info.isAccepted(pattern);
	}

	public void deleteSelection() {

		// The dialog is open only while the view deletes, which covers a slow removal.
		showProgress();
		thumbnails.deleteSelection();
		if(pd!=null){
			pd.close();
		}
	}

	public void clearSelection() {
		showProgress();
		thumbnails.deleteAll();
		if(pd!=null){
			pd.close();
		}
	}
	
	public void on_butCancelScanning_triggered() {
		isCanceled=true;
	}

	public void setOnlyRegisterMode() {
		// With no arguments, disconnect drops every slot on clicked; without it, both the old and
		// the new targets would fire.
		butConvert.clicked.disconnect();
		butConvert.clicked.connect(converter, "showEndTrialPeriod()");
	}

	public void removeOnlyRegisterMode() {
		butConvert.clicked.disconnect();
		butConvert.clicked.connect(converter, "on_butConvert_clicked()");
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public boolean isFree() {
		return Main.isFree;
	}

	public void buy() {
		converter.buy();
	}

	public void register() {
		converter.register();
	}

	public void updateProgress(int i) {
		// The argument is ignored, and the call only keeps the UI responsive during a long loop.
		QApplication.processEvents();
		
	}

	public void addFiles(List<String> urls) {
		addDelWidget.addFiles(urls);
	}

	public void addFolder(List<String> urls, boolean recursive) {
		addDelWidget.addFolder(urls, recursive);		
	}

	public List<String> selection(){
		return thumbnails.selection();
	}
	
	public String[] getTexts(){
		// These twelve captions are read by position. The video and audio variants replace only
		// the first three, and when both flags are set the audio ones win.
		String[] res={T.tr("Add_photos"), T.tr("Add_one_or_many2"), T.tr("Add_one_or_many"),T.tr("Pick_folder"),T.tr("Add_folder"),T.tr("Pick_folder_subfolders"),T.tr("Add_folder_subfolders"),T.tr("Remove"), T.tr("Remove_from_selection"), T.tr("Remove_from_selection"), T.tr("Clear_all"), T.tr("Clear_all_selection")};
		if (Main.isContentaVideoConverter()){
			res[0]=T.tr("Add_videos");
			res[1]=T.tr("Add_one_or_many_audios2");
			res[2]=T.tr("Add_one_or_many_audios");
		}
		if (Main.isContentaAudioConverter()){
			res[0]=T.tr("Add_audios");
			res[1]=T.tr("Add_one_or_many_audios2");
			res[2]=T.tr("Add_one_or_many_audios");
		}
		
		
		return res;
	}

	public void shareFacebook() {
	}
	
	public void shareTwitter() {
	}

	
						
	public void moveDown() {
		thumbnails.moveDown();
	}
	public void moveUp() {
		thumbnails.moveUp();
	}

	//Returns the paths of the page that contains the current item,
	//at most nbImagesPerPage of them.
	public List<String> createPathListForPage(ConvertParameters params){
		// With 4 per page and current row 6, the start is 6-6%4=4, which gives rows 4 to 7, or
		// fewer at the end of the list. With no current item the row is -1, and -1-(-1%4) gives 0,
		// the first page.
		List<String> allImages=thumbnails.selection();
	    int startIndex = thumbnails.currentIndex().row();
	    int currentIndex = startIndex-startIndex%params.layoutParams.nbImagesPerPage;
	    if ( currentIndex < 0 ) currentIndex = 0;
	    List<String> res=new ArrayList<String>();
	    for (int i = currentIndex; i < currentIndex+ params.layoutParams.nbImagesPerPage && i < allImages.size(); ++i) {
			res.add(allImages.get(i));
	    }
		return res;
	}


}
