/*
 * Shows one centred label from T.tr in place of any editors and exchanges no data: getParams
 * returns an empty map and setParams ignores its input.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;

import java.util.HashMap;

public class ParamsNoParams extends ProcessingWidget {
    public ParamsNoParams() {
        String text = T.tr("No_parameters_required");
        QLabel label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
        label.setText(text);

        QHBoxLayout layout = new QHBoxLayout();
        layout.addWidget(label);
        setLayout(layout);
    }

    public HashMap<String, String> getParams() {
        // A new empty map is returned on every call, and unlike the annotation forms it carries no
        // isAnnotation key.
        return new HashMap<String, String>();
    }

    /**
     * The argument is ignored, including null.
     */
    public void setParams(HashMap<String, String> params) {
    }
}
