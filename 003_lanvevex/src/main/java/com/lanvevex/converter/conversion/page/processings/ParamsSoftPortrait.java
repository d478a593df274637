/*
 * Shows three horizontal sliders with value labels, for soft (1 to 10), brightness (-20 to 20) and
 * warm (0 to 20). The layout is one row per slider, each with a caption, the slider and its
 * current number, stacked above a stretch. Any slider move runs changed2, which refreshes all
 * three numbers and calls changed(). Both constructors connect the changed signal to the owner's
 * loadPreviewSelected() slot before init runs. getParams and setParams exchange the three
 * positions as decimal strings under the keys "soft", "brightness" and "warm".
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt.AlignmentFlag;
import com.trolltech.qt.core.Qt.Orientation;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

/**
 * A widget which displays parameters for the processings <b>softportrait</b>.
 */
public class ParamsSoftPortrait extends ProcessingWidget
{
	private QSlider sliderSoft = new QSlider();
	private QLabel lblValueSoft = new QLabel();

	/**
	 * Brightness can go below zero, so its exported string may carry a minus sign, such as "-5".
	 */
	private QSlider sliderBrightness = new QSlider();
	private QLabel lblValueBrightness = new QLabel();

	/**
	 * Warm starts at 0, unlike soft, which starts at 1.
	 */
	private QSlider sliderWarm = new QSlider();
	private QLabel lblValueWarm = new QLabel();

	/**
	 * Creates a new parameter widget for soft portrait.
	 * @param w The convert widget.
	 */
	public ParamsSoftPortrait(final ConvertWidget w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	/**
	 * Creates a new parameter widget for soft portrait.<br>
	 * @param w The advanced page 2.
	 */
	public ParamsSoftPortrait(final AdvancedPage2 w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	private void init()
	{
		sliderSoft.setOrientation(Orientation.Horizontal);
		sliderSoft.setMinimum(1);
		sliderSoft.setMaximum(10);
		sliderSoft.setSingleStep(1);

		sliderBrightness.setOrientation(Orientation.Horizontal);
		sliderBrightness.setMinimum(-20);
		sliderBrightness.setMaximum(20);
		sliderBrightness.setSingleStep(1);

		sliderWarm.setOrientation(Orientation.Horizontal);
		sliderWarm.setMinimum(0);
		sliderWarm.setMaximum(20);
		sliderWarm.setSingleStep(1);

		String lbl_soft = T.tr("Soft"); //$NON-NLS-1$
		String lbl_brightness = T.tr("Brightness"); //$NON-NLS-1$
		String lbl_warm = T.tr("Warm"); //$NON-NLS-1$

		QLabel lblSoft = new QLabel();
		lblSoft.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblSoft.setText(lbl_soft);
		QLabel lblBrightness = new QLabel();
		lblBrightness.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblBrightness.setText(lbl_brightness);
		QLabel lblWarm = new QLabel();
		lblWarm.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblWarm.setText(lbl_warm);

		QHBoxLayout soft_layout = new QHBoxLayout();
		soft_layout.addWidget(lblSoft);
		soft_layout.addWidget(sliderSoft);
		soft_layout.addWidget(lblValueSoft);
		QHBoxLayout brightness_layout = new QHBoxLayout();
		brightness_layout.addWidget(lblBrightness);
		brightness_layout.addWidget(sliderBrightness);
		brightness_layout.addWidget(lblValueBrightness);
		QHBoxLayout warm_layout = new QHBoxLayout();
		warm_layout.addWidget(lblWarm);
		warm_layout.addWidget(sliderWarm);
		warm_layout.addWidget(lblValueWarm);
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(soft_layout);
		mainLayout.addLayout(brightness_layout);
		mainLayout.addLayout(warm_layout);
		mainLayout.addStretch();
		setLayout(mainLayout);

		// All three sliders share changed2, so moving any one refreshes every value label and
		// sends one changed() for that move.
		sliderSoft.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		sliderBrightness.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		sliderWarm.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		
		// Called with null after the connections are made, so a slider moved by setParam also
		// updates its label through changed2. The labels are set again below for sliders that did
		// not move.
		setParams(null);

		lblValueSoft.setText("" + sliderSoft.value()); //$NON-NLS-1$
		lblValueBrightness.setText("" + sliderBrightness.value()); //$NON-NLS-1$
		lblValueWarm.setText("" + sliderWarm.value()); //$NON-NLS-1$
	}

	public void changed2()
	{
		lblValueSoft.setText("" + sliderSoft.value()); //$NON-NLS-1$
		lblValueBrightness.setText("" + sliderBrightness.value()); //$NON-NLS-1$
		lblValueWarm.setText("" + sliderWarm.value()); //$NON-NLS-1$
		changed();
	}

	@Override
	public HashMap<String, String> getParams()
	{
		// A new map is built on each call. For example, soft 3, brightness -5 and warm 12 give
		// soft=3, brightness=-5, warm=12.
		HashMap map = new HashMap<String, String>();
		map.put("soft", "" + sliderSoft.value());
		map.put("brightness", "" + sliderBrightness.value());
		map.put("warm", "" + sliderWarm.value());
		return map;
	}

	@Override
	public void setParams(HashMap<String, String> params)
	{
		// The last argument passed to setParam is 10 for soft and warm and 0 for brightness. Each
		// lies inside its slider's range.
		setParam(params, "soft", sliderSoft, 10);
		setParam(params, "brightness", sliderBrightness, 0);
		setParam(params, "warm", sliderWarm, 10);
	}
}
