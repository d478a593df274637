/*
 * Builds a form with a title line, a rating spin box and a description box, and turns its contents
 * into a string map and back. getParams stores each entry as a numbered pair, where fieldN is a
 * fixed name and valueN is the entered text, and adds an isAnnotation flag. setParams reads only
 * the valueN keys, so a map from getParams restores the same form.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsDescription extends ProcessingWidget {
    QLineEdit edtTitle;
    QTextEdit edtDescription;
    QSpinBox edtRating;

    public ParamsDescription() {
        String title = T.tr("EnterTitle");
        String rating = T.tr("EnterRating");
        String description = T.tr("EnterDescription");

        edtTitle = new QLineEdit();
        edtTitle.setMaximumWidth(200);
        edtRating = new QSpinBox();
        // The minimum is left at the spin box default of 0, so ratings run from 0 to 5, and Qt
        // clamps any larger value passed to setValue in setParams.
        edtRating.setMaximum(5);
        edtRating.setMaximumWidth(200);
        edtDescription = new QTextEdit();
        edtDescription.setMaximumWidth(200);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(new QLabel(title));
        layout.addWidget(edtTitle);
        layout.addWidget(new QLabel(rating));
        layout.addWidget(edtRating);
        layout.addWidget(new QLabel(description));
        layout.addWidget(edtDescription);

        layout.addStretch();

        addMetadataText(layout);
        setLayout(layout);
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("isAnnotation", "true");

        hm.put("field1", "Title");
        hm.put("value1", edtTitle.text());

        hm.put("field2", "Rating");
        // text() gives the displayed number, such as "3" for a rating of 3, which setParams parses
        // back with Integer.valueOf.
        hm.put("value2", edtRating.text());

        hm.put("field3", "Description");
        hm.put("value3", edtDescription.toPlainText());

        return hm;
    }

    public void setParams(HashMap<String, String> hm) {
        // A null map leaves every editor unchanged, but a map that lacks a valueN key clears that
        // editor below.
        if(hm == null)
            return;

        String s =  hm.get("value3");
        if(s != null) {
            edtDescription.setText(s);
        } else {
            edtDescription.setText("");
        }

        s =  hm.get("value2");
        if(s != null) {
            try {
                edtRating.setValue(Integer.valueOf(s));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                edtRating.setValue(0);
            }
        } else {
            edtRating.setValue(0);
        }

        s =  hm.get("value1");
        if(s != null) {
            edtTitle.setText(s);
        } else {
            edtTitle.setText("");
        }
    }
}
