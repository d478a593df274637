/*
 * Form for entering the photographer's postal address (street, city, state, zip code and country)
 * as annotation data. Street spans the full width, followed by zip code beside city and state
 * beside country, each caption above its edit. getParams emits numbered fieldN/valueN pairs plus
 * the isAnnotation and photographerAddress flags. setParams restores the edits from value1 to
 * value5 alone. The numbering differs from the on-screen order: value2 is city and value4 is zip
 * code, though zip is shown first.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsPhotographerAddress extends ProcessingWidget {
	QLineEdit edtPhotographerStreet;
	QLineEdit edtPhotographerCity;
	QLineEdit edtPhotographerState;
	QLineEdit edtPhotographerZipCode;
	QLineEdit edtPhotographerCountry;

	public ParamsPhotographerAddress() {
		super();
		 // The street caption is looked up under the EnterPhotographerAddress key, not under a
		 // street key.
		 String tPhotographerStreet =
		 com.lanvevex.commons.T.tr("EnterPhotographerAddress");
		 String tPhotographerCity = com.lanvevex.commons.T.tr("EnterPhotographerCity");
		 String tPhotographerState = com.lanvevex.commons.T.tr("EnterPhotographerState");
		 String tPhotographerZipCode = com.lanvevex.commons.T.tr("EnterPhotographerZip");
		 String tPhotographerCountry= com.lanvevex.commons.T.tr("EnterPhotographerCountry");
		edtPhotographerStreet = new QLineEdit();
		edtPhotographerCity = new QLineEdit();
		edtPhotographerState = new QLineEdit();
		edtPhotographerZipCode = new QLineEdit();
		edtPhotographerCountry = new QLineEdit();
		QVBoxLayout main = new QVBoxLayout();
		QGridLayout gridLayout = new QGridLayout();
		gridLayout.addWidget(new QLabel(tPhotographerStreet), 0, 0, 1, 2);
		gridLayout.addWidget(edtPhotographerStreet, 1, 0, 1, 2);

		 // Zip sits in column 0 and city in column 1 of rows 2 and 3, so on screen zip comes
		 // before city, although city is value2 in the map.
		 gridLayout.addWidget(new QLabel(tPhotographerZipCode), 2, 0, 1, 1);
		 gridLayout.addWidget(edtPhotographerZipCode, 3, 0, 1, 1);
		
		 gridLayout.addWidget(new QLabel(tPhotographerCity), 2, 1, 1, 1);
		 gridLayout.addWidget(edtPhotographerCity, 3, 1, 1, 1);
		
		 gridLayout.addWidget(new QLabel(tPhotographerState), 4, 0,1, 1);
		 gridLayout.addWidget(edtPhotographerState, 5, 0, 1, 1);
		 
		 gridLayout.addWidget(new QLabel(tPhotographerCountry), 4, 1, 1, 1);
		 gridLayout.addWidget(edtPhotographerCountry, 5, 1, 1, 1);
		
		 main.addLayout(gridLayout);

		main.addStretch();
		this.setLayout(main);
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty map comes back when every edit is blank, so nothing is annotated. A single
		// filled edit, say only country, still yields all five pairs, four of them with empty
		// values.
		if (edtPhotographerStreet.text().isEmpty()
				&& edtPhotographerCity.text().isEmpty()
				&& edtPhotographerState.text().isEmpty()
				&& edtPhotographerZipCode.text().isEmpty()
				&& edtPhotographerCountry.text().isEmpty())
			return params;

		// These two flags travel with the pairs; the photographer details form sets photographer
		// in place of photographerAddress.
		params.put("isAnnotation", "true");
		params.put("photographerAddress", "true");
		params.put("field1", "Photographer.Street");
		params.put("value1", edtPhotographerStreet.text());
		params.put("field2", "Photographer.City");
		params.put("value2", edtPhotographerCity.text());
		params.put("field3", "Photographer.State");
		params.put("value3", edtPhotographerState.text());
		params.put("field4", "Photographer.ZipCode");
		params.put("value4", edtPhotographerZipCode.text());
		params.put("field5", "Photographer.Country");
		params.put("value5", edtPhotographerCountry.text());
		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// A null map clears every edit. With a map, each valueN that is present fills its edit and
		// each absent one blanks it, e.g. a map holding only value5 sets country and empties the
		// other four.
		if (params == null) {
			edtPhotographerStreet.setText("");
			edtPhotographerCity.setText("");
			edtPhotographerState.setText("");
			edtPhotographerZipCode.setText("");
			edtPhotographerCountry.setText("");
		} else {
			String s = params.get("value1");
			if (s != null)
				edtPhotographerStreet.setText(s);
			else
				edtPhotographerStreet.setText("");
			s = params.get("value2");
			if (s != null)
				edtPhotographerCity.setText(s);
			else
				edtPhotographerCity.setText("");
			s = params.get("value3");
			if (s != null)
				edtPhotographerState.setText(s);
			else
				edtPhotographerState.setText("");
			s = params.get("value4");
			if (s != null)
				edtPhotographerZipCode.setText(s);
			else
				edtPhotographerZipCode.setText("");
			s = params.get("value5");
			if (s != null)
				edtPhotographerCountry.setText(s);
			else
				edtPhotographerCountry.setText("");
		}
	}
}
