/*
 * Draws a two-slice pie, with white for 100 minus the value and blue for the value, both in
 * percent of the circle. setValue stores the pair and asks for a repaint, and paintEvent sizes and
 * centres the circle to the widget's current size.
 */
package com.lanvevex.converter.previewsize;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QWidget;

public class PieWidget extends QWidget{
	
	private int margin=4;
	private int totalSize=300;
	private int pieSize=totalSize-2*margin;
	/**
	 * Index 0 holds the remainder and index 1 the value, and setValue keeps them summing to 100.
	 */
	private double[]values=new double[2];

	public PieWidget() {
		setValue(100);
	}

	@Override
    protected void paintEvent(QPaintEvent event) {
       
        QBrush brush = palette().base();
        QPen pen = new QPen(palette().color(QPalette.ColorRole.WindowText));
        
        QPainter painter = new QPainter();
        painter.begin(this);
        
        painter.setRenderHint(QPainter.RenderHint.Antialiasing);
        painter.fillRect(event.rect(), brush);
        painter.setPen(pen);

        // The diameter fits the smaller side less one margin, so a 300x200 widget gives 196.
        pieSize=Math.min(width()-margin, height()-margin);
		QRect rect=new QRect(0,0,width(),height());
		
		painter.save();
		painter.translate(rect.x() + (width()-pieSize)/2, rect.y() + (height()-pieSize)/2);
		painter.drawEllipse(0, 0, pieSize, pieSize);
        
        double arcLengthSoFar=0;
        for(int i=0; i<2;i++){
        	double a=values[i];
        	// A zero slice is skipped, so a value of 100 draws only the blue slice over the
        	// outline.
        	if (a>0.0){
		    	// Qt takes sixteenths of a degree, so a value of 25 gives 90 degrees, passed as
		    	// 1440; the running start angle places the second slice where the first ends.
		    	double arcLength = 360*a/100 ;
		    	QColor c;
		    	if(i==0){
		    		
		    		c= QColor.white;
		    	}else{
		    		
		    		c= QColor.fromRgb(99, 143, 189);
		    	}
		    	painter.setBrush(new QBrush(c));
		    	painter.drawPie(0, 0, pieSize, pieSize, (int)(arcLengthSoFar * 16), (int)(arcLength * 16));
		    	arcLengthSoFar += arcLength;
        	}
        }
        painter.restore();
        painter.end();
  
    }
	
	public void setValue(double d){
		values[0]=100-d;
		values[1]=d;
		
		update();
	}

}
