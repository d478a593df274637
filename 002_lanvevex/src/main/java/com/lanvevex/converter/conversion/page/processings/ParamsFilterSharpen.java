/*
 * Hands the ConvertWidget straight to the ParamsWindow constructor, with no further fields or
 * methods here.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;

public class ParamsFilterSharpen extends ParamsWindow {
    public ParamsFilterSharpen(ConvertWidget widget) {
        super(widget);
    }
}
