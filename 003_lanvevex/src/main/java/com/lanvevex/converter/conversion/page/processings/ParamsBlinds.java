package com.lanvevex.converter.conversion.page.processings;

/**
 *
 * Parameters interface for Blinds effect
 * There are no parameter for this effect!
 * 
 */
public class ParamsBlinds extends ParamsNoParams {
}
