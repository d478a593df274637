/*
 * Lighten options are the level slider panel unchanged: both constructors pass the parent, range
 * and fallback straight to ParamsLevel, so the map key is level.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

public class ParamsLighten extends ParamsLevel {
    
    public ParamsLighten(ConvertWidget parent,int min,int max,int defaut) {
        super(parent,min,max,defaut);
    } 
    public ParamsLighten(AdvancedPage2 parent,int min,int max,int defaut) {
        super(parent,min,max,defaut);
    }       
}
