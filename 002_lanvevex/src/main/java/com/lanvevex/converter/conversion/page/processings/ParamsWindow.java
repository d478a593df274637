/*
 * Shows a spin box for a window size and converts it to and from a map with a single window key.
 * The changed signal is connected to loadPreviewSelected on the given ConvertWidget.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSpinBox;

import java.util.HashMap;

public class ParamsWindow extends ProcessingWidget
{
	private QSpinBox spinWindow;

	public ParamsWindow(ConvertWidget w)
	{
		spinWindow = new QSpinBox();
		// The range is 3 to 9 with a step of 2, so arrow stepping from 3 goes 3, 5, 7, 9.
		spinWindow.setMinimum(3);
		spinWindow.setMaximum(9);
		spinWindow.setSingleStep(2);
		String strWindowSize = T.tr("Window_Size");
		QLabel label = new QLabel();
		label.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		label.setText(strWindowSize);

		QHBoxLayout lay = new QHBoxLayout();
		lay.addWidget(label);
		lay.addWidget(spinWindow);
		setLayout(lay);
		
		spinWindow.valueChanged.connect(this,"changed()");
		changed.connect(w,"loadPreviewSelected()");
	}

	public HashMap<String, String> getParams() {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("window",""+spinWindow.value());
		return hm;
	}

	public void setParams(HashMap<String, String> params) {
		// A missing map, a missing key or a non-integer value each reset the size to 3, the
		// minimum. An integer outside 3 to 9 is clamped by the spin box.
		if (params == null || params.get("window") == null)
		{
			spinWindow.setValue(3);
			return;
		}
		String sWindow = params.get("window");
		try
		{
			int window = Integer.valueOf(sWindow);
			spinWindow.setValue(window);
		}
		catch (NumberFormatException eNum)
		{
			spinWindow.setValue(3);
		}
	}
}
