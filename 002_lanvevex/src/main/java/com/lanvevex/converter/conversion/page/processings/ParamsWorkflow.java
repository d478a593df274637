/*
 * Offers two line edits for urgency and status and converts them to and from an annotation map,
 * with urgency as field1/value1 and status as field2/value2.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsWorkflow extends ProcessingWidget
{
	QLineEdit edtUrgency;
	QLineEdit edtStatus;

	public ParamsWorkflow()
	{
		String strUrgency = T.tr("EnterUrgency");
		String strStatus = T.tr("EnterStatus");
		edtUrgency = new QLineEdit();
		edtUrgency.setMaximumWidth(200);

		edtStatus = new QLineEdit();
		edtStatus.setMaximumWidth(200);

		QVBoxLayout lay = new QVBoxLayout();
		lay.addWidget(new QLabel(strUrgency));
		lay.addWidget(edtUrgency);
		lay.addWidget(new QLabel(strStatus));
		lay.addWidget(edtStatus);
		// The stretch sits before addMetadataText, so spare vertical space goes between the edits
		// and whatever that call adds.
		lay.addStretch();
		addMetadataText(lay);
		setLayout(lay);
	}

	public HashMap<String, String> getParams() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("isAnnotation","true");
		
		hm.put("field1","Urgency");
		hm.put("value1",edtUrgency.text());

		hm.put("field2","Status");
		hm.put("value2",edtStatus.text());
		
		return hm;
	}

	public void setParams(HashMap<String, String> params) {
		if (params == null)
			return;
		// A missing value clears its edit, and the field names in the map are not read. A null map
		// returns early and keeps both edits as they are.
		String therUrgency = params.get("value1");
		if (null != therUrgency)
			edtUrgency.setText(therUrgency);
		else edtUrgency.setText("");
		
		String therStatus = params.get("value2");
		if (null != therStatus)
			edtStatus.setText(therStatus);
		else edtStatus.setText("");
	}
}
