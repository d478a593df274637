/*
 * Lets the user pick one frame from the files found in the Image folder under the install
 * directory, each shown by its translated name without extension. Clicking an item runs loadFrame,
 * which calls changed(), tied by the constructors to the owner's loadPreviewSelected(). The chosen
 * frame travels through getParams and setParams as that displayed caption under "framename", not
 * as a file path.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QListView;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QListWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParamsFrames extends ProcessingWidget {
	
	
	
	// data
	private QListWidget listConfigs;
	/**
	 * Filled in the same order as the list items, so index i here is the file behind row i.
	 */
	private List<File> listOfFiles;
	
	public ParamsFrames(ConvertWidget mainWin) {
		changed.connect(mainWin, "loadPreviewSelected()");		
		init();
	}
	public ParamsFrames(AdvancedPage2 advancedPage) {
		changed.connect(advancedPage, "loadPreviewSelected()");		
		init();
	}
	
	public void init() {
		// create widget
		listConfigs = new QListWidget();
		
		// list properties
		listConfigs.setSpacing(1);
		listConfigs.setWrapping(true);
		listConfigs.setViewMode(QListView.ViewMode.ListMode);
		listConfigs.setFlow(QListView.Flow.TopToBottom);
		listConfigs.setSelectionMode((QAbstractItemView.SelectionMode.SingleSelection));

		// create main layout
		QVBoxLayout p_layout = new QVBoxLayout();
		p_layout.addWidget(listConfigs);
		p_layout.addStretch();
		setLayout(p_layout);

		String installFolder = CommonConfig.instance().getInstallDir();
		loadFromFolder(installFolder + "/Image");
		
		// change image selected
		listConfigs.clicked.connect(this, "loadFrame()");
	}

	public void loadFrame() {
		changed();
	}

	private void loadFromFolder(String path) {
		File folder = new File(path);
		
		if (listOfFiles==null)
			listOfFiles = new ArrayList<File>();
		
		File[] listImage = folder.listFiles();
		// listFiles returns null when the folder is missing or unreadable, leaving the list empty;
		// subfolders are skipped.
		if (listImage != null)
			for (int i = 0; i < listImage.length; i++) {
				if (listImage[i].isFile()) {
					// get filename
					String tag = listImage[i].getName();
					String filename = FileUtil.getNameNoExtension(tag);
					
					// add to the list
					String caption = T.tr(filename);
					listOfFiles.add(listImage[i]);
					listConfigs.addItem(caption);
				}
			}
		QModelIndex firstIndex = listConfigs.rootIndex();
		listConfigs.setCurrentIndex(firstIndex);
	}

	// logic
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		List<QListWidgetItem> it = this.listConfigs.selectedItems();
		if (it != null && ! it.isEmpty()) {
			// add frame name
			QListWidgetItem item = (QListWidgetItem)it.get(0);
	    	// The caption, not the file, is returned; with single selection at most one item is
	    	// selected, and none leaves the map empty.
	    	params.put("framename", item.text() + "");
		}
		
		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		String selectedBG = params.get("framename");
		if (selectedBG != null) {
			for (int i = 0; i < listConfigs.count(); i++) {
				QListWidgetItem bgCandidate = listConfigs.item(i);
				// The loop does not stop on a match, so with duplicate captions the last one
				// becomes current; no match or a missing key leaves the selection as it was.
				if (selectedBG.equals(bgCandidate.text())) {
					listConfigs.setCurrentItem(bgCandidate);
				}
			}
		}
	}
}
