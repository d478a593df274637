package com.lanvevex.converter.conversion.page.processings;

/**
 * A widget which displays parameters for the processings <b>video</b>.
 */
public class ParamsVideo extends ParamsNoParams
{
	//No extra parameters for this processing
}
