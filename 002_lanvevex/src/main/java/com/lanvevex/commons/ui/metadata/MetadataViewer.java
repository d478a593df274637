/*
 * Shows the metadata of one path as a two-column Key/Value table inside a dock, filtered to one
 * metadata group. show and setGroupId each store their value and rebuild the table through
 * updateModel. updateModel reads the path's metadata from DynamicConfig on every call, lists its
 * groups, pushes that list to the toolbar and builds a fresh model holding only the selected
 * group's entries. Until both a path and a group id are set, and whenever the path has no groups,
 * the table is reset to empty Key/Value headers.
 */
package com.lanvevex.commons.ui.metadata;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.trolltech.qt.gui.QDockWidget;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTableView;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MetadataViewer extends QWidget {
	QTableView tableview;
	MetadataModel model;
	private MetadataViewerToolbar toolbar;
	private String groupId;
	private String strPath;
	private QDockWidget metaDock;
	
	public MetadataViewer(final QDockWidget parent) {
		super(parent);
		this.metaDock = parent;
        setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
        tableview = new QTableView(this);
        tableview.verticalHeader().setVisible(false);
        model = new MetadataModel();
        tableview.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(tableview);
		this.setLayout(layout);
	}
	
	public void closeIt() {
		this.metaDock.hide();
	}

	public void show(String strPath) {
		this.strPath = strPath;
		updateModel();
	}

	/**
	 * Needs setToolbar to have run before a path and a group are both set, since the toolbar is
	 * used here without a check. If the stored group is not among the path's groups, the first
	 * listed group is chosen and the toolbar is told.
	 */
	private void updateModel() {
		if ((this.strPath == null) || (this.groupId == null)) {
			updateForNull();
			return;
		}

		MetadataMap hm = DynamicConfig.instance().getMetadatas(this.strPath);
		List<String> lGroups = getGroupList(hm);
		if (lGroups.size() == 0) {
			updateForNull();
			return;
		}

		if (!lGroups.contains(this.groupId)) {
			groupId = (String) lGroups.get(0);
			toolbar.metadataGroupChanged(this.groupId);
		}

		toolbar.setGroups(lGroups);
		Set<String> set = hm.keySet();
		this.model = buildModelForGroup(groupId, hm, set);
		tableview.setModel(this.model);
	}
	
	private void updateForNull() {
		MetadataModel model = new MetadataModel();
		model.insertColumns(0, 2);

		List<String> list = new ArrayList<String>();
		list.add("Key");
		list.add("Value");

		model.setHorizontalHeaderLabels(list);

		// Guarded because this can run before setToolbar has attached a toolbar.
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
				// Each match is inserted at row 0, so entries appear in reverse of the key set's
				// iteration order.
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
		if (hm == null) {
			return lGroups;
		}
		
		Set<String> keys = hm.keySet();
		Iterator<String> itKeys = keys.iterator();
		String groupid = "";
		while (itKeys.hasNext()) {
			String strTemp = itKeys.next();
			groupid = ((Metadata) hm.get(strTemp)).groupid;
			if (!lGroups.contains(groupid)) {
				lGroups.add(groupid);
			}
		}
		// These two fixed group ids are never offered as choices, even when entries carry them.
		lGroups.remove("Contenta");
		lGroups.remove("ExifTool");
		return lGroups;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
		updateModel();
	}

	public void setToolbar(MetadataViewerToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void clear() {
		updateForNull();
	}
}
