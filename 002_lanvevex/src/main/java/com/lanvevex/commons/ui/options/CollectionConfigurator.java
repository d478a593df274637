/*
 * Lets the user edit a list of collection folders, held in a CollectionFolderModel and shown in a
 * table, through Add, Remove-selected and Clear-all controls. On the first show it copies the
 * model's paths into an EstimateSizeFoldersRunnable on a low-priority thread. A one-second QTimer
 * then keeps copying the computed sizes back into the model's rows. The add and remove handlers
 * update both the model and the estimator, so they rely on showEvent having created the estimator
 * first. Callers read the edited list back through getFolderList.
 */
package com.lanvevex.commons.ui.options;

import com.lanvevex.commons.CollectionFolderModel;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.util.EstimateSizeFoldersRunnable;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QHeaderView;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QShowEvent;
import com.trolltech.qt.gui.QTableView;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

public class CollectionConfigurator extends QDialog {
    
    private QPushButton okButton;
    /**
     * Created without a parent; it is configured and started only in showEvent.
     */
    private QTimer timer = new QTimer( null );
    
    private CollectionFolderModel model;
    private QTableView listCollectionFolders;
    
    /**
     * Stays null until the first showEvent, and serves as the flag that the size thread and the
     * timer have been started.
     */
    private EstimateSizeFoldersRunnable tempFolderEstimator;

    private QPushButton pushButton_add = new QPushButton( "Add folder" );
    private QPushButton butDel;
    
    public CollectionConfigurator( QWidget parent, List<String> listFolders) {
        super(parent);
        
        // This object name must match the prefix of on_pushButton_add_clicked, or
        // connectSlotsByName will not bind the handler.
        pushButton_add.setObjectName("pushButton_add");
        pushButton_add.setIcon( new QIcon("classpath:iconshock/48/add_48.png") );
        pushButton_add.setMinimumWidth(130);
        

        butDel = new QPushButton("Remove");
        butDel.setIcon( new QIcon("classpath:iconshock/48/trash_48.png") );
        butDel.setMinimumWidth(130);
        
        // Menu sur Supprimer
        QAction actionDelete = new QAction(this);
        // The name "actionDelete" binds on_actionDelete_triggered through connectSlotsByName, and
        // DEL triggers it from the keyboard.
        actionDelete.setObjectName("actionDelete");
        actionDelete.setShortcut("DEL");
        actionDelete.setIcon( new QIcon("classpath:iconshock/48/trash_48.png") );
        actionDelete.setToolTip("Remove selected folders");
        actionDelete.setText("Remove selected");
        
        QAction actionClearAll = new QAction(this);
        // The name "actionClearAll" binds on_actionClearAll_triggered the same way.
        actionClearAll.setObjectName("actionClearAll");
        actionClearAll.setShortcut("ALT+DEL");
        actionClearAll.setIcon( new QIcon("classpath:iconshock/48/trash_48.png") );
        actionClearAll.setToolTip("Clear all");
        actionClearAll.setText("Clear all");
        
        QMenu menu = new QMenu();
        menu.addAction(actionDelete);
        menu.addAction(actionClearAll);
        
        // With a menu attached, pressing Remove opens the two actions instead of deleting anything
        // directly.
        butDel.setMenu(menu);
        
        listCollectionFolders = new QTableView();
        listCollectionFolders.verticalHeader().hide();
    	listCollectionFolders.horizontalHeader().setResizeMode(QHeaderView.ResizeMode.Interactive);
        
        // Whole-row selection makes currentIndex().row() identify one folder for
        // on_actionDelete_triggered.
        listCollectionFolders.setSelectionBehavior(QAbstractItemView.SelectionBehavior.SelectRows);
        
        listCollectionFolders.setObjectName("listView");
        model = new CollectionFolderModel(this);
        listCollectionFolders.setModel(model);
        model.setStringList( listFolders );

        okButton = new QPushButton( "OK" );
        okButton.setIcon( new QIcon("classpath:iconshock/48/ok_48.png") );
        QHBoxLayout okLayout = new QHBoxLayout();
        okLayout.addStretch(1);
        okLayout.addWidget(okButton);
        
        QHBoxLayout buttonsLayout = new QHBoxLayout();
        buttonsLayout.addWidget( pushButton_add );
        buttonsLayout.addSpacing(12);
        buttonsLayout.addWidget( butDel );
        buttonsLayout.addStretch();
        
        
        QVBoxLayout mainLayout = new QVBoxLayout();
        
        mainLayout.addLayout(buttonsLayout);
        mainLayout.addWidget( listCollectionFolders );
        mainLayout.addStretch();
        
        mainLayout.addLayout(okLayout);
        this.setLayout(mainLayout);
        
        // accept() is overridden below to only close, so OK never goes through QDialog's normal
        // accept handling.
        okButton.clicked.connect(this, "accept()" );
        
        this.setWindowIcon( new QIcon( Icons.WINDOW_ICON("") ));
        setWindowTitle( "Configure collection" );
        
 
        updateConfig();
        
        // les slots connectSlotsByName
        
        connectSlotsByName();
        
    }
    
