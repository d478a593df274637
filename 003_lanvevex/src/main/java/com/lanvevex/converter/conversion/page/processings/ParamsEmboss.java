/*
 * Panel for a single angle in a spin box limited to 0..359, stored and restored as a decimal
 * string under "angle". Every change runs updateValue, which calls changed(), tied by the
 * constructors to the owner's loadPreviewSelected().
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsEmboss extends ProcessingWidget {
	// data
	QLabel lblAngle;
	QSpinBox spinAngle;
	
		public ParamsEmboss(ConvertWidget mainWin){
			changed.connect(mainWin, "loadPreviewSelected()");		
			init();
		}
		
		public ParamsEmboss(AdvancedPage2 advancedPage) {
			changed.connect(advancedPage, "loadPreviewSelected()");		
			init();
		}

		public void init() {
			// init widgets
			lblAngle = new QLabel(T.tr("Angle_rotation"));
			lblAngle.setWordWrap(true);
			spinAngle = new QSpinBox();
			spinAngle.setMinimum(0);
			// With this range the folding in updateValue finds nothing to change, since the spin
			// box can only hold values from 0 to 359.
			spinAngle.setMaximum(359);

			QHBoxLayout angleLayout = new QHBoxLayout();
			angleLayout.addWidget(lblAngle);
			angleLayout.addWidget(spinAngle);
			QVBoxLayout p_layout = new QVBoxLayout();
			p_layout.addLayout(angleLayout);
			p_layout.addStretch();
			
			setLayout(p_layout);
			
			// connections
			spinAngle.valueChanged.connect(this, "updateValue()");
			// Set after the valueChanged connection, so the move from 0 to 90 runs updateValue and
			// requests a first preview.
			spinAngle.setValue(90);
		}
		
		public void rotateLeft() {
			spinAngle.setValue(spinAngle.value() - 90);
			updateValue();
		}
		
		public void rotateRight() {
		    spinAngle.setValue(spinAngle.value() + 90);
		    updateValue();
		}

		public void updateValue() {
			int angle = spinAngle.value();
			if (angle < 0) {
				angle += 360;
				spinAngle.setValue(angle);
			}
			// shorter angle
			angle = spinAngle.value() % 360;
			spinAngle.setValue(angle);
			
			changed();
		}

		@Override
		public HashMap<String, String> getParams() {
			HashMap<String, String> params = new HashMap<String, String>();
	    	params.put("angle", spinAngle.value()+"");
			return params;
		}

		@Override
		public void setParams(HashMap<String, String> params) {
			try {
				// Integer.valueOf(null) also throws NumberFormatException, so a missing or
				// non-numeric angle both become 90; larger numbers are clamped to 359 by the spin
				// box.
				int angle = Integer.valueOf(params.get("angle"));
				spinAngle.setValue(angle);
			} catch (NumberFormatException ex) {
				// default angle when the value is missing or invalid
				spinAngle.setValue(90);
			}
		}
}
