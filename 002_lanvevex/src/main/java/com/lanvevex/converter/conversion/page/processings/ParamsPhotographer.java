/*
 * Builds a contact form for a photographer, with title, name, email, phone and URL, arranged in a
 * grid with the metadata text added below. Title and name sit side by side, and the other three
 * span both columns. getParams writes five numbered fieldN/valueN pairs whose names use a
 * "Photographer." prefix, plus an isAnnotation flag. setParams reads value1 to value5 back in the
 * same order, so a map from getParams restores the form.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsPhotographer extends ProcessingWidget {
    QLineEdit edtPhotographerTitle;
    QLineEdit edtPhotographerName;
    QLineEdit edtPhotographerEmail;
    QLineEdit edtPhotographerPhone;
    QLineEdit edtPhotographerURL;

    public ParamsPhotographer() {
        String photographerTitle    = T.tr("EnterPhotographerTitle");
        String photographerName     = T.tr("EnterPhotographerName");
        String photographerEmail    = T.tr("EnterPhotographerEmail");
        String photographerPhone    = T.tr("EnterPhotographerPhone");
        String photographerURL      = T.tr("EnterPhotographerURL");

        edtPhotographerTitle    = new QLineEdit();
        edtPhotographerName     = new QLineEdit();
        edtPhotographerEmail    = new QLineEdit();
        edtPhotographerPhone    = new QLineEdit();
        edtPhotographerURL      = new QLineEdit();

        // Title and name are capped at 100 pixels because they share a row, which keeps that pair
        // about as wide as the 200-pixel editors that span both columns.
        edtPhotographerTitle.setMaximumWidth(100);
        edtPhotographerName.setMaximumWidth(100);
        edtPhotographerEmail.setMaximumWidth(200);
        edtPhotographerPhone.setMaximumWidth(200);
        edtPhotographerURL.setMaximumWidth(200);

        QGridLayout grid = new QGridLayout();
        // The arguments are row, column, row span and column span. Rows 0 and 1 put title in
        // column 0 and name in column 1, while rows 2 to 7 give each remaining label and editor a
        // span of 2 columns.
        grid.addWidget(new QLabel(photographerTitle), 0, 0, 1, 1);
        grid.addWidget(edtPhotographerTitle,          1, 0, 1, 1);
        grid.addWidget(new QLabel(photographerName),  0, 1, 1, 1);
        grid.addWidget(edtPhotographerName,           1, 1, 1, 1);
        grid.addWidget(new QLabel(photographerEmail), 2, 0, 1, 2);
        grid.addWidget(edtPhotographerEmail,          3, 0, 1, 2);
        grid.addWidget(new QLabel(photographerPhone), 4, 0, 1, 2);
        grid.addWidget(edtPhotographerPhone,          5, 0, 1, 2);
        grid.addWidget(new QLabel(photographerURL),   6, 0, 1, 2);
        grid.addWidget(edtPhotographerURL,            7, 0, 1, 2);

        QVBoxLayout vlayout = new QVBoxLayout();
        // The grid is nested in a vertical layout so that the stretch and the metadata text can be
        // placed below it.
        vlayout.addLayout(grid);
        vlayout.addStretch();

        addMetadataText(vlayout);
        setLayout(vlayout);
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The flag sits beside the five pairs, and the dotted names such as "Photographer.Email"
        // must stay exactly as written for anything that matches on them.
        hm.put("isAnnotation", "true");

        hm.put("field1", "Photographer.Title");
        hm.put("value1", edtPhotographerTitle.text());

        hm.put("field2", "Photographer.Name");
        hm.put("value2", edtPhotographerName.text());

        hm.put("field3", "Photographer.Email");
        hm.put("value3", edtPhotographerEmail.text());

        hm.put("field4", "Photographer.Phone");
        hm.put("value4", edtPhotographerPhone.text());

        hm.put("field5", "Photographer.URL");
        hm.put("value5", edtPhotographerURL.text());

        return hm;
    }

    public void setParams(HashMap<String, String> hm) {
        // A null map leaves all five editors as they are; a missing valueN key clears only its own
        // editor.
        if(hm == null)
            return;

        // The keys are read in positional order: value1 is the title, value2 the name, value3 the
        // email, value4 the phone and value5 the URL, the same numbering getParams uses.
        String s =  hm.get("value1");
        if(s != null) {
            edtPhotographerTitle.setText(s);
        }
        else {
            edtPhotographerTitle.setText("");
        }

        s =  hm.get("value2");
        if(s != null) {
            edtPhotographerName.setText(s);
        }
        else {
            edtPhotographerName.setText("");
        }

        s =  hm.get("value3");
        if(s != null) {
            edtPhotographerEmail.setText(s);
        }
        else {
            edtPhotographerEmail.setText("");
        }

        s =  hm.get("value4");
        if(s != null) {
            edtPhotographerPhone.setText(s);
        }
        else {
            edtPhotographerPhone.setText("");
        }

        s =  hm.get("value5");
        if(s != null) {
            edtPhotographerURL.setText(s);
        }
        else {
            edtPhotographerURL.setText("");
        }
    }
}
