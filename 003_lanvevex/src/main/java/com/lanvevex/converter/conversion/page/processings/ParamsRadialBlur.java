/*
 * Radial blur effect panel that reuses ParamsLevel unchanged; both constructors pass the parent
 * page and the min, max and value arguments straight through.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

/** Radial Blur Effect **/
public class ParamsRadialBlur extends ParamsLevel {
	public ParamsRadialBlur(ConvertWidget parent, int min, int max, int value) {
		super(parent, min, max, value);
	}
	public ParamsRadialBlur(AdvancedPage2 parent, int min, int max, int value) {
		super(parent, min, max, value);
	}
}
