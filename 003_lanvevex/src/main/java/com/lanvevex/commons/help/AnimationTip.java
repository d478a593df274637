/*
 * Fades a widget's background toward lighter shades. A 25 ms timer calls changeColor, which
 * lightens the colour and reapplies it as a style sheet.
 */
package com.lanvevex.commons.help;

import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QWidget;

public class AnimationTip {
	QWidget pp;
	
	QTimer timer = new QTimer();
	QColor base;
	QColor color;	
	int iterator = 0;
	int inc = 1;
	
	public AnimationTip(QWidget pp) {
		this.pp = pp;
		base = pp.palette().color(QPalette.ColorRole.Base);
		color = pp.palette().color(QPalette.ColorRole.Base);		
		timer.timeout.connect(this, "changeColor()");
		timer.start(25);
	}

	public void changeColor(){
		// iterator climbs from 0 to 25, then inc turns to -1 and stays there. It reaches -1 on the
		// 51st call, and the 52nd call stops the timer but still applies one more shade.
		if (iterator == -1){
			timer.stop();
		}
		if (iterator < 25 && inc == 1){
			inc = 1;
		}else{
			inc = -1;
		}
		iterator += inc;
		color = color.lighter();
		String style = "QWidget { background-color: " + color.name() + " }";
		pp.setStyleSheet(style);
	}
}
