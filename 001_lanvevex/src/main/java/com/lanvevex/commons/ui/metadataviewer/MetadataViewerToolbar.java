/*
 * Bar above the metadata viewer whose button drops down a menu of metadata groups. Choosing one
 * relabels the button and has the viewer rebuild its table for that group. The viewer drives it
 * back through setGroups, which rebuilds the menu on each viewer update, and through
 * metadataGroupChanged when the viewer falls back to another group.
 */
package com.lanvevex.commons.ui.metadataviewer;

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

	/* CONSTANT */
	public static final String END_OF_LINE = "\n";

	/* VARIABLES */
	private MetadataViewer parent;
	private final static QSize smallSize = new QSize(8, 8);
	private final static QSize iconSize = new QSize(16, 16);
	
	/*  ui */
	private QPushButton butMetadata;
	private QPushButton butHide;
	
	/* signal mappers */
	 private QSignalMapper mapperMetadatas;
	
	/*****************/
	/* CONSTRUCTORS  */
	/*****************/
	
	public MetadataViewerToolbar(MetadataViewer parentBrowser){
		super();	
		this.parent=parentBrowser;
		
        QHBoxLayout layout=new QHBoxLayout(this);
        layout.setSpacing (1);
        layout.setMargin (1);
        this.setBackgroundRole(QPalette.ColorRole.Dark);
        // Needed so that the background role set here, and later by highlight and normal, is
        // actually painted.
        this.setAutoFillBackground(true);
        
        butMetadata=new QPushButton("");
	    butMetadata.setIcon(new QIcon("classpath:iconshock/48/draw_pen_search_48.png"));
	    butMetadata.setIconSize(iconSize);
	    butMetadata.setToolTip("Select metadata group");
	    butMetadata.setText(AbstractMetadata.getArrGroupIds()[0]);
	    
	    layout.addWidget(new QLabel("Metadata:"));
	    layout.addStretch();
	    layout.addWidget(butMetadata);
	    // This toolbar cannot yet be registered with the viewer at this point, which is why the
	    // viewer's empty-display path checks for a null toolbar.
	    parentBrowser.setGroupId(AbstractMetadata.getArrGroupIds()[0]);
	}
	
	private QMenu getMenuMetadatas(QPushButton butMetadata,List<String> lGroups){

		QActionGroup grp = new QActionGroup(this);		
		
		// A new mapper replaces the previous one on each call. Each action's trigger maps to its
		// group name, which mappedString delivers to metadataGroupChanged.
		mapperMetadatas=new QSignalMapper();		
		QMenu menu=new QMenu();	    
	    
		int j=0;
		String[] arrGroups=AbstractMetadata.getArrGroupIds();
	    // Menu order follows getArrGroupIds, not lGroups; a group in lGroups that the array lacks
	    // gets no entry.
	    for (String string : arrGroups) {
	    	if(lGroups.contains(string)){
	    		QAction action=new QAction(this);
		    	action.setIcon(new QIcon("classpath:iconshock/48/notepad_write_48.png"));		    	
		    	action.setText(string);
		    	action.triggered.connect(mapperMetadatas, "map()");
		    	mapperMetadatas.setMapping(action,string);		    	
		    	menu.addAction(action);
		    	grp.addAction(action);		    	
		    	j++;
	    	}
		}
	    mapperMetadatas.mappedString.connect(this, "metadataGroupChanged(String)");
	    return menu;
	}
		
	/****************/
	/*  CALL BACKS  */
	/****************/
	public void metadataGroupChanged(String strGroup){
		// Relabels first; setGroupId then rebuilds the viewer's table, which can call setGroups
		// and replace this menu.
		butMetadata.setText(strGroup);
		parent.setGroupId(strGroup);
		
	}
	
	
	
	/*****************************
	 *  UI STUFF
	 ******************************/

	public void highlight() {
		setBackgroundRole (QPalette.ColorRole.Highlight);
	}

	public void normal() {
		setBackgroundRole (QPalette.ColorRole.NoRole);
	}

	public void setGroups(List<String> lGroups) {
		butMetadata.setMenu(getMenuMetadatas(butMetadata,lGroups));		
	}
	
	
}
