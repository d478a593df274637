/*
 * Builds a location form with four line edits for place, city, state or region and country, each
 * under a label taken from T.tr, and adds the metadata text at the bottom. getParams packs them
 * into numbered fieldN/valueN pairs with an isAnnotation marker, and setParams restores the
 * editors from valueN, so the two methods round-trip a map.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsLocation extends ProcessingWidget {
    QLineEdit edtLocation;
    QLineEdit edtCity;
    QLineEdit edtStateRegion;
    QLineEdit edtCountry;

    public ParamsLocation() {
        String location = T.tr("EnterLocation");
        String city = T.tr("EnterCity");
        String stateRegion = T.tr("EnterStateRegion");
        String country = T.tr("EnterCountry");

        edtLocation= new QLineEdit();
        // All four editors share a 200-pixel width limit so the column lines up, and the stretch
        // added below keeps them at the top.
        edtLocation.setMaximumWidth(200);
        edtCity = new QLineEdit();
        edtCity.setMaximumWidth(200);
        edtStateRegion = new QLineEdit();
        edtStateRegion.setMaximumWidth(200);
        edtCountry = new QLineEdit();
        edtCountry.setMaximumWidth(200);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(new QLabel(location));
        layout.addWidget(edtLocation);
        layout.addWidget(new QLabel(city));
        layout.addWidget(edtCity);
        layout.addWidget(new QLabel(stateRegion));
        layout.addWidget(edtStateRegion);
        layout.addWidget(new QLabel(country));
        layout.addWidget(edtCountry);

        layout.addStretch();

        addMetadataText(layout);
        setLayout(layout);
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The marker and the pairs are rebuilt on each call, so the returned map reflects the
        // current editor contents and changing it does not affect the form.
        hm.put("isAnnotation", "true");

        hm.put("field1", "Location");
        hm.put("value1", edtLocation.text());

        hm.put("field2", "City");
        hm.put("value2", edtCity.text());

        // The name includes a slash, "State/Region", and has to be matched exactly by anything
        // that reads these names.
        hm.put("field3", "State/Region");
        hm.put("value3", edtStateRegion.text());

        hm.put("field4", "Country");
        hm.put("value4", edtCountry.text());

        return hm;
    }

    public void setParams(HashMap<String, String> hm) {
        // Doing nothing on a null map keeps whatever was typed, whereas a map lacking, for
        // example, value3 empties the state or region editor.
        if(hm == null)
            return;

        // value1 to value4 are read in the same order that getParams writes them: location, city,
        // state or region, then country.
        String s =  hm.get("value1");
        if(s != null) {
            edtLocation.setText(s);
        } else {
            edtLocation.setText("");
        }

        s =  hm.get("value2");
        if(s != null) {
            edtCity.setText(s);
        } else {
            edtCity.setText("");
        }

        s =  hm.get("value3");
        if(s != null) {
            edtStateRegion.setText(s);
        } else {
            edtStateRegion.setText("");
        }

        s =  hm.get("value4");
        if(s != null) {
            edtCountry.setText(s);
        } else {
            edtCountry.setText("");
        }
    }
}
