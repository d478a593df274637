/*
 * Shows two horizontal sliders with value labels for the twist processing. The slider captioned
 * "Amplitude" is exported under the key "twist" and ranges from -45 to 45. The slider captioned
 * "Frequency" is exported under "size" and ranges from 1 to 200. A move on either slider runs
 * changed2, which refreshes both numbers and calls changed(). Both constructors connect the
 * changed signal to the owner's loadPreviewSelected() slot, so the preview follows the sliders.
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
 * A widget which displays parameters for the processings <b>twist</b>.
 */
public class ParamsTwist extends ProcessingWidget
{
	/**
	 * Captioned "Amplitude" in the layout but stored under the key "twist". Keep caption and key
	 * apart when renaming.
	 */
	private QSlider sliderTwist = new QSlider();
	private QLabel lblValueTwist = new QLabel();

	/**
	 * Captioned "Frequency" in the layout but stored under the key "size".
	 */
	private QSlider sliderSize = new QSlider();
	private QLabel lblValueSize = new QLabel();

	/**
	 * Creates a new parameter widget for twist.
	 * @param w The convert widget.
	 */
	public ParamsTwist(final ConvertWidget w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	/**
	 * Creates a new parameter widget for twist.<br>
	 * @param w The advanced page 2.
	 */
	public ParamsTwist(final AdvancedPage2 w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}
	
	private void init()
	{
		sliderTwist.setOrientation(Orientation.Horizontal);
		sliderTwist.setMinimum(-45);
		sliderTwist.setMaximum(45);
		sliderTwist.setSingleStep(1);
		sliderSize.setOrientation(Orientation.Horizontal);
		sliderSize.setMinimum(1);
		sliderSize.setMaximum(200);
		sliderSize.setSingleStep(1);

		String lbl_twist = T.tr("Amplitude"); //$NON-NLS-1$
		String lbl_size = T.tr("Frequency"); //$NON-NLS-1$

		QLabel lblTwist = new QLabel();
		lblTwist.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblTwist.setText(lbl_twist);
		QLabel lblSize = new QLabel();
		lblSize.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblSize.setText(lbl_size);

		QHBoxLayout twist_layout = new QHBoxLayout();
		twist_layout.addWidget(lblTwist);
		twist_layout.addWidget(sliderTwist);
		twist_layout.addWidget(lblValueTwist);
		QHBoxLayout size_layout = new QHBoxLayout();
		size_layout.addWidget(lblSize);
		size_layout.addWidget(sliderSize);
		size_layout.addWidget(lblValueSize);
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(twist_layout);
		mainLayout.addLayout(size_layout);
		mainLayout.addStretch();
		setLayout(mainLayout);
		
		// Both sliders share one handler, so both value labels are rewritten on every move, even
		// when only one slider changed.
		sliderTwist.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		sliderSize.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		
		// setParams(null) runs after the connections, so any slider move made there passes through
		// changed2. The explicit label updates below cover sliders that stay where they were.
		setParams(null);
		
		lblValueTwist.setText("" + sliderTwist.value()); //$NON-NLS-1$
		lblValueSize.setText("" + sliderSize.value()); //$NON-NLS-1$
	}
	
	public void changed2()
	{
		lblValueTwist.setText("" + sliderTwist.value()); //$NON-NLS-1$
		lblValueSize.setText("" + sliderSize.value()); //$NON-NLS-1$
		changed();
	}
	
	@Override
	public HashMap<String, String> getParams()
	{
		// Returns only the two slider positions. For example, twist at -12 and size at 150 give
		// twist=-12, size=150.
		HashMap map = new HashMap<String, String>();
		map.put("twist", "" + sliderTwist.value());
		map.put("size", "" + sliderSize.value());
		return map;
	}

	@Override
	public void setParams(HashMap<String, String> params)
	{
		// The last arguments, 20 and 100, lie inside the twist range (-45 to 45) and the size
		// range (1 to 200).
		setParam(params, "twist", sliderTwist, 20);
		setParam(params, "size", sliderSize, 100);
	}
}
