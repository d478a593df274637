/*
 * Adds nothing to ParamsLevel: both constructors pass the owner and the minimum, maximum and
 * default values straight through, so all behaviour is inherited.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

public class ParamsContrast extends ParamsLevel {

	public ParamsContrast(ConvertWidget mainWin, int minimum, int maximum, int defaultValue){
		super(mainWin, minimum, maximum, defaultValue);
	}

	public ParamsContrast(AdvancedPage2 advancedPage, int minimum, int maximum, int defaultValue) {
		super(advancedPage, minimum, maximum, defaultValue);
	}
}
