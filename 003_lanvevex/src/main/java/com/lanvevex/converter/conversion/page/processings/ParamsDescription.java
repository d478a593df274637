/*
 * Form for a title, a 0 to 5 rating and free description text, laid out as labelled fields in one
 * column. Unlike the other panels it takes no owner and connects no preview refresh, so edits are
 * only read when getParams is called. getParams turns the three fields into numbered field/value
 * pairs, and setParams reads back only the value keys.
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
	
	// data
	QLineEdit edtTitle;
	QSpinBox edtRating;
	QTextEdit edtDescription;
	
	public ParamsDescription(){
		// init words
		String labTitle = T.tr("EnterTitle");
		String labRating = T.tr("EnterRating");
		String labDescription = T.tr("EnterDescription");
		
		// init properties
		edtTitle = new QLineEdit();
		
		edtRating = new QSpinBox();
		// The minimum stays at the QSpinBox default of 0, which getParams treats as no rating.
		edtRating.setMaximum(5);
		
		edtDescription = new QTextEdit();
		
		// create main layout
		QVBoxLayout p_layout = new QVBoxLayout();
		
		p_layout.addWidget(new QLabel(labTitle));
		p_layout.addWidget(edtTitle);
		
		p_layout.addWidget(new QLabel(labRating));
		p_layout.addWidget(edtRating);
		
		p_layout.addWidget(new QLabel(labDescription));
		p_layout.addWidget(edtDescription);
		
		p_layout.addStretch();

		// set layout
		setLayout(p_layout);
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// if empty return empty properties
		if (edtTitle.text().isEmpty()
				&& edtRating.value() == 0
				&& edtDescription.toPlainText().isEmpty())
			return params;
		
		// else return good values
		params.put("isAnnotation", "true");
    	params.put("description", "true");
    	
		// title
    	params.put("field1", "Title");
    	params.put("value1", edtTitle.text());
    	// rating
    	params.put("field2", "Rating");
    	params.put("value2", edtRating.value()+"");
    	// description
    	params.put("field3", "Description");
    	params.put("value3", edtDescription.toPlainText());

		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// A null map clears every field to the same blank state that getParams reports as empty.
		if (params == null) {
			edtDescription.setText("");
			
			edtTitle.setText("");
			
			edtRating.setValue(0);
			return;
		}
		// description
		String description = params.get("value3");
		if (description != null)
			edtDescription.setText(description);
		else
			edtDescription.setText("");
		
		// rating
		String rating = params.get("value2");
		if (rating != null) {
			try {
				// A non-numeric rating falls back to 0; an out-of-range number is clamped by the
				// spin box to 0..5.
				int value = Integer.valueOf(rating);
				edtRating.setValue(value);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				edtRating.setValue(0);
			}
		} else
			edtRating.setValue(0);
		
		// title
		String title = params.get("value1");
		if (title != null)
			edtTitle.setText(title);
		else
			edtTitle.setText("");
	}
}
