/*
 * Adds nothing to ParamsWindow: both constructors forward the owning ConvertWidget or
 * AdvancedPage2, so all behaviour is inherited.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

public class ParamsFilterBlur extends ParamsWindow {

	public ParamsFilterBlur(ConvertWidget mainWin){
		super(mainWin);
	}

	public ParamsFilterBlur(AdvancedPage2 advancedPage) {
		super(advancedPage);
	}
}
