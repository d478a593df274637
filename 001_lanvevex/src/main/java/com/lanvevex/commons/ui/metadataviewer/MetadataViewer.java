/*
 * Shows one file's metadata as a key/value table, filtered to a single group picked in a companion
 * toolbar. Maps are loaded by show (index cache) or showFromDynamic (dynamic config), or preloaded
 * in bulk by cacheEverything. All of them are kept in hmMetadatas by path, so loadMetadata and
 * setGroupId can redisplay without reading again. Every path ends in updateModel. It builds a
 * table only when a path, a group and a map are all present, and setToolbar must have run before
 * that happens.
 */
package com.lanvevex.commons.ui.metadataviewer;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.api.tagging.PhotoTaggingAPI;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTableView;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetadataViewer extends QWidget {
	QTableView tableview;
	MetadataModel model;
	private String groupId;
	private String strPath;
	private MetadataViewerToolbar toolbar;
	private QWidget metaDock;
	/**
	 * Per-path cache; entries are only added or overwritten, never removed.
	 */
	private Map<String,MetadataMap> hmMetadatas=new HashMap<String, MetadataMap>();
	
	public MetadataViewer(QWidget parent) {
		super(parent);
		// Kept so that closeIt hides the enclosing dock rather than only this widget.
		metaDock=parent;
		
		this.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
		
		tableview = new QTableView(this);
	    
	    tableview.verticalHeader().setVisible(false);
		tableview.horizontalHeader().setVisible(false);
	    // This first model is never attached; the table gets a model only once updateModel or
	    // updateForNull runs.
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
	
	/**
	 * Bulk preload so a later loadMetadata for any of these files finds its map cached; existing
	 * entries for the same paths are replaced.
	 */
	public void cacheEverything(List<String> lFiles){
		hmMetadatas.putAll(PhotoTaggingAPI.readTag(lFiles));
	}
	
	public void closeIt(){
		metaDock.hide();
	}
	
	public void show(String strPath){
		this.strPath=strPath;
		Util.tic();
		MetadataMap metadatas=IndexingAPI.loadMetadataFromCache(strPath);
		hmMetadatas.put(strPath, metadatas);
		Util.toc("loadMetadataFromCache");
		updateModel(metadatas);
	}
	
	public void showFromDynamic(String strPath){
		this.strPath=strPath;		
		MetadataMap metadatas=DynamicConfig.instance().getMetadatas(strPath);
		hmMetadatas.put(strPath, metadatas);
		updateModel(metadatas);
	}
	
	private void updateModel(MetadataMap metadatas){
		// A missing path, group or map (for example loadMetadata on a path never cached) falls to
		// updateForNull and shows an empty two-column table.
		if(strPath!=null && groupId!=null && metadatas!=null){
			Util.tic();
			List<String> lGroups=getGroupList(metadatas);
			Util.toc("getGroupList");
			Util.tic();
			if(lGroups.size()==0){
				updateForNull();
			}else{
				// Falls back to the first group when the current one is absent or filtered out.
				// metadataGroupChanged calls setGroupId, so updateModel runs once more, nested,
				// with the new group before this call builds its own model.
				if(lGroups.contains(groupId)==false){
					groupId=lGroups.get(0);
					toolbar.metadataGroupChanged(groupId);
				}
				Util.toc("lGroups.contains(groupId)");
				Util.tic();
				toolbar.setGroups(lGroups);
				Set<String> skeys=metadatas.keySet();
				Util.toc("setGroups");
				Util.tic();
				model=buildModelForGroup(groupId, metadatas, skeys);
				tableview.setModel(model);
				Util.toc("buildModelForGroup");
				
			}
		}else{
			updateForNull();
		}
		
	}
	
	private void updateForNull(){
		MetadataModel model = new MetadataModel();
	    model.insertColumns(0, 2);
	    
	    List<String> labs=new ArrayList<String>();
	    labs.add("Key");
	    labs.add("Value");
	    model.setHorizontalHeaderLabels(labs);
	    // Guarded because the toolbar's constructor calls setGroupId, which can reach here before
	    // setToolbar has run.
	    if(toolbar!=null){
	    	toolbar.setGroups(new ArrayList<String>());
	    }
	    this.model=model;	    
	    tableview.setModel(model);

	}
	
	private MetadataModel buildModelForGroup(String groupId,MetadataMap metadatas,Set<String> keys){
		MetadataModel model=new MetadataModel();
	    model.insertColumns(0, 2);
	    
	    List<String> labs=new ArrayList<String>();
	    labs.add("Key");
	    labs.add("Value");
	    model.setHorizontalHeaderLabels(labs);
	    
	    int j=0;
	    for (String strKey : keys) {
	    	Metadata md=metadatas.get(strKey);
			if(md!=null){				
				if(md.groupid.equals(groupId)){
					// Each match is inserted at row 0, so rows end up in reverse of the key
					// iteration order.
					model.insertRows(0, 1);
					model.setData(0, 0, md.key);
					model.setData(0, 1, md.value);
					j++;
				}
			}
		}
	    return model;
	    
	}
	
	private List<String> getGroupList(MetadataMap metadatas){
		List<String> lGroups=new ArrayList<String>();
		for (String key : metadatas.keySet()) {
			Metadata md=metadatas.get(key);
			String strGroup=md.groupid;
			if(lGroups.contains(strGroup)==false){
				lGroups.add(strGroup);
			}
		}
		// These two groups are never offered, and a current group equal to one of them gets
		// replaced. Duplicates are never added, so one remove drops each completely.
		lGroups.remove("Contenta");
		lGroups.remove("ExifTool");	
		return lGroups;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
		updateModel(hmMetadatas.get(strPath));
	}

	public void setToolbar(MetadataViewerToolbar toolbar) {
		this.toolbar = toolbar;
	}

	/**
	 * Reads nothing, only the cache, so a path that was never loaded shows an empty table.
	 */
	public void loadMetadata(String strFilePath) {
		this.strPath=strFilePath;
		MetadataMap metadatas=hmMetadatas.get(strPath);
		
		updateModel(metadatas);
		
	}
	
	
	
}
