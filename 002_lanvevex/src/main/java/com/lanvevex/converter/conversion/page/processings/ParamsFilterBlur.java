/*
 * Passes the given ConvertWidget to ParamsWindow's constructor and adds no other behaviour.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;

public class ParamsFilterBlur extends ParamsWindow {
    public ParamsFilterBlur(ConvertWidget widget) {
        super(widget);
    }
}
