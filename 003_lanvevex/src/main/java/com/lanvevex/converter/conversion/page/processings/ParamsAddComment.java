/*
 * Shows one labelled multi-line text box and maps its text to and from an annotation parameter
 * map. getParams returns the text as a single field1/value1 pair named Comment, and setParams puts
 * value1 back into the box.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

/**
 *
 * Parameters interface to add a comment to the output image file
 *
 */
public class ParamsAddComment extends ProcessingWidget {
    
    private QTextEdit edtComment;

    public ParamsAddComment() {
        super();
        init();
    }
    
    private void init() {
        String labelComment = T.tr("Comment");

        edtComment = new QTextEdit();
        
        // Build interface
        QVBoxLayout vboxLayout = new QVBoxLayout();
        vboxLayout.addWidget(new QLabel(labelComment));
        vboxLayout.addWidget(edtComment);
        vboxLayout.addStretch();

        setLayout(vboxLayout);
    }

    @Override
    public HashMap<String, String> getParams() {
    	HashMap<String, String> hm = new HashMap<String, String>();
        
    	// No text yields an empty map, so isAnnotation is left out rather than set to false.
    	if (edtComment.toPlainText().isEmpty()) {
    		return hm;
    	}
    	
    	hm.put("isAnnotation", "true");

    	hm.put("field1", "Comment");
    	hm.put("value1", edtComment.toPlainText());
        return hm;
    }

    @Override
    public void setParams(HashMap<String, String> params) {
    	String value1 = "";
    	
    	// A map without value1 clears the box instead of keeping earlier text.
    	if (params.get("value1") != null) {
    		value1 = params.get("value1");
    	}
    	
    	edtComment.setText(value1);
    }
}
