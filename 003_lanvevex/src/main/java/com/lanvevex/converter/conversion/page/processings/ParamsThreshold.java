package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;

/**
 * A widget which displays parameters for the processings <b>threshold</b>.
 */
public class ParamsThreshold extends ParamsLevel
{
	/**
	 * Creates a new parameter widget for threshold.
	 * @param w The convert widget.
	 * @param min Minimum value.
	 * @param max Maximum value.
	 * @param def Default value.
	 */
	public ParamsThreshold(final ConvertWidget w, int min, int max, int def)
	{
		super(w, min, max, def);
	}
	
	/**
	 * Creates a new parameter widget for threshold.<br>
	 * @param w The advanced page 2.
	 * @param min Minimum value.
	 * @param max Maximum value.
	 * @param def Default value.
	 */
	public ParamsThreshold(final AdvancedPage2 w, int min, int max, int def)
	{
		super(w, min, max, def);
	}
}
