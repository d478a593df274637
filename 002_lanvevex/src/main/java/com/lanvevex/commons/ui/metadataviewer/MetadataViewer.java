/*
 * Metadata viewer that keeps a per-path cache of metadata maps in hmMetadatas. show reloads a path
 * from IndexingAPI and stores the result, cacheEverything bulk-fills the cache from
 * PhotoTaggingAPI, and setGroupId and loadMetadata redraw only from what is already cached. Every
 * redraw goes through updateModel, which filters the map to the selected group, refreshes the
 * toolbar's group menu and swaps in a new read-only MetadataModel.
 */
package com.lanvevex.commons.ui.metadataviewer;

import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QDockWidget;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTableView;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetadataViewer extends QWidget {
	QTableView tableview;
	MetadataModel model;
	private MetadataViewerToolbar toolbar;
	private String groupId;
	private String strPath;
	private QDockWidget metaDock;
	/**
	 * Keyed by path; entries are added by show and cacheEverything and never removed here, so
	 * loadMetadata sees whatever was last stored for a path.
	 */
	private Map<String, MetadataMap> hmMetadatas = new HashMap<String, MetadataMap>();

	public MetadataViewer(final QDockWidget parent) {
		super(parent);
		this.metaDock = parent;
		setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
		tableview = new QTableView(this);
		model = new MetadataModel();
		tableview.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
        
		QFont font = new QFont();
		font.setFamily("Arial");
		font.setBold(false);
		font.setPixelSize(9);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		tableview.setFont(font);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(tableview);
		this.setLayout(layout);
		
	}
	
	public void cacheEverything(List<String> lPaths) {
		hmMetadatas.putAll(PhotoTaggingAPI.readTag(lPaths));
	}
	
	public void closeIt() {
		this.metaDock.hide();
	}

	public void show(String strPath) {
		this.strPath = strPath;
		Util.tic();
		MetadataMap hm = IndexingAPI.loadMetadataFromCache(strPath);
		hmMetadatas.put(strPath, hm);
		Util.toc("loadMetadataFromCache");
		updateModel(hm);
	}

	private void updateModel(MetadataMap hm) {
		// A null map, such as loadMetadata returns for a path that was never cached, gives the
		// empty table.
		if ((this.strPath == null) || (this.groupId == null) || (hm == null)) {
			updateForNull();
			return;
		}

		Util.tic();
		List<String> lGroups = getGroupList(hm);
		Util.toc("getGroupList");
		
		Util.tic();
		if (lGroups.size() == 0) {
			updateForNull();
			return;
		}

		// Trace: with groups [A, B] and groupId C, groupId becomes A and the toolbar calls back
		// into setGroupId(A), which rebuilds the table once; this call then carries on and
		// rebuilds it a second time with A.
		if (!lGroups.contains(this.groupId)) {
			groupId = (String) lGroups.get(0);
			toolbar.metadataGroupChanged(this.groupId);
		}

		Util.toc("lGroups.contains(groupId)");
		Util.tic();
		
		toolbar.setGroups(lGroups);
		
		Set<String> set = hm.keySet();
		Util.toc("setGroups");
		Util.tic();
		
		this.model = buildModelForGroup(groupId, hm, set);
		tableview.setModel(this.model);
		Util.toc("buildModelForGroup");
	}
	
	private void updateForNull() {
		MetadataModel model = new MetadataModel();
		model.insertColumns(0, 2);

		List<String> list = new ArrayList<String>();
		list.add("Key");
		list.add("Value");

		model.setHorizontalHeaderLabels(list);

		// Null while the toolbar's constructor calls setGroupId before setToolbar has run; strPath
		// is still null then, so this branch is the one taken.
		if (toolbar != null) {
			List<String> lGroups = new ArrayList<String>();
			toolbar.setGroups(lGroups);
		}
		
		this.model = model;
		tableview.setModel(this.model);
	}
	
	private MetadataModel buildModelForGroup(String groupId, MetadataMap hm,
			Set<String> set) {
		MetadataModel model = new MetadataModel();
		model.insertColumns(0, 2);

		List<String> list = new ArrayList<String>();
		list.add("Key");
		list.add("Value");

		model.setHorizontalHeaderLabels(list);
		int row = 0;
		Iterator<String> itKeys = set.iterator();

		while (itKeys.hasNext()) {
			String key = (String) itKeys.next();
			Metadata meta = hm.get(key);
			if (meta == null) continue;
			
			if (meta.groupid.equals(groupId)) {
				// Inserted at row 0, so the last matching key ends up in the top row.
				model.insertRows(0, 1);
				model.setData(0, 0, meta.key);
				model.setData(0, 1, meta.value);
				row++;
			}
		}
		return model;
	}

	private List<String> getGroupList(MetadataMap hm) {
		List<String> lGroups = new ArrayList<String>();
		
		Set<String> keys = hm.keySet();
		Iterator<String> itKeys = keys.iterator();
		String groupid = "";
		while (itKeys.hasNext()) {
			String strTemp = itKeys.next();
			// The contains check keeps first-seen order, e.g. groups A, B, A gives [A, B] before
			// the two fixed exclusions below.
			groupid = ((Metadata) hm.get(strTemp)).groupid;
			if (!lGroups.contains(groupid)) {
				lGroups.add(groupid);
			}
		}
		lGroups.remove("Contenta");
		lGroups.remove("ExifTool");
		return lGroups;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
		updateModel(hmMetadatas.get(this.strPath));
	}

	public void setToolbar(MetadataViewerToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void loadMetadata(String strPath) {
		this.strPath = strPath;
		updateModel(hmMetadatas.get(this.strPath));
	}
}
