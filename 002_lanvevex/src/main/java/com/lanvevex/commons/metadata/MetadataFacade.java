/*
 * Routes metadata queries either to MetadataMockup's canned answers or to DataBaseAPI and the
 * Document, PhotoDocument, VideoDocument and MusicDocument classes. Each method reads the
 * _isForTest flag on every call, so setForTest can switch an existing instance at any time. The
 * flag starts false, which selects the database-backed path.
 */
package com.lanvevex.commons.metadata;

import com.lanvevex.commons.datamodel.DataBaseAPI;
import com.lanvevex.commons.datamodel.Document;
import com.lanvevex.commons.datamodel.MusicDocument;
import com.lanvevex.commons.datamodel.PhotoDocument;
import com.lanvevex.commons.datamodel.VideoDocument;
import com.trolltech.qt.sql.QSqlDatabase;

import java.util.List;

public class MetadataFacade {

	
	/**
	 * Both backends are built for every instance, whichever mode is later used.
	 */
	MetadataMockup mockup = new MetadataMockup();
	DataBaseAPI database = new DataBaseAPI();
	
	boolean _isForTest;
	
	public void setForTest(boolean isForTest) {
		_isForTest = isForTest;
	}
	
	public List<String[]> select(QSqlDatabase db, String sql) {
		if (_isForTest) {
			return mockup.select(db, sql);
		} else {
			return database.select(db, sql);
		}
	}
	
	public List<String> getDocIdFromPath(String objectPath) {
		if (_isForTest) {
			return mockup.getDocIdFromPath(objectPath);
		} else {
			return Document.getDocIdFromPath(objectPath);
		}
	}
	
	/**
	 * In test mode the database argument is ignored. The parameter shadows the database field, so
	 * the other branch passes the caller's connection to Document instead of using DataBaseAPI.
	 */
	public List<String> getDocIdFromPath(QSqlDatabase database, String objectPath) {
		if (_isForTest) {
			return mockup.getDocIdFromPath(objectPath);
		} else {
			return Document.getDocIdFromPath(database, objectPath);
		}
	}
	
	public List<String> selectOneColumn(QSqlDatabase db, String sql) {
		if (_isForTest) {
			return mockup.selectOneColumn(db, sql);
		} else {
			return database.selectOneColumn(db, sql);
		}
	}
	
	public boolean isForTest() {
		return _isForTest;
	}

	/**
	 * In test mode the count is a constant from MetadataMockup and does not depend on db.
	 */
	public int getPhotoCount(QSqlDatabase db) {
		if (_isForTest) {
			return mockup.getTotalNumberPhotos(db);
		} else {
			return PhotoDocument.getTotalNumberPhotos(db);
		}
	}

	public int getVideoCount(QSqlDatabase db) {
		if (_isForTest) {
			return mockup.getTotalNumberVideos(db);
		} else {
			return VideoDocument.getTotalNumberVideos(db);
		}
	}

	public int getMusicCount(QSqlDatabase db) {
		if (_isForTest) {
			return mockup.getTotalNumberMusics(db);
		} else {
			return MusicDocument.getTotalNumberMusics(db);
		}
	}
	
}
