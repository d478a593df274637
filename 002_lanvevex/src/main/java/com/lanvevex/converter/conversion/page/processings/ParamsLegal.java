package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsLegal extends ProcessingWidget {
    QLineEdit edtCredit;
    QLineEdit edtUsageTerms;
    QLineEdit edtInstructions;
    QLineEdit edtCopyright;

    public ParamsLegal() {
        String copyright = T.tr("EnterCopyright");
        String credit = T.tr("EnterCredit");
        String usage = T.tr("EnterUsage");
        String instructions = T.tr("EnterInstructions");

        edtCopyright= new QLineEdit();
        edtCredit = new QLineEdit();
        edtUsageTerms = new QLineEdit();
        edtInstructions = new QLineEdit();

        // Each editor is limited to 30 pixels high and 200 wide, so the column keeps a narrow,
        // even shape, and the stretch below takes up any extra vertical space.
        edtCopyright.setMaximumHeight(30);
        edtCopyright.setMaximumWidth(200);
        edtCredit.setMaximumHeight(30);
        edtCredit.setMaximumWidth(200);
        edtUsageTerms.setMaximumHeight(30);
        edtUsageTerms.setMaximumWidth(200);
        edtInstructions.setMaximumHeight(30);
        edtInstructions.setMaximumWidth(200);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(new QLabel(copyright));
        layout.addWidget(edtCopyright);
        layout.addWidget(new QLabel(credit));
        layout.addWidget(edtCredit);
        layout.addWidget(new QLabel(usage));
        layout.addWidget(edtUsageTerms);
        layout.addWidget(new QLabel(instructions));
        layout.addWidget(edtInstructions);

        layout.addStretch();

        addMetadataText(layout);
        setLayout(layout);
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> hm = new HashMap<String, String>();
        // The flag is set on every call and sits beside the numbered pairs, so whoever reads the
        // map can tell these entries from processing parameters.
        hm.put("isAnnotation", "true");

        hm.put("field1", "Copyright");
        hm.put("value1", edtCopyright.text());

        hm.put("field2", "Credit");
        hm.put("value2", edtCredit.text());

        // The stored name contains a space ("Usage Terms"), so code that matches on field names
        // must use it exactly.
        hm.put("field3", "Usage Terms");
        hm.put("value3", edtUsageTerms.text());

        hm.put("field4", "Instructions");
        hm.put("value4", edtInstructions.text());

        return hm;
    }

    public void setParams(HashMap<String, String> hm) {
        // A null map returns at once and keeps the current text; any valueN key that is missing
        // instead sets its editor to empty.
        if(hm == null)
            return;

        String s =  hm.get("value1");
        if(s != null) {
            edtCopyright.setText(s);
        } else {
            edtCopyright.setText("");
        }

        s =  hm.get("value2");
        if(s != null) {
            edtCredit.setText(s);
        } else {
            edtCredit.setText("");
        }

        s =  hm.get("value3");
        if(s != null) {
            edtUsageTerms.setText(s);
        } else {
            edtUsageTerms.setText("");
        }

        s =  hm.get("value4");
        if(s != null) {
            edtInstructions.setText(s);
        } else {
            edtInstructions.setText("");
        }
    }
}
