/*
 * Builds the print size page, with a preset paper size combo, width and height spin boxes, a unit
 * combo and a resolution spin box, all registered as wizard fields. Signals keep the preset combo
 * and the size controls in step. Picking a preset parses its label into width, height and unit.
 * Editing width, height or unit searches the presets for an exact match and falls back to the last
 * entry, "other". Sizes are not stored as numbers; each lookup re-parses the label text.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWizardPage;

import java.util.ArrayList;
import java.util.List;

public class PrintWizardPage1 extends QWizardPage {
	private QDoubleSpinBox spinW;
	private QDoubleSpinBox spinH;
	private QComboBox cmbUnit;
	private QComboBox cmbPaperSizes;
	/**
	 * The labels double as data: getPaperSize parses the leading "WxH unit" part, so each preset
	 * label must start that way, with a space before the unit.
	 */
	private List<String> listPaperSizes;
	/**
	 * A parsed preset: width and height in the preset's own unit, and unit as an index into
	 * cmbUnit (0 for in, 1 for cm, 2 for mm).
	 */
	class PaperSize {
		float w;
		float h;
		int unit;
	}

	public PrintWizardPage1() {
		// text
		String strResolutionHeader=T.tr("Enter_print_resolution");
		String strPaperSizeHeader=T.tr("Pick_a_common_paper_size");
		String strSizeHeader=T.tr("Enter_print_size");

		// combobox paper sizes
		listPaperSizes = new ArrayList();

		listPaperSizes.add("8.5x11 in - Letter");
		listPaperSizes.add("8.5x14 in - Legal");
		listPaperSizes.add("7.25x10.5 in - Executive");
		listPaperSizes.add("210x297 mm - A4");
		listPaperSizes.add("148x210 mm - A5");

		listPaperSizes.add("2x3 in (2:3)");
		listPaperSizes.add("4x6 in (2:3)");
		listPaperSizes.add("8x12 in (2:3)");
		listPaperSizes.add("16x24 in (2:3)");
		listPaperSizes.add("20x30 in (2:3)");

		listPaperSizes.add("4x5 in (3:4)");
		listPaperSizes.add("5x7 in (3:4)");
		listPaperSizes.add("8x10 in (3:4)");
		listPaperSizes.add("11x14 in (3:4)");
		listPaperSizes.add("16x20 in (3:4)");

		listPaperSizes.add("8x13 cm (2:3)");
		listPaperSizes.add("13x19 cm (2:3)");
		listPaperSizes.add("15x22 cm (2:3)");
		listPaperSizes.add("20x30 cm (2:3)");

		listPaperSizes.add("9x13 cm (3:4)");
		listPaperSizes.add("10x14 cm (3:4)");
		listPaperSizes.add("11x15 cm (3:4)");
		listPaperSizes.add("13x17 cm (3:4)");
		listPaperSizes.add("15x20 cm (3:4)");
		listPaperSizes.add("20x27 cm (3:4)");

		listPaperSizes.add("13x13 cm (1:1)");
		listPaperSizes.add("15x15 cm (1:1)");
		listPaperSizes.add("20x20 cm (1:1)");

		listPaperSizes.add("10x18 cm (9:16)");
		listPaperSizes.add("13x23 cm (9:16)");
		listPaperSizes.add("15x27 cm (9:16)");

		// last entry stands for a custom size
		listPaperSizes.add(T.tr("other"));

		// combobox unit list
		List unitList=new ArrayList();
		// This order fixes the index mapping used by getIndexFromUnit and stored in the "unit"
		// field.
		unitList.add("in");
		unitList.add("cm");
		unitList.add("mm");

		// misc
		cmbPaperSizes=new QComboBox();
		cmbPaperSizes.addItems(listPaperSizes);
		QLabel lblResolution=new QLabel(strResolutionHeader+":");
		lblResolution.setMinimumWidth(200);
		lblResolution.setMaximumWidth(200);
		QSpinBox spinResolution=new QSpinBox();
		// Resolution is limited to 72..4000 dpi and defaults to 300.
		spinResolution.setMinimum(72);
		spinResolution.setMaximum(4000);
		spinResolution.setValue(300);
		QLabel lblDpi=new QLabel(" dpi");

		QLabel lblSizeHeader=new QLabel(strSizeHeader);		
		lblSizeHeader.setMinimumWidth(200);
		lblSizeHeader.setMaximumWidth(200);
		spinW=new QDoubleSpinBox();
		// The 0.25..1000 bounds apply in whichever unit is selected, so 1000 means inches,
		// centimetres or millimetres alike.
		spinW.setMinimum(0.25);
		spinW.setMaximum(1000);
		QLabel lbl=new QLabel("X");
		spinH=new QDoubleSpinBox();
		spinH.setDecimals(2);
		spinH.setMinimum(0.25);
		spinH.setMaximum(1000);
		cmbUnit=new QComboBox();
		cmbUnit.addItems(unitList);
		QLabel lblPaperSize=new QLabel(strPaperSizeHeader);
		lblPaperSize.setMinimumWidth(200);
		lblPaperSize.setMaximumWidth(200);

		// layout
		QHBoxLayout horizPaperSize=new QHBoxLayout();
		horizPaperSize.addWidget(lblPaperSize);
		horizPaperSize.addWidget(cmbPaperSizes);

		QHBoxLayout horizSize=new QHBoxLayout();
		horizSize.addWidget(lblSizeHeader);
		horizSize.addWidget(spinW);
		horizSize.addWidget(lbl);
		horizSize.addWidget(spinH);
		horizSize.addWidget(cmbUnit);
		horizSize.addStretch();

		QHBoxLayout horizResolution=new QHBoxLayout();
		horizResolution.addWidget(lblResolution);
		horizResolution.addWidget(spinResolution);
		horizResolution.addWidget(lblDpi);
		horizResolution.addStretch();

		QVBoxLayout vertPrintSize=new QVBoxLayout();
		vertPrintSize.addSpacing(20);
		vertPrintSize.addLayout(horizPaperSize);
		vertPrintSize.addSpacing(20);
		vertPrintSize.addLayout(horizSize);
		vertPrintSize.addSpacing(20);
		vertPrintSize.addLayout(horizResolution);
		vertPrintSize.addStretch();

		this.setLayout(vertPrintSize);

		// events
		cmbPaperSizes.currentIndexChanged.connect(this, "profileChanged(Integer)");
		spinW.valueChanged.connect(this, "widthChanged(Double)");
		spinH.valueChanged.connect(this, "heightChanged(Double)");
		cmbUnit.currentIndexChanged.connect(this, "unitChanged(Integer)");

		// Runs after the signals are connected, so its setValue calls fire the change handlers.
		// Setting width 8.5 while height is still at its 0.25 minimum matches nothing and selects
		// "other". Setting height 11 then matches Letter, and the combo returns to index 0.
		profileChanged(cmbPaperSizes.currentIndex());
		// fields

		registerField("w", spinW);
		registerField("h", spinH);
		// Later pages read these fields by name; "unit" holds the cmbUnit index.
		registerField("unit", cmbUnit);
		registerField("resolution", spinResolution);
	}

	public void widthChanged(Double w){
		setIndexProfile(w, spinH.value(), cmbUnit.currentIndex());
	}

	public void heightChanged(Double h){
		setIndexProfile(spinW.value(), h, cmbUnit.currentIndex());
	}

	public void unitChanged(Integer i){
		setIndexProfile(spinW.value(), spinH.value(), i);
	}

	public void profileChanged(Integer i){
		// The last entry, "other", and a negative index leave the spin boxes unchanged, so
		// choosing "other" keeps the current custom size.
		if(i>=0 && i<cmbPaperSizes.count()-1){
			PaperSize p=getPaperSize(listPaperSizes.get(i));
			spinW.setValue(p.w);
			spinH.setValue(p.h);
			cmbUnit.setCurrentIndex(p.unit);
		}
	}

	/**
	 * Splits the label on spaces, then splits the first token on "x". For example, "210x297 mm -
	 * A4" gives w 210, h 297 and unit index 2. A label without a space returns zeros for all
	 * three.
	 */
	private PaperSize getPaperSize(String str){
		PaperSize p=new PaperSize();
		String[] vec1=str.split(" ");
		if(vec1!=null && vec1.length>=2){
			String[] vec2=vec1[0].split("x");
			p.w=Float.parseFloat(vec2[0]);
			p.h=Float.parseFloat(vec2[1]);
			p.unit=getIndexFromUnit(vec1[1]);
		}
		return p;		
	}

	/**
	 * Any text other than "in" or "cm" maps to 2, the mm entry.
	 */
	private int getIndexFromUnit(String str){
		if("in".equals(str)){
			return 0;
		}else if("cm".equals(str)){
			return 1;
		}else{
			return 2;
		}
	}

	/**
	 * Scans the presets in order, excluding "other", and selects the first with exactly equal
	 * width, height and unit. If none matches, it selects "other". For example, 20x30 cm matches
	 * index 18 and 20x30 in matches index 9. Selecting a preset fires profileChanged, which writes
	 * back the same values, so no further change signals follow.
	 */
	private void setIndexProfile(Double w, Double h, Integer iUnit){
		int ifound=-1;
		for(int i=0; i<cmbPaperSizes.count()-1; i++){
			PaperSize p=getPaperSize(listPaperSizes.get(i));
			// w is a double and p.w is a float widened to double; preset values such as 8.5 or
			// 7.25 are exact in binary, so equality holds when the spin box shows them.
			if(w==p.w && h==p.h && iUnit==p.unit){
				cmbPaperSizes.setCurrentIndex(i);
				ifound=i;
				break;
			}
		}
		if(ifound<0) cmbPaperSizes.setCurrentIndex(cmbPaperSizes.count()-1);
	}

	/**
	 * The value is in the unit currently selected in cmbUnit.
	 */
	public double getW(){
		return spinW.value();
	}
	
	public double getH(){
		return spinH.value();
	}
	
}
