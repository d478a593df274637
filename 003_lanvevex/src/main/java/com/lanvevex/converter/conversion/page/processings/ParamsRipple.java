/*
 * Builds the parameter panel for the ripple processing: two horizontal sliders with live value
 * labels and a Triangle/Sine radio pair. Each constructor connects the inherited changed signal to
 * the owner's loadPreviewSelected, so any edit refreshes that owner's preview. Slider moves and
 * toggles of the Sine button go through changed2, which updates the value labels before emitting
 * changed. getParams and setParams convert the controls to and from a string map keyed length,
 * amount and type.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt.AlignmentFlag;
import com.trolltech.qt.core.Qt.Orientation;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

/**
 * A widget which displays parameters for the processings <b>ripple</b>.
 */
public class ParamsRipple extends ProcessingWidget
{
	private QSlider sliderSpeed = new QSlider();
	private QLabel lblValueSpeed = new QLabel();

	private QSlider sliderAngle = new QSlider();
	private QLabel lblValueAngle = new QLabel();

	private QRadioButton butTypeTriangle = new QRadioButton();
	private QRadioButton butTypeSine = new QRadioButton();
	

	/**
	 * Creates a new parameter widget for ripple.
	 * @param w The convert widget.
	 */
	public ParamsRipple(final ConvertWidget w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	/**
	 * Creates a new parameter widget for ripple.<br>
	 * @param w The advanced page 2.
	 */
	public ParamsRipple(final AdvancedPage2 w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}
	
	private void init()
	{
		sliderSpeed.setOrientation(Orientation.Horizontal);
		// Both sliders take whole values from 1 to 50 in steps of 1, so the length and amount
		// values reported by getParams stay in that range.
		sliderSpeed.setMinimum(1);
		sliderSpeed.setMaximum(50);
		sliderSpeed.setSingleStep(1);
		sliderAngle.setOrientation(Orientation.Horizontal);
		sliderAngle.setMinimum(1);
		sliderAngle.setMaximum(50);
		sliderAngle.setSingleStep(1);
		
		// The speed slider is shown as Length and stored under key length, and the angle slider is
		// shown as Amount and stored under key amount.
		String lbl_speed = T.tr("Length"); //$NON-NLS-1$
		String lbl_angle = T.tr("Amount"); //$NON-NLS-1$
		String lbl_type = T.tr("Type") + ":"; //$NON-NLS-1$

		QLabel lblSpeed = new QLabel();
		lblSpeed.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblSpeed.setText(lbl_speed);
		QLabel lblAngle = new QLabel();
		lblAngle.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblAngle.setText(lbl_angle);
		QLabel lblType = new QLabel();
		lblType.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblType.setText(lbl_type);
		butTypeTriangle.setText(T.tr("Triangle")); //$NON-NLS-1$
		butTypeSine.setText(T.tr("Sine")); //$NON-NLS-1$

		QHBoxLayout speed_layout = new QHBoxLayout();
		speed_layout.addWidget(lblSpeed);
		speed_layout.addWidget(sliderSpeed);
		speed_layout.addWidget(lblValueSpeed);
		QHBoxLayout angle_layout = new QHBoxLayout();
		angle_layout.addWidget(lblAngle);
		angle_layout.addWidget(sliderAngle);
		angle_layout.addWidget(lblValueAngle);
		QHBoxLayout type_layout = new QHBoxLayout();
		type_layout.addWidget(lblType);
		type_layout.addWidget(butTypeTriangle);
		type_layout.addWidget(butTypeSine);
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(speed_layout);
		mainLayout.addLayout(angle_layout);
		mainLayout.addLayout(type_layout);
		mainLayout.addStretch();
		setLayout(mainLayout);
		
		// Only the Sine button's toggled signal is connected, and type is read from that button
		// alone.
		sliderSpeed.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		sliderAngle.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		butTypeSine.toggled.connect(this, "changed2()"); //$NON-NLS-1$
		
		// Passing null gives setParam no stored values to read; the defaults named in setParams
		// are 30 for length, 10 for amount and Sine checked.
		setParams(null);

		// The labels are set here as well, so they show the slider values that hold once setParams
		// has run.
		lblValueSpeed.setText("" + sliderSpeed.value()); //$NON-NLS-1$
		lblValueAngle.setText("" + sliderAngle.value()); //$NON-NLS-1$
	}
	
	public void changed2()
	{
		lblValueSpeed.setText("" + sliderSpeed.value()); //$NON-NLS-1$
		lblValueAngle.setText("" + sliderAngle.value()); //$NON-NLS-1$
		changed();
	}
	
	@Override
	public HashMap<String, String> getParams()
	{
		HashMap map = new HashMap<String, String>();
		map.put("length", "" + sliderSpeed.value());
		map.put("amount", "" + sliderAngle.value());
		// type is the text of the Sine button's checked state, so choosing Triangle gives "false"
		// and choosing Sine gives "true".
		map.put("type", "" + butTypeSine.isChecked());
		return map;
	}

	@Override
	public void setParams(HashMap<String, String> params)
	{
		setParam(params, "length", sliderSpeed, 30);
		setParam(params, "amount", sliderAngle, 10);
		setParam(params, "type", butTypeSine, true);
	}
}
