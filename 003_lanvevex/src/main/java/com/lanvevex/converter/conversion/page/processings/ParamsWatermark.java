/*
 * Edits watermark settings: either a text, with its font and color, or an image file, plus a
 * placement code and a transparency from 0 to 100 percent. Font, color and placement are picked
 * through modal dialogs opened by buttons. The transparency slider and spin box are kept equal by
 * two handlers. Every edit ends in the changed signal, which the constructors route to the owner's
 * loadPreviewSelected(). getParams turns the state into a string map, and setParams reads such a
 * map back. Unlike the slider widgets here, init does not call setParams, so the fields start from
 * their initial values.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.commons.ui.FileChooser;
import com.lanvevex.commons.ui.TextPlacementWidget;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt.Orientation;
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

/**
 * Displays parameters-widget for <i>Watermark</i>.
 */
public class ParamsWatermark extends ProcessingWidget
{
	/**
	 * Font and color are held outside any widget. The dialogs replace them, and setParams rebuilds
	 * them from the map.
	 */
	private QFont font = new QFont();
	private QColor color = QColor.black;
	private QSlider sldTransparency = new QSlider();
	private QSpinBox spinTransparency = new QSpinBox();
	private QLineEdit edtText = new QLineEdit();
	/**
	 * Placement code as returned by TextPlacementWidget.getPlacement. It is exported as a decimal
	 * string.
	 */
	private int placement = 0;
	
	private QRadioButton radioText,radioImage;
	private FileChooser fileChooser;
	private QPushButton butFont,butColor,butPlacement;

