/*
 * Offers a film-simulation choice for black-and-white conversion and turns it into three channel
 * weights. The combo index selects a row of filmValues, which getParams writes as r, b and g, and
 * setParams reverses this by finding the row with the same three numbers and selecting it. Every
 * change of selection emits changed, which both constructors wire to the owning page's
 * loadPreviewSelected slot.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsBlackWhite extends ProcessingWidget {
    /**
     * Row i belongs to combo item i, so adding a film means adding a row and an item at the same
     * position; each row sums to 100.
     */
    int[][] filmValues = {
        {34, 33, 33},		// None
        {18, 41, 41},		// Agfa 200X
        {25, 39, 36},		// Agfapan 25
        {21, 40, 39},		// Agfapan 100
        {20, 41, 39},		// Agfapan 400
        {21, 42, 37},		// Ilford Delta 100
        {22, 42, 36},		// Ilford Delta 400
        {31, 36, 33},		// Ilford Delta 400 Pro & 3200
        {28, 41, 31},		// Ilford FP4
        {23, 37, 40},		// Ilford HP5
        {33, 36, 31},		// Ilford Pan F
        {36, 31, 33},		// Ilford SFX 
        {21, 42, 37},		// Ilford XP2 Super
        {24, 37, 39},		// Kodak Tmax 100
        {27, 36, 37},		// Kodak Tmax 400
        {25, 35, 40}		// Kodak Tri-X
    };

    private QComboBox cmbFilm;
    
    public ParamsBlackWhite(ConvertWidget pcw) {
        super();
        changed.connect(pcw, "loadPreviewSelected()");
        init();
    }
    
    public ParamsBlackWhite(AdvancedPage2 pcw) {
        super();
        changed.connect(pcw, "loadPreviewSelected()");
        init();
    }
    
    private void init() {
    	String labelFilm = T.tr("Simulate_film") + ":";
        
        cmbFilm = new QComboBox();
        cmbFilm.addItem("None");
        cmbFilm.addItem("Agfa 200X");
        cmbFilm.addItem("Agfapan 25");
        cmbFilm.addItem("Agfapan 100");
        cmbFilm.addItem("Agfapan 400");
        cmbFilm.addItem("Ilford Delta 100");
        cmbFilm.addItem("Ilford Delta 400");
        cmbFilm.addItem("Ilford Delta 400 Pro & 3200");
        cmbFilm.addItem("Ilford FP4");
        cmbFilm.addItem("Ilford HP5");
        cmbFilm.addItem("Ilford Pan F");
        cmbFilm.addItem("Ilford SFX");
        cmbFilm.addItem("Ilford XP2 Super");
        cmbFilm.addItem("Kodak Tmax 100");
        cmbFilm.addItem("Kodak Tmax 400");
        cmbFilm.addItem("Kodak Tri-X");

        // Build interface
        QVBoxLayout vboxLayout = new QVBoxLayout();
        
        QGridLayout filmLayout = new QGridLayout();
        filmLayout.addWidget(new QLabel(labelFilm), 0, 0, 1, 1);
        filmLayout.addWidget(cmbFilm, 0, 1, 1, 1);
        vboxLayout.addLayout(filmLayout);

        vboxLayout.addStretch();

        setLayout(vboxLayout);
        
        // Connected only after the items are added, so filling the list emits no changed signal.
        cmbFilm.currentIndexChanged.connect(this, "filmChanged()");
    }
    
    public void filmChanged() {
        changed();
    }
    
    @Override
    public HashMap<String, String> getParams() {
        int index = cmbFilm.currentIndex();
        int[] filmValues = this.filmValues[index];
        HashMap<String, String> v = new HashMap<String, String>();
        // Column 0 is stored as r, column 1 as b and column 2 as g, e.g. the first row gives r=34,
        // b=33, g=33.
        v.put("r", filmValues[0] + "");
        v.put("b", filmValues[1] + "");
        v.put("g", filmValues[2] + "");
        return v;
    }
    
    @Override
    public void setParams(HashMap<String, String> params) {
        try {
            // A missing or non-numeric key throws NumberFormatException before the loop, so the
            // selection stays as it was.
            int r = Integer.valueOf(params.get("r"));
            int g = Integer.valueOf(params.get("g"));
            int b = Integer.valueOf(params.get("b"));
            int index = 0;
            // Keys are matched the same way getParams writes them
            for (int[] filmValues : this.filmValues) {
                // The loop does not stop at a match, so duplicate rows resolve to the last one:
                // 21, 42, 37 ends on index 12, not 5; no match keeps the current item.
                if ((r == filmValues[0]) && (b == filmValues[1]) && (g == filmValues[2])) {
                    cmbFilm.setCurrentIndex(index);
                }
                index++;
            }
        } catch (NumberFormatException nfe) {
        }
    }
}
