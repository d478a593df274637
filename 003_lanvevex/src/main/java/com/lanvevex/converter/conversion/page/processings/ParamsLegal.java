package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsLegal extends ProcessingWidget {    
    
    QLineEdit edtCredit;
    QLineEdit edtUsageTerms;
    QLineEdit edtInstructions;
    QLineEdit edtCopyright;

    public ParamsLegal() {
        String strCopyright = T.tr("EnterCopyright");
        String strCredit = T.tr("EnterCredit");
        String strUsageTerms = T.tr("EnterUsage");
        String strInstructions = T.tr("EnterInstructions");
        
        edtCopyright = new QLineEdit();
        edtCredit = new QLineEdit();
        edtUsageTerms = new QLineEdit();
        edtInstructions = new QLineEdit();
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addWidget(new QLabel(strCopyright));
        vlayout.addWidget(edtCopyright);
        vlayout.addWidget(new QLabel(strCredit));
        vlayout.addWidget(edtCredit);
        vlayout.addWidget(new QLabel(strUsageTerms));
        vlayout.addWidget(edtUsageTerms);
        vlayout.addWidget(new QLabel(strInstructions));
        vlayout.addWidget(edtInstructions);
        vlayout.addStretch();
        // Expanding in both directions lets the panel grow with its container rather than keeping
        // its preferred size.
        setSizePolicy(new QSizePolicy(QSizePolicy.Policy.Expanding,QSizePolicy.Policy.Expanding));        
        setLayout(vlayout);
    }
    @Override
    public HashMap<String,String> getParams(){
        HashMap<String,String> map = new HashMap<>();
        // An all-blank form yields an empty map with no flags. If any single edit has text, all
        // four pairs are written, with the blank ones as empty strings.
        if (edtCopyright.text().isEmpty()  && edtCredit.text().isEmpty() && edtUsageTerms.text().isEmpty() && edtInstructions.text().isEmpty())
            return map;
        map.put("isAnnotation","true");
        map.put("legal","true");
        // Field names are fixed English strings, not passed through T.tr, so the map's contents do
        // not depend on the interface language.
        map.put("field1","Copyright");
        map.put("value1",edtCopyright.text());
        map.put("field2","Credit");
        map.put("value2",edtCredit.text());
        map.put("field3","Usage Terms");
        map.put("value3",edtUsageTerms.text());
        map.put("field4","Instructions");
        map.put("value4",edtInstructions.text());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map){
        // A null map clears every edit.
        if (map == null) {
            edtCopyright.setText("");
            edtCredit.setText("");
            edtUsageTerms.setText("");
            edtInstructions.setText("");
            return;
        }
        // Only the value keys are read; field1 to field4 and the flags are ignored, so the map
        // from getParams restores the same text.
        String strVal = map.get("value1");
        if (strVal != null) {
            edtCopyright.setText(strVal);
        }  
        else {
            edtCopyright.setText("");
        }  
        strVal = map.get("value2");
        if (strVal != null) {
            edtCredit.setText(strVal);
        } 
        else {
            edtCredit.setText("");
        } 
        strVal = map.get("value3");
        if (strVal != null) {
            edtUsageTerms.setText(strVal);
        } 
        else {
            edtUsageTerms.setText("");
        } 
        strVal = map.get("value4");
        if (strVal != null) {
            edtInstructions.setText(strVal);
        } 
        else {
            edtInstructions.setText("");
        }        
    }
}
