/*
 * Shows a list of ConvertError entries in a row-selecting table backed by an ErrorTableModel. The
 * static show method builds one as a standalone window. setErrors loads new data and sizes the
 * columns. A "copy" action is offered from the context menu and sends every row of the model to
 * the clipboard as tab-separated text.
 */
package com.lanvevex.converter.error;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.converter.Main;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QContextMenuEvent;
import com.trolltech.qt.gui.QHeaderView;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QTableView;

import java.util.List;

public class ErrorView extends QTableView
{
    private ErrorTableModel model;
    /**
     * Built once and reused by each context menu, so its text, icon and shortcut are set only in
     * the constructor.
     */
    QAction actionCopy = new QAction(this);

    public ErrorView()
    {
        actionCopy.setObjectName("actionCopy");
        actionCopy.setShortcut("CTRL+C");
        actionCopy.setToolTip(T.tr("Copy_Clipboard"));
        actionCopy.setText(T.tr("Copy_Clipboard"));
        actionCopy.setIcon(new QIcon("classpath:iconshock/48/magic_ward_48.png"));
        setSelectionMode(QAbstractItemView.SelectionMode.ExtendedSelection);
        setSelectionBehavior(QAbstractItemView.SelectionBehavior.SelectRows);
        horizontalHeader().setResizeMode(QHeaderView.ResizeMode.ResizeToContents);

        model = new ErrorTableModel();
        this.setModel(model);
        // copy to clipboard
        actionCopy.triggered.connect(this, "copyToClipboard()");
    }

    public void setErrors(List<ConvertError> errors)
    {
        model.setErrors(errors);
        // Columns are fitted to the new content first, then switched to Interactive so the user
        // can resize them afterwards.
        horizontalHeader().setResizeMode(QHeaderView.ResizeMode.ResizeToContents);
        // do the layout now, do not use invokeLater
        QApplication.processEvents();
        horizontalHeader().setResizeMode(QHeaderView.ResizeMode.Interactive);
    }

    public static void show(List<ConvertError> errors)
    {
        String title = T.tr("Errors");
        ErrorView ew = new ErrorView();
        ew.setErrors(errors);
        ew.setWindowTitle(title);
        ew.setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));
        ew.resize(500, 300);
        ew.show();
    }

    @Override
    protected void contextMenuEvent(QContextMenuEvent event)
    {
        QMenu qm = new QMenu(this);
        qm.addAction(actionCopy);
        qm.exec(event.globalPos());
    }

    public void copyToClipboard()
    {
        StringBuffer sb = new StringBuffer();

        // Copies all rows regardless of selection; for 2 rows and 3 columns the text is
        // "a\tb\tc\t\r\n" twice, a tab after every cell including the last.
        for (int r = 0; r < model.rowCount(null); r++)
        {
            for (int c = 0; c < model.columnCount(null); c++)
            {
                // Role 0 is Qt's display role, so the shown text is copied.
                sb.append(model.data(model.index(r, c, null), 0).toString());
                sb.append('\t');
            }
            sb.append("\r\n");
        }

        QApplication.clipboard().setText(sb.toString());
    }
}
