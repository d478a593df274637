/*
 * Holds a two-column table of folder paths and their sizes for a Qt view, with stringList kept row
 * for row in step with column 0. setStringList rebuilds every row, addPath and removePath change
 * one row in both the list and the table, and setByteSize fills the Size cell of a row by its
 * index. contains reports whether a name is a listed folder or lies inside one.
 */
package com.lanvevex.commons;

import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QStandardItemModel;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectionFolderModel extends QStandardItemModel {
	List<String> stringList = new ArrayList<String>();

	public CollectionFolderModel(QWidget widget) {
		super(widget);
	}

	@Override
	public Qt.ItemFlags flags(QModelIndex index) {
		// Items are only selectable and enabled, with no ItemIsEditable, so views cannot edit the
		// cells.
		Qt.ItemFlags flags = new Qt.ItemFlags();
		flags.set(Qt.ItemFlag.ItemIsSelectable);
		flags.set(Qt.ItemFlag.ItemIsEnabled);
		return flags;
	}

	public boolean contains(String name) {
		if (stringList() == null)
			return false;
		if (stringList().contains(name))
			return true;
		// A name matches only when a folder is its prefix ending at a separator: with path /a/b,
		// /a/b/c matches but /a/bc does not, since charAt(4) is c.
		for (String path : stringList()) {
			if (name.indexOf(path) == 0 && (path.endsWith("/") || path.endsWith(File.separator)
					|| name.charAt(path.length()) == '/' || name.charAt(path.length()) == File.separatorChar))
				return true;
		}
		return false;
	}

	public List<String> stringList() {
		return stringList;

	}

	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
		// clear() also drops the header labels, so they are set again after it.
		clear();
		List<String> list = new ArrayList<String>();
		list.add("Path");
		list.add("Size");
		setHorizontalHeaderLabels(list);

		if (this.stringList == null)
			return;

		insertRows(0, this.stringList.size());
		int i = 0;

		for (String path : this.stringList) {
			QModelIndex index = index(i, 0);
			setData(index, path);
			dataChanged.emit(index, index);
			i++;
		}
	}

	public void setByteSize(String size, int index) {
		QModelIndex indexData = index(index, 1);
		setData(indexData, size);
		dataChanged.emit(indexData, indexData);
	}

	public void addPath(String name) {
		if (stringList == null)
			stringList = new ArrayList<String>();

		stringList.add(name);
		// The new row lands at the list's new last position only while the list and the rows stay
		// aligned.
		int index = rowCount();
		insertRows(index, 1);
		QModelIndex modelIndex = index(index, 0);
		setData(modelIndex, name);
		dataChanged.emit(modelIndex, modelIndex);
	}

	public void removePath(int index) {
		if (stringList == null)
			return;

		stringList.remove(index);
		removeRow(index);
		QModelIndex modelIndex = index(index, 0);
		dataChanged.emit(modelIndex, modelIndex);
	}

}
