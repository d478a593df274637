/*
 * Passes the owning page and the minimum, maximum and default values straight to ParamsLevel,
 * adding no behaviour of its own.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

/**
 *
 * Parameters interface to add a 'bulge' effect
 *
 */
public class ParamsBulge extends ParamsLevel {


    public ParamsBulge(ConvertWidget pcw, int min, int max, int def) {
    	super(pcw, min, max, def);
    }
    
    public ParamsBulge(AdvancedPage2 pcw, int min, int max, int def) {
    	super(pcw, min, max, def);
    }
}
