/*
 * Panel for a rotation angle: a spin box plus two buttons that step it by 90 degrees either way.
 * Every change goes through updateValue, which folds the angle back into 0..359 and then calls
 * changed(), which the constructors tie to the owner's loadPreviewSelected(). The angle is stored
 * and restored as a decimal string under the key "angle".
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsCompositionRotate extends ProcessingWidget {
	// data
	QLabel lblAngle;
	QSpinBox spinAngle;
	
		public ParamsCompositionRotate(ConvertWidget mainWin){
			changed.connect(mainWin, "loadPreviewSelected()");		
			init();
		}
		
		public ParamsCompositionRotate(AdvancedPage2 advancedPage) {
			changed.connect(advancedPage, "loadPreviewSelected()");		
			init();
		}

		public void init() {
			// init widgets
			QLabel lblLeft = new QLabel(T.tr("Rotate_counter_clockwise"));
			QLabel lblRight = new QLabel(T.tr("Rotate_clockwise"));
			lblAngle = new QLabel(T.tr("Angle_rotation"));
			lblAngle.setWordWrap(true);
			spinAngle = new QSpinBox();
			// The range reaches past one turn each way, so a 90 step from any normalised angle
			// fits before updateValue folds it back, e.g. 300 + 90 = 390.
			spinAngle.setMinimum(-480);
			spinAngle.setMaximum(480);
			QPushButton butLeft = new QPushButton(this);
			butLeft.setObjectName("butRotateLeft");
			butLeft.setIconSize(new QSize(24,24));
			butLeft.setIcon(new QIcon("classpath:iconshock/48/Rotate90AntiClockwise.png"));
			QPushButton butRight = new QPushButton(this);
			butRight.setObjectName("butRotateRight");
			butRight.setIconSize(new QSize(24,24));
			butRight.setIcon(new QIcon("classpath:iconshock/48/Rotate90Clockwise.png"));

			QHBoxLayout angleLayout = new QHBoxLayout();
			angleLayout.addWidget(lblAngle);
			angleLayout.addWidget(spinAngle);
			QHBoxLayout leftLayout = new QHBoxLayout();
			leftLayout.addWidget(butLeft);
			leftLayout.addWidget(lblLeft);
			leftLayout.addStretch();
			QHBoxLayout rightLayout = new QHBoxLayout();
			rightLayout.addWidget(butRight);
			rightLayout.addWidget(lblRight);
			rightLayout.addStretch();
			QVBoxLayout p_layout = new QVBoxLayout();
			p_layout.addLayout(leftLayout);
			p_layout.addLayout(rightLayout);
			p_layout.addLayout(angleLayout);
			p_layout.addStretch();
			
			setLayout(p_layout);
			
			// connections
			spinAngle.valueChanged.connect(this, "updateValue()");
			// Set after the valueChanged connection, so the move from the spin box's initial 0 to
			// 90 runs updateValue and requests a first preview.
			spinAngle.setValue(90);
			butLeft.clicked.connect(this, "rotateLeft()");
		    butRight.clicked.connect(this, "rotateRight()");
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
			// One added turn lifts a small negative angle into range, e.g. -90 from rotating left
			// at 0 becomes 270.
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
				// A missing key reaches Integer.valueOf as null, which also throws
				// NumberFormatException, so both a missing and a non-numeric angle fall back to
				// 90.
				int angle = Integer.valueOf(params.get("angle"));
				spinAngle.setValue(angle);
			} catch (NumberFormatException ex) {
				// default angle when the value is missing or invalid
				spinAngle.setValue(90);
			}
		}
}
