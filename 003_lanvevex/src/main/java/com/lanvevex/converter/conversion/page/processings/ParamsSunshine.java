package com.lanvevex.converter.conversion.page.processings;

/**
 * A widget which displays parameters for the processings <b>sunshine</b>.
 */
public class ParamsSunshine extends ParamsNoParams
{
	//No extra parameters for this processing
}
