/*
 * Shows one horizontal slider, range 1 to 32, for the soft edge amount, with a caption on its left
 * and the current number on its right. Moving the slider runs changed2, which refreshes that
 * number and calls changed(). Both constructors link the changed signal to the owner's
 * loadPreviewSelected() slot before init builds the widgets. getParams and setParams carry the
 * slider value under the key "soft" as a decimal string.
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
 * A widget which displays parameters for the processings <b>softedge</b>.
 */
public class ParamsSoftEdge extends ProcessingWidget
{
	private QSlider sliderSoft = new QSlider();
	private QLabel lblValueSoft = new QLabel();

	/**
	 * Creates a new parameter widget for soft edge.
	 * @param w The convert widget.
	 */
	public ParamsSoftEdge(final ConvertWidget w)
	{
		super();
		// The slot is found by its signature string at run time, so renaming loadPreviewSelected
		// in the owner class breaks this link without a compile error.
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	/**
	 * Creates a new parameter widget for soft edge.<br>
	 * @param w The advanced page 2.
	 */
	public ParamsSoftEdge(final AdvancedPage2 w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}
	
	private void init()
	{
		sliderSoft.setOrientation(Orientation.Horizontal);
		sliderSoft.setMinimum(1);
		sliderSoft.setMaximum(32);
		sliderSoft.setSingleStep(1);
		
		String lbl_soft = T.tr("Soft"); //$NON-NLS-1$

		QLabel lblSoft = new QLabel();
		lblSoft.setAlignment(AlignmentFlag.AlignHCenter, AlignmentFlag.AlignVCenter);
		lblSoft.setText(lbl_soft);

		QHBoxLayout soft_layout = new QHBoxLayout();
		soft_layout.addWidget(lblSoft);
		soft_layout.addWidget(sliderSoft);
		soft_layout.addWidget(lblValueSoft);
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(soft_layout);
		mainLayout.addStretch();
		setLayout(mainLayout);
		
		sliderSoft.valueChanged.connect(this, "changed2()"); //$NON-NLS-1$
		
		// Runs after the valueChanged connection, so a slider move made inside setParam also goes
		// through changed2. The label is filled again below because the slider may not move at
		// all.
		setParams(null);
		
		lblValueSoft.setText(""+sliderSoft.value()); //$NON-NLS-1$
	}
	
	public void changed2()
	{
		lblValueSoft.setText(""+sliderSoft.value()); //$NON-NLS-1$
		changed();
	}
	
	@Override
	public HashMap<String, String> getParams()
	{
		HashMap map = new HashMap<String, String>();
		map.put("soft", ""+sliderSoft.value());
		return map;
	}

	@Override
	public void setParams(HashMap<String, String> params)
	{
		setParam(params, "soft", sliderSoft, 10);
	}
}
