/*
 * Collects watermark settings, either text with a font and colour or an image file, plus placement
 * and transparency, and converts them to and from a string map. Each user change emits the
 * inherited changed signal, which the constructor connects to loadPreviewSelected on the given
 * ConvertWidget. The transparency slider and spin box mirror each other through two slots that
 * copy and emit only when the values differ, which stops them feeding back into each other.
 * setParams restores the widgets and then reapplies the text/image enable states.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.commons.ui.FileChooser;
import com.lanvevex.commons.ui.TextPlacementWidget;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QColorDialog;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QFontDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsWatermark extends ProcessingWidget
{
	/**
	 * Font, colour and placement have no widget holding their value. They live in these fields,
	 * which are set by the select dialogs or setParams and read by getParams.
	 */
	private QFont font;
	private QColor color;
	private QSlider sldTransparency;
	private QSpinBox spinTransparency;
	private QLineEdit edtText;
	/**
	 * Placement code as returned by TextPlacementWidget.getPlacement, starting at 0.
	 */
	private int placement;
	private QRadioButton radioText;
	private QRadioButton radioImage;
	private FileChooser fileChooser;
	private QPushButton butFont;
	private QPushButton butColor;
	private QPushButton butPlacement;
	
	public ParamsWatermark(ConvertWidget w)
	{
		font = new QFont();
		color = QColor.black;
		sldTransparency = new QSlider();
		spinTransparency = new QSpinBox();
		edtText = new QLineEdit();
		placement = 0;

		String strFont = T.tr("Font")+":";
		String strText = T.tr("Text")+":";
		String strImage = T.tr("Image")+":";
		String strColor = T.tr("Color")+":";
		String strPlacement = T.tr("Placement")+":";
		String strTransparency = T.tr("Transparency")+":";
		String strButFont = T.tr("Select_font");
		String strButColor = T.tr("Select_color");
		String strButPlacement = T.tr("Select_placement");

		changed.connect(w,"loadPreviewSelected()");
		
		sldTransparency.setOrientation(Qt.Orientation.Horizontal);
		sldTransparency.setMaximum(100);
		sldTransparency.setMinimum(0);
		sldTransparency.setValue(0);
		// With tracking off, dragging the slider emits valueChanged only on release, so the
		// preview is not reloaded at every step of a drag.
		sldTransparency.setTracking(false);

		spinTransparency.setMaximum(100);
		spinTransparency.setMinimum(0);
		spinTransparency.setValue(0);
		spinTransparency.setSuffix("%");
		
		butFont = new QPushButton(strButFont);
		butColor = new QPushButton(strButColor);
		butPlacement = new QPushButton(strButPlacement);
		radioText = new QRadioButton(strText);
		radioImage = new QRadioButton(strImage);
		
		fileChooser = new FileChooser();

		QHBoxLayout lay = new QHBoxLayout();
		lay.addWidget(sldTransparency);
		lay.addWidget(spinTransparency);

		QGridLayout gl = new QGridLayout();
		gl.addWidget(radioText,0,0,1,1);
		gl.addWidget(edtText,0,1,1,1);		
		gl.addWidget(radioImage,1,0,1,1);
		gl.addWidget(fileChooser,1,1,1,1);
		gl.addWidget(new QLabel(strFont),2,0,1,1);
		gl.addWidget(butFont,2,1,1,1);
		gl.addWidget(new QLabel(strColor),3,0,1,1);
		gl.addWidget(butColor, 3,1,1,1);
		gl.addWidget(new QLabel(strPlacement),4,0,1,1);
		gl.addWidget(butPlacement,4,1,1,1);
		gl.addWidget(new QLabel(strTransparency),5,0,1,1);
		gl.addLayout(lay,5,1,1,1);
		
		QVBoxLayout lay2 = new QVBoxLayout();
		lay2.addLayout(gl);
		lay2.addStretch();
		
		setLayout(lay2);		
		
		
		// Only radioText is listened to. Checking radioImage unchecks radioText, because sibling
		// radio buttons are exclusive, and that fires the same toggled signal.
		radioText.toggled.connect(this,"textOrImageChanged()");
		fileChooser.changed.connect(changed,"emit()");
		butFont.clicked.connect(this,"selectFont()");		
		butColor.clicked.connect(this,"selectColor()");		
		butPlacement.clicked.connect(this,"selectPlacement()");
		sldTransparency.valueChanged.connect(this,"transpChanged()");
		spinTransparency.editingFinished.connect(this,"transpChanged2()");
		edtText.textChanged.connect(changed,"emit()");
	}
	
	/**
	 * Enables the text edit and the font and colour buttons only in text mode, and the file
	 * chooser only in image mode. Until either radio button is checked, every control stays
	 * enabled.
	 */
	public void textOrImageChanged()
	{
		edtText.setEnabled(radioText.isChecked());
		fileChooser.setEnabled(!radioText.isChecked());
		butFont.setEnabled(radioText.isChecked());
		butColor.setEnabled(radioText.isChecked());
		changed.emit();
	}

	/**
	 * Example: releasing the slider at 40 sets the spin box to 40 and emits once. Editing the spin
	 * box to 40 calls transpChanged2, whose setValue fires valueChanged and reaches this method,
	 * which finds both at 40 and emits nothing more.
	 */
	public void transpChanged() {
		int v = sldTransparency.value();
		if (spinTransparency.value()!=v)
		{
			spinTransparency.setValue(v);
			changed.emit();
		}
	}

	public void transpChanged2() {
		int v = spinTransparency.value();
		if (sldTransparency.value()!=v)
		{
			sldTransparency.setValue(v);
			changed.emit();
		}
	}
	
	public void selectPlacement()
	{
		placement = TextPlacementWidget.getPlacement(placement);
		changed.emit();
	}

	
	public void selectColor()
	{
		// A cancelled colour dialog returns an invalid colour, so the current colour stays and no
		// change is emitted.
		QColor newCol = QColorDialog.getColor(color);
		if (newCol.isValid())
		{
			color = newCol;
			changed.emit();
		}
	}

	public void selectFont()
	{
		QFontDialog.Result result;
		if (font==null)
		{
			result = QFontDialog.getFont();
		}
		else
		{
			result = QFontDialog.getFont(font);
		}
		// ok is false when the dialog is cancelled, which leaves the font unchanged.
		if (result.ok)
		{
			font = result.font;
			changed.emit();
		}
	}

	@Override
	public  HashMap<String, String> getParams() {
		HashMap<String, String> hm = new HashMap<String, String>();

		hm.put("text",edtText.text());
		// The font is stored in its QFont string form and restored with fromString in setParams.
		// The colour is split into red, green and blue components from 0 to 255.
		hm.put("font",font.toString());
		hm.put("color_r",color.red()+"");
		hm.put("color_g",color.green()+"");
		hm.put("color_b",color.blue()+"");
		hm.put("placement",placement+"");
		hm.put("transparency",spinTransparency.value()+"");
		// "true" selects text mode and "false" image mode, including the case where neither radio
		// button has been checked.
		hm.put("textorimage",radioText.isChecked()+"");
		hm.put("imagefile",fileChooser.filename());
		return hm;
	}
	
	@Override
	public void setParams(HashMap<String, String> params) {
		boolean textOrImage = "true".equals(params.get("textorimage"));
		String imageFile = params.get("imagefile");
		String strText = params.get("text");
		String strTransparency = params.get("transparency");
		String strPlacement = params.get("placement");
		String strColor_r = params.get("color_r");
		String strColor_g = params.get("color_g");
		String strColor_b = params.get("color_b");
		
		// All five numbers share one try block, so the first missing or non-numeric value leaves
		// itself and every later one at 0. For example, a missing color_g keeps color_r from the
		// map but gives green, blue, placement and transparency 0.
		int color_r = 0, color_g=0, color_b=0, placementInt=0, transparency=0;
		try 
		{
			color_r = Integer.valueOf(strColor_r);
			color_g = Integer.valueOf(strColor_g);
			color_b = Integer.valueOf(strColor_b);
			placementInt = Integer.valueOf(strPlacement);
			transparency = Integer.valueOf(strTransparency);
		} 
		catch (NumberFormatException eNumber) 
		{
			// Nothing by default
		}

		if (textOrImage)
		{
			radioText.setChecked(true);
		}
		else
		{
			radioImage.setChecked(true);			
		}

		fileChooser.setFilename(imageFile);
		
		String fontStr = params.get("font");
		font = new QFont();
		font.fromString(fontStr);
		color = new QColor(color_r,color_g,color_b);
		placement = placementInt;
		edtText.setText(strText);
		// Only the slider is set. Its valueChanged reaches transpChanged, which copies the value
		// into the spin box that getParams reads.
		sldTransparency.setValue(transparency);
		
		// Called directly because setChecked emits toggled only when the check state actually
		// changes, and the enable states must match the restored mode either way.
		textOrImageChanged();
	}
}
