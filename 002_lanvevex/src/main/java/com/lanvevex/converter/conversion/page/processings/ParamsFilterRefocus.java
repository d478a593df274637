/*
 * Only forwards its ConvertWidget to the ParamsWindow constructor and defines no fields or methods
 * of its own.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;

public class ParamsFilterRefocus extends ParamsWindow {
    public ParamsFilterRefocus(ConvertWidget widget) {
        super(widget);
    }
}
