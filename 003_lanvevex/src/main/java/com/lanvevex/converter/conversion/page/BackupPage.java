/*
 * Computes two prices from a storage quantity in gigabytes and a backup/restore count. Both spin
 * boxes send their valueChanged signal to the method of the same name, which rewrites the two
 * labels. The constructor calls that method once, so the labels show values before any edit.
 */
package com.lanvevex.converter.conversion.page;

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

		QGridLayout mainLayout = new QGridLayout();
		mainLayout.addWidget(new QLabel("Quantity Gb:"), 0, 0, 1, 1);
		mainLayout.addWidget(spinQuantity, 0, 1, 1, 1);

		mainLayout.addWidget(new QLabel("Number backup/restore:"), 2, 0, 1, 1);
		mainLayout.addWidget(spinNbRestore, 2, 1, 1, 1);

		mainLayout.addWidget(new QLabel("Amazon price"), 3, 0, 1, 1);
		mainLayout.addWidget(lblAmazonPrice, 3, 1, 1, 1);

		mainLayout.addWidget(new QLabel("Our price per month"), 4, 0, 1, 1);
		mainLayout.addWidget(lblOurPrice, 4, 1, 1, 1);

		setLayout(mainLayout);
		spinQuantity.valueChanged.connect(this, "valueChanged()");
		spinNbRestore.valueChanged.connect(this, "valueChanged()");

		valueChanged();
	}

	public void valueChanged() {
		double quantity = spinQuantity.value();
		// Storage cost plus per-restore cost, both linear in quantity; at the minimums 0.1 and 2
		// this gives 0.015 + 0.034 = 0.049.
		double amazonPrice = quantity * 0.15 + spinNbRestore.value()
				* quantity * 0.17;
		amazonPrice = Math.round(amazonPrice * 1000) / 1000.0;
		// Doubles the rounded price, rounds to a whole number and adds one, so 0.049 gives 0 + 1 =
		// 1.0.
		double ourPrice = Math.round(amazonPrice * 2.0) + 1L;
		lblAmazonPrice.setText(amazonPrice + "");
		lblOurPrice.setText(ourPrice + "");
	}

}
