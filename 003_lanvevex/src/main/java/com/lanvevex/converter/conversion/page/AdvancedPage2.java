package com.lanvevex.converter.conversion.page;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.gui.QWidget;

/**
 * The effects page of the newer layout. The processings Params* pages built
 * for it connect their "changed" signal to {@link #loadPreviewSelected()},
 * which refreshes the preview of the convert widget that holds this page.
 */
public class AdvancedPage2 extends QWidget {

    private ConvertWidget parent;

    public AdvancedPage2(ConvertWidget parent) {
        this.parent = parent;
    }

    public void loadPreviewSelected() {
        if (parent != null) {
            parent.loadPreviewSelected();
        }
    }
}
