/*
 * Draws the dark header strip of a MetadataViewer and passes metadata group choices on to it. The
 * constructor selects the first id from AbstractMetadata.getArrGroupIds on the viewer.
 * getMenuMetadatas builds a menu whose actions, through a QSignalMapper, call metadataGroupChanged
 * with their group id, which forwards it to the viewer.
 */
package com.lanvevex.commons.ui.metadataviewer;

import com.lanvevex.commons.T;
import com.lanvevex.commons.metadata.AbstractMetadata;
import com.trolltech.qt.core.QSignalMapper;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QActionGroup;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

public class MetadataViewerToolbar extends QWidget {
	public static final String END_OF_LINE = "\n";
	private MetadataViewer parent;
	
	private static final QSize smallSize = new QSize(8,8);
	private static final QSize iconSize = new QSize(16,16);
	
	private QSignalMapper mapperMetadatas;
	private QPushButton butHide;
	
	public MetadataViewerToolbar(MetadataViewer parent){
		this.parent = parent;
		setBackgroundRole(QPalette.ColorRole.Dark);
		setAutoFillBackground(true);
		
		QHBoxLayout layTop = new QHBoxLayout(this);
		QLabel lblTitre = new QLabel(T.tr("Metadata"));
		layTop.addWidget(lblTitre);
		layTop.addStretch();
		
		// Until a menu choice arrives, the viewer shows the first group in that array; an empty
		// array would throw here.
		parent.setGroupId(AbstractMetadata.getArrGroupIds()[0]);
	}
	
	/**
	 * Only ids present in liste get an entry, and they are listed in the order of getArrGroupIds
	 * rather than the order of liste. Each call replaces mapperMetadatas with a new mapper.
	 */
	private QMenu getMenuMetadatas(QPushButton but, List<String> liste){
		final QActionGroup group = new QActionGroup(this);
		mapperMetadatas = new QSignalMapper();
		QMenu menuMetas = new QMenu();
		int iAct = 0;
		for (String group_id:AbstractMetadata.getArrGroupIds()){
			if (liste.contains(group_id)){
				QAction actMeta = new QAction(this);
				actMeta.setIcon(new  QIcon("classpath:iconshock/48/notepad_write_48.png"));
				actMeta.setText(group_id);
				actMeta.triggered.connect(mapperMetadatas, "map()");
				// The mapper turns the argumentless triggered signal into mappedString carrying
				// this group id.
				mapperMetadatas.setMapping(actMeta, group_id);
				menuMetas.addAction(actMeta);
				group.addAction(actMeta);
				iAct++;
			}
		}
		mapperMetadatas.mappedString.connect(this, "metadataGroupChanged(String)");
		return menuMetas;
	}
	
	/**
	 * The mapper reaches this slot, and the id string is passed unchanged to the viewer.
	 */
	public void metadataGroupChanged(String id) {
		parent.setGroupId(id);
	}
	
	/**
	 * highlight and normal swap background roles; normal sets NoRole rather than the Dark role set
	 * in the constructor.
	 */
	public void highlight() {
		setBackgroundRole(QPalette.ColorRole.Highlight);
	}
	
	public void normal() {
		setBackgroundRole(QPalette.ColorRole.NoRole);
	}
	
	public void setGroups(List<String> ls) {
	}
}
