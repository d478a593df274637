/*
 * Builds a form of five line edits for a photographer's street, city, state, zip code and country,
 * and converts it to and from a string map of annotation parameters. getParams writes numbered
 * field/value pairs under an isAnnotation flag. setParams reads back only the numbered values, so
 * both methods must agree on which number belongs to which edit.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsPhotographerAddress extends ProcessingWidget
{
	/**
	 * Package-private edits, read by getParams and written by setParams; the street edit is
	 * allowed 200 pixels of width and the others 100.
	 */
	QLineEdit edtPhotographerStreet;
	QLineEdit edtPhotographerCity;
	QLineEdit edtPhotographerState;
	QLineEdit edtPhotographerZipCode;
	QLineEdit edtPhotographerCountry;

	public ParamsPhotographerAddress()
	{
		String strPhotographerAddress = T.tr("EnterPhotographerAddress");
		String strPhotographerCity = T.tr("EnterPhotographerCity");
		String strPhotographerState = T.tr("EnterPhotographerState");
		String strPhotographerZip = T.tr("EnterPhotographerZip");
		String strPhotographerCountry = T.tr("EnterPhotographerCountry");

		edtPhotographerStreet = new QLineEdit();
		edtPhotographerStreet.setMaximumWidth(200);

		edtPhotographerCity = new QLineEdit();
		edtPhotographerCity.setMaximumWidth(100);

		edtPhotographerState = new QLineEdit();
		edtPhotographerState.setMaximumWidth(100);

		edtPhotographerZipCode = new QLineEdit();
		edtPhotographerZipCode.setMaximumWidth(100);

		edtPhotographerCountry = new QLineEdit();
		edtPhotographerCountry.setMaximumWidth(100);


		QVBoxLayout lay = new QVBoxLayout();
		QGridLayout lay2 = new QGridLayout();
		// Grid arguments are row, column, row span and column span. The street label and edit span
		// both columns in rows 0 and 1, zip and city sit side by side in rows 2 and 3, and state
		// and country in rows 4 and 5, with each label directly above its edit.
		lay2.addWidget(new QLabel(strPhotographerAddress), 0,0,1,2);
		lay2.addWidget(edtPhotographerStreet, 1,0,1,2);
		lay2.addWidget(new QLabel(strPhotographerZip), 2,0,1,1);
		lay2.addWidget(edtPhotographerZipCode, 3,0,1,1);
		lay2.addWidget(new QLabel(strPhotographerCity), 2,1,1,1);
		lay2.addWidget(edtPhotographerCity, 3,1,1,1);
		lay2.addWidget(new QLabel(strPhotographerState), 4,0,1,1);
		lay2.addWidget(edtPhotographerState, 5,0,1,1);
		lay2.addWidget(new QLabel(strPhotographerCountry), 4,1,1,1);
		lay2.addWidget(edtPhotographerCountry, 5,1,1,1);


		// The stretches before and after the addMetadataText call share spare vertical space
		// around whatever that call adds.
		lay.addLayout(lay2);
		lay.addStretch();
		addMetadataText(lay);
		lay.addStretch();

		setLayout( lay );
	}

	public HashMap<String, String> getParams() {
		HashMap<String, String> hm = new HashMap<String, String>();
		// The number in each field/value key pairs a metadata name with its text. The numbering
		// runs street, city, state, zip code, country, which differs from the screen order, where
		// zip comes before city.
		hm.put("isAnnotation","true");

		hm.put("field1","Photographer.Street");
		hm.put("value1",edtPhotographerStreet.text());

		hm.put("field2","Photographer.City");
		hm.put("value2",edtPhotographerCity.text());

		hm.put("field3","Photographer.State");
		hm.put("value3",edtPhotographerState.text());
		
		hm.put("field4","Photographer.ZipCode");
		hm.put("value4",edtPhotographerZipCode.text());

		hm.put("field5","Photographer.Country");
		hm.put("value5",edtPhotographerCountry.text());

		return hm;
	}

	public void setParams(HashMap<String, String> params) {
		if (params == null)
			return;

		// Only value1 to value5 are read and the fieldN names are ignored, so a map with value4
		// set fills the zip code edit whatever field4 says. A missing key clears its edit rather
		// than keeping the old text, while a null map returns early and leaves every edit
		// unchanged.
		String photographerStreet = params.get("value1");
		if (null != photographerStreet)
			edtPhotographerStreet.setText(photographerStreet);
		else edtPhotographerStreet.setText("");

		String photographerCity = params.get("value2");
		if (null != photographerCity)
			edtPhotographerCity.setText(photographerCity);
		else edtPhotographerCity.setText("");

		String photographerState = params.get("value3");
		if (null != photographerState)
			edtPhotographerState.setText(photographerState);
		else edtPhotographerState.setText("");
		
		String photographerZipCode = params.get("value4");
		if (null != photographerZipCode )
			edtPhotographerZipCode.setText(photographerZipCode);
		else edtPhotographerZipCode.setText("");
		
		String photographerCountry = params.get("value5");
		if (null != photographerCountry)
			edtPhotographerCountry.setText(photographerCountry);
		else edtPhotographerCountry.setText("");
	}
}
