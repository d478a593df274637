/*
 * Shows a small calculator window in which two spin boxes feed valueChanged, which derives two
 * prices and writes them into two labels. The change signals of both spin boxes and the
 * constructor's final call all run the same recomputation, so the labels follow the current
 * inputs.
 */
package com.lanvevex.converter.conversion.page;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QWidget;

public class BackupPage extends QWidget {

	private QLabel lblAmazonPrice = new QLabel();
	private QLabel lblOurPrice = new QLabel();
	private QDoubleSpinBox spinQuantity = new QDoubleSpinBox();

	private QSpinBox spinNbRestore;
	
	public BackupPage() {
		spinQuantity.setMinimum(0.1);
		spinQuantity.setMaximum(1000.0);
		spinQuantity.setSingleStep(0.1);
		
		spinNbRestore = new QSpinBox();
		spinNbRestore.setMinimum(2);
		spinNbRestore.setMaximum(7200);
		
		QGridLayout g = new QGridLayout();
		g.addWidget(new QLabel("Quantity Gb:"), 0, 0, 1, 1);
		g.addWidget(spinQuantity, 0, 1, 1, 1);
		
		g.addWidget(new QLabel("Number backup/restore:"), 2, 0, 1, 1);
		g.addWidget(spinNbRestore, 2, 1, 1, 1);
		
		g.addWidget(new QLabel("Amazon price"), 3, 0, 1, 1);
		g.addWidget(lblAmazonPrice, 3, 1, 1, 1);
		
		g.addWidget(new QLabel("Our price per month"), 4, 0, 1, 1);
		g.addWidget(lblOurPrice, 4, 1, 1, 1);
		
		setLayout(g);
		
		spinQuantity.valueChanged.connect(this, "valueChanged()");
		spinNbRestore.valueChanged.connect(this, "valueChanged()");
		
		// Fills both labels once at start, before any signal has fired.
		valueChanged();
	}
	
	public void valueChanged() {
		double quantity = spinQuantity.value();
	
		// Each unit costs 0.150, plus 0.17 per unit for each restore. For example, 1.0 with 2
		// restores gives 0.15 + 0.34 = 0.49.
		double prixAmazon = ( quantity * 0.150) + (spinNbRestore.value() * quantity* 0.17);
		
		// round to 3 decimals
		prixAmazon = Math.round(prixAmazon * 1000) / 1000.0;
		// Math.round returns a whole number, so 0.49 becomes round(0.98) + 1 = 2, which is shown
		// as 2.0.
		double prixContenta = Math.round (2*prixAmazon) +1;
		
		lblAmazonPrice.setText(""+prixAmazon+"");
		lblOurPrice.setText(""+prixContenta+"");
	}
	
	public static void main(String args[]) {
		QApplication.initialize(args);
		new BackupPage().show();
		QApplication.exec();
	}
}
