/*
 * Collects keywords, an event and people in three single-line fields and maps them to and from a
 * numbered field/value annotation map. getParams writes the three pairs in a fixed order, and
 * setParams reads them back by number, so value1 always feeds the keywords field whatever field1
 * says.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

/**
 *
 * Parameters interface to enter information to resume the context of an image
 *
 */
public class ParamsAdvancedDescription extends ProcessingWidget {

	QLineEdit edtKeywords;
	QLineEdit edtEvent;
	QLineEdit edtPeople;

	public ParamsAdvancedDescription() {
		super();
		init();
	}

	private void init() {
        String labelKeywords = T.tr("EnterKeywords");
        String labelEvent = T.tr("EnterEvent");
        String labelPeople = T.tr("EnterPeople");

        edtKeywords = new QLineEdit();
        edtEvent = new QLineEdit();
        edtPeople = new QLineEdit();
        
        // Build interface
        QVBoxLayout vboxLayout = new QVBoxLayout();
        vboxLayout.addWidget(new QLabel(labelKeywords));
        vboxLayout.addWidget(edtKeywords);
        vboxLayout.addWidget(new QLabel(labelEvent));
        vboxLayout.addWidget(edtEvent);
        vboxLayout.addWidget(new QLabel(labelPeople));
        vboxLayout.addWidget(edtPeople);
        vboxLayout.addStretch();

        setLayout(vboxLayout);
	}

	@Override
	public HashMap<String, String> getParams() {
    	HashMap<String, String> hm = new HashMap<String, String>();
        
    	// Only all-blank input gives an empty map; one filled field emits all three pairs, e.g.
    	// typing only an event gives empty value1 and value3.
    	if (edtKeywords.text().isEmpty() && edtEvent.text().isEmpty() && edtPeople.text().isEmpty()) {
    		return hm;
    	}
    	
    	hm.put("isAnnotation", "true");
    	// An extra flag beside isAnnotation; the single comment map from ParamsAddComment carries
    	// isAnnotation without it.
    	hm.put("advdescription", "true");

    	hm.put("field1", "Keywords");
    	hm.put("value1", edtKeywords.text());
    	hm.put("field2", "Event");
    	hm.put("value2", edtEvent.text());
    	hm.put("field3", "People");
    	hm.put("value3", edtPeople.text());
    	
        return hm;	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// A null map, or any missing valueN key, blanks the matching fields so nothing from an
		// earlier load survives.
		if (params == null) {
			edtKeywords.setText("");
			edtEvent.setText("");
			edtPeople.setText("");
			return;
		}

		String value1 = params.get("value1");
		if (value1 != null) {
			edtKeywords.setText(value1);
		}
		else {
			edtKeywords.setText("");			
		}

		String value2 = params.get("value2");
		if (value2 != null) {
			edtEvent.setText(value2);
		}
		else {
			edtEvent.setText("");			
		}
		
		String value3 = params.get("value3");
		if (value3 != null) {
			edtPeople.setText(value3);
		}
		else {
			edtPeople.setText("");			
		}
	}

}