	/**
	 * Creates a new parameter widget for watermark.
	 * @param w The convert widget.
	 */
	public ParamsWatermark(final ConvertWidget w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	/**
	 * Creates a new parameter widget for watermark.<br>
	 * @param w The advanced page 2.
	 */
	public ParamsWatermark(final AdvancedPage2 w)
	{
		super();
		changed.connect(w, "loadPreviewSelected()");
		init();
	}

	/**
	 * Initializes GUI.
	 * Called by constructor.
	 */
	public void init()
	{
		String lbl_font = T.tr("Font")+":"; //$NON-NLS-1$
		String lbl_text = T.tr("Text")+":"; //$NON-NLS-1$
		String lbl_image = T.tr("Image")+":"; //$NON-NLS-1$
		String lbl_color = T.tr("Color")+":"; //$NON-NLS-1$
		String lbl_placement = T.tr("Placement")+":"; //$NON-NLS-1$
		String lbl_transparency = T.tr("Transparency")+":"; //$NON-NLS-1$
		String lbl_font2 = T.tr("Select_font"); //$NON-NLS-1$
		String lbl_color2 = T.tr("Select_color"); //$NON-NLS-1$
		String lbl_placement2 = T.tr("Select_placement"); //$NON-NLS-1$
		sldTransparency.setOrientation(Orientation.Horizontal);
		sldTransparency.setMaximum(100);
		sldTransparency.setMinimum(0);
		sldTransparency.setValue(0);
		// With tracking off, the slider emits valueChanged only when released, so a drag requests
		// one preview rather than one per step.
		sldTransparency.setTracking(false);
		spinTransparency.setMaximum(100);
		spinTransparency.setMinimum(0);
		spinTransparency.setValue(0);
		spinTransparency.setSuffix("%"); //$NON-NLS-1$
		butFont = new QPushButton(lbl_font2);
		butColor = new QPushButton(lbl_color2);
		butPlacement = new QPushButton(lbl_placement2);
		
		radioText = new QRadioButton(lbl_text);
		radioImage = new QRadioButton(lbl_image);
		fileChooser = new FileChooser();

		QHBoxLayout transp_layout = new QHBoxLayout();
		transp_layout.addWidget(sldTransparency);
		transp_layout.addWidget(spinTransparency);
		
		QGridLayout grid_layout = new QGridLayout();
		grid_layout.addWidget(radioText,0,0,1,1);
		grid_layout.addWidget(edtText,0,1,1,1);
		grid_layout.addWidget(radioImage,1,0,1,1);
		grid_layout.addWidget(fileChooser,1,1,1,1);
		grid_layout.addWidget(new QLabel(lbl_font),2,0,1,1);
		grid_layout.addWidget(butFont,2,1,1,1);
		grid_layout.addWidget(new QLabel(lbl_color),3,0,1,1);
		grid_layout.addWidget(butColor,3,1,1,1);
		grid_layout.addWidget(new QLabel(lbl_placement),4,0,1,1);
		grid_layout.addWidget(butPlacement,4,1,1,1);
		grid_layout.addWidget(new QLabel(lbl_transparency),5,0,1,1);
		grid_layout.addLayout(transp_layout,5,1,1,1);
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addLayout(grid_layout);
		mainLayout.addStretch();
		setLayout(mainLayout);
		
		// Only radioText is connected. The two radio buttons share a parent, so choosing
		// radioImage unchecks radioText and still fires this signal.
		radioText.toggled.connect(this, "textOrImageChanged()");
		
		// File and text edits re-emit changed directly, with no local handler in between.
		fileChooser.changed.connect(this.changed, "emit()");
		
		butFont.clicked.connect(this, "selectFont()");
		butColor.clicked.connect(this, "selectColor()");
		butPlacement.clicked.connect(this, "selectPlacement()");
		
		// The slider reacts on release and the spin box on editingFinished. Each handler copies
		// its value to the other control.
		sldTransparency.valueChanged.connect(this, "transpChanged()");
		spinTransparency.editingFinished.connect(this, "transpChanged2()");
		edtText.textChanged.connect(this.changed, "emit()");
	}

	/**
	 * Called when text/image is changed.
	 */
	public void textOrImageChanged()
	{
		edtText.setEnabled(this.radioText.isChecked());
		fileChooser.setEnabled(!this.radioText.isChecked());
		butFont.setEnabled(this.radioText.isChecked());
		butColor.setEnabled(this.radioText.isChecked());
		changed.emit();
	}

	/**
	 * Called when transparency is changed.
	 */
	public void transpChanged()
	{
		int i = sldTransparency.value();
		// The equality check stops the loop. Setting the spin box here does not call
		// transpChanged2, because that slot listens to editingFinished, not to value changes.
		if(spinTransparency.value() != i) { spinTransparency.setValue(i); changed.emit(); }
	}

	/**
	 * Called when transparency is changed.
	 */
	public void transpChanged2()
	{
		int i = spinTransparency.value();
		// Setting the slider fires valueChanged and so transpChanged. That call finds both values
		// equal and returns, so changed is emitted once.
		if(sldTransparency.value() != i) { sldTransparency.setValue(i); changed.emit(); }
	}

	/**
	 * Called when placement button is clicked. Displays a placement dialog.
	 */
	public void selectPlacement()
	{
		// The current placement is passed to the dialog as its starting value, and its result is
		// stored whatever it is.
		placement = TextPlacementWidget.getPlacement(placement);
		changed.emit();
	}
	
	/**
	 * Called when color button is clicked. Displays a color dialog.
	 */
	public void selectColor()
	{
		QColor c = QColorDialog.getColor(color);
		// A cancelled color dialog returns an invalid color, which leaves the stored color and the
		// preview unchanged.
		if(c.isValid()) { color = c; changed.emit(); }
	}
	
	/**
	 * Called when font button is clicked. Displays a font dialog.
	 */
	public void selectFont()
	{
		QFontDialog.Result res;
		if(font == null) res = QFontDialog.getFont();
		else res = QFontDialog.getFont(font);
		// res.ok is false when the dialog is cancelled, so the old font is kept.
		if(res.ok) { font = res.font; changed.emit(); }
	}
	
	@Override
	public HashMap<String, String> getParams()
	{
		HashMap map = new HashMap<String, String>();
		map.put("text", edtText.text());
		// The font is written with QFont.toString and read back with fromString in setParams. The
		// color is split into red, green and blue, and its alpha is not stored.
		map.put("font", font.toString());
		map.put("color_r", ""+color.red());
		map.put("color_g", ""+color.green());
		map.put("color_b", ""+color.blue());
		map.put("placement", ""+placement);
		map.put("transparency", ""+spinTransparency.value());
		// "true" means text mode and "false" means image mode. doWatermark below is always "true".
		map.put("textorimage", ""+radioText.isChecked());
		map.put("imagefile", fileChooser.filename());
		map.put("doWatermark", "true");
		return map;
	}

	@Override
	public void setParams(HashMap<String, String> params)
	{
		// A missing or non-"true" value selects image mode.
		boolean textorimage = "true".equals(params.get("textorimage"));
		String imagefile = params.get("imagefile");
		String text = params.get("text");
		String transp_str = params.get("transparency");
		String placement_str = params.get("placement");
		String r_str = params.get("color_r");
		String g_str = params.get("color_g");
		String b_str = params.get("color_b");
		int r = 0, g = 0, b = 0, placement2 = 0, transp = 0;
		// All five numbers share one try block. A missing or non-numeric value throws
		// NumberFormatException and leaves that value and every later one at 0. For example, a bad
		// color_g keeps the parsed r, while g, b, placement and transparency stay 0.
		try
		{
			r = Integer.valueOf(r_str);
			g = Integer.valueOf(g_str);
			b = Integer.valueOf(b_str);
			placement2 = Integer.valueOf(placement_str);
			transp = Integer.valueOf(transp_str);
		}
		catch(NumberFormatException e) { };

		// Checking either button unchecks the other, which fires radioText's toggled signal and
		// runs textOrImageChanged.
		if(textorimage) radioText.setChecked(true); else radioImage.setChecked(true);
		fileChooser.setFilename(imagefile);
		String fontstr = params.get("font");
		font = new QFont(); font.fromString(fontstr);
		color = new QColor(r, g, b);
		placement = placement2;
		edtText.setText(text);
		// Only the slider is set here. If the value differs, its valueChanged runs transpChanged,
		// which copies it to the spin box that getParams reads and emits changed.
		sldTransparency.setValue(transp);

		// Called explicitly because the radio state may not have changed. This way the enabled
		// states always match the mode and changed is emitted once more.
		textOrImageChanged();
	}
}
