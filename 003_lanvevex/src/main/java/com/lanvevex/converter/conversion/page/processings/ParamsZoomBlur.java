/*
 * Zoom blur settings panel that reuses ParamsLevel unchanged: both constructors pass the parent,
 * the slider range and the default value straight through.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

public class ParamsZoomBlur extends ParamsLevel {

    public ParamsZoomBlur(ConvertWidget parent, int minVal, int maxVal, int defaultVal) {
    	super( parent, minVal, maxVal, defaultVal);
    }
    
    public ParamsZoomBlur(AdvancedPage2 parent, int minVal, int maxVal, int defaultVal) {
        super(parent, minVal, maxVal, defaultVal); 
    }
}