    @Override
    public void showEvent(QShowEvent arg__1) {
	    // showEvent runs on every show, so this guard keeps a second thread and a duplicate timer
	    // connection from being created.
	    if( tempFolderEstimator==null ) {
	    	// The runnable gets its own copy of the paths, and later changes reach it only through
	    	// addPath and removePath.
	    	List<String> lstpaths = new ArrayList<String>();
	    	if( model.stringList()!=null) {
	    		for( String s : model.stringList() )
	    			lstpaths.add( s );
	    	}
	    	tempFolderEstimator = new EstimateSizeFoldersRunnable( lstpaths );
	    	Thread th = new Thread(tempFolderEstimator);
			// Minimum priority lets the folder scanning yield to the GUI thread.
			th.setPriority(Thread.MIN_PRIORITY);
			th.start();
	    	timer.setInterval(1000);
	    	timer.timeout.connect(this, "showEstimatedSizeCollection()" );
	    	timer.start();
	    }
    }
    
    /**
     * Walks the model's list in order, using the counter pos as the row index. For each path it
     * asks the estimator for the size, formats it with FileUtil.getSizeString and stores it in
     * that row. For example, with three folders it fills rows 0, 1 and 2 on every tick.
     */
    public void showEstimatedSizeCollection() {
    	int pos=0;
    	if( model.stringList()!=null) {
    		for( String s : model.stringList() ) {
    			String strSize =  FileUtil.getSizeString( tempFolderEstimator.getSize(s) );
    			model.setByteSize(strSize, pos);
    			pos++;
    		}
    	}
    }

	public void on_pushButton_add_clicked() {
		
        String path = QFileDialog.getExistingDirectory(this, tr("Choose a directory:"),
                QDir.rootPath());
        
        // An empty result means the chooser was cancelled. The duplicate check runs on the raw
        // path, but the model and the estimator both store the separator-corrected form, so the
        // two keep identical strings.
        if( path!=null && path.length()>0 && !model.contains( path ) ) {
        	String dossier = FileUtil.correctDirectorySeparator(path);
        	model.addPath( dossier );
        	tempFolderEstimator.addPath(dossier);
        }
    }

    public void on_actionDelete_triggered() {
    	QModelIndex row = listCollectionFolders.currentIndex();
    	if( row ==null ) return ;
    	
        int iRow = row.row();
        
        
        // The path is read before removePath, because removing the row shifts the rows below it.
        String strPathDeleting = model.stringList().get(iRow);
        model.removePath(iRow);
        tempFolderEstimator.removePath( strPathDeleting );
    }
    
    public void on_actionClearAll_triggered() {
        
    	List<String> list = model.stringList();
    	if( list==null ) return ;
    	// Going from the last row to the first keeps the remaining indices valid. With three rows
    	// it removes 2, then 1, then 0.
    	for(int i  = list.size()-1; i>=0 ; i--) {
    		String str = list.get(i);
    		model.removePath(i);
            tempFolderEstimator.removePath( str );
    	}
    }
    
    private void updateConfig() {
      
        
    }
    
    @Override
    public void accept() {
        close();
    }


    /**
     * Returns the model's own list, which still reflects any edits made after this call.
     */
    public List<String> getFolderList() {
        
        return model.stringList();
    }
    
    
}
