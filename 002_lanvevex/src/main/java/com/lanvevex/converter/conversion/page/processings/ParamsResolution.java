/*
 * Offers a spin box for an image resolution and converts its value to and from a one-pair
 * annotation map keyed field1/value1.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsResolution extends ProcessingWidget
{
	private QSpinBox edtResolution;
	
	public ParamsResolution()
	{
		String strQuestion = T.tr("EnterResolution");
		edtResolution = new QSpinBox();
		// The allowed range is 10 to 10000, starting at 72. Values outside that range that arrive
		// through setParams are clamped by the spin box.
		edtResolution.setMinimum(10);
		edtResolution.setMaximum(10000);
		edtResolution.setValue(72);

		Qt.Alignment a = new Qt.Alignment();
		a.set( Qt.AlignmentFlag.AlignLeft );

		QVBoxLayout lay = new QVBoxLayout();
		lay.addWidget(new QLabel(strQuestion));
		lay.addWidget(edtResolution);

		lay.addStretch();
		addMetadataText(lay);
		lay.addStretch();

		setLayout(lay );
	}

	public HashMap<String, String> getParams() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("isAnnotation","true");
		hm.put("field1","Resolution");
		hm.put("value1",""+edtResolution.value());
		return hm;
	}

	public void setParams(HashMap<String, String> params) {
		if (params == null)
			return;
		String strValue = params.get("value1");
		// Falls back to 72 when value1 is missing or not an integer, because Integer.valueOf
		// throws NumberFormatException both for null and for text such as "72dpi". A null map
		// returns without touching the spin box.
		int resolution = 72;
		try {
			resolution = Integer.valueOf(strValue);
		} catch (NumberFormatException eNumber) {
			// Nothing 72 by default
		}
		edtResolution.setValue(resolution);
	}
}
