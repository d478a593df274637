/*
 * Shows the last crop page, which on entry reads the fields set by the two earlier pages. It
 * builds a CropInfo from them and writes a translated summary into a text browser. The two
 * alignment indices become one code, h + 3*v, by way of Qt alignment flags. The aspect index
 * becomes X and Y by splitting a ratio string such as 16x9. CropWizard takes the result through
 * getCropInfo on accept, and main runs the same conversion for every index combination and prints
 * each summary.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWizardPage;

public class CropWizardPage3 extends QWizardPage {

	private QTextBrowser browser = new QTextBrowser();
	/**
	 * Null until initializePage runs; the object is rebuilt each time the page is entered, for
	 * example after Back then Next.
	 */
	private CropInfo cropinfo;

	public CropWizardPage3() {
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(browser);
		layout.addStretch();
		this.setLayout(layout);

	}

	/**
	 * Fills two translated templates by replacing their placeholder tokens, the first with the
	 * ratio text and the second with the alignment text, then joins the two strings.
	 */
	private static String createSummary(CropInfo cropinfo, String aligned,
			String strAspectIndex) {
		String strPrintSummary=T.tr("YourPhotosCropped");
		strPrintSummary = strPrintSummary.replaceAll("%%%aspectratio%%%",
				convertAspectRatioString(strAspectIndex));

		String strAspectFit=T.tr("AspectRatioDoesNotFitCrop");
		strAspectFit = strAspectFit.replaceAll("%%%AreaCrop%%%", aligned);

		return strPrintSummary + strAspectFit;
	}

	@Override
	public void initializePage() {
		// The fields hold combo indices, so these strings are "0", "1" or "2".
		String h = this.field("horizontalCrop").toString();
		String v = this.field("verticalCrop").toString();

		// The vertical part comes first, so h=0 and v=2 give the translated form of Bottom-Left.
		String alignStr = convertVert(v) + "-" + convertHoriz(h);

		String strAspectIndex = this.field("aspectRatio").toString();

		this.cropinfo = new CropInfo();
		this.cropinfo.alignment = placement(h, v);
		String strAspectRatio = convertAspectRatioString(strAspectIndex);
		// Index "10", for example, gives "16x10", which splits into X=16 and Y=10.
		String[] strArr = strAspectRatio.split("x");
		if (strArr != null && strArr.length == 2) {
			this.cropinfo.X = Integer.valueOf(strArr[0]);
			this.cropinfo.Y = Integer.valueOf(strArr[1]);
		} else {
			this.cropinfo.X = this.cropinfo.Y = 1;
		}

		String strPrintSummary = createSummary(this.cropinfo, alignStr,
				strAspectIndex);
		browser.setText(strPrintSummary);

	}

	/**
	 * Loops over all 3 x 3 alignment pairs and all 12 aspect indices, 108 cases in all, and
	 * repeats initializePage's conversion without wizard fields. QApplication must be initialized
	 * before the page widget is created.
	 */
	public static void main(String[] args) {
		QApplication.initialize(args);
		CropWizardPage3 ins = new CropWizardPage3();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 12; k++) {
					String h = i + "";
					String v = j + "";
					String strAspectIndex = k + "";
					
					String alignStr = convertVert(v) + "-" + convertHoriz(h);					

					ins.cropinfo = new CropInfo();
					ins.cropinfo.alignment = placement(h, v);
					String strAspectRatio = convertAspectRatioString(strAspectIndex);
					String[] strArr = strAspectRatio.split("x");
					if (strArr != null && strArr.length == 2) {
						ins.cropinfo.X = Integer.valueOf(strArr[0]);
						ins.cropinfo.Y = Integer.valueOf(strArr[1]);
					} else {
						ins.cropinfo.X = ins.cropinfo.Y = 1;
					}

					String strPrintSummary = createSummary(ins.cropinfo, alignStr, strAspectIndex);
					System.out.println(strPrintSummary);

				}

			}
		}
	}

	/**
	 * Maps the indices to Qt flags, with unknown values falling back to Left and Top, then encodes
	 * the flags; h="2" and v="1" give AlignRight|AlignVCenter, which encodes as 2 + 3*1 = 5.
	 */
	private static int placement(String h, String v) {
		Qt.AlignmentFlag horizontal = Qt.AlignmentFlag.AlignLeft;
		if ("1".equals(h)) {
			horizontal = Qt.AlignmentFlag.AlignHCenter;
		} else if ("2".equals(h)) {
			horizontal = Qt.AlignmentFlag.AlignRight;
		}
		Qt.AlignmentFlag vertical = Qt.AlignmentFlag.AlignTop;
		if ("1".equals(v)) {
			vertical = Qt.AlignmentFlag.AlignVCenter;
		} else if ("2".equals(v)) {
			vertical = Qt.AlignmentFlag.AlignBottom;
		}

		QTextOption opt = new QTextOption();
		opt.setAlignment(horizontal, vertical);
		int alignment = CropWizardPage3.convertAligmentToValue(opt);
		return alignment;
	}

	/**
	 * Returns h + 3*v in the range 0..8, where h is 0 for left, 1 for centre and 2 for right, and
	 * v is 0 for top, 1 for centre and 2 for bottom. Unmatched flags count as 0, and centre is
	 * tested before right or bottom, so it wins if both are set; bottom-centre gives 1 + 3*2 = 7.
	 */
	public static int convertAligmentToValue(QTextOption opt) {
		int h = 0, v = 0;
		Qt.Alignment align = opt.alignment();

		if (align.isSet(Qt.AlignmentFlag.AlignHCenter)) {
			h = 1;
		} else if (align.isSet(Qt.AlignmentFlag.AlignRight)) {
			h = 2;
		}

		if (align.isSet(Qt.AlignmentFlag.AlignVCenter)) {
			v = 1;
		} else if (align.isSet(Qt.AlignmentFlag.AlignBottom)) {
			v = 2;
		}
		return h + 3 * v;
	}

	/**
	 * Any value other than "0" or "2", null included, yields Center, while placement treats
	 * unknown values as Left; the two agree only on "0", "1" and "2".
	 */
	private static String convertHoriz(String h) {
		String strLeft=T.tr("Left");
		String strCenter=T.tr("Center");
		String strRight=T.tr("Right");

		if ("0".equals(h)) {
			return strLeft;
		} else if ("2".equals(h)) {
			return strRight;
		} else {
			return strCenter;
		}
	}

	/**
	 * Same rule as convertHoriz: "0" gives Top, "2" gives Bottom, and anything else gives Center.
	 */
	private static String convertVert(String v) {
		String strTop=T.tr("Top");
		String strBottom=T.tr("Bottom");
		String strCenter=T.tr("Center");
		if ("0".equals(v)) {
			return strTop;
		} else if ("2".equals(v)) {
			return strBottom;
		} else {
			return strCenter;
		}
	}

	/**
	 * Mirrors CropWizardPage1's list by position; "0", or any index outside "1".."11", yields 1x1.
	 */
	private static String convertAspectRatioString(String index) {
		String strAspect = "1x1";
		if ("1".equals(index)) {
			strAspect = "3x2";
		} else if ("2".equals(index)) {
			strAspect = "3x5";
		} else if ("3".equals(index)) {
			strAspect = "4x3";
		} else if ("4".equals(index)) {
			strAspect = "4x6";
		} else if ("5".equals(index)) {
			strAspect = "5x3";
		} else if ("6".equals(index)) {
			strAspect = "5x4";
		} else if ("7".equals(index)) {
			strAspect = "5x7";
		}else if ("8".equals(index)) {
			strAspect = "8x10";
		}else if ("9".equals(index)) {
			strAspect = "16x9";
		}else if ("10".equals(index)) {
			strAspect = "16x10";
		}else if ("11".equals(index)) {
			strAspect = "17x9";
		}
		return strAspect;
	}
	
	/**
	 * Null if the page has never been entered.
	 */
	public CropInfo getCropInfo() {
		return cropinfo;
	}
}
