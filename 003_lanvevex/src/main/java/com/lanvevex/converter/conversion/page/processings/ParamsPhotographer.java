/*
 * Form for entering photographer details (title, name, email, phone and URL) as annotation data.
 * The constructor places translated captions above line edits on a grid. getParams packs the text
 * into numbered fieldN/valueN pairs. setParams reads back only the valueN entries, so the number,
 * not the field name, decides which edit a value lands in. No signal is connected to the edits
 * here, unlike the slider panels.
 */
package com.lanvevex.converter.conversion.page.processings;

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
		super();
		String tPhotographerTitle = com.lanvevex.commons.T.tr("EnterPhotographerTitle");
		String tPhotographerName = com.lanvevex.commons.T.tr("EnterPhotographerName");
		String tPhotographerEmail = com.lanvevex.commons.T.tr("EnterPhotographerEmail");
		String tPhotographerPhone = com.lanvevex.commons.T.tr("EnterPhotographerPhone");
		String tPhotographerURL = com.lanvevex.commons.T.tr("EnterPhotographerURL");
		 edtPhotographerTitle = new QLineEdit();
		 edtPhotographerName = new QLineEdit();
		 edtPhotographerEmail = new QLineEdit();
		 edtPhotographerPhone = new QLineEdit();
		 edtPhotographerURL = new QLineEdit();
		 QGridLayout gridLayout = new QGridLayout();
		 // The grid arguments are row, column, row span and column span; title and name each take
		 // one column in rows 0 and 1.
		 gridLayout.addWidget(new QLabel(tPhotographerTitle), 0, 0, 1, 1);
		 gridLayout.addWidget(edtPhotographerTitle, 1, 0, 1, 1);
		
		 gridLayout.addWidget(new QLabel(tPhotographerName), 0, 1, 1, 1);
		 gridLayout.addWidget(edtPhotographerName, 1, 1, 1, 1);
		
		 // A column span of 2 lets email, phone and URL stretch across the full width below the
		 // title and name pair.
		 gridLayout.addWidget(new QLabel(tPhotographerEmail), 2, 0, 1, 2);
		 gridLayout.addWidget(edtPhotographerEmail, 3, 0, 1, 2);
		
		 gridLayout.addWidget(new QLabel(tPhotographerPhone), 4, 0,1, 2);
		 gridLayout.addWidget(edtPhotographerPhone, 5, 0, 1, 2);
		 
		 gridLayout.addWidget(new QLabel(tPhotographerURL), 6, 0, 1, 2);
		 gridLayout.addWidget(edtPhotographerURL, 7, 0, 1, 2);
		
		 QVBoxLayout main = new QVBoxLayout();
		 main.addLayout(gridLayout);
		 main.addStretch();
		 this.setLayout(main);
	}
 
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// If all five edits are empty the map stays empty, with no isAnnotation flag. If any one
		// has text, every pair is written, including the empty values.
		if (edtPhotographerTitle.text().isEmpty() && edtPhotographerName.text().isEmpty() &&
			edtPhotographerEmail.text().isEmpty() && edtPhotographerPhone.text().isEmpty() &&
			edtPhotographerURL.text().isEmpty()) return params;
	
		params.put("isAnnotation", "true");
		params.put("photographer", "true");
		// The order of fields 1 to 5 must match the valueN reads in setParams, or a round trip
		// would move text into the wrong edit.
		params.put("field1", "Photographer.Title");
		params.put("value1", edtPhotographerTitle.text());
		params.put("field2", "Photographer.Name");
		params.put("value2", edtPhotographerName.text());
		params.put("field3", "Photographer.Email");
		params.put("value3", edtPhotographerEmail.text());
		params.put("field4", "Photographer.Phone");
		params.put("value4", edtPhotographerPhone.text());
		params.put("field5", "Photographer.URL");
		params.put("value5", edtPhotographerURL.text());
		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// A null map clears all five edits. A map without a given valueN key also blanks that
		// edit, so an empty map acts like null.
		if (params == null) {
			edtPhotographerTitle.setText("");
			edtPhotographerName.setText("");
			edtPhotographerEmail.setText("");
			edtPhotographerPhone.setText("");
			edtPhotographerURL.setText("");
		}
		else {
			String s = params.get("value1");
			if (s!=null) edtPhotographerTitle.setText(s);
			else edtPhotographerTitle.setText("");
			s = params.get("value2");
			if (s!=null) edtPhotographerName.setText(s);
			else edtPhotographerName.setText("");
			s = params.get("value3");
			if (s!=null) edtPhotographerEmail.setText(s);
			else edtPhotographerEmail.setText("");
			s = params.get("value4");
			if (s!=null) edtPhotographerPhone.setText(s);
			else edtPhotographerPhone.setText("");
			s = params.get("value5");
			if (s!=null) edtPhotographerURL.setText(s);
			else edtPhotographerURL.setText("");
		}
	}
}
