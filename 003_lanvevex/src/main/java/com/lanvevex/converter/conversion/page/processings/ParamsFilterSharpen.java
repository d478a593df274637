/*
 * Adds nothing to ParamsWindow; both constructors just forward the owning ConvertWidget or
 * AdvancedPage2, leaving all behaviour inherited.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

public class ParamsFilterSharpen extends ParamsWindow {

	public ParamsFilterSharpen(ConvertWidget mainWin){
		super(mainWin);
	}

	public ParamsFilterSharpen(AdvancedPage2 advancedPage) {
		super(advancedPage);
	}
}
