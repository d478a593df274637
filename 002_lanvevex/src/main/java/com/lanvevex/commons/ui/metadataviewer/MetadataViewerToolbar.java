/*
 * Toolbar above the metadata viewer with a group-selection button and a hide button. The
 * constructor selects the first id from AbstractMetadata.getArrGroupIds on the viewer. setGroups,
 * called by the viewer on each redraw, rebuilds the button's drop-down menu. Picking an entry
 * relabels the button and calls the viewer's setGroupId, which redraws the table.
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
	public static final String END_OF_LINE = "\n";
	private QPushButton butMetadata;
	private QPushButton butHide;
	private static final QSize smallSize = new QSize(8, 8);
	private static final QSize iconSize = new QSize(16, 16);
	private QSignalMapper mapperMetadatas;
	private MetadataViewer parent;

	public  MetadataViewerToolbar(final MetadataViewer parent) {
    	this.parent = parent;

		QHBoxLayout layout = new QHBoxLayout(this);
    	layout.setSpacing(1);
    	layout.setMargin(1);
    	
		butMetadata = new QPushButton("");
		butMetadata.setIcon(new QIcon("classpath:iconshock/48/draw_pen_search_48.png"));
		butMetadata.setIconSize(iconSize);
		butMetadata.resize(iconSize);
		butMetadata.setToolTip("Select metadata group");
		butMetadata.setText(AbstractMetadata.getArrGroupIds()[0]);

		
		butHide = new QPushButton("");
		butHide.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		butHide.setIconSize(smallSize);
		butHide.resize(smallSize);
		butHide.setToolTip("Hide");

        layout.addStretch();
        layout.addWidget(new QLabel("Metadata group:"));
        layout.addWidget(butMetadata);
        layout.addWidget(butHide);        

        // Without auto-fill, the background role set by highlight and normal would not be painted.
        this.setAutoFillBackground(true);
        
		// Initialize with the first metadata group
       parent.setGroupId(AbstractMetadata.getArrGroupIds()[0]);
       
       
    	// The hide button hides the viewer's dock through closeIt.
    	butHide.clicked.connect(parent, "closeIt()");

	}

	public void on_hide_clicked() {
	}

	private QMenu getMenuMetadatas(QPushButton parent, List<String> lGroups) {
        QActionGroup group = new QActionGroup(this);
		mapperMetadatas = new QSignalMapper();
		// Put the list of possible metadata groups in a menu
		QMenu menuMetadatas = new QMenu();
		int i = 0;
		// Menu order follows getArrGroupIds, not lGroups, and ids absent from lGroups are left
		// out; an empty lGroups gives an empty menu.
		for (String strTemp : AbstractMetadata.getArrGroupIds()) {
			if (lGroups.contains(strTemp)) {
				QAction actCriteria = new QAction(this);
				actCriteria.setIcon(new QIcon("classpath:iconshock/48/notepad_write_48.png"));
				actCriteria.setText(strTemp);
				actCriteria.triggered.connect(mapperMetadatas, "map()");
				// The mapper turns each action's triggered signal into mappedString carrying that
				// action's group id.
				mapperMetadatas.setMapping(actCriteria, strTemp);
				menuMetadatas.addAction(actCriteria);
				group.addAction(actCriteria);
				i++;
			}
		}

		// A fresh mapper is made on every call, so each menu's actions reach metadataGroupChanged
		// only through their own mapper.
		mapperMetadatas.mappedString.connect(this, "metadataGroupChanged(String)");
		
		return menuMetadatas;
		
	}

	/**
	 * Also called by the viewer when it falls back to another group; the setGroupId call below
	 * then triggers one more redraw.
	 */
	public void metadataGroupChanged(String strIdGroup) {
		this.butMetadata.setText(strIdGroup);
		parent.setGroupId(strIdGroup);

	}

	public void highlight() {
    	this.setBackgroundRole(QPalette.ColorRole.Highlight);
		
	}

	public void normal() {
    	this.setBackgroundRole(QPalette.ColorRole.NoRole);
		
	}

	public void setGroups(List<String> lGroups) {
		this.butMetadata.setMenu(getMenuMetadatas(butMetadata, lGroups));
		
	}

	
	
}
