/*
 * Old photo effect panel that reuses ParamsWindow unchanged and adds constructors for either of
 * the two parent page types.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

/** Old Photo Effect **/
public class ParamsOldPhoto extends ParamsWindow {
	public ParamsOldPhoto(ConvertWidget parent) {
		super(parent);
	}
	public ParamsOldPhoto(AdvancedPage2 parent) {
		super(parent);
	}
}
