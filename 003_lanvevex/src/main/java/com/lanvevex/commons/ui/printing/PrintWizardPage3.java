/*
 * Summary page of the print wizard. Each time it is initialised it reads the earlier pages' fields
 * (unit, resolution, fit mode, crop alignment) and the paper size from PrintWizard, converts the
 * paper to a target pixel size, and writes an explanation into the text browser. While image
 * metadata is still loading it keeps the event loop running, up to a cap. If image sizes are
 * known, it rates the smallest one against the target. The results go into a PrintInfo that
 * getPrintInfo returns.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.T;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWizardPage;

import java.util.List;

public class PrintWizardPage3 extends QWizardPage {
	private QTextBrowser browser;
	private PrintInfo printinfo = new PrintInfo();
	private PrintWizard printWizard;
	/**
	 * Set once in the constructor; getQuality returns it as the lowest rating.
	 */
	final String strNOTGOODAdvice;

	
	public PrintWizardPage3(PrintWizard printWizard) {
		this.printWizard = printWizard;
		strNOTGOODAdvice = T.tr("NOT_SO_GOOD");

		browser = new QTextBrowser();
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(browser);
		layout.addStretch();
		setLayout(layout); 
		
	}

	
	/**
	 * QWizard calls this before showing the page, so the text and printinfo are rebuilt from the
	 * current field values each time.
	 */
	@Override
	public void initializePage() {
	  
    	final String strPleaseWait = T.tr("PleaseWait");
    	final String strADUDIVA = T.tr("YourPhotosWillBeResized");
    	final String strADUDIVA2 = T.tr("YourPhotosWillBeResized2");
    	final String strQualityDiagnostic = T.tr("QualityDiagnostic");
    	final String strPrintSIZED2 = T.tr("SmallestOrig");
    	final String strPrintSIZED1 = T.tr("OriginalsHave");
    	final String strAspectRAtioDoesNotFitCrop = T.tr("AspectRatioDoesNotFitCrop");

	       
    	
    	//Try to get all needed values
    	String strH = field("horizontalCrop").toString();
    	String strV = field("verticalCrop").toString();
    	String strC = field("centerStretch").toString();
    	String strD = field("centerFill").toString();
    	String strE = field("centerCrop").toString();
    	double W  = printWizard.getW();
    	double H  = printWizard.getH();
    	// Unit codes are "1" for cm, "2" for mm and anything else for inches. Integer.parseInt
    	// throws if the resolution field is not an integer.
    	String strU = field("unit").toString();
    	int  R = Integer.parseInt(field("resolution").toString());
    	
    	
    	// Show user we are thinking
    	browser.setText(strPleaseWait);
    	// Runs the event loop while metadata loads, so the "please wait" text paints and the UI
    	// stays responsive. It gives up after 1,000,000 iterations even if loading has not
    	// finished.
    	long counter = 0;
     	while(DynamicConfig.isMetadataLoading) {
    		QApplication.processEvents();
    		counter++;
    		if (counter > 1000000) {
    			break;
    		}
     	}
     	
    	//Execute
    	double w = convertToInches(W, strU);
    	double h = convertToInches(H, strU);
    	// Pixel targets are truncated: 15 cm at 300 dpi gives 15 × 0.3937 ≈ 5.906 in, then 1771.7,
    	// then 1771.
    	int X = (int ) (w*R);
    	int Y = (int) (h*R);
    	
    	String strAreaCrop = convertVert(strV)+"-"+convertHoriz(strH);
    	
    	//Create Message Text
    	String strText = strADUDIVA;
    	
    	strText += strADUDIVA2.replaceAll("%%%X%%%", " "+X).replaceAll("%%%Y%%%", ""+Y)
			      		.replaceAll("%%%paperW%%%", ""+W).replaceAll("%%%paperH%%%", ""+H)
			      		.replaceAll("%%%strUnit%%%", ""+convertUnitToString(strU)).replaceAll("%%%resolution%%%", ""+R);
    	

        //quality diagnosis only when image sizes are known
    	boolean isSeveral = false;
    	@SuppressWarnings("unchecked")
    	List<QSize> imageSizes = DynamicConfig.instance().getImageSizes();
    	if ((imageSizes != null) && (imageSizes.size() > 0)) {

		      // Placeholders only; the first iteration overwrites them.
		      int currentImageW = 1;
		      int currentImageH = 1;
		      
		      int i = 0;
		      for (QSize currentSizeQSize : imageSizes) {
		    	  
		    	  if (i == 0) {
		    		  currentImageW = currentSizeQSize.width();
		    		  currentImageH = currentSizeQSize.height();
		    	  }
		    	  // Keeps the size with the smallest area; on a tie the earlier entry stays.
		    	  if (currentSizeQSize.width()*currentSizeQSize.height() < currentImageW*currentImageH) {
		    		  currentImageW = currentSizeQSize.width(); 
		    		  currentImageH = currentSizeQSize.height();
		    	  }
		    	  
		    	  i++;
		      }
		      // With more than one size the text speaks of the smallest original, otherwise of the
		      // single original.
		      if (i > 1) {
		    	  isSeveral = true;
		      }
		      
		      //Diagnose if we have enough HQ
		      String strPartDiagnosis ="";
		      
		      strPartDiagnosis = getQuality(currentImageW, currentImageH, X, Y);
		      strText += strQualityDiagnostic;
		      
		      if (isSeveral) {
		    	  strText += strPrintSIZED2.replaceAll("%%%currentImageW%%%", ""+currentImageW)
		      	     	                           .replaceAll("%%%currentImageH%%%", ""+currentImageH)
		      		                               .replaceAll("%%%quality%%%", strPartDiagnosis);
		      } else {
		    	  strText += strPrintSIZED1.replaceAll("%%%currentImageW%%%", ""+currentImageW)
		    	     	                           .replaceAll("%%%currentImageH%%%", ""+currentImageH)
		    		                               .replaceAll("%%%quality%%%", strPartDiagnosis);

		      }
	        
    	}
    	

    	
    	// The crop note and its "vertical-horizontal" area text are added only when crop is
    	// selected.
    	if ("true".equals(strE)) {
    		strText += strAspectRAtioDoesNotFitCrop.replaceAll("%%%AreaCrop%%%", strAreaCrop);
    	}
    	
    	
    	
    	browser.setText(strText);
    	
    	// Filled after the text. The same object is overwritten on every initializePage.
    	printinfo.X =X;
    	printinfo.Y = Y;
    	printinfo.isCrop = "true".equals(strE);
    	printinfo.isFill = "true".equals(strD);
    	printinfo.isStretch =  "true".equals(strC);
    	printinfo.resolution = R;
    	printinfo.alignment = placement(strH, strV);
	
	}


	/*
	 * Rates how the smallest original compares to the target print size in pixels.
	 */
	private String getQuality(int currentImageW, int currentImageH, int X, int Y) {
		// Both dimensions must pass each test. For a target of 1800×1200: 4000×2500 is EXCELLENT,
		// 3000×2000 is GOOD, and 1700×1100 is OK2 because 1870 > 1800 and 1210 > 1200.
		if ((currentImageW > X*2) && (currentImageH > Y*2)) { // best if downsized a lot
			return T.tr("EXCELLENT");
		} else if ((currentImageW > X) && (currentImageH > Y)) {
			return T.tr("GOOD");
		} else if ((currentImageW*1.1> X) && (currentImageH*1.1 > Y)) { // 10% tolerance
			return T.tr("OK2");
		}
		return strNOTGOODAdvice;
	}
	
	
	/**
	 * Factors for cm to inches and mm to inches; any other code leaves the value as inches.
	 */
	private double convertToInches(double W, String strU) {
		if ("1".equals(strU)) {
			return W * 0.3937007784843445; //cm
		} else 	if ("2".equals(strU)) {
			return W * 0.03937007859349251; //mm
		} else {
			return W;     //inches
		}
	}
	
	/**
	 * Maps the combo indexes to Qt flags; any value other than "1" or "2" gives Left or Top.
	 */
	private static int placement(String strH, String strV) {
		 
		
		Qt.AlignmentFlag alignH = Qt.AlignmentFlag.AlignLeft;
		if ("1".equals(strH)) {
			alignH = Qt.AlignmentFlag.AlignHCenter;
		} else if ("2".equals(strH)) {
			alignH = Qt.AlignmentFlag.AlignRight;
		}
		
		Qt.AlignmentFlag alignV = Qt.AlignmentFlag.AlignTop;
		if ("1".equals(strV)) {
			alignV =  Qt.AlignmentFlag.AlignVCenter;
		} else if ("2".equals(strV)) {
			alignV =  Qt.AlignmentFlag.AlignBottom;
		}
		
    	QTextOption option = new QTextOption();
    	option.setAlignment(alignH, alignV);
    	
    	return convertAligmentToValue(option);
		
	}


	public static int convertAligmentToValue(QTextOption option) {
		int h = 0;
		int v = 0;
		
		Qt.Alignment align = option.alignment();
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
		// Encodes the pair as h + v×3, range 0–8: Center/Center gives 4, Right/Bottom gives 8.
		// HCenter is tested before Right, and VCenter before Bottom.
		return h+v*3;
	}
	
	
	/**
	 * Receives the horizontal index; "0" is Left, "2" is Right, and any other value is Center.
	 */
	private static String convertHoriz(String strV) {
		String strLEFT = T.tr("Left");
		String strCENTER = T.tr("Center");
		String strRIGHT = T.tr("Right");

		if ("0".equals(strV)) {
			return strLEFT;
		} else 	if ("2".equals(strV)) {
			return strRIGHT;
		} else {
			return strCENTER;
		}
	}
	
	/**
	 * "0" is Top, "2" is Bottom, and any other value is Center.
	 */
	private static String convertVert(String strV) {
		String strTOP = T.tr("Top");
		String strBOTTOM = T.tr("Bottom");
		String strCENTER = T.tr("Center");
		
		if ("0".equals(strV)) {
			return strTOP;
		} else 	if ("2".equals(strV)) {
			return strBOTTOM;
		} else {
			return strCENTER;
		}
	}

	
	
	/**
	 * Unit label for the message, using the same codes as convertToInches.
	 */
	private String convertUnitToString(String strU) {
		if ("1".equals(strU)) {
			return "cm";
		} else 	if ("2".equals(strU)) {
			return "mm";
		} else {
			return "in";
		}
	}
	

	/**
	 * Returns the same instance each time; its values come from the latest initializePage call.
	 */
	public PrintInfo getPrintInfo() {
		return printinfo;
	}
	
}
