/*
 * Shows an original and an estimated file size as two pies with captions, plus a button that opens
 * an error report. updateValues drives everything: it draws the larger size as a full pie and the
 * smaller as its ratio of it, and writes both captions. It shows the error button only once
 * estimation reaches 100 percent with errors present. showErrors hands the last stored errors to
 * ErrorView. main is a standalone demo that feeds rising progress.
 */
package com.lanvevex.converter.previewsize;

import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.error.ConvertError;
import com.lanvevex.converter.error.ErrorView;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

public class SizeComparatorWidget extends QWidget {

	private PieWidget viewOriginal;
	private PieWidget viewEstimated;

	private QLabel lblOriginal;
	private QLabel lblEstimated;
	private QPushButton butErrors;
	/**
	 * Holds the list from the latest updateValues call; it may be null, and then showErrors does
	 * nothing.
	 */
	private List<ConvertError> errors;
	
	public SizeComparatorWidget(com.trolltech.qt.gui.QWidget parent) {
		super(parent);
		final String CAPTION_BEFORE=T.tr("Before");
		final String CAPTION_AFTER=T.tr("After");
		final String CAPTION_ERROR=T.tr("Show_error_report");

		Qt.Alignment center=new Qt.Alignment();
		center.set(Qt.AlignmentFlag.AlignCenter);
		center.set(Qt.AlignmentFlag.AlignVCenter);
		
		lblOriginal=new QLabel(CAPTION_BEFORE);
		lblOriginal.setMaximumHeight(42);
		lblOriginal.setAlignment(center);
		// The Ignored policy lets the labels shrink below their text size so the pies keep the
		// room, and the height cap fits the two caption lines.
		lblOriginal.setSizePolicy(QSizePolicy.Policy.Ignored,QSizePolicy.Policy.Ignored);

		lblEstimated=new QLabel(CAPTION_AFTER);
		lblEstimated.setMaximumHeight(42);
		lblEstimated.setAlignment(center);
		lblEstimated.setSizePolicy(QSizePolicy.Policy.Ignored,QSizePolicy.Policy.Ignored);
		
		butErrors=new QPushButton(CAPTION_ERROR);
		
		viewOriginal=new PieWidget();
		viewEstimated=new PieWidget();

		QHBoxLayout viewsLayout=new QHBoxLayout();
		viewsLayout.addWidget(viewOriginal);
		viewsLayout.addWidget(viewEstimated);
		
		QHBoxLayout labelsLayout=new QHBoxLayout();
		labelsLayout.addWidget(lblOriginal);
		labelsLayout.addWidget(lblEstimated);
		
		QHBoxLayout buttonsLayout=new QHBoxLayout();
		buttonsLayout.addStretch();
		buttonsLayout.addWidget(butErrors);
		
		
		QVBoxLayout mainLayout=new QVBoxLayout();
		mainLayout.addLayout(viewsLayout);
		mainLayout.addLayout(labelsLayout);
		
		mainLayout.addLayout(buttonsLayout);
		
		this.setLayout(mainLayout);
		
		QPalette pal=palette();
		pal.setColor(QPalette.ColorGroup.Active, QPalette.ColorRole.Window, QColor.white);
		pal.setColor(QPalette.ColorGroup.Inactive, QPalette.ColorRole.Window, QColor.white);
		this.setPalette(pal);
		// Without auto-fill the white Window colour set for the active and inactive groups would
		// not be painted.
		this.setAutoFillBackground(true);
		
    	butErrors.clicked.connect(this,"showErrors()");
	}

	public void showErrors(){
		if(errors==null) return;
		ErrorView.show(errors);
	}
	public void updateValues(long original, long estimated, int percentage, List<ConvertError> errors){
		final String CAPTION_BEFORE=T.tr("Before");
		final String CAPTION_AFTER=T.tr("After");
		final String CAPTION_NO_ESTIMATION=T.tr("No_estimation");
		final String CAPTION_ESTIMATING=T.tr("Estimating");
		
		this.errors=errors;
		
		// A percentage of 100 means estimation finished, so any errors left can be reported.
		if(percentage==100 && errors!=null && errors.size()>0){
			butErrors.setVisible(true);
		}else{
			butErrors.setVisible(false);
		}
		// Zero progress means there is no estimate yet, so both pies are drawn full and the After
		// caption reads No_estimation.
		if(percentage==0){
			lblOriginal.setText(CAPTION_BEFORE+"\n"+FileUtil.getSizeString(original));

			if(original==0){
				viewOriginal.setValue(100);
				viewEstimated.setValue(100);
			}else{
				//Full original
				viewOriginal.setValue(100);
				viewEstimated.setValue(100);
			}
			lblEstimated.setText(CAPTION_AFTER+"\n"+CAPTION_NO_ESTIMATION);
		}else{
			int estimatedPercentage=0;
			// The larger size is drawn full and the smaller gets a truncated share. An original of
			// 2,000,000 with an estimate of 1,000,000 gives viewEstimated 50, and an original of
			// 1,000 with an estimate of 3,000 gives viewOriginal 33.
			if(original>estimated){
				viewOriginal.setValue(100);
				if(original == 0){
					estimatedPercentage = 0;
				}else{
					estimatedPercentage = (int) (100*estimated/original);
				}
				viewEstimated.setValue(estimatedPercentage);
				
			}else{
				viewEstimated.setValue(100);
				if(estimated == 0){
					estimatedPercentage = 0;
				}else{
					estimatedPercentage = (int) (100*original/estimated);
				}
				viewOriginal.setValue(estimatedPercentage);
			}
			
			String desc=FileUtil.getSizeString(estimated);
			
			String estime="";
			if(percentage==100){
				estime=CAPTION_AFTER+"\n"+desc;
			}else{
				// While running, the caption reads, for example, "Estimating 45%" followed by the
				// size estimated so far.
				estime=CAPTION_ESTIMATING+" "+percentage+"%"+"\n"+desc;
			}
			lblOriginal.setText(CAPTION_BEFORE+"\n"+FileUtil.getSizeString(original));
			lblEstimated.setText(estime);
			
		}

	}
	
	public static void main(String[] args) {
	       QApplication.initialize(args);
	       
	       SizeComparatorWidget wid=new SizeComparatorWidget(null);
	       wid.updateValues(2000000, 1000000,33, null);
	       wid.resize(400, 200);
	       wid.show();
	       
	       wid.setWindowTitle("Compare sizes");
	       
	       // Twenty-one steps run from 0 to 100 percent. Each burns CPU, then processEvents lets
	       // the repaint show before the next step.
	       for(int i=0;i<=20;i++){
	    	   wid.updateValues(2000000, i*5000, i*5,null);
	    	   
	    	   for(int j=0;j<3000000;j++){
	    		   Math.log(j);
	    	   }
		       QApplication.processEvents();
	       }
	       
	       QApplication.exec();
	}

}
