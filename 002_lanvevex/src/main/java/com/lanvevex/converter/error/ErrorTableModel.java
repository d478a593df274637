package com.lanvevex.converter.error;

import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;

import java.util.ArrayList;
import java.util.List;

public final class ErrorTableModel extends QAbstractItemModel
{
    public static final int NAME_COL = 0;
    public static final int PATH_COL = 1;
    private List<ConvertError> vSelection = new ArrayList<ConvertError>();

    @Override
    public int columnCount(QModelIndex index)
    {
        return 2;
    }

    @Override
    public QModelIndex parent(QModelIndex index)
    {
        return null;
    }

    @Override
    public Object data(QModelIndex index, int role)
    {
        if (index.row() >= vSelection.size())
            return null;
        int column = index.column();
        // this determines what you want to display in the cell
        ConvertError error = vSelection.get(index.row());
        if (role == 0)// Qt.DisplayRole
        {
            if (column == NAME_COL)
                return error.getErrorPath();
            else if (column == PATH_COL)
                return error.getErrorMessage();
            else
                return null;
        }
        return null;
    }

    @Override
    public int rowCount(QModelIndex index)
    {
        return vSelection.size();
    }

    // stops us from being able to edit data shown in the table view
    protected boolean edit(QModelIndex index, QAbstractItemView.EditTrigger trigger, QEvent event)
    {
        return false;
    }

    // tracks the header data of the table model
    @Override
    public Object headerData(int section, Qt.Orientation orientation, int role)
    {
        if (orientation.equals(Qt.Orientation.Horizontal))
        {
            if (role == 0 || role == 2)
            { // DisplayRole or EditRole
                String s = "";
                if (section == NAME_COL)
                    s = "Path";
                else if (section == PATH_COL)
                    s = "Error";
                return s;
            }
        }
        Object o = super.headerData(section, orientation, role);
        return o;
    }

    public void updateRows()
    {
        int s = vSelection.size();
        for (int i = 0; i < s; i++)
        {
            updateRow(i);
        }
    }

    public void updateRow(int row)
    {
        dataChanged.emit(this.index(row, 0), this.index(row, 1));
    }

    // return a pointer to item in the table model specified by row, column
    // null is returned for any parent other than the root
    @Override
    public QModelIndex index(int row, int column, QModelIndex parent)
    {
        if (parent == null)
        {
            // for creating items in your model you use the static function
            // this method packs the row, column and an
            // internal pointer into a QModelIndex, this is used as a
            // handle to find the item underneath. You can store
            // extra information in this pointer and get it back
            // out from the QModelIndex in your data() method
            return this.createIndex(row, column);
        }
        return null;
    }

    // enables us to see items the user may interact with in the table
    // we have to combine the item flags we want:
    // * Item IsEnabled, we can see the item
    // * Item IsSelectable, we can select the item
    @Override
    public Qt.ItemFlags flags(QModelIndex index)
    {
        Qt.ItemFlags qif = new Qt.ItemFlags();
        qif.set(new Qt.ItemFlag[] { Qt.ItemFlag.ItemIsEnabled });
        qif.set(new Qt.ItemFlag[] { Qt.ItemFlag.ItemIsSelectable });
        return qif;
    }

    // trigger the model to update
    public void resetIt()
    {
        reset();
    }

    public void setErrors(List<ConvertError> errors)
    {
        vSelection.clear();
        vSelection.addAll(errors);
        reset();
    }
}
