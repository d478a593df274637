/*
 * A Qt widget that shows one group of an image's metadata as a two-column key/value table.
 * Metadata maps are cached per path in a map filled by cacheEverything, show (indexing cache) or
 * showFromDynamic, and loadMetadata and setGroupId redraw from that cache. updateModel chooses the
 * group, syncs the toolbar and swaps in a freshly built model. A missing path, group id or map, or
 * an empty group list, gives an empty table with headers only. The toolbar is used once all three
 * are present, so setToolbar must be called before then.
 */
package com.lanvevex.commons.ui.metadataviewer;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QHeaderView;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTableView;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetadataViewer extends QWidget{
	QTableView tableview;
	MetadataModel model;
	private String groupId;
	private String strPath;
	private MetadataViewerToolbar toolbar;
	private QWidget metaDock;
	/**
	 * Keyed by image path; a later put for the same path replaces the earlier map.
	 */
	private Map<String, MetadataMap> hmMetadatas = new HashMap<>();
	
	public MetadataViewer(QWidget metaDock){
		super(metaDock);
		this.metaDock = metaDock;
		setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
		tableview = new QTableView(this);
		tableview.verticalHeader().setVisible(false);
		tableview.horizontalHeader().setVisible(false);
		tableview.horizontalHeader().setResizeMode(QHeaderView.ResizeMode.Stretch);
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
		setLayout(layout);
	}
	
	public void cacheEverything(List<String> photos){
		// Merges the batch read into the cache, replacing entries for paths already present.
		hmMetadatas.putAll(PhotoTaggingAPI.readTag(photos));
	}
	
	public void closeIt(){
		metaDock.hide();
	}
	
	public void show(String string){
		this.strPath = string;
		// Util.tic and Util.toc bracket the cache load to time it.
		Util.tic();
		MetadataMap mapmetadatas = IndexingAPI.loadMetadataFromCache(string);
		hmMetadatas.put(strPath, mapmetadatas);
		Util.toc("loadMetadataFromCache");
		updateModel(mapmetadatas);
	}
	
	public void showFromDynamic(String string){
		this.strPath = string;
		MetadataMap mapmetadatas = DynamicConfig.instance().getMetadatas(string);
		hmMetadatas.put(strPath, mapmetadatas);
		updateModel(mapmetadatas);
	}
	
	private void updateModel(MetadataMap mapmetadatas){
		// groupId starts null, so every render stays empty until setGroupId has been called.
		if (strPath == null || groupId == null || mapmetadatas == null) {
			updateForNull();
			return;
		}
		List<String> ls = getGroupList(mapmetadatas);
		if (ls.size() == 0){
			updateForNull();
			return;
		}
		// If the chosen group is absent for this image, the first group found is selected instead
		// and the toolbar is told of the change.
		if (!ls.contains(groupId)){
			//Sélection du premier groupe de métadonnées 
			groupId = ls.get(0);
			toolbar.metadataGroupChanged(groupId);
		}
		toolbar.setGroups(ls);
		// All keys of the map are scanned, but only rows of the single selected group are kept.
		model = buildModelForGroup(Collections.singletonList(groupId), mapmetadatas, mapmetadatas.keySet());
		tableview.setModel(model);
	}
	
	private void updateForNull() {
		MetadataModel model = new MetadataModel();
		model.insertColumns(0, 2);
		List<String> listeEnTetes = new ArrayList<String>();
		listeEnTetes.add("Key");
		listeEnTetes.add("Value");
		model.setHorizontalHeaderLabels(listeEnTetes);
		if (toolbar != null) {
			toolbar.setGroups(new ArrayList<String>());
		}
		this.model = model;
		tableview.setModel(model);
	}
	
	private MetadataModel buildModelForGroup(List<String> ls, MetadataMap hm, Set<String> lsImages){
		MetadataModel model = new MetadataModel();
		int i = 0;
		model.insertColumns(i, 2);
		List<String> listeEnTetes = new ArrayList<String>();
		listeEnTetes.add("Key");
		listeEnTetes.add("Value");
		model.setHorizontalHeaderLabels(listeEnTetes);
		for (String group:ls){
			for (String key:lsImages){
				Metadata meta = hm.get(key);
				if (meta == null)
					continue;
				if (meta.groupid.equals(group)){
					// Each match is inserted at row 0, so rows appear in reverse of the key
					// iteration order.
					model.insertRows(0, 1);
					model.setData(0, 0, meta.key);
					model.setData(0, 1, meta.value);
					i++;
				}
			}
		}
		return model;
	}
	
	private List<String> getGroupList(MetadataMap hm){
		List<String> ls = new ArrayList<String>();
		for (String key:hm.keySet()){
			// Groups are kept in first-seen order and without duplicates, so index 0 is the group
			// of the first key visited.
			String groupid = hm.get(key).groupid;
			if (!ls.contains(groupid))
				ls.add(groupid);
		}
		// These two groups are never offered, so a map holding only them yields an empty list and
		// an empty table.
		ls.remove("Contenta");
		ls.remove("ExifTool");
		return ls;
	}
	
	public void setGroupId(String groupId){
		this.groupId = groupId;
		// If the current path has no cached map, get returns null and the table is cleared.
		updateModel(hmMetadatas.get(strPath));
	}
	
	public void setToolbar(MetadataViewerToolbar toolbar){
		this.toolbar = toolbar;
	}

	public void loadMetadata(String strPath) {
		this.strPath = strPath;
		updateModel(hmMetadatas.get(this.strPath));
	}
	
	public void clear(){
		updateForNull();
	}
}
