/*
 * Collects four free-text place entries (location, city, state or region, and country) in stacked
 * label and line-edit pairs. getParams packs them as numbered field/value pairs with the
 * isAnnotation and location flags, or returns an empty map when all four are blank. setParams
 * fills the edits back from value1 to value4. No parent is taken and no changed signal is
 * connected.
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
        String strLocation = T.tr("EnterLocation");
        String strCity = T.tr("EnterCity");
        String strStateRegion = T.tr("EnterStateRegion");
        String strCountry = T.tr("EnterCountry");
        
        edtLocation = new QLineEdit();
        edtCity = new QLineEdit();
        edtStateRegion = new QLineEdit();
        edtCountry = new QLineEdit();
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addWidget(new QLabel(strLocation));
        vlayout.addWidget(edtLocation);
        vlayout.addWidget(new QLabel(strCity));
        vlayout.addWidget(edtCity);
        vlayout.addWidget(new QLabel(strStateRegion));
        vlayout.addWidget(edtStateRegion);
        vlayout.addWidget(new QLabel(strCountry));
        vlayout.addWidget(edtCountry);
        vlayout.addStretch();
        setLayout(vlayout);
    }
    @Override
    public HashMap<String,String> getParams(){
        HashMap<String,String> map = new HashMap<>();
        // An all-blank form gives an empty map. Otherwise all four pairs are written, with blank
        // edits as empty strings.
        if (edtLocation.text().isEmpty()  && edtCity.text().isEmpty() && edtStateRegion.text().isEmpty() && edtCountry.text().isEmpty())
            return map;
        map.put("isAnnotation","true");
        map.put("location","true");
        // The field names are fixed English text rather than T.tr output, so the stored keys stay
        // the same in every interface language.
        map.put("field1","Location");
        map.put("value1",edtLocation.text());
        map.put("field2","City");
        map.put("value2",edtCity.text());
        map.put("field3","State/Region");
        map.put("value3",edtStateRegion.text());
        map.put("field4","Country");
        map.put("value4",edtCountry.text());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map){
        // A null map clears all four edits.
        if (map == null) {
            edtLocation.setText("");
            edtCity.setText("");
            edtStateRegion.setText("");
            edtCountry.setText("");
            return;
        }
        // Field names and flags are not read back, and an absent value key clears its edit, so
        // feeding getParams output back in restores the same text.
        String strVal = map.get("value1");
        if (strVal != null) {
            edtLocation.setText(strVal);
        }  
        else {
            edtLocation.setText("");
        }  
        strVal = map.get("value2");
        if (strVal != null) {
            edtCity.setText(strVal);
        } 
        else {
            edtCity.setText("");
        } 
        strVal = map.get("value3");
        if (strVal != null) {
            edtStateRegion.setText(strVal);
        } 
        else {
            edtStateRegion.setText("");
        } 
        strVal = map.get("value4");
        if (strVal != null) {
            edtCountry.setText(strVal);
        } 
        else {
            edtCountry.setText("");
        }        
    }
}
